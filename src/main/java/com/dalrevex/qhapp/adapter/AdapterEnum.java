package com.dalrevex.qhapp.adapter;

/**
 * 声明不同Item的类型枚举
 */
public enum AdapterEnum {
    /**
     * Each value marks one item layout type. Reordering them changes their ordinals.
     */
    Service_All_Activity,//首页公益组织底部可上拉加载的数据
    Service_My_Activity,//首页公益组织中上部分的底部可上拉加载的数据
    Service_Site_List,//站点列表数据

    Home_Service_Action,//首页底部按钮组

    Home_Type_Water_Fall,//首页分类瀑布流布局

    Matrix_Type_Action,//综合微矩阵列表
    Choose_Area,//选择区域

    Message_Type,//首页消息列表页

    My_Item_Type,//我的界面的组合条目
    Local_Item_Type,
    Select_Local_Item_Type,
    ;
}
