/*
 * Builds the about screen as a scrolling page. A ContentBuilder fills contentLayout2 with the
 * about text, a profile button when the loaded project has a valid delegate id, and privacy,
 * licence and build buttons. When the project key is a valid UUID and config value (2, 1, 24) is
 * "1", it also adds a nested sync panel held in contentLayout4. reset() rebuilds that panel from
 * SyncManager's state, and updateButtonText starts a sync and then posts a deferred refresh.
 * addDebugInfo appends a masked diagnostics block to the same content layout.
 */
package au.com.welvavan.evie.Core.Page;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Core.LinkActionClickListener;
import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.callbacks.ScrollablePage;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.Project;
import au.com.welvavan.evie.Models.PushRegistration;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.SqlUpdater;
import au.com.welvavan.evie.Models.sync.SyncManager;
import au.com.welvavan.evie.Views.CircleButtonView;
import au.com.welvavan.evie.screens.LicenceFragment;
import au.com.welvavan.kings0615.R;

import java.util.Locale;

public class AboutPage extends ScrollablePage {

    /**
     * Holds the sync tools panel. It stays null unless buildContent decided to show sync tools,
     * and reset() returns at once while it is null.
     */
    private LinearLayout contentLayout4;

    @Override
    public void buildContent(RelativeLayout pageLayout) {

        // Called before anything is added, so the base page sets up its layout first.
        super.buildContent(pageLayout);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        ContentBuilder builder = new ContentBuilder(getActivity(), contentLayout2);
        builder.reset();
        String aboutText = au.com.welvavan.evie.Models.AppConfig.getInstance(getActivity()).getStringValue(1, 1, 10);
        String partnerDesc = getResources().getString(R.string.partnerAboutDesc);

        // The content source is picked in priority order: configured about markup, then the
        // partnerAboutDesc resource, then built-in text with three contact buttons. For example,
        // empty config text with a non-empty resource renders the resource.
        if(!TextUtils.isEmpty(aboutText)) {
            builder.renderMarkup(this, aboutText);
        } else if(!TextUtils.isEmpty(partnerDesc)) {
            builder.renderMarkup(this, partnerDesc);
        } else {
            builder.addText(getActivity().getString(R.string.about_welvavan));
            builder.addDivider();
            builder.addBodyText("Contact Us", false, false);
            // Each LinkActionClickListener gets an action code (4, 5 and 1 in these calls) and a
            // target string. The last argument is the button's description text.
            builder.addImageButton(inflater, "1300 000 000", "bi_" + "7" + ".png", 0, new LinkActionClickListener(this, 4, "1300000000"), "Call Example Co on 1300000000");
            builder.addImageButton(inflater, "hello@exampleco.example", "bi_" + "6" + ".png", 0, new LinkActionClickListener(this, 5, "info@exampleco.example"), "Email Example Co at info@exampleco.example");
            builder.addImageButton(inflater, "www.exampleco.example", "bi_" + "5" + ".png", 0, new LinkActionClickListener(this, 1, "www.exampleco.example"), "Visit Example Co's Website");
        }

        builder.addDivider();

        Project project = new Project();
        // The project is loaded from the configured projectId only to decide below whether the
        // profile button appears.
        project.loadProject(getActivity(), au.com.welvavan.evie.Models.AppConfig.getInstance(getContext()).projectId);

        if(project.isDelegateIdValid()) {
            String profileLabel = au.com.welvavan.evie.Models.AppConfig.getInstance(getContext()).getAppString(58);
            if(TextUtils.isEmpty(profileLabel)) {
                profileLabel = au.com.welvavan.evie.Models.AppConfig.getInstance(getContext()).getAppString(58);
            }
            builder.addGenericButtonDefault(inflater, profileLabel, Integer.valueOf(0), "bi_" + "64" + ".png", new DialogOpenListener(this));
        }

        builder.addImageButton(inflater, au.com.welvavan.evie.Models.AppConfig.getInstance(getContext()).getAppString(AppLog.code479), "bi_" + "0" + ".png", 0, new PrivacyClickListener(this), getActivity().getString(R.string.privacy_policy_description));
        builder.addImageButton(inflater, au.com.welvavan.evie.Models.AppConfig.getInstance(getContext()).getAppString(AppLog.code784), "bi_" + "24" + ".png", 0, new ActionClickListener(this), getActivity().getString(R.string.licence_info_description));
        // Locale.ENGLISH fixes the digit format, so a sourceVersion of 42 gives "Build v42". This
        // button passes null as its description.
        builder.addImageButton(inflater, String.format(Locale.ENGLISH, "Build v%d", getResources().getInteger(R.integer.sourceVersion)), "bi_" + "70" + ".png", 0, new TapCountClickListener(this), null);

        // Sync tools appear only when the project key passes isValidUuid and config value (2, 1,
        // 24) equals "1" exactly. Any other value, such as "0", keeps them hidden.
        boolean showSyncTools = false;

        if(AppUtils.isValidUuid(au.com.welvavan.evie.Models.AppConfig.getInstance(getContext()).projectKey)) {
            String stringValue = au.com.welvavan.evie.Models.AppConfig.getInstance(getContext()).getStringValue(2, 1, 24);
            if(stringValue.equals("1")) {
                showSyncTools = true;
            }
        }

        if(showSyncTools) {
            // The panel is a full-width vertical LinearLayout whose height wraps its content.
            contentLayout4 = new LinearLayout(getContext());
            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            contentLayout4.setLayoutParams(layoutParams4);
            contentLayout4.setOrientation(LinearLayout.VERTICAL);

            // add the sync tools
            this.reset();
            // reset() has already filled contentLayout4 by this point, so the panel joins the
            // outer content with its rows in place.
            builder.addViewToContent(contentLayout4);
        }

        builder.flushViews();

        // Push registration runs on every content build, after the views are flushed.
        PushRegistration.doRegistration(getContext());
    }

    /**
     * Sets a generic button's label to app string 8, calls SyncManager.syncNow, then posts
     * DeferredRefreshRunnable after 3000 ms on a Handler bound to the calling thread's looper. Any
     * exception in these steps, such as a view that is not a ViewGroup, is caught and ignored.
     */
    void updateButtonText(View view) {
        String refresh = au.com.welvavan.evie.Models.AppConfig.getInstance(getContext()).getAppString(8);
        try {
            ViewGroup group = (ViewGroup) view;
            TextView textView = (TextView) group.findViewById(R.id.generic_button_text);
            if(textView.getText() == refresh) {
                return;
            }
            textView.setText(refresh);
            au.com.welvavan.evie.Models.sync.SyncManager.syncNow(getContext());
            new Handler().postDelayed(new DeferredRefreshRunnable(this), 3000);
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the sync panel from scratch. It clears contentLayout4, then adds a divider and
     * heading, one status button chosen by whether there is unsynced data, a spacer, and one list
     * item per count summary string. Because of removeAllViews, calling it again replaces the rows
     * rather than adding duplicates.
     */
    final void reset() {
        if(contentLayout4 == null) {
            return;
        }
        contentLayout4.removeAllViews();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        ContentBuilder contentManager = new ContentBuilder(getActivity(), contentLayout4);
        contentManager.reset();

        contentManager.addDividerLine(true);
        contentManager.addBodyText(au.com.welvavan.evie.Models.AppConfig.getInstance(getContext()).getAppString(AppLog.code431), true, true);

        SyncManager sync = new SyncManager(getContext());

        // With unsynced data the button gets no click listener and one circle colour. Otherwise it
        // gets a ViewClickListener and a different colour. The colour is set only when the image
        // view is a CircleButtonView.
        if(sync.hasUnsynced()) {
            ViewGroup button = (ViewGroup) contentManager.addGenericButtonDefault(inflater, au.com.welvavan.evie.Models.AppConfig.getInstance(getContext()).getAppString(AppLog.code432), "", "bi_" + "22" + ".png", (View.OnClickListener) null);
            View imageView = button.findViewById(R.id.generic_button_image);
            if(imageView instanceof CircleButtonView) {
                ((CircleButtonView) imageView).setCircleColour(-13326253);
            }
        } else {
            ViewGroup button = (ViewGroup) contentManager.addGenericButtonDefault(inflater, au.com.welvavan.evie.Models.AppConfig.getInstance(getContext()).getAppString(AppLog.code433), "", "bi_" + "62" + ".png", new ViewClickListener(this));
            View imageView = button.findViewById(R.id.generic_button_image);
            if(imageView instanceof CircleButtonView) {
                ((CircleButtonView) imageView).setCircleColour(-1424587);
            }
        }

        contentManager.addIndentedDivider();
        contentManager.addText("   ");
        // An empty summary leaves just the heading, the button and the spacer.
        for(String item : sync.getCountSummary()) {
            contentManager.addListItem(item, null);
        }

        contentManager.flushViews();
    }

    /**
     * Appends diagnostics to contentLayout2: build id, masked device id, project id, API base,
     * stored data version, masked profile id and push token. These are followed by a heading and a
     * button whose listener is InfoDialogClickListener.
     */
    final void addDebugInfo() {

        ContentBuilder builder = new ContentBuilder(getActivity(), contentLayout2);
        AppConfig config = AppConfig.getInstance(getActivity());

        builder.reset();
        StringBuilder builder1 = new StringBuilder();
        builder1.append("BuildId:  ");
        builder1.append(getActivity().getResources().getString(R.string.buildId));
        builder1.append("\n");
        String uuid = AppUtils.getDeviceId(getActivity());
        builder1.append("DeviceId:  ");
        // Only the first 24 characters of the device id are shown, followed by twelve asterisks.
        builder1.append(uuid.subSequence(0, 24));
        builder1.append("************");
        builder1.append("\n");
        builder1.append("ProjectId:  ");
        builder1.append(config.projectId);
        builder1.append("\n");
        builder1.append("ApiAddress:  ");
        builder1.append(ApiUrls.getApiBase());
        builder1.append("\n");
        builder1.append("DataVersion:  ");
        // The data version shown is element 0 of the array returned by
        // SqlUpdater.getStoredVersions.
        String ver = Integer.toString(SqlUpdater.getStoredVersions(getActivity())[0]);
        builder1.append(ver);
        builder1.append("\n");
        Project project = new Project();
        project.loadProject(getActivity(), config.projectId);
        builder1.append("ProfileId:  ");
        // A delegate id longer than 25 characters is masked the same way as the device id. Shorter
        // ids, including one of exactly 25, print "None".
        if(project.delegateId.length() > 25) {
            builder1.append(project.delegateId.subSequence(0, 24));
            builder1.append("************");
        } else {
            builder1.append("None");
        }

        builder1.append("\n");
        builder1.append("PushId:  ");
        builder1.append(PushRegistration.getPushToken());
        builder1.append("\n");
        builder.addText(builder1.toString());

        builder.addDivider();
        builder.addBodyText(config.getAppString(AppLog.code650), true, true);
        builder.addImageButton(getActivity().getLayoutInflater(), config.getAppString(AppLog.code651), "bi_" + "63" + ".png", 0, new InfoDialogClickListener(this), config.getAppString(AppLog.code652));

        builder.flushViews();
    }

    /**
     * Adds the licence screen one index past this page, so a pageIndex of 2 puts it at 3.
     */
    protected void openNextPage() {
        LicenceFragment licence = new LicenceFragment();
        getHostActivity().addFragment(licence, pageIndex+1, true);
    }

    @Override
    protected void addDefaultSubheader() {
        addSubheader(au.com.welvavan.evie.Models.AppConfig.getInstance(getActivity()).getAppString(27));
    }

    /**
     * Applies the configured aspect ratio, then loads ApiUrls.imagesUrl plus the configured image
     * path through Picasso, with a generic header placeholder shown while loading. With no
     * configured path, the bundled about header drawable is shown instead.
     */
    @Override
    protected void loadHeaderImage(RelativeLayout headerLayout, ScalableImageView imageView, int drawableId) {

        imageView.aspectRatio = au.com.welvavan.evie.Models.AppConfig.getInstance(getActivity()).getAspectRatio();
        String bgSrc = au.com.welvavan.evie.Models.AppConfig.getInstance(getContext()).getImageUrl(1, 1, 100);
        if(!TextUtils.isEmpty(bgSrc)) {
            com.squareup.picasso.Picasso.get().load(ApiUrls.imagesUrl + bgSrc).placeholder(R.drawable.header_generic_2).into(imageView);
        } else {
            imageView.setImageResource(R.drawable.about_this_app_header);
        }
    }

}
