/*
 * Click listener that passes every click on to the contact page's reload method.
 */
package au.com.welvavan.evie.screens;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final ContactFragment webPage;
    RetryClickListener(ContactFragment page)
    {
        webPage = page;
    }
    @Override
    public void onClick(View v) {
        webPage.reload();
    }
}
