/*
 * Draws a circular progress ring: a grey full circle, with an orange arc that starts at the top
 * and sweeps current/max of 360 degrees. onSizeChanged works out the radius, stroke width and
 * bounds, then builds the paints, so drawing relies on it having run. setCurrent and setRunning
 * trigger redraws, and stopping starts a one-second alpha animation.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class ANProgressLoadingView extends View {

    private static float strokeRatio = 0.3f;
    private static float strokeWidthRatio = 0.005f;

    private float max = 100f;
    private float current = 0f;
    private float radius;
    private float strokeWidth;
    private boolean running = false;
    private RectF bounds;
    private Paint trackPaint, progressPaint;

    public ANProgressLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts hidden; only setRunning(true) makes it visible.
        setVisibility(GONE);
    }

    public void setCurrent(int value) {
        float newValue = value;
        // Equal values skip the redraw.
        if (newValue != current) {
            current = newValue;
            invalidate();
        }
    }

    public void setRunning(boolean value) {
        running = value;
        if (running) {
            // Removes an earlier fade whose fill-after would otherwise hold the view at zero
            // alpha.
            clearAnimation();
            setVisibility(VISIBLE);
            invalidate();
        }
        else {
            Animation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(1000);
            // Keeps the final alpha of 0 after the animation ends, while visibility stays VISIBLE.
            animation.setFillAfter(true);
            this.startAnimation(animation);
        }
    }

    /**
     * Reads strokeWidth, so it must run after onSizeChanged sets it.
     */
    public void initPaints() {
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(0xffd2d2d2);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(0xfff26522);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Sizes from the shorter side; for example, 400x200 gives radius 60 and stroke width 1.
        if (w > h) {
            radius = h * strokeRatio;
            strokeWidth = h * strokeWidthRatio;
        }
        else {
            radius = w * strokeRatio;
            strokeWidth = w * strokeWidthRatio;
        }
        bounds = new RectF(w / 2 - radius, h / 2 - radius, w / 2 + radius, h / 2 + radius);
        initPaints();
    }

    public float getCurrentRotation() {
        // For example, current 25 with max 100 gives 90 degrees; values above max are not clamped.
        return (current / max) * 360f;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (!running) {
            return;
        }

        float rotation = getCurrentRotation();

        canvas.drawOval(bounds, trackPaint);
        // -90 starts the arc at twelve o'clock, and a positive sweep runs clockwise.
        canvas.drawArc(bounds, -90f, rotation, false, progressPaint);
    }
}
