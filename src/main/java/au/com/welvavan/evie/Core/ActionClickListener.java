/*
 * Forwards a click on a content row to the layout fragment's openModuleAction with the stored
 * section and row indexes.
 */
package au.com.welvavan.evie.Core;

import android.view.View;

import au.com.welvavan.evie.Core.callbacks.CoreLayoutFragment;

class ActionClickListener implements View.OnClickListener {

    final ContentBuilder owner;
    final CoreLayoutFragment handler;
    final int sectionIndex;
    final int rowIndex;

    ActionClickListener(
            ContentBuilder owner,
            CoreLayoutFragment handler,
            int sectionIndex,
            int rowIndex
    ) {
        this.owner = owner;
        this.handler = handler;
        this.sectionIndex = sectionIndex;
        this.rowIndex = rowIndex;
    }

    @Override
    public void onClick(final View v) {
        // ItemClickListener passes a PageHeader as the third argument; here it is a null cast to
        // Object instead.
        handler.openModuleAction(sectionIndex, rowIndex, (Object) null);
    }

}
