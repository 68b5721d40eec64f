/*
 * Counts taps in the AboutPage's shared pageCount field; the check is an equality, so taps past
 * the tenth trigger nothing further.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class TapCountClickListener implements View.OnClickListener {

    final AboutPage owner;

    TapCountClickListener(AboutPage page) {
        owner = page;
    }

    @Override
    public void onClick(View v) {
        // The tenth tap adds the debug info
        owner.pageCount++;
        if(owner.pageCount == 10){
            owner.addDebugInfo();
        }
    }

}
