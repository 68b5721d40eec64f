/*
 * A TextView that paints an optional bitmap icon over its text, inside a square inset from the
 * left edge; the square is worked out from the height whenever the size changes.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

public class IconButton extends TextView {
    private Bitmap icon;
    private RectF iconBounds;

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setIcon(int iconId) {
        this.icon = BitmapFactory.decodeResource(getResources(), iconId);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The icon square spans 20% to 80% of the height on both axes, e.g. a height of 100 gives
        // (20,20) to (80,80).
        float bitmapOffset = h * 0.2f;
        float bitmapMax = h * 0.8f;
        iconBounds = new RectF(bitmapOffset, bitmapOffset, bitmapMax, bitmapMax);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until an icon is set and the first size change has set the bounds.
        if (icon != null && iconBounds != null) {
            canvas.drawBitmap(icon, null, iconBounds, null);
        }
    }
}
