/*
 * Loads bitmaps for image views from bundled APK assets, then the app's cache directory, then a
 * remote server, saving downloads into that cache. Static helpers cover single loads, tinting and
 * fades, and hand network fetches to ImageLoadTask. An instance built with deferred set to true
 * also owns a soft-reference memory cache, a RequestQueue stack and one LoaderWorker thread:
 * display serves cache hits at once and otherwise queues a request, and the worker pops the newest
 * request, calls fetchBitmap, caches the result and posts a DisplayTask if the view still carries
 * the same URL tag.
 */
package au.com.welvavan.evie.Models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.network.ImageLoadTask;
import au.com.welvavan.kings0615.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;

public class ImageLoader
{
	/**
	 * When set, fetchBitmap treats each name as a video id, caching under the name plus .jpg and
	 * downloading a YouTube thumbnail instead of using baseUrl.
	 */
	public boolean youtubeMode = false;
	/**
	 * Read by DisplayTask to choose a cross-fade from the current drawable over the fade-in
	 * animation.
	 */
	public boolean crossFade = true;

	protected String baseUrl = ApiUrls.imagesUrl;

	/**
	 * Keyed by URL; values are soft references, so the collector may clear them under memory
	 * pressure, and display then queues the load again.
	 */
	HashMap<String, SoftReference<Bitmap>> memoryCache;
	RequestQueue requestQueue;

	private File cacheDir;
	private Thread worker;
	private Context context;

	/**
	 * Without deferred, memoryCache, requestQueue and worker stay null, so display only works on
	 * deferred instances. The worker runs one step below normal priority and is started on the
	 * first queued load.
	 */
	public ImageLoader(Context context, boolean deferred)
	{
		this.context = context;

		if (deferred)
		{
			memoryCache = new HashMap<String, SoftReference<Bitmap>>();
			requestQueue = new RequestQueue(this);
			worker = new Thread(new LoaderWorker(this));
			worker.setPriority(Thread.NORM_PRIORITY - 1);
		}

		cacheDir = AppUtils.getCacheDirectory(context);

		if (!cacheDir.exists())
		{
			cacheDir.mkdirs();
		}
	}

	@SuppressLint("NewApi")
	public static void fadeInBitmap(ImageView view, Bitmap bitmap)
	{
		Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in);
		view.setImageBitmap(bitmap);
		view.startAnimation(animation);
	}

	@SuppressWarnings("deprecation")
	public static void setBitmapFaded(ImageView view, Bitmap bitmap)
	{
		Resources resources = view.getResources();
		fadeInDrawable(view, new BitmapDrawable(resources, bitmap));
	}

	/**
	 * Cross-fades over 350 ms from whatever the view shows now; with nothing shown, the drawable
	 * is set directly with no transition.
	 */
	@SuppressLint("NewApi")
	public static void fadeInDrawable(ImageView view, Drawable drawable)
	{
		Drawable current = view.getDrawable();

		if (current != null)
		{
			Drawable[] layers = { current, drawable };

			TransitionDrawable transition = new TransitionDrawable(layers);
			transition.setCrossFadeEnabled(true);

			view.setImageDrawable(transition);
			transition.startTransition(350);
		}
		else
		{
			view.setImageDrawable(drawable);
		}
	}

	/**
	 * Returns a new bitmap in which every visible pixel takes filterColor while keeping its own
	 * alpha, which is what SRC_ATOP gives with an opaque colour. The input is recycled, so callers
	 * must not use it afterwards; null input gives null.
	 */
	public static Bitmap tintBitmap(Bitmap bitmap, int filterColor)
	{
		if (bitmap == null)
		{
			return null;
		}

		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();

		ColorFilter filter = new PorterDuffColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);
		paint.setColorFilter(filter);

		Matrix matrix = new Matrix();
		canvas.drawBitmap(bitmap, matrix, paint);

		bitmap.recycle();

		return result;
	}

	public static Bitmap loadTintedResource(Context context, int resourceId, int filterColor)
	{
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();

		ColorFilter filter = new PorterDuffColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);
		paint.setColorFilter(filter);

		Matrix matrix = new Matrix();
		canvas.drawBitmap(bitmap, matrix, paint);

		bitmap.recycle();

		return result;
	}

	/**
	 * inMutable lets callers draw onto the returned bitmap. The asset list in AppConfig is checked
	 * first, so a missing asset returns null without opening a stream; an open or decode error
	 * also gives null.
	 */
	public static Bitmap loadMutableAsset(Context context, String file)
	{
		if (AppConfig.getInstance(context).hasAsset(file) == false)
		{
			return null;
		}

		AssetManager assetManager = context.getAssets();
		Bitmap bitmap = null;

		try
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inMutable = true;
			bitmap = BitmapFactory.decodeStream(assetManager.open(file), null, opts);
		}
		catch (Exception e)
		{
			// it doesn't exist in the apk
		}

		return bitmap;
	}

	public static Bitmap loadMutableCachedFile(Context context, String file)
	{
		try
		{
			File cacheDir = AppUtils.getCacheDirectory(context);
			File cachedFile = new File(cacheDir, file);
			if (cachedFile.exists())
			{
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inMutable = true;
				Bitmap bitmap = BitmapFactory.decodeFile(cachedFile.getPath(), opts);
				return bitmap;
			}
		}
		catch (Exception e)
		{
			// it doesn't exist in the cache
		}

		return null;
	}

	public static Bitmap loadAsset(Context context, String file)
	{
		if (AppConfig.getInstance(context).hasAsset(file) == false)
		{
			return null;
		}

		AssetManager assetManager = context.getAssets();
		Bitmap bitmap = null;

		try
		{
			bitmap = BitmapFactory.decodeStream(assetManager.open(file));
		}
		catch (Exception e)
		{
			// it doesn't exist in the apk
		}

		return bitmap;
	}

	public static Bitmap loadCachedFile(Context context, String file)
	{
		try
		{
			File cacheDir = AppUtils.getCacheDirectory(context);
			File cachedFile = new File(cacheDir, file);
			if (cachedFile.exists())
			{
				return BitmapFactory.decodeFile(cachedFile.getPath());
			}
		}
		catch (Exception e)
		{
			// it doesn't exist in the cache
		}

		return null;
	}

	/**
	 * Assets win over the cache, so a bundled image is used even if a downloaded file of the same
	 * name exists.
	 */
	public static Bitmap loadLocalBitmap(Context context, String file)
	{
		// try to load from the apk
		Bitmap bitmap = loadAsset(context, file);

		// if that didn't work, try the cache
		if (bitmap == null)
		{
			bitmap = loadCachedFile(context, file);
		}

		return bitmap;
	}

	/**
	 * The result is mutable on both branches: from API 11 inMutable is honoured at decode time,
	 * and below it the immutable bitmap is copied into one made by createBitmap, which is mutable.
	 */
	public static Bitmap loadBitmapCompat(Context context, String file)
	{
		Bitmap bitmap;

		if (android.os.Build.VERSION.SDK_INT >= 11)
		{
			bitmap = loadMutableAsset(context, file);

			if (bitmap == null)
			{
				bitmap = loadMutableCachedFile(context, file);
			}
		}
		else
		{
			// try to load from the apk
			bitmap = loadAsset(context, file);

			// if that didn't work, try the cache
			if (bitmap == null)
			{
				bitmap = loadCachedFile(context, file);
			}

			// now copy the bitmap via a temporary file
			bitmap = copyBitmapViaFile(context, bitmap);
		}

		return bitmap;
	}

	/**
	 * A local hit is shown at once; otherwise ImageLoadTask fetches it. From API 11
	 * AsyncTask.execute runs tasks one at a time, so the thread pool executor lets several
	 * downloads run together.
	 */
	public static void displayImage(Context context, ImageView view, String imageName, String baseUrl)
	{
		// try to load from the apk or cache
		Bitmap bitmap = loadLocalBitmap(context, imageName);

		if (bitmap != null)
		{
			view.setImageBitmap(bitmap);
		}
		else
		{
			// see if we need to download it from the server
	        if (android.os.Build.VERSION.SDK_INT >= 11)
	        {
				ImageLoadTask task = new ImageLoadTask(context, view, imageName, baseUrl);
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	        }
	        else
	        {
				ImageLoadTask task = new ImageLoadTask(context, view, imageName, baseUrl);
				task.execute();
	        }
		}
	}

	/**
	 * Like displayImage, but it ignores a null or empty name or a null view, and passes
	 * loadDefault to ImageLoadTask instead of a base URL.
	 */
	public static void displayImageFlagged(Context context, ImageView view, String imageName, boolean loadDefault)
	{
		if (imageName == null || view == null || imageName.length() == 0)
		{
			return;
		}

		// try to load from the apk or cache
		Bitmap bitmap = loadLocalBitmap(context, imageName);

		if (bitmap != null)
		{
			view.setImageBitmap(bitmap);
		}
		else
		{
			// see if we need to download it from the server
	        if (android.os.Build.VERSION.SDK_INT >= 11)
	        {
				ImageLoadTask task = new ImageLoadTask(context, view, imageName, loadDefault);
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	        }
	        else
	        {
				ImageLoadTask task = new ImageLoadTask(context, view, imageName, loadDefault);
				task.execute();
	        }
		}
	}

	/**
	 * Checks only that a cached file or listed asset of that name exists, not that it decodes.
	 */
	public static boolean isImageAvailable(String fileName, Context context)
	{
		// try local cache
		if (existsInCache(fileName, context))
		{
			return true;
		}

		// try assets
		if (AppConfig.getInstance(context).hasAsset(fileName))
		{
			return true;
		}

		return false;
	}

	public static boolean existsInCache(String filename, Context context)
	{
		try
		{
			File cacheDir = AppUtils.getCacheDirectory(context);
			File imageFile = new File(cacheDir, filename);

			if (imageFile.exists())
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * The listener removes itself on its first call, so each call here applies the scale once.
	 */
	@SuppressLint("NewApi")
	public static void scaleOnPreDraw(ImageView view, float scale, int[] originalDimensions)
	{
		view.getViewTreeObserver().addOnPreDrawListener(new ScaleOnPreDraw(view, originalDimensions, scale));
	}

	/**
	 * Requires a deferred instance. A null or empty url is ignored, and an entry whose bitmap was
	 * cleared counts as a miss.
	 */
	public void display(String url, ImageView view)
	{
		if (url == null || url.length() == 0)
		{
			return;
		}

		if (memoryCache.containsKey(url))
		{
			Bitmap bitmap = memoryCache.get(url).get();
			if (bitmap != null)
			{
				view.setImageBitmap(bitmap);
			}
			else
			{
				queueLoad(url, view);
			}
		}
		else
		{
			queueLoad(url, view);
		}
	}

	/**
	 * The tag is set first so the worker can drop results for a view that has since been given
	 * another URL, and older requests for the view are removed so a reused view loads only its
	 * latest image. Pushing onto the stack serves the newest request first, and notifyAll wakes
	 * the worker waiting on it. A Thread can start only once, hence the NEW check.
	 */
	private void queueLoad(String url, ImageView view)
	{
		view.setTag(url);
		requestQueue.removeRequestsFor(view);

		ImageRequest request = new ImageRequest(this, url, view);

		synchronized (requestQueue.requests)
		{
			requestQueue.requests.push(request);
			requestQueue.requests.notifyAll();
		}

		if (worker.getState() == Thread.State.NEW)
		{
			worker.start();
		}
	}

	/**
	 * Returns a local copy if one exists, creates the cache directory if needed (null if that
	 * fails), then copies baseUrl plus filename byte by byte into a cache file of that name and
	 * decodes it. An IOException during the copy is only logged, and decoding then runs on
	 * whatever reached the file; other errors give null.
	 */
	public static Bitmap downloadBitmap(Context context, String baseUrl, String filename)
	{
		try
		{
			// is it in the bundle or cache already?
			Bitmap existingBitmap = loadLocalBitmap(context, filename);

			if (existingBitmap != null)
			{
				return existingBitmap;
			}

			File cacheDir = AppUtils.getCacheDirectory(context);

			if (!cacheDir.exists())
			{
				if (!cacheDir.mkdirs())
				{
					return null;
				}
			}

			File outputFile = new File(cacheDir, filename);
			URL connectionUrl = new URL(baseUrl + filename);
			URLConnection urlConnection = connectionUrl.openConnection();

			InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
			OutputStream outputStream = new FileOutputStream(outputFile);

			try
			{
				int current = inputStream.read();
				while (current != -1) {
					outputStream.write((byte) current);
					current = inputStream.read();
				}

				inputStream.close();
				outputStream.flush();
				outputStream.close();
			}
			catch (IOException e)
			{
				Log.i("WELVAVAN", e.getMessage());
			}

			Bitmap result = BitmapFactory.decodeFile(outputFile.getPath());

			return result;
		}
		catch (Exception e)
		{
			Log.i("WELVAVAN", "getBitmap: " + e.getMessage());
		}

		return null;
	}

	/**
	 * Called by LoaderWorker on its own thread. It checks only assets, then decodes the cache file
	 * directly, since decodeFile gives null for a missing file, and downloads only when that
	 * fails.
	 */
	public Bitmap fetchBitmap(String filename)
	{
		try
		{
			// is it in the bundle already?
			Bitmap existingBitmap = loadAsset(context, filename);

			if (existingBitmap != null)
			{
				return existingBitmap;
			}

			// is it in the cache?
			File outputFile;

			if (youtubeMode)
			{
				outputFile = new File(cacheDir, filename + ".jpg");
			}
			else
			{
				outputFile = new File(cacheDir, filename);
			}

			Bitmap result = BitmapFactory.decodeFile(outputFile.getPath());

			if (result != null)
			{
				return result;
			}

			URL connectionUrl;
			URLConnection urlConnection;

			if (youtubeMode)
			{
				connectionUrl = new URL("http://img.youtube.com/vi/" + filename + "/2.jpg");
				urlConnection = connectionUrl.openConnection();
			}
			else
			{
				connectionUrl = new URL(baseUrl + filename);
				urlConnection = connectionUrl.openConnection();
			}

			InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
			OutputStream outputStream = new FileOutputStream(outputFile);

			try
			{
				int current = inputStream.read();
				while (current != -1) {
					outputStream.write((byte) current);
					current = inputStream.read();
				}

				inputStream.close();
				outputStream.flush();
				outputStream.close();
			}
			catch (IOException e)
			{
				Log.i("WELVAVAN", e.getMessage());
			}

			result = BitmapFactory.decodeFile(outputFile.getPath());

			return result;
		}
		catch (Exception e)
		{
			Log.i("WELVAVAN", "getBitmap: " + e.getMessage());
		}

		return null;
	}

	/**
	 * Moves the pixels into a new bitmap of the same size and config through a memory-mapped
	 * temporary file, so the input is recycled before the new bitmap is allocated. Null input or
	 * any error gives null, and the finally block deletes the temporary file on every path.
	 */
	public static Bitmap copyBitmapViaFile(Context context, Bitmap input)
	{
		Bitmap result = null;
		File tempFile = null;

		if (input == null)
		{
			return null;
		}

		int width = input.getWidth();
		int height = input.getHeight();
		Bitmap.Config config = input.getConfig();

		try
		{
			File cacheDir = context.getCacheDir();

			// create a memory mapped file to hold the pixel data
			tempFile = File.createTempFile(Long.toString(System.currentTimeMillis()), null, cacheDir);

			tempFile.deleteOnExit();

			RandomAccessFile randomAccessFile = new RandomAccessFile(tempFile, "rw");
			FileChannel fileChannel = randomAccessFile.getChannel();

			// Bytes per row times row count: 100 by 50 pixels in ARGB_8888 is 400 bytes per row,
			// so 20000 bytes.
			long size = input.getRowBytes() * height;
			MappedByteBuffer buffer = fileChannel.map(FileChannel.MapMode.READ_WRITE, 0, size);

			// copy the bitmap into the byte buffer
			input.copyPixelsToBuffer(buffer);
			input.recycle();

			// now create a new bitmap and load the data
			result = Bitmap.createBitmap(width, height, config);

			// copyPixelsToBuffer left the position at the end, so it is rewound before reading the
			// pixels back.
			buffer.position(0);
			result.copyPixelsFromBuffer(buffer);

			// now recycle the memory mapped file
			fileChannel.close();
			randomAccessFile.close();
			tempFile.delete();
		}
		catch (Exception e)
		{
			result = null;
		}
		finally
		{
			if (tempFile != null)
			{
				tempFile.delete();
			}
		}

		return result;
	}
}
