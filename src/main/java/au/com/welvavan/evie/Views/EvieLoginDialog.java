/*
 * Runs a small popup that either checks a typed code or password, or collects an email address and
 * sends a request, switching its layout between prompt, loading, result and error screens. The
 * mode given at construction picks the prompt and what OK checks, while the state field decides
 * what each button press does next. Network replies come back through callback objects that call
 * showSentMessage, showConfirmState, showEmailResult or showErrorState, each of which sets the
 * visible views and usually the state. An owner can register a LoginDialogListener to be told of
 * confirmation or asked before the dialog closes.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.NotesFeedbackHelper;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.Project;
import au.com.welvavan.evie.Models.ScheduleLoader;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvieLoginDialog extends Dialog implements View.OnClickListener {

    /**
     * Optional owner callback; when it is null, confirmations and cancels simply dismiss the
     * dialog.
     */
    private LoginDialogListener listener;
    /**
     * Chooses the prompt and the check run by OK: 1 compares with a configured code, 3 sends the
     * notes email, 5 compares with the module's password, 7 sends the pending profile data.
     * setupViews turns 2 into 3 and 6 into 7, and the retry paths in onClick set 3 or 4.
     */
    private int mode;
    /**
     * Module whose texts and password mode 5 reads; that mode cannot work without it.
     */
    private Module targetItem;

    // volatile members, controlling layout and behaviour during the life of the popup
    private boolean ready = true;
    /**
     * Drives the button handlers: 0 is a prompt waiting for input, 2 a result screen whose OK
     * confirms, 3 and 6 final screens that OK closes, and 5 the forgot-password prompt. In state
     * 4, OK retries the email prompt and cancel tries later.
     */
    private int state = 0;
    /**
     * Passed to the listener's onConfirmed as its immediate-login flag.
     */
    private boolean submitFlag = false;

    // views that are mutated by logic branches
    private TextView headerText;
    private TextView subheaderText;
    private TextView detailsText;
    private TextView forgotPasswordLink;
    private EditText codeField;
    private Button okButton;
    private Button cancelButton;
    private ProgressBar progressBar;

    // payload sent with the email update request
    public Object pendingData;

    /**
     * Builds the dialog for a mode that needs no module; a mode 5 dialog built this way is marked
     * not ready and does not show.
     */
    public EvieLoginDialog(Context context, int mode) {
        super(context);
        this.mode = mode;
        setupViews();
    }

    /**
     * Same as the other constructor, but keeps the module that mode 5 reads its texts and password
     * from.
     */
    public EvieLoginDialog(Context context, int mode, Module sourceItem) {
        super(context);
        this.mode = mode;
        targetItem = sourceItem;
        setupViews();
    }

    public void setListener(LoginDialogListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is told before the default back handling closes the dialog; its return value is
     * ignored here, unlike on the cancel button.
     */
    @Override
    public void onBackPressed() {
        if (listener != null) {
            listener.onDismissRequested(this, mode);
        }
        super.onBackPressed();
    }

    /**
     * Initializes the view layouts and text.
     */
    public void setupViews() {

        // The platform requires window features to be requested before setContentView, so this
        // call has to stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.delegate_login_material);
        Resources resources = getContext().getResources();
        getWindow().setBackgroundDrawable(resources.getDrawable(R.drawable.popup_background));
        // Colour 11 from the app config tints the header, the input underline and both buttons.
        final int brandingColor = AppConfig.getInstance(getContext()).getColor(11);

        forgotPasswordLink = findViewById(R.id.login_forgot_password);

        headerText = findViewById(R.id.login_header);
        headerText.setTextColor(brandingColor);
        subheaderText = findViewById(R.id.login_subheader);
        detailsText = findViewById(R.id.login_details);

        codeField = findViewById(R.id.login_code);
        Drawable bgnd = codeField.getBackground();
        // SRC_IN replaces the field background's colour with the branding colour while keeping its
        // shape.
        bgnd.setColorFilter(brandingColor, PorterDuff.Mode.SRC_IN);

        progressBar = findViewById(R.id.login_loading);

        AppConfig config = AppConfig.getInstance(getContext());
        okButton = findViewById(R.id.login_ok);
        okButton.setTextColor(brandingColor);
        okButton.setText(config.getAppString(34));

        cancelButton = findViewById(R.id.login_cancel);
        cancelButton.setTextColor(brandingColor);
        cancelButton.setText(config.getAppString(40));

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The forgot-password link starts hidden in every mode.
        forgotPasswordLink.setVisibility(View.GONE);

        switch (mode) {
            case 2:
            case 6:
                // show email prompt
                mode = mode == 2 ? 3 : 7;
                okButton.setText(config.getAppString(34));
                cancelButton.setText(config.getAppString(40));
                showMessage(config.getAppString(57), AppConfig.getInstance(getContext()).getAppString(AppLog.code629), false);
                codeField.setVisibility(View.VISIBLE);
                Project project = new Project();
                project.loadProject(getContext(), config.projectId);
                // If the profile email is missing or reading it fails, the field is left as it is
                // instead of breaking setup.
                try {
                    codeField.setText(AppConfig.getInstance(getContext()).getProfileString("email"));
                }
                catch (Exception ex) {
                    // leave the field as it is
                }
                state = 0;
                break;

            case 5:
                // item-specific prompt, with the default texts as fallback
                if (targetItem == null) {
                    // Without a module there is nothing to check against, so show() will log a
                    // message instead of displaying the dialog.
                    ready = false;
                    return;
                }
                // The module's message (field 4) and its parent's title (field 1) are used when
                // set; empty ones fall back to the app's default lockout texts.
                String loginMsg = config.getModuleStringValue(targetItem, 4);
                String loginTitle = config.getModuleStringValue(ModuleQueries.getParentModule(getContext(), targetItem), 1);
                String lockoutTxt = TextUtils.isEmpty(loginMsg) ? AppConfig.getInstance(getContext()).getAppString(AppLog.code421) : loginMsg;
                loginTitle = TextUtils.isEmpty(loginTitle) ? AppConfig.getInstance(getContext()).getAppString(AppLog.code422) : loginTitle;
                showMessage(loginTitle, lockoutTxt, false);
                break;

            default:
                // show generic values
                String title = config.getAppString(30) + "\n" + config.getStringValue(2, 1, 1);
                String body = config.getAppString(55);
                showMessage(title, TextUtils.isEmpty(body) ? AppConfig.getInstance(getContext()).getAppString(55) : body, false);
                break;
        }
    }

    /**
     * Shows a title and a message, the message either in the details or in the subheader view.
     *
     * @param title   text to show
     * @param message message to show
     * @param small   whether to show the message in the small format.
     */
    public void showMessage(String title, String message, boolean small) {
        headerText.setText(title);
        // Only one of the two message views is visible at a time; the other becomes invisible and
        // keeps its space in the layout.
        if (small) {
            detailsText.setVisibility(View.VISIBLE);
            subheaderText.setVisibility(View.INVISIBLE);
            detailsText.setText(message);
        } else {
            detailsText.setVisibility(View.INVISIBLE);
            subheaderText.setVisibility(View.VISIBLE);
            subheaderText.setText(message);
        }
    }

    @Override
    public void show() {
        // ready is false only when mode 5 was built without a module.
        if (ready) {
            super.show();
        } else {
            AppLog.logMessage("Invalid Popup");
        }
    }

    // click handler
    @Override
    public void onClick(View v) {
        // OK and cancel act on state, not on mode, so the same button can submit, confirm, close
        // or retry depending on the current screen.
        if (v == okButton) {
            switch (state) {
                case 0:
                    verifyCode();
                    break;
                // After a successful check or send, OK hands over to the listener if there is one.
                case 2:
                    if (listener != null) {
                        listener.onConfirmed(this, mode, submitFlag);
                    } else {
                        dismiss();
                    }
                    break;
                case 3:
                case 6:
                    dismiss();
                    break;
                // A retry resets to the email prompt in mode 3, fills in the project's email and
                // returns to state 0.
                case 4:
                    // trying again...
                    mode = 3;
                    AppConfig config = AppConfig.getInstance(getContext());
                    okButton.setText(config.getAppString(34));
                    cancelButton.setText(config.getAppString(40));
                    showMessage(config.getAppString(57), AppConfig.getInstance(getContext()).getAppString(AppLog.code629), false);
                    codeField.setVisibility(View.VISIBLE);
                    Project project = new Project();
                    project.loadProject(getContext(), config.projectId);
                    codeField.setText(project.email);
                    state = 0;
                    break;
                case 5:
                    // forgot password window confirmed
                    sendEmailRequest();
                    break;
            }
        } else if (v == cancelButton) {
            switch (state) {
                case 2: {
                    if (listener != null) {
                        listener.onConfirmed(this, mode, submitFlag);
                    }
                    break;
                }
                // Cancelling a prompt asks the listener first; the dialog dismisses itself when
                // there is no listener or the listener returns false.
                case 0:
                    if (listener != null) {
                        if (!listener.onDismissRequested(this, mode)) {
                            dismiss();
                        }
                    } else {
                        dismiss();
                    }
                    break;
                // Mode 4 makes any later error screen final, with only an OK button that closes.
                case 4:
                    mode = 4;
                    retryLater();
                    break;

                case 5: // forgot password window shown, just dismiss on cancel
                    if (listener != null) {
                        if (!listener.onDismissRequested(this, mode)) {
                            dismiss();
                        }
                    } else {
                        dismiss();
                    }
                    break;
            }
        } else if (v == forgotPasswordLink) {
            // Switches the dialog into the forgot-password prompt; OK then sends the recovery
            // email.
            forgotPasswordLink.setVisibility(View.GONE);
            state = 5;
            AppConfig config = AppConfig.getInstance(getContext());
            headerText.setText(config.getAppString(4001));
            subheaderText.setText(config.getAppString(4002));
        }
    }

    /**
     * Checks that the field holds an email address and, if so, posts it to the recovery URL;
     * ForgotPasswordCallback handles the reply. An invalid value shakes the field and keeps the
     * state, so the user can correct it.
     */
    private void sendEmailRequest() {
        String value = codeField.getText().toString();
        if (!Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
            Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
            codeField.startAnimation(shake);
            return;
        }
        showLoading();
        try {
            JSONObject profile = AppConfig.createDefaultJson(getContext());
            profile.put("email", value);
            String url = ApiUrls.getProfileRecoverAccessCodeUrl();
            ForgotPasswordCallback handler = new ForgotPasswordCallback(this, url);
            handler.execute(profile);
        } catch (JSONException e) {
            // A JSON error before sending is reported as a failed email, the same as a failed
            // reply.
            showEmailResult(false);
        }
    }

    /**
     * Restores the input screen after an empty or wrong entry. The prompt text depends on the
     * mode: 3 and 5 have their own texts, and the others use string 53 or its default.
     */
    private void showInitialPrompt() {
        progressBar.setVisibility(View.INVISIBLE);
        codeField.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
        subheaderText.setVisibility(View.VISIBLE);
        AppConfig config = AppConfig.getInstance(getContext());
        if (mode == 3) {
            showMessage(config.getAppString(301), AppConfig.getInstance(getContext()).getAppString(AppLog.code629), false);
        }
        else if (mode == 5) {
            showMessage(config.getAppString(301), AppConfig.getInstance(getContext()).getAppString(AppLog.code424), false);
        }
        else {
            // fall back to the default prompt when none is set
            String prompt = config.getAppString(53);
            showMessage(config.getAppString(301), TextUtils.isEmpty(prompt) ? AppConfig.getInstance(getContext()).getAppString(AppLog.code425) : prompt, false);
        }
    }

    /**
     * Hides the input and both buttons while a request runs, so nothing can be pressed twice; the
     * result methods bring them back.
     */
    private void showLoading() {
        showMessage(AppConfig.getInstance(getContext()).getAppString(8), "", false);
        progressBar.setVisibility(View.VISIBLE);
        codeField.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
        okButton.setVisibility(View.INVISIBLE);
        subheaderText.setVisibility(View.INVISIBLE);
    }

    /**
     * Called by the request callbacks and by the mode 1 code check; state 2 makes OK confirm
     * through the listener.
     */
    void showSentMessage(String msgTitle, String msg) {
        state = 2;
        codeField.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.GONE);
        okButton.setVisibility(View.VISIBLE);
        subheaderText.setVisibility(View.VISIBLE);
        showMessage(msgTitle, msg, true);
    }

    /**
     * Hides the keyboard, then checks the field according to the mode. An empty field or a wrong
     * mode 1 code just shows the prompt again. A bad email in modes 3 and 7, or a wrong password
     * in mode 5, shakes the field.
     */
    private void verifyCode() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(codeField.getWindowToken(), 0);
        String test = codeField.getText().toString();
        if (test.length() == 0) {
            showInitialPrompt();
            return;
        }
        forgotPasswordLink.setVisibility(View.GONE);
        switch (mode) {
            case 1:
                AppConfig config = AppConfig.getInstance(getContext());
                // Both sides are lower-cased, so the match ignores case; for example, "Abc"
                // matches a configured "ABC".
                String targetValue = config.getStringValue(1, 1, 3).toLowerCase();
                boolean match = test.toLowerCase().equals(targetValue);
                if (match) {
                    // A match enables password access for the project before the success message
                    // is shown.
                    Project.enablePasswordAccess(getContext());
                    config = AppConfig.getInstance(getContext());
                    showSentMessage(config.getAppString(31), config.getAppString(32));
                } else {
                    showInitialPrompt();
                }
                break;
            case 3:
            case 7:
                if (!Patterns.EMAIL_ADDRESS.matcher(test).matches()) {
                    Animation shake = AnimationUtils.loadAnimation(this.getContext(), R.anim.shake);
                    codeField.startAnimation(shake);
                    return;
                }
                if (mode == 3) {
                    sendLoginRequest(test);
                }
                else {
                    sendProfileRequest(test, pendingData);
                }
                break;

            case 5:
                config = AppConfig.getInstance(getContext());
                targetValue = config.getModuleStringValue(targetItem, 2);
                // Module field 3 equal to "1" makes the password check case-sensitive; any other
                // value ignores case.
                boolean caseSensitive = config.getModuleStringValue(targetItem, 3).equals("1");
                // For example, with the password "Secret", typing "secret" passes only when field
                // 3 is not "1".
                if (caseSensitive ? targetValue.equals(test) : targetValue.equalsIgnoreCase(test)) {
                    if (listener != null) {
                        listener.onConfirmed(this, mode, submitFlag);
                    } else {
                        dismiss();
                    }
                } else {
                    Animation shake = AnimationUtils.loadAnimation(this.getContext(), R.anim.shake);
                    codeField.startAnimation(shake);
                }
                break;
        }
    }

    /**
     * Shows the recovery result. Success moves to state 6, where OK closes. Failure keeps state 5
     * and shows the field and cancel again, so the user can retry.
     */
    void showEmailResult(boolean success) {
        progressBar.setVisibility(View.INVISIBLE);
        okButton.setVisibility(View.VISIBLE);
        subheaderText.setVisibility(View.VISIBLE);
        AppConfig config = AppConfig.getInstance(getContext());
        showMessage(config.getAppString(4001), config.getAppString(
                success ? 4003 : 4004), false);
        if (success) {
            state = 6;
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            codeField.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shown when a request fails. In mode 4 it becomes a final screen (state 3) with only OK;
     * otherwise the input and cancel come back and the state is left as it was.
     */
    void showErrorState() {
        progressBar.setVisibility(View.INVISIBLE);
        okButton.setVisibility(View.VISIBLE);
        subheaderText.setVisibility(View.VISIBLE);
        AppConfig config = AppConfig.getInstance(getContext());
        showMessage(config.getAppString(301), config.getAppString(54), false);
        if (mode == 4) {
            state = 3;
            codeField.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.GONE);
            okButton.setText(AppConfig.getInstance(getContext()).getAppString(34));
        } else {
            codeField.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Final screen for non-200 replies and for requests with nothing to send; state 3 makes OK
     * close the dialog.
     */
    void showConfirmState() {
        progressBar.setVisibility(View.INVISIBLE);
        codeField.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.GONE);
        okButton.setVisibility(View.VISIBLE);
        okButton.setText(AppConfig.getInstance(getContext()).getAppString(34));
        subheaderText.setVisibility(View.VISIBLE);
        AppConfig config = AppConfig.getInstance(getContext());
        state = 3;
        showMessage(config.getAppString(301), AppConfig.getInstance(getContext()).getAppString(AppLog.code426), false);
    }

    /**
     * Builds the notes payload for the address, adds the stored notification keys under "profiles"
     * when there are any, and posts it; ProfileRequestCallback handles the reply.
     */
    private void sendLoginRequest(String emailAdddr) {
        showLoading();
        JSONObject profile = NotesFeedbackHelper.buildNotesPdf(getContext(), emailAdddr);
        // If adding the keys fails, the payload is still sent without them.
        try {
            ArrayList<String> userKeys = ScheduleLoader.getNotificationKeys(getContext());
            if (userKeys != null && userKeys.size() > 0)
            {
                JSONArray keys = new JSONArray();
                for (String key : userKeys) {
                    keys.put(key);
                }
                profile.put("profiles", keys);
            }
        }
        catch (Exception ex) {
            // and just press ahead
        }
        // A null payload skips the request and goes straight to the confirm screen.
        if (profile != null) {
            ProfileRequestCallback handler = new ProfileRequestCallback(this, ApiUrls.getEmailNotesUrl());
            handler.execute(profile);
        } else {
            // nothing to send, this is not reported
            showConfirmState();
        }
    }

    /**
     * Writes the address into the pending JSON object itself and posts it to the risk report URL.
     * Anything other than a JSONObject, including null, goes to the confirm screen instead.
     */
    private void sendProfileRequest(String emailAddr, Object json) {
        showLoading();
        if (!(json instanceof JSONObject)) {
            // no payload to send
            showConfirmState();
            return;
        }
        try {
            JSONObject profile = (JSONObject) json;
            profile.put("email", emailAddr);
        } catch (JSONException e) {
            showConfirmState();
            return;
        }
        EmailUpdateCallback handler = new EmailUpdateCallback(this, ApiUrls.getEmailRiskReportUrl());
        handler.execute((JSONObject) json);
    }


    /**
     * Passes through the loading view and state 1 but ends on the confirm screen in state 3, so OK
     * then closes.
     */
    private void retryLater() {
        showLoading();
        state = 1;
        showConfirmState();
    }
}
