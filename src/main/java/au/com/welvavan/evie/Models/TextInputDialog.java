/*
 * Builds an alert dialog with one text field whose positive and negative buttons both report to
 * this class. The title, message and button labels come from AppConfig's app strings, so the int
 * arguments are app string ids rather than Android resources. A positive click hands the text to
 * the subclass's validateInput, and any other button goes through dismissDialog, which subclasses
 * may override.
 */
package au.com.welvavan.evie.Models;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

public abstract class TextInputDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {

    private final EditText inputField;

    public TextInputDialog(Context context, int title, int message, String currentValue) {
        super(context);

        this.setTitle(title);
        this.setMessage(message);

        inputField = new EditText(context);
        inputField.setText(currentValue);
        this.setView(inputField);

        this.setPositiveButton(AppConfig.getInstance(context).getAppString(34), this);
        this.setNegativeButton(AppConfig.getInstance(context).getAppString(40), this);
    }

    /**
     * Starts empty and capitalises each word, while the other constructor prefills currentValue
     * and keeps the default input type.
     */
    public TextInputDialog(Context context, int title, int message) {
        super(context);

        this.setTitle(title);
        this.setMessage(message);

        inputField = new EditText(context);
        inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        this.setView(inputField);

        this.setPositiveButton(AppConfig.getInstance(context).getAppString(34), this);
        this.setNegativeButton(AppConfig.getInstance(context).getAppString(40), this);
    }

    @Override
    public AlertDialog.Builder setTitle(int title) {
        // getContext is usable here even when called from the constructor, because super(context)
        // has already run.
        return super.setTitle(AppConfig.getInstance(getContext()).getAppString(title));
    }

    @Override
    public AlertDialog.Builder setMessage(int message) {
        return super.setMessage(AppConfig.getInstance(getContext()).getAppString(message));
    }

    public abstract boolean validateInput(String value);

    public void dismissDialog(DialogInterface dialog){
        dialog.dismiss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch (which){
            case DialogInterface.BUTTON_POSITIVE:
                // dismiss is called here only when validateInput returns true.
                if(validateInput(inputField.getText().toString())) {
                    dialog.dismiss();
                }
                break;
            default:
                dismissDialog(dialog);
        }
    }
}
