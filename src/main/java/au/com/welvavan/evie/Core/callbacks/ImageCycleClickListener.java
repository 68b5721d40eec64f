/*
 * The tap count lives in the owner's pageCount field. Starting from 0, taps one and two only
 * increment it; tap three resets it to 0 and loads the no-data image.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.view.View;
import android.widget.ImageView;

// Every third tap loads the no-data image
class ImageCycleClickListener implements View.OnClickListener {

    final CoreLayoutFragment owner;
    final ImageView image;

    ImageCycleClickListener(CoreLayoutFragment owner, ImageView image) {
        this.owner = owner;
        this.image = image;
    }

    @Override
    public void onClick(View view) {
        owner.pageCount++;
        if (owner.pageCount == 3) {
            // cycle back to beginning
            owner.pageCount = 0;
            owner.loadNoDataImage(image);
        }
    }
}
