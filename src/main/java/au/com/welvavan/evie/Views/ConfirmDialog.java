/*
 * A dialog with two modes that reports a yes or no result through the overridable onResult. The
 * one-argument constructor builds a native alert, coloring the header and buttons and labeling the
 * buttons from AppConfig. The URL constructor shows itself at once and loads a web page whose
 * callback links answer the dialog. A button with no listener, a recognized web callback, or a
 * cancel all end in onResult. A supplied button listener replaces that path, so the dialog neither
 * dismisses nor reports on its own.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.kings0615.R;

import org.json.JSONObject;

public class ConfirmDialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {

    /**
     * These views exist only in the alert mode and stay null in the web mode, which is why the
     * setters check them.
     */
    private TextView headerView;
    private TextView messageView;
    private TextView positiveView;
    private TextView negativeView;
    /**
     * When set, these listeners replace the default answer for their button.
     */
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welvavan_alert_material);
        getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.popup_background));

        AppConfig config = AppConfig.getInstance(context);
        int color = config.getColor(11);
        headerView = (TextView) findViewById(R.id.alert_header);
        headerView.setTextColor(color);
        messageView = (TextView) findViewById(R.id.alert_message);
        positiveView = (TextView) findViewById(R.id.alert_ok);
        positiveView.setTextColor(color);
        positiveView.setText(config.getAppString(34));
        positiveView.setOnClickListener(this);
        negativeView = (TextView) findViewById(R.id.alert_cancel);
        negativeView.setTextColor(color);
        negativeView.setText(config.getAppString(40));
        negativeView.setOnClickListener(this);

        // A cancel reports false. Since dismiss does not fire the cancel listener, a button answer
        // is never reported twice.
        setOnCancelListener(this);
    }

    /**
     * Web mode: it shows itself before the web view is configured, so callers do not call show.
     * cancelable governs both the back key and touches outside the dialog.
     */
    public ConfirmDialog(Context context, String url, boolean cancelable) {
        super(context, R.style.WebviewDialog);
        setContentView(R.layout.webview_popup);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        setOnCancelListener(this);
        show();

        WebView webView = (WebView) findViewById(R.id.webview_popup_webview);
        webView.setBackgroundColor(Color.WHITE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(AppUtils.getUserAgent(webView));
        webView.setWebViewClient(new AnswerClient());
        webView.loadUrl(url);
    }

    @Override
    public void setTitle(CharSequence title) {
        // In web mode there is no header view, so the title goes to the dialog window instead.
        if (headerView != null) {
            headerView.setText(title);
        } else {
            super.setTitle(title);
        }
    }

    public void setMessageText(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    /** Without a listener it dismisses and reports true. */
    public void setPositiveAction(String label, View.OnClickListener listener) {
        // In web mode only the listener is stored. In alert mode the button is also made visible
        // with the new label.
        if (positiveView != null) {
            positiveView.setText(label);
            positiveView.setVisibility(View.VISIBLE);
        }
        positiveListener = listener;
    }

    /** Without a listener it dismisses and reports false. */
    public void setNegativeAction(String label, View.OnClickListener listener) {
        if (negativeView != null) {
            negativeView.setText(label);
            negativeView.setVisibility(View.VISIBLE);
        }
        negativeListener = listener;
    }

    /**
     * An empty hook for subclasses, called once per answer or cancel with true for accept and
     * false otherwise.
     */
    protected void onResult(boolean accepted) {
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference, so clicks from any other view are ignored.
        if (v == positiveView) {
            if (positiveListener != null) {
                positiveListener.onClick(v);
            } else {
                answer(true);
            }
        } else if (v == negativeView) {
            if (negativeListener != null) {
                negativeListener.onClick(v);
            } else {
                answer(false);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        onResult(false);
    }

    private void answer(boolean accepted) {
        // Dismisses first, then reports, so onResult sees a closed dialog.
        dismiss();
        onResult(accepted);
    }

    /**
     * The JSON type field is used when present; otherwise the raw text is matched. For example,
     * the JSON text with a type of Saved becomes saved and accepts. Plain user_cancelled contains
     * cancel and declines. JSON without a type falls back to its full text, so a status of success
     * still accepts. Text matching neither word leaves the dialog open.
     */
    private void handleCallback(String message) {
        String type = message;
        try {
            type = new JSONObject(message).getString("type");
        } catch (Exception e) {
            // plain text callback
        }
        type = type.toLowerCase();
        // success and saved are checked before cancel, so text containing both counts as accepted.
        if (type.contains("success") || type.contains("saved")) {
            answer(true);
        } else if (type.contains("cancel")) {
            answer(false);
        }
    }

    private class AnswerClient extends WebViewClient {
        /**
         * Links with the callback scheme are consumed as answers. Every other URL is loaded into
         * the same web view, so navigation never leaves the dialog.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("callback:")) {
                // Everything after the prefix is passed on, so callback:success yields success.
                handleCallback(url.substring("callback:".length()));
                return true;
            }
            view.loadUrl(url);
            return true;
        }
    }
}
