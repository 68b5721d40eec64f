/*
 * Draws a pulsing loading indicator: a filled background with a circle whose radius grows from
 * zero to half the view width once per second. setRunning creates a repeating ValueAnimator whose
 * LoadingUpdateListener writes progress into this view and invalidates it. onDraw reads progress
 * together with the centre set by onSizeChanged. Stopping cancels and clears the animator, and
 * onDraw draws nothing while it is null. inverted decides which of black and dark grey is the
 * background and which is the circle.
 */
package au.com.welvavan.evie.Models;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class ANLoadingView extends View {
    private Paint lightPaint, darkPaint;
    private ValueAnimator animator;

    float offsetX = 0f;
    float centerX = 0f;
    float centerY = 0f;
    float phase = 0f;
    float maxRadius = 20f;
    boolean inverted = true;
    float progress;

    /**
     * Does nothing below API 11, where ValueAnimator does not exist; calling with true while
     * already running keeps the current animator rather than starting a second one.
     */
    public void setRunning(boolean value) {
        if (Build.VERSION.SDK_INT < 11) {
            // Not supported
            return;
        }

        if (value && animator != null) {
            return;
        }

        if (!value) {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            // With the animator cleared, onDraw returns at once, so this redraw removes the
            // circle.
            invalidate();
            return;
        }

        // Each one-second cycle takes progress from 0 to 1 and repeats until cancelled.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new LoadingUpdateListener(this));
        animator.addListener(new LoadingAnimationListener(this));
        animator.start();
    }

    public ANLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    private void initPaints() {
        phase = 0f;

        darkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        darkPaint.setColor(Color.BLACK);

        lightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lightPaint.setColor(Color.DKGRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animator == null) {
            return;
        }

        if (inverted) {
            canvas.drawARGB(255, 0, 0, 0);
            // The radius is half the width times progress, e.g. width 200 at progress 0.5 gives
            // 50; DKGRAY is 68,68,68, so the two branches swap black and grey.
            canvas.drawCircle(centerX, centerY, centerX * progress, lightPaint);
        }
        else {
            canvas.drawARGB(255, 68, 68, 68);
            canvas.drawCircle(centerX, centerY, centerX * progress, darkPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Until the first size change both centre values are zero, so the circle has no visible
        // size.
        centerX = w / 2f;
        centerY = h / 2f;
    }
}
