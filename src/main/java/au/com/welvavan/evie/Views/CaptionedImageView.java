/*
 * Draws an image with a caption underneath into an offscreen bitmap, which is rebuilt each time
 * the view changes size. The image is loaded from local storage by URL, with the mi_default
 * drawable as a fallback, and scaled to the full view width. It is tinted when a nonzero
 * blurRadius is given. onDraw only copies the cached bitmap, so nothing appears before the first
 * size change.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.kings0615.R;

/**
 * Use to render captioned images, mostly for menu items.
 */
public class CaptionedImageView extends View {

    Paint paint;
    String imageUrl;
    String caption;
    int blurRadius;
    int textColor;
    Bitmap bitmap;

    public CaptionedImageView(Context context, String caption, String imageUrl, int blurRadius, int textColor) {
        super(context);
        this.caption = caption;
        this.imageUrl = imageUrl;
        this.blurRadius = blurRadius;
        this.textColor = textColor;
        this.setContentDescription(caption);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        renderCaption();
    }

    private void renderCaption() {
        //create new paint to render with
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        //clean up old bitmap if needed
        if(bitmap != null) {
            // The previous cache is recycled before being replaced, so repeated resizes do not
            // keep old pixel buffers alive.
            bitmap.recycle();
            bitmap = null;
        }
        //prepare the new bitmap
        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        //get source bitmap
        Bitmap srcBitmap = ImageLoader.loadLocalBitmap(getContext(), imageUrl);
        if(srcBitmap == null)
            srcBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mi_default);

        //find source image size
        int destHeight = (int)(srcBitmap.getHeight() * ((float)getWidth() / (float)srcBitmap.getWidth()));

        //tint if needed
        if(blurRadius != 0) {
            srcBitmap = ImageLoader.tintBitmap(srcBitmap, blurRadius);
        }

        if(srcBitmap != null) {
            //draw scaled image
            canvas.drawBitmap(srcBitmap, null, new RectF(0, 0, getWidth(), destHeight), paint);
            // Whichever bitmap was drawn is recycled: the loaded one, or the tinted result if
            // tinting ran.
            srcBitmap.recycle();
        }

        //draw caption
        canvas.save();
        // The caption starts just below the scaled image; save and restore undo this offset.
        canvas.translate(0, destHeight);
        TextPaint tp = new TextPaint();
        tp.setColor(textColor);
        // Text size is 15% of the width, so a 200px-wide view draws 30px text.
        tp.setTextSize(getWidth() * 0.15f);
        tp.setAntiAlias(true);
        // The caption wraps to the view width, is centered, and uses a 0.9 line spacing
        // multiplier.
        StaticLayout sl = new StaticLayout(caption, tp, getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0.0f, true);
        sl.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(bitmap != null)
            canvas.drawBitmap(bitmap, 0, 0, paint);
    }
}
