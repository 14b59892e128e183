/*
 * Lets the user pull the whole layout downward by moving its own translationY, limited to between
 * zero and the first child's height. onInterceptTouchEvent takes over a single-finger gesture once
 * it is clearly vertical. onTouchEvent then moves the offset by 1.2 times each finger step. On
 * lift or cancel, onRelease animates either to the full child height or back to zero, and notifies
 * the TriggerListener only when a full-height animation ends uncancelled. An optional UIHandler
 * can block the takeover.
 */
package com.zaldelix.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewConfigurationCompat;

public class VerticalPullDownLayout extends FrameLayout {
    /**
     * 松手后弹动一下动画时间
     */
    private final long ANIMATOR_DURATION = 200;

    /**
     * 拉动阈值
     * 如果拉动距离过小，则弹动回初始位置
     */
    private final int mTriggerPoint;

    private float mXMove;
    private float mYMove;
    /**
     * Raw Y of the last applied step; each move adds only the distance since this point.
     */
    private float mYLastMove;

    /**
     * 手指按下的x坐标
     */
    private float mXDown;

    /**
     * 手指按下的y坐标
     */
    private float mYDown;

    /**
     * First child, captured after inflation; its height sets the maximum offset.
     */
    private View mTargetView;

    private float mTouchSlop;

    /**
     * Latest release animation, kept so a new drag can cancel it; null before the first release.
     */
    private ValueAnimator mAnimator;

    private TriggerListener mListener;

    private UIHandler mHandler;

    public void setListener(TriggerListener listener) {
        mListener = listener;
    }

    public void setHandler(UIHandler handler) {
        mHandler = handler;
    }

    public VerticalPullDownLayout(@NonNull Context context) {
        super(context);
        // Threshold computed from 150 by ViewUtils.dp2px; onRelease compares the offset against
        // it.
        mTriggerPoint = ViewUtils.dp2px(getContext(), 150);
        init();
    }

    private void init() {
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(
                ViewConfiguration.get(getContext()));
    }

    public VerticalPullDownLayout(@NonNull Context context,
                                  @Nullable AttributeSet attrs) {
        super(context, attrs);
        mTriggerPoint = ViewUtils.dp2px(getContext(), 150);
        init();
    }

    public VerticalPullDownLayout(@NonNull Context context,
                                  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTriggerPoint = ViewUtils.dp2px(getContext(), 150);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTargetView = getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Multi-touch, or a UIHandler that forbids it, leaves the gesture to FrameLayout's default
        // handling.
        if ((mHandler != null && mHandler.shouldForbidden()) || event.getPointerCount() > 1) {
            return super.onInterceptTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because this view moves itself; local
                // coordinates would shift as translationY changes.
                mXDown = event.getRawX();
                mYDown = event.getRawY();

                mYLastMove = mYDown;
                break;

            case MotionEvent.ACTION_MOVE:
                mXMove = event.getRawX();
                mYMove = event.getRawY();

                float diffX = mXMove - mXDown;
                float diffY = mYMove - mYDown;
                // Takes over only if vertical travel reaches the slop and half of it still exceeds
                // horizontal travel. For example, dx 20 and dy 50 gives 25 >= 20, so it
                // intercepts; dx 30 and dy 50 does not.
                if (Math.abs(diffY) < mTouchSlop
                        || Math.abs(diffY * 0.5) < Math.abs(diffX)) {
                    break;
                }
                // Restarting the step base here stops the first drag step from jumping by the slop
                // distance already travelled.
                mYLastMove = mYMove;

                return true;
        }

        return super.onInterceptTouchEvent(event);
    }

    public float getMaxOffset() {
        // Relies on mTargetView having been set in onFinishInflate.
        return mTargetView.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                mYMove = event.getRawY();
                if (mAnimator != null) {
                    // Cancelling lets a finger catch the layout mid-animation; the cancel flag
                    // also stops that animation from firing the trigger.
                    mAnimator.cancel();
                }

                final float MULTIPLE_NUM = 1.2f;
                // A 10 px finger move shifts the layout by 12 px.
                float diffY = (mYMove - mYLastMove) * MULTIPLE_NUM;

                setOffset(getCurrentOffset() + diffY);
                mYLastMove = mYMove;
            }
            break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                onRelease();
            }
            break;
        }

        // Always consuming keeps the rest of the gesture coming to this view.
        return true;
    }


    /**
     * 获取当前视图的translationY
     *
     * @return 当前translationY
     */
    public float getCurrentOffset() {
        return getTranslationY();
    }

    /**
     * 设置指定偏移为translationY
     *
     * @param offset y/pix
     */
    public void setOffset(float offset) {
        // Clamps the offset, logs it, then applies it as translationY.
        offset = checkOffsetX(offset);
        Log.e("shitshit", "【" + getClass().getSimpleName() + "】   setOffset() called" +
                " with: targetScrollX = [" + offset + "]");
        setTranslationY(offset);
    }

    /**
     * Clamps the offset to the range [0, max offset].
     *
     * @return valid offset
     */
    private float checkOffsetX(float offsetX) {
        // With a 600 px child, 700 becomes 600 and -5 becomes 0.
        if (offsetX > getMaxOffset()) {
            offsetX = getMaxOffset();
        } else if (offsetX < 0) {
            offsetX = 0;
        }
        return offsetX;
    }

    /**
     * 松手，滚动到指定位置
     */
    public void onRelease() {
        // Reaching the trigger threshold snaps the layout fully open; anything short springs it
        // back to zero.
        boolean hasGotPoint = Math.abs(getCurrentOffset()) >= mTriggerPoint;

        mAnimator = ValueAnimator.ofFloat(getCurrentOffset(),
                hasGotPoint ? getMaxOffset() : 0)
                .setDuration(ANIMATOR_DURATION);

        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setOffset(value);
            }
        });

        mAnimator.addListener(new Animator.AnimatorListener() {
            // Android calls onAnimationEnd after onAnimationCancel, so this per-animation flag
            // stops an interrupted snap from triggering.
            private boolean mCanceled;

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null && hasGotPoint && !mCanceled) {
                    mListener.onTriggered();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        mAnimator.start();
    }

    public interface UIHandler {
        /**
         * true if should prevent touch event delivery.
         */
        boolean shouldForbidden();
    }

    public interface TriggerListener {
        void onTriggered();
    }
}
