/*
 * Opens module action 550 for the Integer held in the clicked view's tag, with a null extra
 * argument.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.view.View;

class PrimaryActionClickListener implements View.OnClickListener {

    final CoreLayoutFragment owner;

    PrimaryActionClickListener(CoreLayoutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.openModuleAction(550, (Integer) view.getTag(), (Object) null);
    }
}
