/*
 * Passes the Integer stored in the clicked view's tag to the owner's onModuleSelected; a missing
 * or non-Integer tag throws.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.view.View;

class TagIntegerClickListener implements View.OnClickListener {

    final CoreLayoutFragment owner;

    TagIntegerClickListener(CoreLayoutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.onModuleSelected((Integer) view.getTag());
    }
}
