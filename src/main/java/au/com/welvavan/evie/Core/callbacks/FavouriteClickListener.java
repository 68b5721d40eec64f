/*
 * Toggles the owner's favourite state, passing the first child of favouritesButton as the image to
 * update, whichever view was actually clicked.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.view.View;
import android.widget.ImageView;

class FavouriteClickListener implements View.OnClickListener {

    final CoreLayoutFragment owner;

    FavouriteClickListener(CoreLayoutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.toggleFavourite((ImageView) owner.favouritesButton.getChildAt(0), owner);
    }
}
