package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows an image and anchors it to the bottom
 */
public class BottomLockedImageView extends ImageView {

    /**
     * Only this bitmap is drawn. ImageView's own drawable is never set or drawn.
     */
    private Bitmap bitmap;
    private Rect dstRect;
    private Rect srcRect;

    public BottomLockedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the bitmap without calling super. The draw rects are worked out in onSizeChanged.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        this.bitmap = bm;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a size change has built dstRect.
        if (bitmap != null && dstRect != null) {
            canvas.drawBitmap(bitmap, srcRect, dstRect, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (bitmap == null) return;
        // Scale to fill the view width. Example: w=1080 and a 540x1200 bitmap give scale 2 and
        // scaledHeight 2400.
        float scale = (float)w / bitmap.getWidth();
        int scaledHeight = (int)(bitmap.getHeight() * scale);
        if (scaledHeight > h) {
            // Scaled image is taller (portrait image), so need to clip source rect
            dstRect = new Rect(0,0, w, h);
            // The overflow is changed back into source pixels and cut from the top, so the bottom
            // stays. Example: h=1920 gives (2400-1920)/2 = 240 rows.
            int clip = (int)((scaledHeight - h) / scale);
            srcRect = new Rect(0, clip, bitmap.getWidth(), bitmap.getHeight());
        } else {
            // Scaled image is shorter (landscape image), so anchor to bottom
            dstRect = new Rect(0, h-scaledHeight, w, h);
            // A null srcRect draws the whole bitmap. Example: a 1000x500 bitmap with w=1000 and
            // h=1920 lands at top 1420.
            srcRect = null;
        }
    }
}
