/*
 * Delayed runnable posted by showBrokenThumbnail that puts the no_data image back on the
 * empty-state thumbnail.
 */
package au.com.welvavan.evie.screens;

import android.widget.ImageView;

import au.com.welvavan.kings0615.R;

class ThumbnailResetTask implements Runnable {

    final GalleryFragment owner;
    final ImageView thumbnail;

    ThumbnailResetTask(GalleryFragment owner, ImageView thumbnail) {
        this.owner = owner;
        this.thumbnail = thumbnail;
    }

    @Override
    public void run() {
        thumbnail.setImageResource(R.drawable.no_data);
    }
}
