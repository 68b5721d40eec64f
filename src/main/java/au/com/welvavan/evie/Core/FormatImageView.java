package au.com.welvavan.evie.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Draws its own bitmap into a box whose width is a fraction of the view and whose position depends
 * on layoutRule. The measured height is box width times formatRatio.
 */
public class FormatImageView extends ImageView {
    private float formatWidth;		//Floating point number between 0 and 1, determines the image width as a percentage of the control
    private float formatRatio;		//Floating point number which determines the image ratio (Height = Width * formatRatio)
    private int layoutRule;			//1 = left, 2 = centre, 3 = right, 4 = left after padding, 5 = right before padding, 6 = padding on both sides
    private int paddingSize;		//Determines how much padding is used by the padded layout rules (4, 5 and 6)

    private Bitmap bitmap;
    private Paint paint;
    private RectF bounds;


    public FormatImageView(Context context) {
        super(context);

        formatWidth = 1.0f;
        formatRatio = 0.5f;
        layoutRule = 1;
        paddingSize = 0;

        /* Initialize drawing tools */
        initPaint();
    }

    /**
     * Out-of-range values are ignored and the old value kept. No setter requests layout, so new
     * values apply only at the next measure or size change.
     */
    public void setFormatWidth(float width) {
        if ((width >= 0) && (width <= 1)) {
            formatWidth = width;
        }
    }
    public void setFormatRatio(float ratio) {
        if (ratio >= 0) {
            formatRatio = ratio;
        }
    }
    public void setLayoutRule(int rule) {
        if ((rule >= 1) && (rule <= 6)) {
            layoutRule = rule;
        }
    }
    public void setPaddingSize(int padding) {
        if (padding >= 0) {
            paddingSize = padding;
        }
    }

    private void initPaint() {
        paint = new Paint();
        paint.setFilterBitmap(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int available;
        int scale;
        float x;

        switch (layoutRule) {
            case 4:
            case 5:
                // Example: w=400, padding 20 and formatWidth 0.5 give available 380 for rules 4
                // and 5, or 360 for rule 6. That gives scale 190 or 180.
                available = w - paddingSize;
                break;
            case 6:
                available = w - (2 * paddingSize);
                break;
            default:
                available = w;
                break;
        }

        scale = (int) (available * formatWidth);

        switch (layoutRule) {
            case 2:
                // Integer division happens before the float assignment, so an odd gap loses half a
                // pixel. With w=401 and scale=200, x is 100.
                x = (w - scale) / 2;
                break;
            case 3:
                x = w - scale;
                break;
            case 4:
            case 6:
                x = paddingSize;
                break;
            case 5:
                x = w - paddingSize - scale;
                break;
            default:
                x = 0;
                break;
        }

        // The box always spans the full view height, so the bitmap is stretched to fit it.
        bounds = new RectF(x, 0, scale + x, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            // With no bitmap the whole view is filled grey, not just the box.
            canvas.drawARGB(0xff, 0xe6, 0xe6, 0xe6);
        }
        else {
            canvas.drawBitmap(bitmap, null, bounds, paint);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {

        // Drawables that are not bitmaps are ignored and the previous bitmap stays.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable)drawable).getBitmap();
            invalidate();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        try {
            int scale = MeasureSpec.getSize(widthMeasureSpec);		//Total width of the view
            int orig = scale;										//Store this value as the measured width

            switch (layoutRule) {
                case 4:
                case 5:
                    scale -= paddingSize;
                    break;
                case 6:
                    scale -= (2 * paddingSize);	//Account for padding on LEFT and RIGHT
                    break;
            }

            // The compound assignment multiplies as float and truncates back to int. With 360 and
            // 0.5 this gives 180, so ratio 0.5 measures 90 high.
            scale *= formatWidth;						//Scale to the format width
            setMeasuredDimension(orig, (int) (scale * formatRatio));
        }
        catch (Exception ex) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
