/*
 * Listens to the login dialog that ItemActionHandler shows for template 950 steps.
 * onDismissRequested always returns false. Confirming closes the dialog, marks the loaded status
 * as viewed and saves it so later runs skip the dialog, then advances the sequence.
 */
package au.com.welvavan.evie.Core;

import au.com.welvavan.evie.Models.modules.ModuleStatus;
import au.com.welvavan.evie.Views.EvieLoginDialog;
import au.com.welvavan.evie.Views.LoginDialogListener;

class ItemDialogCallback implements LoginDialogListener {

    final ItemActionHandler owner;
    final ModuleStatus item;

    ItemDialogCallback(ItemActionHandler owner, ModuleStatus item)
    {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public boolean onDismissRequested(EvieLoginDialog dialog, int moduleId) {
        return false;
    }

    @Override
    public void onConfirmed(EvieLoginDialog dialog, int moduleId, boolean rated) {
        dialog.dismiss();

        item.viewed = true;
        item.save(owner.context);

        owner.callback.onAdvance();
    }

}
