package com.amap.api.services.core;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the place data behind AMap's search and location servers: a small list of real
 * places (mostly Qinghai, a few other provincial capitals) with their administrative area and
 * approximate GCJ-02 position. Reverse geocoding takes the area of the nearest place.
 */
public final class PlaceData {

    public static final class Place {
        public final String name, type, province, city, district, adCode, road;
        public final double latitude, longitude;

        Place(String name, String type, String province, String city, String district, String adCode,
              String road, double latitude, double longitude) {
            this.name = name;
            this.type = type;
            this.province = province;
            this.city = city;
            this.district = district;
            this.adCode = adCode;
            this.road = road;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /** 到某点的距离（米） */
        public float distanceTo(double lat, double lng) {
            return AMapUtils.calculateLineDistance(new LatLng(latitude, longitude), new LatLng(lat, lng));
        }

        /** 省市区，直辖市不重复写市 */
        public String area() {
            return province + (city.equals(province) ? "" : city) + district;
        }
    }

    private static final String QH = "青海省", XN = "西宁市", HD = "海东市";

    private static final List<Place> PLACES = Collections.unmodifiableList(Arrays.asList(
            new Place("中心广场", "风景名胜;公园广场", QH, XN, "城中区", "630103", "长江路", 36.6180, 101.7750),
            new Place("南山公园", "风景名胜;公园", QH, XN, "城中区", "630103", "南山路", 36.6010, 101.7810),
            new Place("水井巷商场", "购物服务;商场", QH, XN, "城中区", "630103", "西大街", 36.6210, 101.7720),
            new Place("东关清真大寺", "风景名胜", QH, XN, "城东区", "630102", "东关大街", 36.6135, 101.7930),
            new Place("青海省人民医院", "医疗保健服务;医院", QH, XN, "城东区", "630102", "共和路", 36.6190, 101.7920),
            new Place("青海民族大学", "科教文化服务;学校;高等院校", QH, XN, "城东区", "630102", "八一中路", 36.5990, 101.8300),
            new Place("西宁站", "交通设施服务;火车站", QH, XN, "城东区", "630102", "互助中路", 36.6268, 101.8098),
            new Place("青海省博物馆", "科教文化服务;博物馆", QH, XN, "城西区", "630104", "西关大街", 36.6240, 101.7570),
            new Place("青海师范大学", "科教文化服务;学校;高等院校", QH, XN, "城西区", "630104", "五四西路", 36.6300, 101.7430),
            new Place("北禅寺", "风景名胜", QH, XN, "城北区", "630105", "北山", 36.6375, 101.7700),
            new Place("青海大学", "科教文化服务;学校;高等院校", QH, XN, "城北区", "630105", "宁大路", 36.7230, 101.7510),
            new Place("塔尔寺", "风景名胜", QH, XN, "湟中区", "630106", "鲁沙尔镇", 36.4870, 101.5700),
            new Place("老爷山", "风景名胜", QH, XN, "大通回族土族自治县", "630121", "桥头镇", 36.9400, 101.6800),
            new Place("丹噶尔古城", "风景名胜", QH, XN, "湟源县", "630123", "城关镇", 36.6830, 101.2620),
            new Place("瞿昙寺", "风景名胜", QH, HD, "乐都区", "630202", "瞿昙镇", 36.3150, 102.2380),
            new Place("西宁曹家堡国际机场", "交通设施服务;机场", QH, HD, "互助土族自治县", "630223", "高寨镇", 36.5275, 102.0430),
            new Place("青海湖二郎剑景区", "风景名胜", QH, "海南藏族自治州", "共和县", "632521", "环湖南路", 36.5800, 100.4900),
            new Place("隆务寺", "风景名胜", QH, "黄南藏族自治州", "同仁市", "632301", "隆务镇", 35.5200, 102.0200),
            new Place("德令哈站", "交通设施服务;火车站", QH, "海西蒙古族藏族自治州", "德令哈市", "632802", "", 37.3700, 97.3700),
            new Place("格尔木站", "交通设施服务;火车站", QH, "海西蒙古族藏族自治州", "格尔木市", "632801", "", 36.4000, 94.9000),
            new Place("结古寺", "风景名胜", QH, "玉树藏族自治州", "玉树市", "632701", "", 33.0100, 97.0100),
            new Place("中山桥", "风景名胜", "甘肃省", "兰州市", "城关区", "620102", "滨河路", 36.0660, 103.8260),
            new Place("布达拉宫", "风景名胜", "西藏自治区", "拉萨市", "城关区", "540102", "北京中路", 29.6578, 91.1169),
            new Place("天府广场", "风景名胜;公园广场", "四川省", "成都市", "青羊区", "510105", "人民南路", 30.6570, 104.0660),
            new Place("天安门", "风景名胜", "北京市", "北京市", "东城区", "110101", "东长安街", 39.9087, 116.3975)));

    private PlaceData() {
    }

    public static List<Place> all() {
        return PLACES;
    }

    public static Place nearest(double lat, double lng) {
        Place best = null;
        float bestDistance = Float.MAX_VALUE;
        for (Place place : PLACES) {
            float d = place.distanceTo(lat, lng);
            if (d < bestDistance) {
                best = place;
                bestDistance = d;
            }
        }
        return best;
    }

    /**
     * 某点的地址：最近地点的省市区；该地点在半径以内时再加上路名和地点名
     */
    public static String address(double lat, double lng, float radius) {
        Place place = nearest(lat, lng);
        return place.area() + (place.distanceTo(lat, lng) <= radius ? place.road + place.name : "");
    }
}
