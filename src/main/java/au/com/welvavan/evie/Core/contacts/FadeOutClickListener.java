/*
 * Cancels the add form when its header is clicked by fading it out over 300 ms; FadeOutEndListener
 * then removes the form and restores the page's buttons.
 */
package au.com.welvavan.evie.Core.contacts;

import android.view.View;

import au.com.welvavan.evie.Views.riskmember.RiskMemberForm;

class FadeOutClickListener implements View.OnClickListener {
    final RiskMemberForm dialog;
    final AddClickListener parent;

    FadeOutClickListener(AddClickListener addListener, RiskMemberForm form) {
        parent = addListener;
        dialog = form;
    }

    @Override
    public void onClick(View view) {
        dialog.animate().alpha(0).setDuration(300).setListener(new FadeOutEndListener(this)).start();
    }
}
