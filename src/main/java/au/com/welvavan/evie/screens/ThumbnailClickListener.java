/*
 * Click handler on the gallery empty-state image that counts taps in the fragment's tapCount: taps
 * one and two only raise it, and tap three resets it to 0 and calls showBrokenThumbnail.
 */
package au.com.welvavan.evie.screens;

import android.view.View;
import android.widget.ImageView;

class ThumbnailClickListener implements View.OnClickListener {

    final GalleryFragment owner;
    final ImageView thumbnail;

    ThumbnailClickListener(GalleryFragment owner, ImageView thumbnail) {
        this.owner = owner;
        this.thumbnail = thumbnail;
    }

    @Override
    public void onClick(View v) {
        // Every third tap briefly swaps the empty-state image
        owner.tapCount++;
        if (owner.tapCount == 3) {
            owner.tapCount = 0;
            owner.showBrokenThumbnail(thumbnail);
        }
    }
}
