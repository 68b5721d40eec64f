/*
 * Decodes images referenced by a Uri into bitmaps small enough to fit given limits, and turns them
 * into JPEG bytes. Each decode path first reads only the image bounds, uses computeSampleSize to
 * pick a power-of-two subsampling factor, decodes for real and hands the bitmap to ExifRotator.
 * compressToJpeg goes through decodeUri into decodeWithRetry, which retries after an
 * OutOfMemoryError with both limits halved. decodeScaled reads through the content resolver, while
 * decodeWithRetry treats the Uri's path as a file path.
 */
package au.com.welvavan.evie.Models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class BitmapUtils {

	/**
	 * Returns null on any exception. The bounds-only decode fills outWidth and outHeight and uses
	 * up its stream, so a second stream is opened for the real decode. The two float arguments
	 * reach computeSampleSize as the width and height limits, in that order, and EXIF rotation is
	 * applied with a rotation argument of zero.
	 */
	public static Bitmap decodeScaled(Context context, Uri imageUri, float maxImageSize, float additionalScale)
	{
		try
		{
			InputStream imageStream;
			BitmapFactory.Options options;
			Bitmap scaledBitmap = null;

			// Decode image size only
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			imageStream = context.getContentResolver().openInputStream(imageUri);
			scaledBitmap = BitmapFactory.decodeStream(imageStream, null, options);

			// Work out how much to scale down by
			options.inSampleSize = computeSampleSize(options, maxImageSize, additionalScale);
			AppLog.logMessage("In Sample " + options.inSampleSize);

			options.inJustDecodeBounds = false;
			imageStream = context.getContentResolver().openInputStream(imageUri);
			scaledBitmap = BitmapFactory.decodeStream(imageStream, null, options);

			scaledBitmap = ExifRotator.rotateByExif(imageUri.getPath(), scaledBitmap, 0);

			return scaledBitmap;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Needs options filled by a bounds-only decode. Returns 1 unless a dimension exceeds its
	 * limit; otherwise it doubles the factor while half of each dimension, divided by it, still
	 * exceeds its limit. Example: 4000 wide by 3000 high with both limits at 1000 gives halves
	 * 2000 and 1500; at 1 both exceed 1000, at 2 the height gives 750, so the result is 2.
	 */
	public static int computeSampleSize(final BitmapFactory.Options options,
			float maxW, float maxH)
	{
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > maxH || width > maxW)
		{
			// Half of the raw height and width
			final int heightRatio = (int) (height / 2);
			final int widthRatio = (int) (width / 2);

			// Keep doubling the sample size while both halved dimensions
			// still exceed the requested height and width.
			while (heightRatio / inSampleSize > maxH
					&& widthRatio / inSampleSize > maxW)
			{
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Encodes at JPEG quality 80. If decoding yields null, the compress call throws, and the catch
	 * shows a toast and returns null.
	 */
	public static byte[] compressToJpeg(Context context, Uri imageUri, float maxImageSize, float additionalScale, int exifRotation)
	{
		try
		{
			Bitmap scaledBitmap = decodeUri(context, imageUri, maxImageSize, additionalScale, exifRotation);

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);

			byte[] compressedData = stream.toByteArray();

			return compressedData;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(context, AppConfig.getInstance(context).getAppString(AppLog.code577), Toast.LENGTH_LONG).show();
			return null;
		}
	}

	public static Bitmap decodeUri(Context context, Uri imageUri, float maxImageSize, float additionalScale, int exifRotation)
	{
		return decodeWithRetry(context, imageUri, maxImageSize, additionalScale, exifRotation, 0);
	}

	/**
	 * Attempts count from 0, so at most three decodes run. On an OutOfMemoryError the call
	 * recurses with both limits halved, which raises the sample size: a 4000 by 3000 image gives 2
	 * with limits of 1000, then 4 with limits of 500. Images already within the limits are decoded
	 * at full size with default options.
	 */
	@SuppressLint("NewApi")
	public static Bitmap decodeWithRetry(Context context, Uri imageUri, float maxImageSize, float additionalScale, int exifRotation, int attempt)
	{
		// for now, over 3 attempts, just give up
		if (attempt >= 3)
		{
			return null;
		}

		float maxHeight = maxImageSize;
		float maxWidth = additionalScale;

		// work out the dimensions of the original image without actually loading it
		Bitmap scaledBitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		scaledBitmap = BitmapFactory.decodeFile(imageUri.getPath(), options);
		int imageHeight = options.outHeight;
		int imageWidth = options.outWidth;

		if (imageHeight > maxHeight || imageWidth > maxWidth)
		{
			options.inSampleSize = computeSampleSize(options, maxWidth, maxHeight);
			AppLog.logMessage("Sample size is " + options.inSampleSize);
			AppLog.logMessage("Max W: " + maxWidth + "H: " + maxHeight);
			AppLog.logMessage("Real W: " + imageWidth + "H: " + imageHeight);
		}
		else
		{
			// don't scale it down if it's already small enough
			try
			{
				File file = new File(imageUri.getPath());
				scaledBitmap = BitmapFactory.decodeFile(imageUri.getPath());
			}
			catch (OutOfMemoryError e)
			{
				AppLog.logMessage("Too Large, attempt " + (attempt + 1));
				System.gc();

				return decodeWithRetry(context, imageUri, maxHeight / 2, maxWidth / 2, exifRotation, attempt + 1);
			}

			return ExifRotator.rotateByExif(imageUri.getPath(), scaledBitmap, exifRotation);
		}

		options.inJustDecodeBounds = false;
		// RGB_565 stores two bytes per pixel instead of four and drops alpha; inTempStorage gives
		// the decoder a 16 KB working buffer.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inTempStorage = new byte[16384];

		try
		{
			scaledBitmap = BitmapFactory.decodeFile(imageUri.getPath(), options);
		}
		catch (OutOfMemoryError e)
		{
			System.gc();
			AppLog.logMessage("Too Large, attempt " + (attempt + 1) + ", sample size " + options.inSampleSize);

			return decodeWithRetry(context, imageUri, maxHeight / 2, maxWidth / 2, exifRotation, attempt + 1);
		}

		return ExifRotator.rotateByExif(imageUri.getPath(), scaledBitmap, exifRotation);
	}
}
