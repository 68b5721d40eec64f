/*
 * When run, makes the input focusable by touch, focuses it, and asks the input method manager to
 * show the soft keyboard for it.
 */
package au.com.welvavan.evie;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class FocusRunnable implements Runnable {
    final Loader loader;
    final EditText input;
    FocusRunnable(Loader loader, EditText input) {
        this.loader = loader;
        this.input = input;
    }

    @Override
    public void run() {
        // Focus is set before showSoftInput, because the keyboard is requested for this view and
        // the view has to hold focus to receive typed input.
        input.setFocusableInTouchMode(true);
        input.requestFocus();
        ((InputMethodManager)loader.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }
}
