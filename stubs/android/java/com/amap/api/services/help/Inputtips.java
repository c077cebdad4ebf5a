package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the AMap search SDK's Inputtips: place names from PlaceData that contain the typed
 * text (or lie in a district or city that does), each district whose name contains it as a tip
 * without a point, at most 10, answered on the main thread with 1000.
 */
public class Inputtips {
    private static final int MAX_TIPS = 10;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        // Always code 1000, from PlaceData; the SDK's tips come from AMap's servers and can fail.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetInputtips(tips(), 1000);
            }
        });
    }

    private List<Tip> tips() {
        List<Tip> tips = new ArrayList<>();
        if (query.keyword.isEmpty()) return tips;
        Set<String> districts = new HashSet<>();
        for (PlaceData.Place place : PlaceData.all()) {
            if (tips.size() == MAX_TIPS) break;
            boolean cityOk = !query.cityLimit || query.city.isEmpty() || place.city.contains(query.city);
            // 行政区的提示没有坐标，和公交线路一样
            if (cityOk && place.district.contains(query.keyword) && districts.add(place.district)) {
                tips.add(new Tip(place.district, null));
            }
            if (tips.size() < MAX_TIPS && cityOk && (place.name + place.area()).contains(query.keyword)) {
                tips.add(new Tip(place.name, new LatLonPoint(place.latitude, place.longitude)));
            }
        }
        return tips;
    }
}
