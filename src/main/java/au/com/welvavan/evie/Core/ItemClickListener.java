/*
 * Forwards a click on a content row to the layout fragment's openModuleAction with the stored
 * section and row indexes, along with the PageHeader given at construction. ActionClickListener
 * sends null in its place.
 */
package au.com.welvavan.evie.Core;

import android.view.View;

import au.com.welvavan.evie.Core.callbacks.CoreLayoutFragment;

class ItemClickListener implements View.OnClickListener {

    final ContentBuilder owner;
    final CoreLayoutFragment handler;
    final int sectionIndex;
    final int rowIndex;
    final PageHeader listener;

    ItemClickListener(
            ContentBuilder owner,
            CoreLayoutFragment handler,
            int sectionIndex,
            int rowIndex,
            PageHeader listener
    ) {
        this.owner = owner;
        this.handler = handler;
        this.sectionIndex = sectionIndex;
        this.rowIndex = rowIndex;
        this.listener = listener;
    }

    @Override
    public void onClick(final View v) {
        handler.openModuleAction(sectionIndex, rowIndex, listener);
    }

}
