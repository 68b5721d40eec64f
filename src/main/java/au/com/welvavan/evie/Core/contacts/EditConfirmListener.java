/*
 * Switches a contact block into edit mode when its Edit control is clicked. The clicked view's
 * parent is the header from buildHeaderView, and it is hidden along with the phone button
 * (anchor). The form is filled from the name and phone shown on screen, then fades in over 300 ms.
 */
package au.com.welvavan.evie.Core.contacts;

import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import au.com.welvavan.evie.Views.riskmember.RiskMemberForm;

class EditConfirmListener implements View.OnClickListener {
    final View anchor;
    final RiskMemberForm dialog;
    final TextView nameView;
    final TextView phoneView;
    final ContactsPage owner;

    EditConfirmListener(ContactsPage page, View view, RiskMemberForm form, TextView textview, TextView textView1) {
        owner = page;
        anchor = view;
        dialog = form;
        nameView = textview;
        phoneView = textView1;
    }

    @Override
    public void onClick(View view) {
        ViewParent parent = view.getParent();
        try {
            ((View) parent).setVisibility(View.GONE);
            anchor.setVisibility(View.GONE);
            dialog.setName(nameView.getText().toString());
            dialog.setPhone(phoneView.getText().toString());
            // Alpha is set to 0 before the form becomes visible, so it doesn't show at full
            // opacity before the fade starts.
            dialog.setAlpha(0);
            dialog.setVisibility(View.VISIBLE);
            dialog.animate().alpha(1).setDuration(300).start();
        } catch (Exception ex) {}
    }
}
