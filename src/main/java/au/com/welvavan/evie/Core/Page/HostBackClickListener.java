/*
 * Click handler that calls submit on its QuestionPage on every click.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class HostBackClickListener implements View.OnClickListener {

    final QuestionPage host;

    HostBackClickListener(QuestionPage host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.submit();
    }
}
