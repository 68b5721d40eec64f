/*
 * Draws a white rectangle over its bounds, then a light grey band on top from leftWidth to
 * rightInset short of the right edge, giving a two-colour split. The constructors differ only in
 * which offsets they set. Both offsets default to 0, which makes the whole rectangle grey.
 */
package au.com.welvavan.evie.Views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * Custom class for a two colour rectangle
 *
 */
public class SplitRectDrawable extends Drawable {
    Paint backgroundPaint;
    Paint accentPaint;
    /**
     * An absolute x coordinate on the canvas, not relative to the bounds' left edge.
     */
    private int leftWidth = 0;
    private int rightInset = 0;
    public SplitRectDrawable(){
        initPaints();
    }
    public SplitRectDrawable(int concreteWidth){
        leftWidth = concreteWidth;
        initPaints();
    }
    public SplitRectDrawable(int concreteWidth,int rightInset){
        leftWidth = concreteWidth;
        this.rightInset = rightInset;
        initPaints();
    }
    private void initPaints(){
        accentPaint = new Paint();
        accentPaint.setColor(0xFFEEEEEE);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(0xFFFFFFFF);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), backgroundPaint);
        // Example: with bounds 0..400 wide, leftWidth 80 and rightInset 20, x 0 to 80 and 380 to
        // 400 are white and x 80 to 380 is grey.
        canvas.drawRect(leftWidth,getBounds().top,getBounds().right-rightInset,getBounds().bottom, accentPaint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
