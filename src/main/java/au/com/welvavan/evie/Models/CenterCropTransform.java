/*
 * Picasso transformation that fills an ImageView exactly: the source is scaled so its height
 * matches the view's, keeping its aspect ratio, and equal strips are cut from left and right to
 * fit the view's width.
 */
package au.com.welvavan.evie.Models;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

import com.squareup.picasso.Transformation;

public class CenterCropTransform implements Transformation
{
    private ImageView view;

    public CenterCropTransform(ImageView view)
    {
        this.view = view;
    }

    /**
     * The view must already be laid out with a non-zero size, as createBitmap rejects zero
     * dimensions. Example: a 600 by 300 source in a 200 by 200 view scales by 2/3 to 400 by 200,
     * and left is 100, so columns 100 to 300 are drawn. Source and scaled are recycled because a
     * new bitmap is returned.
     */
    @Override
    public Bitmap transform(Bitmap source)
    {
        int widthF = view.getWidth();
        int heightF = view.getHeight();

        float factor = 1.0f;

        if (source.getHeight() != heightF)
        {
            factor = (float)heightF / source.getHeight();
        }

        Bitmap scaled = Bitmap.createScaledBitmap(source, (int)(source.getWidth() * factor), (int)(source.getHeight() * factor), true);

        Bitmap output = Bitmap.createBitmap(widthF, heightF, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        float left = (scaled.getWidth() - widthF) / 2.0f;

        Rect src = new Rect((int)left, 0, scaled.getWidth() - (int)left, scaled.getHeight());
        RectF dest = new RectF(0, 0, widthF, heightF);

        canvas.drawBitmap(scaled, src, dest, paint);

        source.recycle();
        scaled.recycle();

        return output;
    }

    @Override
    public String key()
    {
        // The key does not depend on the view's size.
        return getClass().getName();
    }
}
