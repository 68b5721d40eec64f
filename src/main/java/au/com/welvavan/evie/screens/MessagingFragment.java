/*
 * Hosts the web page for one conversation in a WebView, with a native header and a button for
 * composing a message. onCreateView sets up the views and posts MessagingLoader to load the
 * conversation URL 300 ms later, using the id set by setConversationId. The page sends details
 * back through callback: URLs, which MessagingWebClient passes to showProfileDetails to fill the
 * header. A typed message goes from the dialog's send button into the page through a call to its
 * JavaScript sendMessage function.
 */
package au.com.welvavan.evie.screens;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.webbridge.BottomSheetLauncher;
import au.com.welvavan.kings0615.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MessagingFragment extends Fragment {

    WebView webView;
    ProgressBar progressBar;
    private TextView nameView;
    private TextView showingView;
    /**
     * Runs the delayed page load on the thread that created the fragment.
     */
    final Handler handler = new Handler();
    /**
     * Cleared by MessagingWebClient once the first page finishes.
     */
    boolean initialLoad = true;
    /**
     * Must be set before the delayed load runs, since it is formatted into the conversation URL.
     */
    String conversationId = null;

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }

    @Override
    public void onDestroy() {

        try {
            // Loads a blank page before teardown; the catch covers a WebView that was never
            // created.
            webView.loadUrl("about:blank");
        }
        catch (Exception e) {
            // ignore
        }

        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup collection,
                             Bundle savedInstanceState) {

        AppConfig settings = AppConfig.getInstance(getActivity());
        final View rootView = inflater.inflate(R.layout.messaging, null, false);
        rootView.setBackgroundColor(0xFFFFFFFF);

        // Shown and hidden by MessagingWebClient as pages start and finish.
        progressBar = (ProgressBar)rootView.findViewById(R.id.mapping_loading);

        nameView = (TextView)rootView.findViewById(R.id.mapping_name);
        showingView = (TextView)rootView.findViewById(R.id.mapping_showing);
        // Two blank lines hold the header's height until showProfileDetails fills in position and
        // company.
        showingView.setText(" \n ");
        showingView.setVisibility(View.VISIBLE);

        View topRowBackground = rootView.findViewById(R.id.mapping_details);
        topRowBackground.setBackgroundColor(settings.getColor(8));

        if (AppUtils.isKitKatOrLater()) {
            int sidePadding = AppUtils.dpToPx(10, getActivity());
            int topPadding = AppUtils.getStatusBarHeight(getActivity()) + sidePadding;
            topRowBackground.setPadding(sidePadding, topPadding, sidePadding, sidePadding);
        }

        nameView.setTextColor(settings.getColor(9));
        showingView.setTextColor(settings.getColor(9));

        webView = (WebView)rootView.findViewById(R.id.map_holder);

        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the sendMessage calls made through loadUrl.
        webSettings.setJavaScriptEnabled(true);

        webSettings.setUserAgentString(AppUtils.getUserAgent(webView));
        webView.setWebViewClient(new MessagingWebClient(this));
        // The launcher is given the WebView and the settings view; no reference to it is kept
        // here.
        new BottomSheetLauncher(this.getContext(), webView, rootView.findViewById(R.id.web_fragment_refresh_external_settings), null);

        // The page loads 300 ms later through the handler, not during onCreateView.
        handler.postDelayed(new MessagingLoader(this), 300);

        Button newMessageButton = (Button) rootView.findViewById(R.id.new_message);
        newMessageButton.setBackgroundColor(settings.getColor(8));
        newMessageButton.setTextColor(settings.getColor(9));
        newMessageButton.setText(settings.getAppString(AppLog.code711));
        newMessageButton.setOnClickListener(new NewMessageClickListener(this));

        return rootView;
    }

    /**
     * Calls the page's sendMessage function with the text as a double-quoted JavaScript string.
     * Backslashes are escaped first so the backslashes added for quotes and line breaks are not
     * doubled again.
     */
    void sendMessageToPage(String message)
    {
        // escape for a double-quoted JavaScript string literal
        String escapedMessage = message.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
        // The escaped text replaces %s, so a message a"b yields javascript:sendMessage("a\"b").
        String command = "javascript:sendMessage(\"%s\")";
        String commandFormatted = String.format(command, escapedMessage);
        webView.loadUrl(commandFormatted);
    }

    /**
     * Builds a dialog with a three-line text field; its send button hands the field to
     * SendMessageClickListener and its cancel button closes the dialog.
     */
    final void showMessageDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(AppConfig.getInstance(this.getContext()).getAppString(AppLog.code519));

        final EditText input = new EditText(getActivity());
        input.setLines(3);
        input.setGravity(Gravity.TOP);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        builder.setView(input);

        builder.setPositiveButton(AppConfig.getInstance(this.getContext()).getAppString(34), new SendMessageClickListener(this, input));
        builder.setNegativeButton(AppConfig.getInstance(this.getContext()).getAppString(40), new CancelClickListener(this));

        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        // Asks for the soft keyboard to show as soon as the dialog opens; the window exists once
        // create() has run.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        dialog.show();
    }

    // handle message from web view
    void showProfileDetails(String messageString)
    {
        // Expects JSON with name, position and company; position and company are URL-decoded as
        // UTF-8 and shown on two lines, so Sales%20Team becomes Sales Team. On a failure the steps
        // before it stay applied, so the name may already be updated.
        try {
            JSONObject message = new JSONObject(messageString);
            nameView.setText(message.getString("name"));
            String position = URLDecoder.decode(message.getString("position"), "UTF-8");
            String company =  URLDecoder.decode(message.getString("company"), "UTF-8");
            showingView.setText(position + "\n" +company);
        } catch (JSONException | UnsupportedEncodingException ignored) {}
    }
}
