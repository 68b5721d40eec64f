/*
 * Callback that receives the ImageView once its image has loaded.
 */
package au.com.welvavan.evie.Models;

import android.widget.ImageView;

public interface ImageLoadCallback
{
    void onImageLoaded(ImageView view);
}
