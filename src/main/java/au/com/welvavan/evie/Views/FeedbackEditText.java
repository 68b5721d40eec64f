/*
 * A text field that reports its content through the Loadable contract: it counts as loaded once it
 * holds at least one character, reload empties it, and getData returns the text as typed.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import au.com.welvavan.evie.Models.Loadable;

/**
 * Feedback edit text
 */

public class FeedbackEditText extends EditText implements Loadable {

    public FeedbackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isLoaded() {
        Editable ed = getText();
        return (ed.length() > 0);
    }

    @Override
    public void reload() {
        setText("");
    }

    @Override
    public String getData() {
        return getText().toString();
    }

}
