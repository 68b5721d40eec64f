/*
 * Opens the file named by the clicked view's String tag, through LinkOpener.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.view.View;

import au.com.welvavan.evie.Models.LinkOpener;

class FileClickListener implements View.OnClickListener {

    final CoreLayoutFragment owner;

    FileClickListener(CoreLayoutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        try {
            // Any exception, such as a non-String tag, makes the click do nothing.
            LinkOpener.openFile(owner.getActivity(), (String) view.getTag());
        } catch (Exception ex) {
        }
    }
}
