/*
 * Passes the clicked view to the AboutPage's updateButtonText.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class ViewClickListener implements View.OnClickListener {

    final AboutPage owner;

    ViewClickListener(AboutPage page) {
        owner = page;
    }

    @Override
    public void onClick(View arg0) {
        owner.updateButtonText(arg0);
    }

}
