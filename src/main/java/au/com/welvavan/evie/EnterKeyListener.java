/*
 * Submits the typed access code when the Enter key goes down in the input field, then hides the
 * soft keyboard.
 */
package au.com.welvavan.evie;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class EnterKeyListener implements View.OnKeyListener {
    final Loader loader;
    final EditText input;
    EnterKeyListener(Loader loader, EditText input) {
        this.loader = loader;
        this.input = input;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of Enter is acted on, so the matching ACTION_UP does not submit the
        // code a second time; other keys return false and are handled normally.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
        {
            loader.checkAccessCode(input.getText().toString());
            ((InputMethodManager)loader.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
            // Returning true consumes the Enter press.
            return true;
        }
        return false;
    }

}
