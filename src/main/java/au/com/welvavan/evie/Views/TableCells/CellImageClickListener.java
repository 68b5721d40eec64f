/*
 * Forwards a click on any view to the stored callback, passing the stored ImageView rather than
 * the clicked view v, so the callback always receives that image.
 */
package au.com.welvavan.evie.Views.TableCells;

import android.view.View;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.ImageLoadCallback;

class CellImageClickListener implements View.OnClickListener {
    final ImageLoadCallback binder;
    final ImageView         image;

    CellImageClickListener(ImageLoadCallback binder, ImageView image) {
        this.binder = binder;
        this.image  = image;
    }

    @Override
    public void onClick(View v) {
        binder.onImageLoaded(image);
    }

}
