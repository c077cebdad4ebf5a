/*
 * Static helpers that resize and shift views through their layout params, widen dialogs, gray out
 * views, and paint home-screen backgrounds from color strings.
 */
package com.dalrevex.lib.toolboxlibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 视图尺寸、边距和样式
 */
public class AppViewUtils {

    public static int dp2Px(Context context, int dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, and adding 0.5
        // gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void initViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = backLayoutParams(view);
        params.width = width;
        params.height = height;
        // The params are set back on the view so that a new object, or changes to an existing one,
        // take effect.
        view.setLayoutParams(params);
    }

    public static void initWidthPXSize(View view, int width) {
        ViewGroup.LayoutParams params = backLayoutParams(view);
        params.width = width;
        view.setLayoutParams(params);
    }

    public static void initHeightPXSize(View view, int height) {
        ViewGroup.LayoutParams params = backLayoutParams(view);
        params.height = height;
        view.setLayoutParams(params);
    }

    private static ViewGroup.LayoutParams backLayoutParams(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view not yet attached to a parent has no params, so the fallback is MarginLayoutParams
        // at wrap_content, which the margin setters can cast.
        return params != null ? params
                : new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static void setTopMargin(View view, int topMargin) {
        // The cast requires the params to be MarginLayoutParams, which holds for the fallback and
        // for parents that use margin params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) backLayoutParams(view);
        params.topMargin = topMargin;
        view.setLayoutParams(params);
    }

    public static void setLeftMargin(View view, int leftMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) backLayoutParams(view);
        params.leftMargin = leftMargin;
        view.setLayoutParams(params);
    }

    /**
     * 弹框宽度铺满屏幕
     */
    public static void fillToShow(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The changed attributes apply only once they are written back to the window.
        window.setAttributes(params);
    }

    /**
     * 置灰显示
     */
    public static void setViewGray(View view) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 removes all color, and drawing through a hardware layer with this paint
        // grays the view and its children.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    /**
     * 取消置灰
     */
    public static void reSetView(View view) {
        // Dropping the layer also drops its paint, which ends the gray filter.
        view.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    /**
     * 首页顶部背景使用主题色，主题色无效时使用默认色
     */
    public static void setShowHomeTopBg(View view, String themeColor, String defaultColor) {
        // The default color is resolved first, with 0 as its own fallback, and that result becomes
        // the fallback for the theme color.
        view.setBackgroundColor(ColorUtils.backColor(themeColor, ColorUtils.backColor(defaultColor, 0)));
    }

    /**
     * 用户信息区背景：startColor 到 endColor 的纵向渐变，颜色无效时不改变
     */
    public static void setShowHomeInfoBg(View view, String startColor, String endColor) {
        if (StringUtils.isStringToNUll(startColor) || StringUtils.isStringToNUll(endColor)) return;
        try {
            view.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{Color.parseColor(startColor), Color.parseColor(endColor)}));
        } catch (IllegalArgumentException e) {
            // Color.parseColor throws on unknown text; the error is logged and the old background
            // stays.
            LogUtil.showErrorLog("setShowHomeInfoBg", e.getMessage());
        }
    }
}
