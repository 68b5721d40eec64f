/*
 * Copies the text of one of the form's three inputs into the matching form field after each edit.
 * This keeps getName, getPhone and getEmail equal to what is shown. The watcher is created per
 * input and keyed by that input's view id.
 */
package au.com.welvavan.evie.Views.riskmember;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import au.com.welvavan.kings0615.R;

/*----- TEXT EDITOR HANDLERS ----*/
class FieldTextWatcher implements TextWatcher {
    final RiskMemberForm form;
    private View view;

    FieldTextWatcher(RiskMemberForm form, View view) {
        this.form = form;
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int st, int cnt, int af) {
    }

    @Override
    public void onTextChanged(CharSequence s, int st, int b4, int cnt) {
    }

    @Override
    public void afterTextChanged(Editable editableText) {
        String text = editableText.toString();
        // The stored view's id picks the target field. Any other id matches no case and leaves
        // every field unchanged.
        switch (view.getId()) {
            case R.id.inputValueName:
                form.name = text;
                break;
            case R.id.inputValuePhone:
                form.phone = text;
                break;
            case R.id.inputValueEmail:
                form.email = text;
                break;
        }
    }

}
