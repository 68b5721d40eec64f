/*
 * Produces a soft blur by shrinking the image to a quarter of its size and running two rounds of
 * horizontal and vertical box blurs over its pixels. It serves both as a Picasso transformation
 * and, through the package-level blur, for BlurBitmapTask.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class BlurTransformation implements Transformation
{
    private static final int SCALE = 4;
    private static final int RADIUS = 8;

    // the context is not needed
    public BlurTransformation(Context context)
    {
    }

    @Override
    public Bitmap transform(Bitmap source)
    {
        Bitmap blurred = blur(source);
        // blur always returns a new bitmap, and Picasso expects the input to be recycled when a
        // different one is returned.
        source.recycle();
        return blurred;
    }

    @Override
    public String key()
    {
        // Picasso caches results under this key, so it embeds SCALE and RADIUS to keep differently
        // tuned blurs apart.
        return "blur-" + SCALE + "-" + RADIUS;
    }

    static Bitmap blur(Bitmap source)
    {
        // Integer division with a floor of 1; a 1000 by 600 image becomes 250 by 150.
        int width = Math.max(1, source.getWidth() / SCALE);
        int height = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        Bitmap output = small.copy(Bitmap.Config.ARGB_8888, true);
        // The scaled copy is freed only when it is neither the caller's bitmap nor the output.
        if (small != source && small != output)
        {
            small.recycle();
        }

        int[] pixels = new int[width * height];
        output.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // two box passes come close to a gaussian
        for (int pass = 0; pass < 2; pass++)
        {
            boxBlur(pixels, buffer, width, height, RADIUS, true);
            // The vertical pass writes back into pixels, so each round ends with the result there.
            boxBlur(buffer, pixels, width, height, RADIUS, false);
        }
        output.setPixels(pixels, 0, width, 0, 0, width, height);
        return output;
    }

    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal)
    {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        for (int line = 0; line < lines; line++)
        {
            int start = horizontal ? line * width : line;
            long a = 0, r = 0, g = 0, b = 0;
            int count = 0;
            // Seeds the running sums for position 0 with in-range pixels only; with radius 8 and a
            // line of 10, that is indexes 0 to 8, count 9.
            for (int i = -radius; i <= radius; i++)
            {
                if (i >= 0 && i < length)
                {
                    int p = in[start + i * step];
                    a += p >>> 24; r += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
                    count++;
                }
            }
            for (int i = 0; i < length; i++)
            {
                // Each channel is the window's average; the window then slides by dropping the
                // pixel radius behind and adding the one radius+1 ahead, so edge pixels average
                // fewer neighbours.
                out[start + i * step] = (int) ((a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count));
                int leaving = i - radius;
                if (leaving >= 0)
                {
                    int p = in[start + leaving * step];
                    a -= p >>> 24; r -= (p >> 16) & 0xFF; g -= (p >> 8) & 0xFF; b -= p & 0xFF;
                    count--;
                }
                int entering = i + radius + 1;
                if (entering < length)
                {
                    int p = in[start + entering * step];
                    a += p >>> 24; r += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
                    count++;
                }
            }
        }
    }
}
