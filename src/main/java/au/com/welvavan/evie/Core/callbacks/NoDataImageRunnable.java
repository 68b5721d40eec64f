/*
 * Sets the given image view to the no_data drawable when run; as a Runnable, the change can be
 * queued and applied later.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.widget.ImageView;

import au.com.welvavan.kings0615.R;

class NoDataImageRunnable implements Runnable {

    final CoreLayoutFragment owner;
    final ImageView image;

    NoDataImageRunnable(CoreLayoutFragment owner, ImageView image) {
        this.owner = owner;
        this.image = image;
    }

    @Override
    public void run() {
        image.setImageResource(R.drawable.no_data);
    }
}
