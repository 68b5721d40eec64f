/*
 * Opens module action 26 for the Integer held in the clicked view's tag, with a null extra
 * argument; a non-Integer tag throws.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.view.View;

class SecondaryActionClickListener implements View.OnClickListener {

    final CoreLayoutFragment owner;

    SecondaryActionClickListener(CoreLayoutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.openModuleAction(26, (Integer) view.getTag(), (Object) null);
    }
}
