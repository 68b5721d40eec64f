/*
 * Opens an inline form for adding one contact to the page. A click hides the add row (the clicked
 * view), the import row, the empty message and the footer, then inserts a fresh RiskMemberForm
 * with its email field hidden. The form's header cancels through FadeOutClickListener and its save
 * button goes through SaveClickListener, and both later restore the buttons.
 */
package au.com.welvavan.evie.Core.contacts;

import android.view.View;

import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Views.riskmember.RiskMemberForm;

import java.util.ArrayList;

class AddClickListener implements View.OnClickListener {
    final ContactsPage owner;

    AddClickListener(ContactsPage contactsPage) {
        owner = contactsPage;
    }

    @Override
    public void onClick(View view){
        owner.formBuilder.reset();
        owner.formBuilder.removeView(owner.emptyView);
        owner.formBuilder.removeView(view);
        owner.formBuilder.removeView(owner.importButton);
        owner.formBuilder.removeView(owner.footerView);
        RiskMemberForm dialog = new RiskMemberForm(owner.getContext(), new ArrayList<Module>());
        dialog.hideEmailLayout();
        dialog.setHeaderClickListener(new FadeOutClickListener(this, dialog));
        dialog.setSaveClickListener(new SaveClickListener(this, dialog));
        owner.formBuilder.addViewToContent(dialog);
        owner.formBuilder.flushViews();
        // Only the footer comes back while the form is open, so it stays last and the add and
        // import rows stay hidden until the form closes.
        owner.formBuilder.addView(owner.footerView);
    }
}
