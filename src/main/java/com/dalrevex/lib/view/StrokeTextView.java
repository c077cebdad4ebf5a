/*
 * Draws text with a white outline by rendering it twice on each draw: first as a white stroke,
 * then as a normal fill in the view's own colors. The drawingStroke flag is raised across both
 * color changes, so switching colors mid-draw does not schedule another redraw.
 */
package com.dalrevex.lib.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 带白色描边的文字（地图标记标题）
 */
public class StrokeTextView extends AppCompatTextView {
    /**
     * True from the start of the stroke pass until the original colors are back; invalidate reads
     * it to drop redraw requests.
     */
    private boolean drawingStroke;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 先用描边画一遍，再正常画文字
        ColorStateList textColors = getTextColors();
        // This is the view's own paint, so the style set here is what super.onDraw uses.
        Paint paint = getPaint();
        drawingStroke = true;
        paint.setStyle(Paint.Style.STROKE);
        // The outline width follows the text size: 36 px text gives a 6 px stroke, and half of it
        // falls outside each glyph edge.
        paint.setStrokeWidth(getTextSize() / 6);
        setTextColor(Color.WHITE);
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        setTextColor(textColors);
        // Cleared only after the colors are restored, so the restore also skips the redraw.
        drawingStroke = false;
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        // 描边时改颜色不触发重绘
        if (!drawingStroke) super.invalidate();
    }
}
