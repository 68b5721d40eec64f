/*
 * Describes one help page's colours, texts, image and layout. attachResources must be called
 * before getImage so the image can be decoded.
 */
package au.com.welvavan.evie.SharedUI.HelpScreens;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;

import androidx.annotation.LayoutRes;

public interface HelpScreenFragment$HelpScreenFragmentBundle extends Parcelable
{
    int getBackgroundColor();
    void attachResources(Context context);
    int getTextColor();
    String getTitle();
    String getBody();
    Bitmap getImage();
    @LayoutRes
    int getLayoutId();
}
