/*
 * Renders the profile's badge reference as a square QR bitmap off the main thread and shows it
 * with a fade-in. doInBackground encodes badgeReference, or "sb~" plus internalReference when
 * badgeReference is empty, using ZXing. It also writes a PNG copy to the cache directory, named
 * from the data's hashCode. onPostExecute sets the image only when encoding succeeded and then
 * tells the optional listener whether it did.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import au.com.welvavan.kings0615.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.FileOutputStream;
import java.io.IOException;

public class QrCodeTask extends AsyncTask<View, Integer, Bitmap>
{

  /**
   * Width and height in pixels of the square QR image.
   */
  int size;
  ImageView imageView;
  Context context;
  OnQrLoadedListener listener;

  public QrCodeTask(Context context, ImageView view, int width, OnQrLoadedListener listener)
  {
    this.context = context;
    this.imageView = view;
    this.size = width;
    this.listener = listener;
  }

  @Override
  protected Bitmap doInBackground(View... params)
  {
    AppConfig config = AppConfig.getInstance(context);

    if( !TextUtils.isEmpty( config.getProfileString("badgeReference"))) {
      return encodeQrCode( config.getProfileString( "badgeReference" ), size );
    }

    return encodeQrCode( "sb~" + config.getProfileString( "internalReference" ), size );
  }

  private Bitmap encodeQrCode(String sData, int widthAndHeight)
  {
    MultiFormatWriter writer = new MultiFormatWriter();
    Bitmap bitmap = null;

    try
    {
      BitMatrix m = writer.encode(sData, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight);
      bitmap = Bitmap.createBitmap(widthAndHeight, widthAndHeight, Bitmap.Config.ARGB_8888);

      // Each pixel copies one matrix cell, set cells black and others white, scanning row by row.
      for (int r = 0; r < widthAndHeight; r++)
      {
        for (int c = 0; c < widthAndHeight; c++)
        {
          bitmap.setPixel(c, r, m.get(c, r) ? Color.BLACK : Color.WHITE);
        }
      }

      if (bitmap == null)
      {
        Toast.makeText(
          context,
          AppConfig.getInstance(context).getAppString(AppLog.code560),
          Toast.LENGTH_SHORT);

        return null;
      }

    }
    catch (WriterException e)
    {
      // An encoding failure returns null, which onPostExecute reports to the listener as false.
      e.printStackTrace();
      return null;
    }

    FileOutputStream os = null;

    // Writing the cache copy is best effort: a failure is only printed, and the bitmap is still
    // returned.
    try
    {
      os = new FileOutputStream(AppUtils.getCacheDirectory(context).getPath() + sData.hashCode());
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      // Closing in finally releases the stream even when compress throws.
      if (os != null)
      {
        try
        {
          os.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }

    return bitmap;
  }

  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
  }

  @Override
  protected void onProgressUpdate(Integer... progress)
  {
    super.onProgressUpdate(progress);
  }

  @Override
  protected void onPostExecute(Bitmap qr)
  {
    super.onPostExecute(qr);

    // Runs on the main thread, so the view can be updated here.
    if (qr!=null)
    {
      imageView.setImageBitmap(qr);
      Animation animation = AnimationUtils.loadAnimation( context, R.anim.fade_in);
      imageView.startAnimation(animation);
    }

    // When a listener is set it hears the outcome on every run, after any image has been set.
    if(listener!=null){
      listener.onResult(qr!=null);
    }

  }

}
