/*
 * Click handler for the full-screen page's back arrow. A click finishes the hosting activity,
 * closing the page.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class BackArrowClickListener implements View.OnClickListener {
    final FullScreenWebPage page;

    BackArrowClickListener(FullScreenWebPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.getActivity().finish();
    }
}
