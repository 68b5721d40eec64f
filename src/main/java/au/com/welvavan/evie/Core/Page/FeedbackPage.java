/*
 * Builds a feedback form from the child modules of a form module, shows one input per question
 * type, and posts the answers as JSON. loadListItems fills listItems, buildContentLayout turns
 * each item into a view plus a BoothViewHolder, and the submit button's listener leads to
 * validateAndSubmit, then reset, which builds the payload with buildPayload and uploads it. The
 * server reply arrives in handleResponse, which records the submission through
 * NotesFeedbackHelper, so a later build shows a message instead of the form. An embedded page
 * drops its header, banner, subheader and bottom spacer. Image questions share the activity's
 * picker, and pendingImage links each picker result back to the field that asked for it.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.welvavan.evie.Core.callbacks.BaseActivity;
import au.com.welvavan.evie.Core.callbacks.ScrollablePage;
import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.PageLauncher;
import au.com.welvavan.evie.Core.PageTemplate;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.Models.imagepicker.ImagePicker;
import au.com.welvavan.evie.Models.imagepicker.ImagePickerCallback;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.LocationHelper;
import au.com.welvavan.evie.Models.network.JsonUploader;
import au.com.welvavan.evie.Models.NotesFeedbackHelper;
import au.com.welvavan.evie.Models.Project;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Views.FeedbackCheckBox;
import au.com.welvavan.evie.Views.FeedbackEditText;
import au.com.welvavan.evie.Views.FeedbackImage;
import au.com.welvavan.evie.Views.FeedbackImageListener;
import au.com.welvavan.evie.Views.FeedbackMultiSelect;
import au.com.welvavan.evie.Views.SegmentedRadioGroup;
import au.com.welvavan.evie.Views.StarRatingBar;
import au.com.welvavan.kings0615.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page is both the picker callback and the image-field listener, so one instance serves every
 * image question on the form.
 */
public class FeedbackPage extends ScrollablePage
        implements ImagePickerCallback, FeedbackImageListener {

    /**
     * Holds one holder per rendered input question, in display order. A holder's position here
     * equals the tag on its clear button, because both are set in the same loop step. The list
     * stays null until the form is built.
     */
    ArrayList<BoothViewHolder> questions;
    /**
     * Holds checkboxes whose key decides how they enter the payload. The key "location" adds
     * coordinates, and any other key adds its key and value only when ticked.
     */
    private List<FeedbackCheckBox> keyedInputs;
    /**
     * Set when the form is sent anonymously, either by mode 2 or by mode 1 without a valid
     * delegate id. buildPayload then adds "anonymous" = "1".
     */
    private Boolean anonymous = false;

    /**
     * Created only when flag 5 of the form module is set, and validateAndSubmit reads it only
     * under that same flag.
     */
    private FeedbackCheckBox locationField;

    /**
     * Optional module the feedback is about. Its template and module ids scope the submitted check
     * and go into the payload, with 0 for both when it is null.
     */
    private Module referenceModule;

    /**
     * The image field waiting for a picker result. It is cleared after a pick or a cancel so that
     * a later result cannot reach a stale field.
     */
    private FeedbackImage pendingImage;
    /**
     * Set through setEmbedded before the view is built, because hasNoHeader, buildContent,
     * addDefaultSubheader, the bottom spacer and the message padding all read it during the build.
     */
    private boolean embedded = false;

    public void setEmbedded(){
        embedded = true;
    }

    @Override
    public void loadListItems(boolean fromServer) {
        // fromServer is ignored, and items always come from the local module query, called with
        // 201, this moduleId and 202 as they stand.
        listItems = ModuleQueries.getVisibleChildModules(getActivity(), 201, moduleId, 202);
    }

    @Override
    protected boolean shouldAnimate() {
        return true;
    }

    @Override
    protected boolean hasNoHeader() {
        return embedded;
    }

    @Override
    protected View buildContent(LayoutInflater inflater) {
        // The banner flag is cleared before the base build runs, because a change made after
        // super.buildContent returns would not affect this build.
        if (embedded) {
            layoutInfo.hasBanner = false;
        }

        return super.buildContent(inflater);
    }

    @Override
    protected void addDefaultSubheader() {
        if (!embedded) {
            super.addDefaultSubheader();
        }
    }

    @Override
    public void buildContentLayout(RelativeLayout parent) {
        AppConfig config = AppConfig.getInstance(getActivity());

        // With no items, the default empty view stands in for the whole form, and no submit button
        // is added.
        if (listItems == null || listItems.size() == 0) {
            showDefaultEmpty((ViewGroup) parent);
            return;
        }

        super.buildContentLayout(parent);

       // Unless flag 2 of this form module is set, a form already sent for the same form and
       // reference module shows only the string-119 message with a tick instead of the inputs.
       if (!AppConfig.getInstance(getActivity()).isFlagSet(layoutInfo.templateId, moduleId, 2)
               && NotesFeedbackHelper.isSubmitted(
                    getActivity(),
                    layoutInfo.templateId,
                    moduleId,
                    referenceModule == null ? 0 : referenceModule.getTemplateId(),
                    referenceModule == null ? 0 : referenceModule.getModuleId()
                   )) {
            RelativeLayout layout = addMessageView(parent, config.getAppString(119), R.drawable.tick);

           // Embedded pages get no tall spacer, so the message gets its own 16dp bottom margin and
           // padding.
           if (embedded) {
               RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
               params.bottomMargin = AppUtils.dpToPx(16, getContext());
               layout.setPadding(0, 0, 0, AppUtils.dpToPx(16, getContext()));
               layout.setLayoutParams(params);
           }

            return;
        }

        // Fresh lists are made on each build so that a rebuild does not keep holders or checkboxes
        // for views that were removed.
        questions = new ArrayList<>();
        keyedInputs = new ArrayList<>();

        ContentBuilder builder = new ContentBuilder(getActivity(), contentLayout2);
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Old content is cleared first so that a rebuild does not stack a second form under the
        // first.
        builder.clearViews();

        builder.reset();

        // A single accent colour drives the stars, the yes/no highlight, the text colour, the
        // required markers and the submit button.
        int colour = config.getColor(11);

        FeedbackClearListener clearListener = new FeedbackClearListener(FeedbackPage.this);

        // index counts only input questions and becomes each clear button's tag. imgCnt counts
        // type-8 items so that dividers go only between them.
        int index = 0, imgCnt = 0;
        for (Module item : listItems) {
            BoothViewHolder holder = new BoothViewHolder(this, item);

            // Field 3 picks the question type, field 2 equal to 1 shows the required marker, and
            // field 1 holds the image. Types 1 to 7 make inputs, while 8 to 10 are display-only.
            int type = config.getIntValue(202, item.getModuleId(), 3);
            holder.available = config.getIntValue(202, item.getModuleId(), 2) == 1;
            String imageUri = config.getImageUrl(202, item.getModuleId(), 1);
            // This ImageView is made for every item but is added to the content only for types 8,
            // 9 and 10.
            ImageView image = new ImageView(getContext());
            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            imgParams.setMargins(
                    AppUtils.dpToPx(24, getContext()),
                    AppUtils.dpToPx(24, getContext()),
                    AppUtils.dpToPx(16, getContext()),
                    AppUtils.dpToPx(8, getContext()));
            image.setLayoutParams(imgParams);
            image.setAdjustViewBounds(true);
            image.setClickable(false);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);


            View question = null;

            switch (type) {
                case 1:
                    question = inflater.inflate(R.layout.core_feedback_stars, null);

                    StarRatingBar ratingBar = question.findViewById(R.id.core_feedback_stars);
                    ratingBar.setStarStyle(R.drawable.feedback_star, R.drawable.feedback_star_selected, colour, -1118482);
                    ratingBar.refresh();

                    holder.availability = ratingBar;
                    break;
                case 2:
                    question = inflater.inflate(R.layout.core_feedback_yesno, null);

                    SegmentedRadioGroup segmented = question.findViewById(R.id.core_feedback_yes_no);
                    segmented.setButtonBackgroundColour(-1118482);
                    segmented.setSelectedTextColour(Color.WHITE);
                    segmented.setUnselectedTextColour(-6973798);
                    segmented.setHighlightColour(colour);
                    // The two options come from app strings code309 and code308, in that order.
                    segmented.setOptions(new String[]{
                            AppConfig.getInstance(getContext()).getAppString(AppLog.code309),
                            AppConfig.getInstance(getContext()).getAppString(AppLog.code308)
                    });

                    holder.availability = segmented;
                    break;
                case 4:
                case 7: {
                    question = inflater.inflate(R.layout.core_feedback_multi, null);

                    FeedbackMultiSelect multiSelect = question.findViewById(R.id.core_feedback_multi);

                    ArrayList<Module> options;
                    // Type 7 takes its options from another module named in field 7, while type 4
                    // uses this item's visible children with 203.
                    if (type == 7) {
                        // lookup questions hold "templateId,moduleId" of the option source
                        String[] ids = TextUtils.split(config.getStringValue(item.getTemplateId(), item.getModuleId(), 7), ",");
                        // For example, "12,34" loads the visible children of module 34 using
                        // template 12's child template, and "12,0" calls
                        // getModulesByParentAndTemplate with 12 and that child template. Any value
                        // without exactly two parts gives no options.
                        if (ids.length == 2) {
                            PageTemplate template = PageLauncher.loadLayout(getActivity(), Integer.parseInt(ids[0]));
                            if (Integer.parseInt(ids[1]) > 0)
                                options = ModuleQueries.getVisibleChildModules(getActivity(), Integer.parseInt(ids[0]), Integer.parseInt(ids[1]), template.childTemplateId);
                            else
                                options = ModuleQueries.getModulesByParentAndTemplate(getActivity(), Integer.parseInt(ids[0]), template.childTemplateId);
                        } else {
                            options = new ArrayList<>();
                        }
                    } else {
                        options = ModuleQueries.getVisibleChildModules(getActivity(), item.getTemplateId(), item.getModuleId(), 203);
                    }

                    multiSelect.setOptions(options);
                    // The multi-select keeps its question module, and the image field at 255 keeps
                    // its own in selectedModule.
                    multiSelect.module = item;

                    holder.availability = multiSelect;
                    break;
                }
                case 3:
                    question = inflater.inflate(R.layout.core_feedback_text, null);

                    FeedbackEditText longText = question.findViewById(R.id.core_feedback_text);
                    longText.setHint(config.getAppString(AppLog.code709));
                    longText.setTextColor(colour);
                    // Long and short text differ only in their layout and in which focus listener
                    // class they get. Both listeners receive this page.
                    longText.setOnFocusChangeListener(new ParentFocusScrollListener(FeedbackPage.this));

                    holder.availability = longText;
                    break;
                case 5:
                    question = inflater.inflate(R.layout.core_feedback_text_short, null);

                    FeedbackEditText shortText = question.findViewById(R.id.core_feedback_text_short);
                    shortText.setHint(config.getAppString(AppLog.code709));
                    shortText.setTextColor(colour);
                    shortText.setOnFocusChangeListener(new FocusScrollListener(FeedbackPage.this));

                    holder.availability = shortText;
                    break;
                case 6:
                    question = inflater.inflate(R.layout.core_feedback_image, null);

                    FeedbackImage imageUpload = question.findViewById(R.id.core_feedback_image);
                    // The page is passed as the field's launcher, and onImageSelected below is the
                    // listener method that opens the picker for that field.
                    imageUpload.setImageSelectionLauncher(FeedbackPage.this);
                    imageUpload.selectedModule = item;

                    holder.availability = imageUpload;
                    break;
                case 8:
                    // Type 8 shows an optional image followed by a title. From the second type-8
                    // item on, a divider sits between the image and the title, so three such items
                    // get two dividers.
                    if (imageUri != null) {
                        image.setVisibility(ImageView.VISIBLE);
                        image.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        image.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        Picasso.get()
                                .load(ApiUrls.imagesUrl + imageUri)
                                .noFade()
                                .into(image);
                    } else {
                        image.setVisibility(ImageView.GONE);
                    }
                    builder.addViewToContent(image);
                    if (imgCnt > 0)
                        builder.addDivider();
                    imgCnt++;

                    builder.addTitleText(config.getStringValue(202, item.getModuleId(), 1), false, false);
                    break;
                // Type 9 is an image followed by plain text.
                case 9:
                    if (imageUri != null) {
                        image.setVisibility(ImageView.VISIBLE);
                        image.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        image.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        Picasso.get()
                                .load(ApiUrls.imagesUrl + imageUri)
                                .noFade()
                                .into(image);
                    } else {
                        image.setVisibility(ImageView.GONE);
                    }
                    builder.addViewToContent(image);

                    builder.addText(config.getStringValue(202, item.getModuleId(), 1));
                    break;
                // Type 10 is an image followed by a divider.
                case 10:
                    if (imageUri != null) {
                        image.setVisibility(ImageView.VISIBLE);
                        image.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        image.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        Picasso.get()
                                .load(ApiUrls.imagesUrl + imageUri)
                                .noFade()
                                .into(image);
                    } else {
                        image.setVisibility(ImageView.GONE);
                    }
                    builder.addViewToContent(image);

                    builder.addDivider();
                    break;
            }

            // Display-only types leave question null, so they get no holder, no clear tag and no
            // index step.
            if (question == null) {
                continue;
            }

            // INVISIBLE rather than GONE keeps the marker's space in the row when the question is
            // not required.
            if (holder.available) {
                TextView t = question.findViewById(R.id.core_feedback_required);
                t.setTextColor(colour);
            } else {
                question.findViewById(R.id.core_feedback_required).setVisibility(View.INVISIBLE);
            }

            holder.label = question.findViewById(R.id.core_feedback_question);
            holder.label.setText(config.getStringValue(202, item.getModuleId(), 1));

            ImageView icon = question.findViewById(R.id.core_feedback_form_image);

            // The question's icon uses the same field-1 image as the display-only ImageView made
            // above.
            if (imageUri != null) {
                icon.setVisibility(ImageView.VISIBLE);
                icon.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                icon.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.icon = icon;
                Picasso.get()
                        .load(ApiUrls.imagesUrl + imageUri)
                        .noFade()
                        .into(holder.icon);
            } else {
                icon.setVisibility(ImageView.GONE);
            }

            // The tag is the holder's index in questions, because questions.add and index++ run
            // together just below.
            View clear = question.findViewById(R.id.core_feedback_clear);
            clear.setContentDescription(config.getAppString(AppLog.code641));
            clear.setTag(index);
            clear.setOnClickListener(clearListener);

            questions.add(holder);

            index++;

            // Every question except one made from the first list item gets 16dp of top spacing. If
            // the first item is display-only, the first question shown still gets it.
            if (listItems.indexOf(item) != 0) {
                TableLayout.LayoutParams qsParams = (TableLayout.LayoutParams) question.getLayoutParams();
                if (qsParams == null) {
                    qsParams = new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.WRAP_CONTENT,
                            TableLayout.LayoutParams.WRAP_CONTENT);
                }

                qsParams.topMargin = AppUtils.dpToPx(16, getContext());
                question.setLayoutParams(qsParams);
            }

            builder.addViewToContent(question);
        }

        int margin = getResources().getDimensionPixelSize(R.dimen.feedback_spacing_medium);

        // Field 4 picks the anonymity mode. Mode 1 offers a checkbox to users with a valid
        // delegate id and forces anonymity for everyone else, mode 2 always forces it, and mode 3
        // only shows the string-117 notice. Any other value adds nothing.
        int anonMode = config.getIntValue(layoutInfo.templateId, moduleId, 4);
        switch (anonMode) {
            case 1:
                if (!AppUtils.isValidUuid(Project.getCurrentDelegateId(getActivity()))) {
                    anonymous = true;
                    break;
                }

                FeedbackCheckBox anonCheckBox = new FeedbackCheckBox(getActivity());
                LinearLayout.LayoutParams anonParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                anonParams.setMargins(margin, margin, margin, 0);
                anonCheckBox.setLayoutParams(anonParams);
                anonCheckBox.setText(config.getAppString(115));
                // The key "anonymous" is sent with the checkbox value only when it is ticked,
                // through keyedInputs in buildPayload.
                anonCheckBox.setKey("anonymous");
                keyedInputs.add(anonCheckBox);

                builder.addViewToContent(anonCheckBox);
                break;
            case 2:
                anonymous = true;
                break;
            case 3:
                FrameLayout background = (FrameLayout) inflater.inflate(R.layout.feedback_quote_box, null);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(margin, margin, margin, 0);
                background.setLayoutParams(params);

                TextView textView = background.findViewById(R.id.text_view);
                textView.setText(config.getAppString(117));

                builder.addViewToContent(background);
                break;
        }

        // When flag 5 is set, a location checkbox appears, ticked by default, and buildPayload
        // treats its key specially.
        boolean location = config.isFlagSet(layoutInfo.templateId, moduleId, 5);
        if (location) {
            locationField = new FeedbackCheckBox(getActivity());
            LinearLayout.LayoutParams locationParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            locationParams.setMargins(margin, margin, margin, 0);
            locationField.setLayoutParams(locationParams);
            locationField.setText(config.getAppString(118));
            locationField.setKey("location");
            locationField.setChecked(true);

            keyedInputs.add(locationField);

            builder.addViewToContent(locationField);
        }

        // Forced anonymity is shown to the user with the string-116 notice.
        if (anonymous) {
            FrameLayout background = (FrameLayout) inflater.inflate(R.layout.feedback_quote_box, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, 0);
            background.setLayoutParams(params);

            TextView textView = background.findViewById(R.id.text_view);
            textView.setText(config.getAppString(116));

            builder.addViewToContent(background);
        }

        Button button = new Button(getActivity());
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.setMargins(margin, margin, margin, margin);
        button.setPadding(0, 0, 0, 0);
        button.setLayoutParams(buttonParams);
        button.setBackgroundColor(colour);
        button.setText(config.getAppString(9));
        button.setTextColor(Color.WHITE);
        // Clicks are handled by ModuleClickListener, which gets this page and config.
        button.setOnClickListener(new ModuleClickListener(this, config));

        builder.addViewToContent(button);

        builder.flushViews();

        // Only a standalone page gets the tall spacer at the bottom.
        if (!embedded) {
            builder.addTallSpacer();
        }

        // The layout animation is set once, and animateEntry is then cleared so that later
        // rebuilds appear without it.
        if (animateEntry) {
            LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout);
            contentLayout2.setLayoutAnimation(animation);
            animateEntry = false;
        }
    }

    /**
     * Checks every question, then submits, and when location is ticked the submission may wait for
     * permission.
     */
    void validateAndSubmit(AppConfig config) {
        boolean valid = true;
        for (BoothViewHolder holder : questions) {
            // updateTextColor is called before valid so that every holder is checked and
            // recoloured even after an invalid one. With valid first, && would skip the rest after
            // the first failure. For example, with an invalid holder then a valid one, both are
            // called and valid ends false.
            valid = (holder.updateTextColor() && valid);
        }

        if (!valid) {
            Toast.makeText(getActivity(), config.getAppString(AppLog.code642), Toast.LENGTH_LONG).show();
            return;
        }

        // With location ticked, the form is sent now only when checkLocationPermissionWithDialog
        // returns true. Otherwise sending waits for onRequestPermissionsResult below.
        boolean location = config.isFlagSet(layoutInfo.templateId, moduleId, 5);
        if (location) {
            if (locationField.isChecked()) {
                if (LocationHelper.checkLocationPermissionWithDialog(getActivity(), new DialogOkListener(this, config))) {
                    reset();
                }
            } else {
                reset();
            }
        } else {
            reset();
        }
    }

    /**
     * Submits the form: it builds the payload, shows progress with string code649, and posts to
     * the submission URL, with the reply going to PageFetchCallback.
     */
    public void reset() {
        JSONObject postData = buildPayload();
        // A null payload means a JSON error or a ticked location box without permission. The user
        // sees code643 and nothing is sent.
        if (postData == null) {
            Toast.makeText(getActivity(), AppConfig.getInstance(getContext()).getAppString(AppLog.code643), Toast.LENGTH_LONG).show();
            return;
        }
        showProgress(AppConfig.getInstance(getContext()).getAppString(AppLog.code649));
        JsonUploader.postJsonWithFiles(getActivity(), ApiUrls.getSubmissionFormAddUrl(), postData, new PageFetchCallback(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the first result is checked and requestCode is not looked at, so any grant here
        // sends the form. A denial shows code773 and sends nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            reset();
        } else {
            Toast.makeText(getActivity(), AppConfig.getInstance(getContext()).getAppString(AppLog.code773), Toast.LENGTH_SHORT).show();
        }
    }

    void handleResponse(JSONObject response) {
        // A null reply shows string 54, but only while the page is still attached to an activity.
        if (response == null) {
            if (getActivity() != null)
                Toast.makeText(getActivity(), AppConfig.getInstance(getContext()).getAppString(54), Toast.LENGTH_LONG).show();
            return;
        }

        try {
            // A missing or non-integer "response" throws JSONException, which is caught here, so
            // the user sees nothing and the form stays.
            int res = response.getInt("response");

            AppConfig config = AppConfig.getInstance(getActivity());

            switch (res) {
                // Both 200 and 202 mark the form as sent for this form and reference module and
                // replace the inputs with a tick message. 200 uses string 120, while 202 uses
                // string 119, the same message a rebuild shows after submission.
                case 200:
                    // The reply can arrive after the page has left its activity, and in that case
                    // nothing is changed.
                    if (getActivity() == null) {
                        return;
                    }

                    NotesFeedbackHelper.markSubmitted(getActivity(),
                            layoutInfo.templateId,
                            moduleId,
                            referenceModule == null ? 0 : referenceModule.getTemplateId(),
                            referenceModule == null ? 0 : referenceModule.getModuleId());
                    // The inputs are removed first so that the message is the only content left.
                    contentLayout2.removeAllViews();
                    RelativeLayout layout = addMessageView(null, config.getAppString(120), R.drawable.tick);

                    if (embedded) {
                        layout.setPadding(0, 0, 0, AppUtils.dpToPx(16, getContext()));
                    }

                    break;
                case 202:
                    if (getActivity() == null) {
                        return;
                    }

                    NotesFeedbackHelper.markSubmitted(getActivity(),
                            layoutInfo.templateId,
                            moduleId,
                            referenceModule == null ? 0 : referenceModule.getTemplateId(),
                            referenceModule == null ? 0 : referenceModule.getModuleId());
                    contentLayout2.removeAllViews();
                    RelativeLayout layout2 = addMessageView(null, config.getAppString(119), R.drawable.tick);

                    if (embedded) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout2.getLayoutParams();
                        params.bottomMargin = AppUtils.dpToPx(16, getContext());
                        layout2.setPadding(0, 0, 0, AppUtils.dpToPx(16, getContext()));
                        layout2.setLayoutParams(params);
                    }

                    break;
                // Any other code leaves the form in place with its answers and shows the code783
                // notice.
                default:
                    if (getActivity() == null) {
                        return;
                    }

                    Toast.makeText(getActivity(), AppConfig.getInstance(getContext()).getAppString(AppLog.code783), Toast.LENGTH_LONG).show();
                    break;
            }
        } catch (JSONException ignore) {

        }
    }

    /**
     * Builds the submission JSON on top of the fields from createDefaultJson. It returns null on a
     * JSON error or when location is ticked but permission is missing.
     */
    private JSONObject buildPayload() {
        try {
            JSONObject data = AppConfig.createDefaultJson(getActivity());

            data.put("formModuleId", moduleId);
            if (referenceModule == null) {
                data.put("referenceTemplateId", 0);
                data.put("referenceModuleId", 0);
            } else {
                data.put("referenceTemplateId", referenceModule.getTemplateId());
                data.put("referenceModuleId", referenceModule.getModuleId());
            }

            for (BoothViewHolder holder : questions) {
                // Inputs whose isLoaded is false add no key at all.
                if (!holder.availability.isLoaded())
                    continue;

                if (holder.availability instanceof FeedbackImage) {
                    // Keys are "q-" plus the question's module id, so module 57 gives "q-57".
                    // Locale.ENGLISH keeps the digits ASCII whatever the device locale. Image
                    // questions send their URI, and the rest send getData.
                    data.put(String.format(Locale.ENGLISH, "q-%d", holder.module.getModuleId()),
                            ((FeedbackImage) holder.availability).getUri());
                    continue;
                }

                data.put(String.format(Locale.ENGLISH, "q-%d", holder.module.getModuleId()),
                        holder.availability.getData());
            }

            for (FeedbackCheckBox checkBox : keyedInputs) {
                // Latitude and longitude are added as strings only when a last location is found.
                // Without one, the form is still sent, just without them.
                if (checkBox.getKey().equalsIgnoreCase("location")) {
                    if (checkBox.isChecked()) {
                        double[] latLong = new double[2];

                        if (!LocationHelper.checkLocationPermission(getActivity())) {
                            return null;
                        }

                        if (LocationHelper.getLastLocation(getActivity(), latLong)) {
                            data.put("latitude", Double.toString(latLong[0]));
                            data.put("longitude", Double.toString(latLong[1]));
                        }
                    }

                    continue;
                }

                // Every other checkbox, such as "anonymous", adds its key and value only when
                // ticked.
                if (!checkBox.isChecked()) {
                    continue;
                }

                data.put(checkBox.getKey(), checkBox.getValue());
            }

            // Set when anonymity is forced; with mode 1 and a valid delegate id, the key can come
            // from the checkbox instead.
            if (anonymous) {
                data.put("anonymous", "1");
            }

            return data;
        } catch (JSONException ignore) {

        }
        return null;
    }

    /**
     * Set this before the build so that the submitted check there uses the same reference as the
     * payload and the submission record.
     */
    public void setReferenceModule(Module referenceModule) {
        this.referenceModule = referenceModule;
    }

    @Override
    public void onImageSelected(FeedbackImage image) {
        // Remembers which field asked, because the picker reports back through this page's
        // callbacks without naming the field.
        pendingImage = image;
        ImagePicker p;
        p = ((BaseActivity) getActivity()).createRequestHandler((ImagePickerCallback) this);
        p.onImagePickCancelled();
        p.showChooser();
    }

    @Override
    protected void loadHeaderImage(RelativeLayout parent, ScalableImageView image, int idx) {
        // The header image is field 1 of this module under 201, loaded through the cached path.
        String imageUri = AppConfig.getInstance(getActivity()).getStringValue(201, moduleId, 1);
        loadHeaderImageCached(parent, image, idx, imageUri);
    }

    @Override
    public void onImageUriPicked(Uri uri) {
        // The URI goes to the field that opened the picker, and the link is then cleared so that
        // one pick fills one field.
        if (pendingImage != null) {
            pendingImage.setSelectedImage(uri);
        }
        pendingImage = null;
    }

    @Override
    public void onBitmapPicked(Bitmap bitmap) {

    }

    @Override
    public void onImagePickCancelled() {
        // Cancelling drops the link so that a later pick cannot fill this field.
        pendingImage = null;
    }
}
