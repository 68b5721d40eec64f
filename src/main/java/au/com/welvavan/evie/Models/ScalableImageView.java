/*
 * ImageView whose height follows its measured width, taken either from the drawable's own
 * proportions or from a fixed aspectRatio, and which supports a parallax effect. As a ParallaxView
 * it stores an offset, and changing the offset redraws the image clipped at the bottom by that
 * offset and shifted up by half of it.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import au.com.welvavan.evie.Views.ParallaxView;

public class ScalableImageView extends ImageView implements ParallaxView {

    public boolean scaleEnabled = true;
    public boolean useRatio = false;
    public float aspectRatio = 0f;
    private int parallaxOffset = 0;

    @Override
    public int getParallaxOffset() {
        return parallaxOffset;
    }

    @Override
    public void setParallaxOffset(int value) {
        if (value == parallaxOffset) {
            return;
        }
        parallaxOffset = value;
        invalidate();
    }

    public ScalableImageView(Context context) {
        super(context);
    }

    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When the offset reaches the height nothing is drawn. Otherwise the bottom offset rows
        // are clipped and the content moved up by half, e.g. height 400 and offset 100 keep 300
        // rows and shift up 50; the integer division rounds toward zero.
        if (parallaxOffset >= canvas.getHeight()) {
            return;
        }
        canvas.save();
        canvas.clipRect(0,0, canvas.getWidth(), canvas.getHeight() - parallaxOffset);
        canvas.translate(0f, parallaxOffset / -2);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A zero intrinsic width makes the integer division below throw, which falls back to the
        // default measurement and clears scaleEnabled.
        try {
            Drawable d = getDrawable();
            if (d == null) {
                // Without a drawable, useRatio sizes the view from aspectRatio; otherwise the view
                // takes no space.
                if (useRatio) {
                    int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
                    int desiredHeight = (int)(desiredWidth * aspectRatio);
                    setMeasuredDimension(desiredWidth, desiredHeight);
                }
                else {
                    setMeasuredDimension(0, 0);
                }
                return;
            }

            int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Integer math keeps the drawable's proportions, e.g. width 1080 with an 800x600
            // drawable gives 810.
            int desiredHeight = desiredWidth * d.getIntrinsicHeight() / d.getIntrinsicWidth();

            // A positive aspectRatio overrides the drawable's proportions whether or not useRatio
            // is set.
            if (aspectRatio > 0f) {
                desiredHeight = (int)(desiredWidth * aspectRatio);
            }
            setMeasuredDimension(desiredWidth, desiredHeight);
        }
        catch (Exception ex) {
            scaleEnabled = false;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public View getView() {
        // Gives ParallaxView users access to this view itself.
        return this;
    }
}
