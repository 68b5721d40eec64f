/*
 * Holds the free-text row. It sets the field's hint and watches edits, passing the full text to
 * the dialog after each change. Only afterTextChanged does any work; the other two TextWatcher
 * callbacks are empty.
 */
package au.com.welvavan.evie.Views;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.kings0615.R;

public class FeedbackOtherHolder extends RecyclerView.ViewHolder implements TextWatcher {

    public TextView titleView;
    public EditText editText;
    final FeedbackAdapter adapter;

    public FeedbackOtherHolder(FeedbackAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        titleView = (TextView) view.findViewById(R.id.feedback_text);
        editText = (EditText) view.findViewById(R.id.feedback_edit_text);
        editText.setHint(adapter.settings.getAppString(AppLog.code709));
        // The watcher stays attached for the holder's lifetime, so text set during binding also
        // reaches the dialog.
        editText.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int value, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable textEntered) {
        // The dialog treats empty text as no other answer and stores null.
        adapter.dialog.onOtherTextEntered(textEntered.toString());
    }

}
