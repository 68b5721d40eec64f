/*
 * Renders one leg of a route, between two anchor nodes, onto its level's floor image. loadBitmap
 * reads the image size, decodes a copy subsampled by a power of two and makes it mutable. It then
 * paints the level route, the leg and the end markers. Node coordinates are full-size image
 * pixels, multiplied by the same subsampling factor so they match the smaller bitmap.
 */
package au.com.welvavan.wayfinding.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class WayfindingStep {

    private static final int MAX_IMAGE_SIZE = 2048;

    final AnchorNode from;
    final AnchorNode to;
    final WayfindingLevel level;
    final ArrayList<AnchorNode> path;
    // drawn faintly behind the leg
    final ArrayList<AnchorNode> levelRoute;
    final boolean levelChange;

    WayfindingStep(AnchorNode from, AnchorNode to, WayfindingLevel level, ArrayList<AnchorNode> path, ArrayList<AnchorNode> levelRoute, boolean levelChange) {
        this.from = from;
        this.to = to;
        this.level = level;
        this.path = path;
        this.levelRoute = levelRoute;
        this.levelChange = levelChange;
    }

    public Bitmap loadBitmap(Context context) {
        if (level == null || level.imageFile == null || level.imageFile.length() == 0) {
            return null;
        }
        // With inJustDecodeBounds set, only the size is read, so no pixels are allocated and the
        // null result is ignored.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(context, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size until the long side, by integer division, is 2048 or less:
        // 5000x3000 tries 5000, 2500, then 1250 at sample size 4, decoding about 1250x750.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_IMAGE_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap source = decode(context, options);
        if (source == null) {
            return null;
        }
        // Canvas needs a mutable bitmap, so an immutable decode is copied as ARGB_8888 and the
        // original is recycled to free its pixels.
        Bitmap bitmap = source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap != source) {
            source.recycle();
        }

        // At sample size 4, scale is 0.25 and a node at (4000, 2000) lands at (1000, 500).
        float scale = 1f / options.inSampleSize;
        // Width follows the short side with a floor of 4: a short side of 750 pixels gives 6.25,
        // so the leg is 9.375 wide.
        float stroke = Math.max(4f, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 120f);
        int accent = AppConfig.getInstance(context).getColor(11);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        paint.setStrokeWidth(stroke);
        paint.setColor(0x80808080);
        canvas.drawPath(buildPath(levelRoute, scale), paint);

        paint.setStrokeWidth(stroke * 1.5f);
        paint.setColor(accent);
        canvas.drawPath(buildPath(path, scale), paint);

        paint.setStyle(Paint.Style.FILL);
        // The green start dot needs from.level == to.level, so a step that changes level marks
        // only its destination.
        if (from.level == to.level) {
            paint.setColor(0xFF2E9E45);
            canvas.drawCircle(from.x * scale, from.y * scale, stroke * 2f, paint);
        }
        paint.setColor(accent);
        canvas.drawCircle(to.x * scale, to.y * scale, stroke * 2.5f, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(to.x * scale, to.y * scale, stroke, paint);

        return bitmap;
    }

    private Bitmap decode(Context context, BitmapFactory.Options options) {
        // A file of that name in the cache directory wins over the bundled asset; any failure
        // opening or decoding the asset gives null.
        File file = new File(AppUtils.getCacheDirectory(context), level.imageFile);
        if (file.exists()) {
            return BitmapFactory.decodeFile(file.getPath(), options);
        }
        InputStream stream = null;
        try {
            stream = context.getAssets().open(level.imageFile);
            return BitmapFactory.decodeStream(stream, null, options);
        } catch (Exception e) {
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) { }
            }
        }
    }

    private static Path buildPath(ArrayList<AnchorNode> nodes, float scale) {
        Path line = new Path();
        for (int i = 0; i < nodes.size(); i++) {
            AnchorNode node = nodes.get(i);
            if (i == 0) {
                line.moveTo(node.x * scale, node.y * scale);
            } else {
                line.lineTo(node.x * scale, node.y * scale);
            }
        }
        return line;
    }
}
