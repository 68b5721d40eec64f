/*
 * Builds a themed alert dialog with no title bar, holding a header, a message and OK and cancel
 * text buttons. The constructor inflates the layout, tints the header and both buttons with
 * AppConfig colour 11 and gives the buttons default labels from app strings 34 and 40. Callers
 * then set the title, message and buttons before calling show().
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.kings0615.R;

public class MaterialAlertDialog extends Dialog {

    private TextView headerView, okView, cancelView, messageView;

    public MaterialAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welvavan_alert_material);
        getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.popup_background));

        int color = AppConfig.getInstance(getContext()).getColor(11);
        AppConfig config = AppConfig.getInstance(context);
        headerView = (TextView)findViewById(R.id.alert_header);
        headerView.setTextColor(color);
        messageView = (TextView)findViewById(R.id.alert_message);
        okView = (TextView)findViewById(R.id.alert_ok);
        okView.setTextColor(color);
        okView.setText(AppConfig.getInstance(getContext()).getAppString(34));
        cancelView = (TextView)findViewById(R.id.alert_cancel);
        cancelView.setTextColor(color);
        cancelView.setText(AppConfig.getInstance(getContext()).getAppString(40));
    }

    /**
     * Writes to the header view, because the constructor removes the window's own title bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        headerView.setText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * A null listener installs AlertOkListener, which only dismisses this dialog. A given listener
     * replaces that default, so it has to dismiss the dialog itself if needed. The button is made
     * visible on every call.
     */
    public void setOkButton(String label, View.OnClickListener listener) {
        okView.setText(label);
        if (listener == null) {
            okView.setOnClickListener(new AlertOkListener(this));
        }  else {
            okView.setOnClickListener(listener);
        }
        okView.setVisibility(View.VISIBLE);
    }

    /**
     * Same rules as setOkButton, with AlertCancelListener as the null default; calling it after
     * hideCancelButton shows the button again.
     */
    public void setCancelButton(String label, View.OnClickListener listener) {
        cancelView.setText(label);
        if (listener == null) {
            cancelView.setOnClickListener(new AlertCancelListener(this));
        } else {
            cancelView.setOnClickListener(listener);
        }
        cancelView.setVisibility(View.VISIBLE);
    }

    public void hideCancelButton() {
        cancelView.setVisibility(View.GONE);
    }

}
