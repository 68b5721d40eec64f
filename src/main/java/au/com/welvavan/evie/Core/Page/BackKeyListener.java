/*
 * Key listener for the home menu's root view that consumes the back key and lets every other key
 * through.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

class BackKeyListener implements View.OnKeyListener {

    final HomeMenuPage page;

    BackKeyListener(HomeMenuPage page) {
        this.page = page;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // A null name with the inclusive flag pops the whole back stack; busy is then cleared
            // so the PIN toggle can open again.
            page.getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            page.busy = false;
            return true;
        }

        return false;
    }
}
