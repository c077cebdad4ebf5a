/*
 * Makes a LinearLayout draggable inside a given container view by rewriting its left and top
 * margins in whichever of four parent LayoutParams types it has, and shifts its top margin by app
 * bar offsets. initListener installs the touch handling: ACTION_DOWN records raw coordinates and
 * time, ACTION_MOVE adds the finger delta to the current bounds and drops any move that would
 * leave the container, and a quick ACTION_UP fires callOnClick. initPosition sets the base margins
 * that initTopMargin later offsets. A drag overwrites the stored top, so later app bar offsets
 * start from the dragged position. saveOldDisplacementDistance and calculationDistance are shared
 * by the drag and app bar paths, and initVariable clears the latter.
 */
package com.dalrevex.lib.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrevex.lib.toolboxlibrary.LogUtil;

import java.util.Date;

/**
 * 可移动
 */

public class FloatingMagnetView  extends LinearLayout {
    /**
     *首次初始化左边距
     */
    private int leftMargin = 0;
    /**
     * 首次初始化顶部边距
     */
    private int initTopMargin = 0;
    /**
     * 触摸事件发生拦截，false不拦截
     */
    private boolean isIntercept = false;
    /**
     * 开始触摸点x
     */
    private int startDownX = 0;
    /**
     * 开始触摸点y
     */
    private int startDownY = 0;
    /**
     * 上次Move位置x
     */
    private int lastMoveX = 0 ;
    /**
     * 上次Move位置y
     */
    private int lastMoveY = 0;
    /**
     * 触摸按下时间
     */
    private long touchStartTime = 0;
    /**
     * 触发点击的最长触摸时间
     */
    private long differenceTime = 150;
    /**
     * 默认距离边的最小值
     */
    private int minMargin = 20;

    /**
     * Top margin last computed by initTopMargin; package-private, so other classes in this package
     * can read it.
     */
    int localTopMargin = 0;

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * view supplies the width and height that bound the drag, compared against this view's own
     * left/top/right/bottom, so both must use the same origin. Dragging does nothing until this is
     * called, and calling it again replaces the listener.
     */
    public void initListener(View view){
        this.setOnTouchListener((View v, MotionEvent event) -> {
                int action = event.getAction();
                LogUtil.showLog("initListener action", action);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used because getX/getY are relative to this
                        // view, which itself moves during the drag.
                        startDownX = lastMoveX = (int) event.getRawX();
                        startDownY = lastMoveY = (int) event.getRawY();

                        touchStartTime = new Date().getTime();
                        // Returning true for ACTION_DOWN is what makes Android deliver the
                        // following MOVE and UP events to this listener.
                        isIntercept = true;
                        break;
                    // Only elapsed time decides a click, not distance: pressed at t and released
                    // at t+120 ms gives 120 <= 150, so callOnClick runs and the event is consumed.
                    case MotionEvent.ACTION_UP:
                        //如果按下时间小于一定值才触发点击
                        if (new Date().getTime() - touchStartTime <= differenceTime) {
                            callOnClick();
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The delta is taken from the previous accepted MOVE, not from the start
                        // point: lastMoveX 100 and rawX 112 give dx 12, so the view shifts 12 px.
                        final int dx = (int) event.getRawX() - lastMoveX;
                        final int dy = (int) event.getRawY() - lastMoveY;

                        int left = v.getLeft() + dx;
                        int top = v.getTop() + dy;
                        int right = v.getRight() + dx;
                        int bottom = v.getBottom() + dy;

                        // A move crossing any edge is dropped whole and lastMove is left
                        // unchanged, so the view stays put and the next delta is measured from the
                        // last accepted point. Example: left 5 with dx -8 gives -3 and is ignored.
                        if (left < 0){
                            return true;
                        }

                        if (right > view.getWidth()) {
                            return true;
                        }

                        if (top < 0) {
                            return true;
                        }

                        int parentHeight = view.getHeight();
                        if (bottom > parentHeight) {
                            return true;
                        }
                        if (right > view.getWidth()){
                            left =  view.getWidth() - minMargin - v.getWidth();
                        }

                        if (bottom > view.getHeight()){
                            top =  view.getHeight() - minMargin - v.getHeight();
                        }
                        //记录拖动后 顶部距离
                        initTopMargin = top;
                        LogUtil.showLog("initListener ACTION_MOVE initTopMargin顶部距离", top);

                        // If an app bar offset is recorded, it is copied into calculationDistance
                        // so the next initTopMargin call uses the combining branch rather than
                        // plain addition.
                        if (saveOldDisplacementDistance != 0){
                            calculationDistance = saveOldDisplacementDistance;
                        }
                        // Moves the view through margins rather than layout(), so the position
                        // survives later layout passes.
                        initMargin(left,top);

                        lastMoveX = (int) event.getRawX();
                        lastMoveY = (int) event.getRawY();
                        isIntercept = true;
                        break;
                }
                // isIntercept is only ever set to true, so every event after the first ACTION_DOWN
                // is consumed.
                return isIntercept;
        });
    }

    private void init() {

    }

    /**
     * 移动动画
     * @param v 目标view
     * @param x 终点x轴坐标
     */
    private void startFloatAnim(final View v, int x) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(v.getLeft(),x);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(animation -> {
                int l = (int) animation.getAnimatedValue();
                v.layout(l,v.getTop(),l+v.getWidth(),v.getBottom());
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

            }
        });
        valueAnimator.start();
    }

    /**
     * 设置初始化Margin
     * @param left Margin距离左边
     * @param top Margin距离顶部边
     */
    public void initPosition(int left,int top){
        // Stores both base values before applying them; initTopMargin later reuses leftMargin, so
        // the horizontal position stays fixed while the app bar moves.
        this.leftMargin = left;
        this.initTopMargin = top;
        initMargin(left,top);
    }
    /**********************************APPBAR隐藏逻辑********************************************/
    /**
     * 记录上一次moveY
     */
    int saveOldDisplacementDistance = 0 ;
    /**
     * 当前计算出来的位移
     */
    int calculationDistance = 0 ;

    /**
     * 初始化顶部margin 悬浮按钮
     * @param moveY APPBAR的移动距离
     * @param isAppbarMove true=APPBAR移动，false=外部调用
     */
    public void initTopMargin(int moveY,boolean isAppbarMove){
        /**
         * 如果APPBAR开始移动：moveY=负数 否则为整整数
         * 参考：APPBAR隐藏时： 当前顶部 - APPBAR移动距离(负数) = 当前顶部+Math.abs(APPBAR移动距离)
         * 当APPBAR回去时：moveY=正数，APPBAR显示逻辑：当前顶部 ==  当前顶部 - (APPBAR移动距离(正数))
         *  APPBAR中有可以手动滑动，因此需要简单的逻辑一下
         */
        LogUtil.showLog("initTopMargin initTopMargin:",initTopMargin);
        LogUtil.showLog("initTopMargin saveOldDisplacementDistance:",saveOldDisplacementDistance);
        LogUtil.showLog("initTopMargin calculationDistance:",calculationDistance);
        LogUtil.showLog("initTopMargin AppBar移动 moveY:",moveY);
        // External call: a plain offset from the stored top, e.g. initTopMargin 300 and moveY -50
        // give 250; the saved offsets are not touched.
        if (!isAppbarMove) {
            //外部调用，直接用用top+移动距离
            localTopMargin = initTopMargin + moveY;
        }else {

            /**
             * 第一次值一样。
             * 正数上移，负数下移
             */
            boolean isSmallOldDisplacementDistance = Math.abs(saveOldDisplacementDistance) >= Math.abs(moveY);
            // This branch runs only while calculationDistance is non-zero. Example with
            // initTopMargin 300, saveOld -40, calculationDistance -40, moveY -60:
            // isSmallOldDisplacementDistance is 40 >= 60, false; 40 < 60 picks the first formula's
            // second form, 300 + (-40) + 60 = 320.
            if (calculationDistance != 0){
                //如果当前记录顶部的移动距离较大，则以较大的位移作为顶部
                if (Math.abs(calculationDistance) < Math.abs(moveY)){
                    //记录的最顶部距离 - APPBAR移动距离  然后再加初始化的顶部距离
                    localTopMargin = isSmallOldDisplacementDistance ? initTopMargin + moveY + Math.abs(this.saveOldDisplacementDistance) : initTopMargin + this.saveOldDisplacementDistance + Math.abs(moveY);
                }else {
                    // Example with saveOld -40, calculationDistance -40, moveY -20:
                    // isSmallOldDisplacementDistance is true, 40 < 20 fails, so this line gives
                    // 300 + (-40) + 20 = 280.
                    localTopMargin = !isSmallOldDisplacementDistance ? initTopMargin + moveY + Math.abs(this.saveOldDisplacementDistance) : initTopMargin + this.saveOldDisplacementDistance + Math.abs(moveY);
                }
                //判断是否和上一次移动距离相等，不想等则记录新值
                if (saveOldDisplacementDistance != moveY){
                    // The new moveY becomes the reference for the next call, while
                    // calculationDistance keeps the value copied at drag time until initVariable
                    // clears it.
                    saveOldDisplacementDistance = moveY;
                }
            }else {//第一次直接+值
                // With no recorded offset the result is base plus moveY, e.g. 300 + (-50) = 250.
                localTopMargin = initTopMargin + moveY;
            }
        }
        LogUtil.showLog("initTopMargin viewTop:",getTop());
        LogUtil.showLog("initTopMargin localTopMargin:",localTopMargin);
        // The left margin comes from the last initPosition or drag, so app bar updates never move
        // the view sideways.
        initMargin(leftMargin,localTopMargin);
    }

    /**
     * 响应触摸事件后一定要初始化 calculationDistance
     */
    public void initVariable(){
        // After this reset the next app bar call takes the plain-addition branch until a drag
        // copies a saved offset in again.
        calculationDistance = 0;
    }


    /**
     * 设置margin
     * @param topMargin
     */
    private void initMargin(int left,int topMargin){
        // Recorded even when no branch below matches, so initTopMargin keeps the dragged
        // horizontal position.
        this.leftMargin = left;

        // Null params, or params of any other type, match no branch and leave the view where it
        // is.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) params;
            linearParams.leftMargin = left;
            linearParams.topMargin = topMargin;
            // Passing the edited object back through setLayoutParams is what requests a new
            // layout; changing the fields alone does not move the view.
            this.setLayoutParams(linearParams);
        } else if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) params;
            relativeParams.leftMargin = left;
            relativeParams.topMargin = topMargin;
            this.setLayoutParams(relativeParams);
        } else if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) params;
            frameParams.leftMargin = left;
            frameParams.topMargin = topMargin;
            this.setLayoutParams(frameParams);
        }  else if (params instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) params;
            constraintParams.leftMargin = left;
            constraintParams.topMargin = topMargin;
            this.setLayoutParams(constraintParams);
        }
    }
}
