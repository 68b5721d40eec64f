/*
 * Checks the add form when its save button is clicked. An empty name or phone shows the error
 * dialog and keeps the form. Otherwise the form fades out over 300 ms, and AddContactEndListener
 * then turns it into a stored contact row.
 */
package au.com.welvavan.evie.Core.contacts;

import android.text.TextUtils;
import android.view.View;

import au.com.welvavan.evie.Views.riskmember.RiskMemberForm;

class SaveClickListener implements View.OnClickListener {
    final AddClickListener parent;
    final RiskMemberForm dialog;

    SaveClickListener(AddClickListener addListener, RiskMemberForm form) {
        parent = addListener;
        dialog = form;
    }

    @Override
    public void onClick(View view) {
        if(TextUtils.isEmpty(dialog.nameInput.getText().toString()) || TextUtils.isEmpty(dialog.phoneInput.getText().toString())){
            parent.owner.showError();
        }else{
            dialog.animate().alpha(0).setDuration(300).setListener(new AddContactEndListener(this)).start();
        }
    }
}
