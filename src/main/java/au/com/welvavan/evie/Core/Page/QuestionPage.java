/*
 * Scrollable page that lets the user send a question about one module. buildContentLayout adds a
 * single-line name field, a five-line question field and a submit button through a ContentBuilder.
 * setModule must be called before the subheader or submit read the module. submit sends the
 * default request JSON plus module id, name and question through PageJsonCallback to the
 * question-add URL. handleResponse then reports the result.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import au.com.welvavan.evie.Core.callbacks.ScrollablePage;
import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.kings0615.R;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionPage extends ScrollablePage {
    Module module;
    EditText questionInput;
    EditText nameInput;
    Button submitButton;

    @Override
    public void buildContentLayout(RelativeLayout layout) {
        super.buildContentLayout(layout);

        // This config supplies the submit button's background and text colors, indexes 8 and 9.
        AppConfig strings = AppConfig.getInstance(getContext());

        ContentBuilder builder = new ContentBuilder(getContext(), contentLayout2);
        // The builder is reset before anything is added, so each build starts from an empty
        // content list.
        builder.reset();

        // The sides get twice the vertical margin, 16dp against 8dp, both converted to pixels.
        int outsideMargin = AppUtils.dpToPx(8, getContext());
        int sideMargin = outsideMargin * 2;

        nameInput = new EditText(getContext());
        nameInput.setHint(AppConfig.getInstance(getActivity()).getAppString(AppLog.code620));

        // Each view gets its own LayoutParams object, so a later change to one cannot shift the
        // others.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(sideMargin, outsideMargin, sideMargin, outsideMargin);

        nameInput.setLayoutParams(lp);
        nameInput.setLines(1);
        nameInput.setSingleLine();
        nameInput.setMaxLines(1);
        // The keyboard's action key moves focus on from the name field instead of closing the
        // keyboard.
        nameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        builder.addViewToContent(nameInput);

        questionInput = new EditText(getContext());
        questionInput.setHint(AppConfig.getInstance(getActivity()).getAppString(AppLog.code621));

        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(sideMargin, outsideMargin, sideMargin, outsideMargin);

        questionInput.setLayoutParams(lp);
        questionInput.setLines(5);
        questionInput.setGravity(Gravity.TOP);
        // Focus changes on the question field go to ScrollOnFocusListener with this page.
        questionInput.setOnFocusChangeListener(new ScrollOnFocusListener(this));

        builder.addViewToContent(questionInput);

        submitButton = new Button(getContext());

        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(sideMargin, outsideMargin, sideMargin, outsideMargin);

        submitButton.setLayoutParams(lp);
        submitButton.setBackgroundColor(strings.getColor(8));
        submitButton.setTextColor(strings.getColor(9));
        submitButton.setText("Submit");
        submitButton.setPadding(outsideMargin, outsideMargin, outsideMargin, outsideMargin);
        submitButton.setTextSize(18);
        submitButton.setOnClickListener(new HostBackClickListener(this));

        builder.addViewToContent(submitButton);

        builder.flushViews();

        builder.addTallSpacer();

        // animateEntry is cleared, so the layout animation plays only on the first build after the
        // flag is set.
        if(animateEntry){
            animateEntry = false;

            contentLayout2.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getContext(), R.anim.table_layout));
        }
    }

    public void setModule(Module m){
        module = m;
    }

    @Override
    protected void addDefaultSubheader() {
        // The title comes from app string 16 and the single line from the module's string value 1,
        // so module must be set.
        addSubheaderLines(AppConfig.getInstance(getContext()).getAppString(16), new String[]{AppConfig.getInstance(getContext()).getModuleStringValue(module, 1)});
    }

    @Override
    protected void loadHeaderImage(RelativeLayout layout, ScalableImageView img, int fallbackResId) {
        loadHeaderImageCached(layout, img, fallbackResId, AppConfig.getInstance(getContext()).getAppString(16));
    }

    public void submit(){
        // The default JSON is built before the check, so an empty question still creates it and
        // then returns.
        JSONObject json = AppConfig.createDefaultJson(getContext());

        try{
            // Only an empty question is refused; a question of two spaces has length 2 and is
            // sent.
            if(questionInput.getText().toString().length() < 1){
                Toast.makeText(getContext(), AppConfig.getInstance(getActivity()).getAppString(AppLog.code622), Toast.LENGTH_LONG).show();

                return;
            }

            // The name is optional and may be sent as an empty string.
            json.put("moduleid", module.getModuleId());
            json.put("name", nameInput.getText().toString());
            json.put("question", questionInput.getText().toString());

            // The callback gets this page and the target URL, and execute sends the built JSON.
            PageJsonCallback callback = new PageJsonCallback(this, ApiUrls.getQuestionAddUrl());

            callback.execute(json);
        }
        catch(JSONException ex){
            Toast.makeText(getContext(), AppConfig.getInstance(getActivity()).getAppString(AppLog.code623), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * submitButton is re-enabled first, whatever the outcome.
     */
    void handleResponse(JSONObject response) {
        submitButton.setEnabled(true);

        if (response == null) {
            // A null response, from a failure without a usable body, shows app string 54.
            Toast.makeText(getContext(), AppConfig.getInstance(getContext()).getAppString(54), Toast.LENGTH_SHORT).show();
        } else {
            // The code defaults to 0, so a missing or unreadable response field counts as failure,
            // and only exactly 200 counts as success.
            int responseCode = 0;

            try {
                responseCode = response.getInt("response");
            } catch (JSONException ex) { }

            if (responseCode == 200) {
                // Only the question is cleared, and the name stays for a next question.
                questionInput.setText("");

                Toast.makeText(getContext(), AppConfig.getInstance(getActivity()).getAppString(AppLog.code624), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getContext(), AppConfig.getInstance(getActivity()).getAppString(AppLog.code623), Toast.LENGTH_LONG).show();
            }
        }
    }
}
