/*
 * Shows one person's profile page, built from a JSON profile object held in profileData.
 * buildContentLayout either requests the profile through ProfileLoader or, when profileData is
 * already present, draws it with render. render calls its helpers in a fixed order: header, field
 * rows, contact and action buttons, achievement summary, achievement list, then header image. Each
 * helper that adds content sets hasSections, and if none does, the default empty view is shown.
 * The connect and meeting buttons open a web page through sendRequest, which sets actionPending,
 * and onLayoutShown then fetches the profile again through ProfileRefreshCallback.
 */
package au.com.welvavan.evie.Core.Page;

import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.welvavan.evie.Core.callbacks.ScrollablePage;
import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.PageLauncher;
import au.com.welvavan.evie.Core.PageTemplate;
import au.com.welvavan.evie.Models.ActionClickListener;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.BlurBitmapTask;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.Models.DisplayItem;
import au.com.welvavan.evie.Models.FragmentHost;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.ScheduleLoader;
import au.com.welvavan.evie.Models.sync.SyncItem;
import au.com.welvavan.evie.Models.sync.SyncManager;
import au.com.welvavan.kings0615.R;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends ScrollablePage {
    /**
     * Created in addDefaultSubheader and filled by populateHeader, so the subheader must be built
     * before any render call.
     */
    TextView nameView;
    private TextView positionView;
    private TextView organisationView;

    /**
     * Either this or badgeReference must be set before loading. loadProfile prefers badgeReference
     * when both are present.
     */
    String profileId;
    String badgeReference;
    /**
     * Null until a profile has been received. buildContentLayout uses the null check to choose
     * between loading and rendering, and every render helper reads from it without its own null
     * check.
     */
    JSONObject profileData;

    AppConfig resources;

    RecyclerView achievementsView;
    List<DisplayItem> achievements;

    /**
     * Sixteen dp converted to pixels in onCreate. It is used as margins, text padding and the
     * field separator height.
     */
    int spacing;
    /**
     * When true, render draws only the compact view: the name, a message and the image.
     */
    boolean loaded = false;
    String displayName = "";
    private boolean isOwnProfile = false;
    /**
     * Raised by any helper that adds visible content. render shows the default empty view when it
     * is still false after all helpers run.
     */
    boolean hasSections = false;

    /**
     * Set by sendRequest before the web page opens. onLayoutShown uses it to reload the profile
     * once, then clears it.
     */
    private boolean actionPending = false;

    /**
     * The connect or meeting button that addContactRows creates. reset relabels it and replaces
     * its click handler.
     */
    private View actionButton = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resources = AppConfig.getInstance(getContext());

        spacing = AppUtils.dpToPx(16, getContext());
    }

    @Override
    public void buildContentLayout(RelativeLayout mainContent) {
        super.buildContentLayout(mainContent);

        // A recreated view with cached data is redrawn straight away, without another network
        // request.
        if (profileData == null) {
            loadProfile();
        } else {
            render();
        }
    }

    @Override
    protected void loadHeaderImage(RelativeLayout parentView, ScalableImageView headerView, int imageLoadMode) {
        // The aspect ratio is applied before loading so the header keeps the configured
        // proportions while the placeholder shows.
        headerView.aspectRatio = AppConfig.getInstance(getActivity()).getAspectRatio();
        String module = ModuleQueries.getModuleName(getActivity(), layoutInfo.templateId, moduleId);
        // Module names of three characters or fewer load nothing, and the header keeps whatever it
        // already shows. Otherwise the image URL is imagesUrl followed directly by the module
        // name.
        if (module != null && module.length() > 3) {
            Picasso.get()
                    .load(ApiUrls.imagesUrl + module)
                    .placeholder(R.drawable.header_generic_2)
                    .into(headerView);
        }
    }

    public void loadProfile() {
        // Without either identifier, only the no-data message is shown and no request is made.
        if (TextUtils.isEmpty(profileId) && TextUtils.isEmpty(badgeReference)) {
            addMessageView(null, "", R.drawable.no_data);
            return;
        }

        showLoading();
        JSONObject request = AppConfig.createRequestJson(getActivity(), 4);
        try {
            // When badgeReference is set it wins, and publicId is sent as the fixed all-zero GUID
            // instead of profileId.
            if (!TextUtils.isEmpty(badgeReference)) {
                request.put("badgeReference", badgeReference);
                request.put("publicId", "00000000-0000-0000-0000-000000000000");
            } else if (!TextUtils.isEmpty(profileId)) {
                request.put("publicId", profileId);
            }
        } catch (Exception ex) {
        }

        // The loader receives this fragment and the details URL. AsyncTask.execute runs it off the
        // main thread.
        new ProfileLoader(this, ApiUrls.getProfileDetailsUrl()).execute(request);
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setBadgeReference(String badgeReference) {
        this.badgeReference = badgeReference;
    }

    /**
     * Any required key missing from profileData makes getString or getBoolean throw JSONException,
     * which ends render's whole helper chain.
     */
    public void populateHeader(ContentBuilder contentBuilder, boolean compactView) throws JSONException {
        String title = profileData.getString("title");
        String firstName = profileData.getString("firstName");
        String lastName = profileData.getString("lastName");

        // An optional title is followed by a space. For example "Dr", "Ann", "Lee" gives "Dr Ann
        // Lee", while an empty title gives "Ann Lee".
        displayName = String.format(Locale.ENGLISH, "%s%s %s", TextUtils.isEmpty(title) ? "" : (title + " "), firstName, lastName);

        nameView.setText(displayName);

        // The compact view stops after the name, so position, organisation, isOwnProfile and the
        // action bar are left untouched.
        if (compactView) {
            return;
        }

        String position = profileData.getString("position");
        // An empty position removes the view from the subheader entirely rather than leaving it
        // GONE.
        if (compactView || TextUtils.isEmpty(position)) {
            ViewGroup parent = (ViewGroup)positionView.getParent();
            parent.removeView(positionView);
        } else {
            positionView.setVisibility(View.VISIBLE);
            positionView.setText(position);
        }

        String organisation = profileData.getString("organisation");
        if (compactView || TextUtils.isEmpty(organisation)) {
            ViewGroup parent = (ViewGroup)organisationView.getParent();
            parent.removeView(organisationView);
        } else {
            organisationView.setVisibility(View.VISIBLE);
            organisationView.setText(organisation);
        }

        // A ProfileHeaderPreDrawListener is added to contentLayout2 each time the full header is
        // populated.
        contentLayout2.getViewTreeObserver().addOnPreDrawListener(new ProfileHeaderPreDrawListener(this));

        // Must be read before createActionBar here and before addContactRows in render, because
        // both branch on it.
        isOwnProfile = profileData.getBoolean("me");

        View actionBar = createActionBar();
        // createActionBar returns null when no connect, notes, badge or own-profile action
        // applies. In that case no bar is added.
        if (!compactView && actionBar != null) {
            contentBuilder.addViewDirect(actionBar);
        }
    }

    @Override
    public void onLayoutShown() {
        // Runs the reload only after sendRequest has opened the action page. The refresh is keyed
        // by publicId alone, so badgeReference is not used here.
        if (actionPending) {
            if (TextUtils.isEmpty(profileId)) {
                // With no profileId the flag stays set, so the check repeats the next time the
                // layout is shown.
                return;
            }

            showLoading();
            JSONObject request = AppConfig.createRequestJson(getActivity(), 4);
            try {
                request.put("publicId", profileId);
            } catch (Exception ex) {
                // On failure the spinner is hidden and actionPending stays true.
                hideSpinner();
                return;
            }

            new ProfileRefreshCallback(this, ApiUrls.getProfileDetailsUrl()).execute(request);

            // Cleared only after the refresh request has been dispatched.
            actionPending = false;
        }
    }

    public void addFieldRows(ContentBuilder contentBuilder) throws JSONException {
        // A missing or empty "fields" array adds nothing, not even the separator.
        if (!profileData.has("fields") || profileData.getJSONArray("fields").length() == 0) {
            return;
        }

        JSONArray fields = profileData.getJSONArray("fields");
        AppLog.logMessage(fields.toString());
        for (int i = 0; i < fields.length(); i++) {
            JSONObject field = fields.getJSONObject(i);
            int countType = field.getInt("type");
            // Only types -1 to 3 become name and value text rows here. Types 4 to 8 become buttons
            // in addContactRows, and any other type is skipped in both places.
            if (countType == -1 || countType == 0 || countType == 1 || countType == 2|| countType == 3) {
                hasSections = true;
                String name = field.getString("name");
                contentBuilder.addStyledText(name, false, false, spacing, -1);
                String value = field.getString("value");
                // The value is indented on the left by spacing, which sets it below and inside its
                // name.
                contentBuilder.addPaddedStyledText(value, new int[]{spacing,0,0,0}, spacing, -1);
            }
        }

        // The separator is added after the loop even when no field had a text type. Its colour -1
        // is opaque white as an ARGB int.
        View separator = new View(getContext());
        separator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, spacing));
        separator.setBackgroundColor(-1);
        contentBuilder.addViewToContent(separator);
    }

    public void addAchievementSection(ContentBuilder contentBuilder) throws JSONException {
       // The whole summary appears only when config entry 235, 1, 3 equals "1".
       if (resources.getStringValue(235, 1, 3).equals("1")) {
           hasSections = true;
           LayoutInflater layoutInflater = getActivity().getLayoutInflater();
           contentBuilder.addSectionHeader(resources.getAppString(203), true);
           View separator2 = new View(getContext());
           separator2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(8, getContext())));
           contentBuilder.addViewToContent(separator2);
           // The inflated bar holds three tiles: points, place and achievements count.
           ViewGroup headerBar = (ViewGroup)layoutInflater.inflate(R.layout.profile_achievement_section, null);
           headerBar.setBackgroundColor(getResources().getColor(R.color.button_text_color));
           ((TextView)headerBar.findViewById(R.id.profile_achievements_points_text_2)).setText(resources.getAppString(AppLog.POINTS_LABEL));
           if (AppUtils.isLollipopOrLater()) {
               headerBar.setElevation(AppUtils.dpToPx(3, getContext()));
           }
           LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
           params.setMargins(spacing, 0, spacing, spacing);
           headerBar.setLayoutParams(params);
           // One drawable object is shared by all three icon backgrounds. Setting all eight radii,
           // an x and y pair for each corner, to 48dp rounds every corner.
           GradientDrawable iconBackgroundOval = new GradientDrawable();
           iconBackgroundOval.setShape(GradientDrawable.RECTANGLE);
           int backgroundRadiusPx = AppUtils.dpToPx(48, getContext());
           iconBackgroundOval.setCornerRadii(new float[]{backgroundRadiusPx, backgroundRadiusPx, backgroundRadiusPx, backgroundRadiusPx, backgroundRadiusPx, backgroundRadiusPx, backgroundRadiusPx, backgroundRadiusPx});
           iconBackgroundOval.setColor(resources.getColor(11));
           headerBar.findViewById(R.id.profile_achievements_points_icon_background).setBackgroundDrawable(iconBackgroundOval);
           headerBar.findViewById(R.id.profile_achievements_place_icon_background).setBackgroundDrawable(iconBackgroundOval);
           headerBar.findViewById(R.id.profile_achievements_achievements_icon_background).setBackgroundDrawable(iconBackgroundOval);
           ((TextView)headerBar.findViewById(R.id.profile_achievements_place_text_2)).setText(resources.getAppString(AppLog.PLACE_LABEL));
           // An empty LeaderboardPosition or the value "-1" shows "Unranked". Otherwise the
           // position is shown with the suffix from getOrdinalSuffix.
           if (TextUtils.isEmpty(profileData.getString("LeaderboardPosition")) || profileData.getString("LeaderboardPosition").equals("-1")) {
               ((TextView)headerBar.findViewById(R.id.profile_achievements_place_text_1)).setText("Unranked");
           } else {
               String suffix = AppUtils.getOrdinalSuffix(profileData.getInt("LeaderboardPosition"));
               ((TextView)headerBar.findViewById(R.id.profile_achievements_place_text_1)).setText(profileData.getString("LeaderboardPosition") + suffix);

           }
           // The pattern groups digits in threes using the default locale's separator, for example
           // 1234567 becomes "1,234,567".
           DecimalFormat formatter = new DecimalFormat("#,###,###,###");
           ((TextView)headerBar.findViewById(R.id.profile_achievements_points_text_1)).setText(formatter.format(profileData.getInt("LeaderboardPoints")));
           // AchievementList is read here without a has check, so a profile lacking it throws and
           // the rest of render is skipped. The tile shows earned over visible achievement
           // modules, for example 3 and 12 give "3/12".
           String myAchievementsCount = Integer.toString(profileData.getJSONArray("AchievementList").length());
           String totalAchievementsCount = Integer.toString(ModuleQueries.getVisibleChildModules(getContext(), 235, 1, 236).size());
           ((TextView)headerBar.findViewById(R.id.profile_achievements_achievements_text_1)).setText(myAchievementsCount + "/" + totalAchievementsCount);
           ((TextView)headerBar.findViewById(R.id.profile_achievements_achievements_text_2)).setText(resources.getAppString(201));
           contentBuilder.addViewToContent(headerBar);
       }
    }

    public void addAchievementList(ContentBuilder contentBuilder) throws JSONException {
        // A missing or empty list adds neither the header nor the horizontal list.
        if (!profileData.has("AchievementList") || profileData.getJSONArray("AchievementList").length() == 0) {
            return;
        }
        hasSections = true;
        contentBuilder.addSectionHeader(resources.getAppString(201), true);

        JSONArray achievementList = profileData.getJSONArray("AchievementList");
        achievements = new ArrayList<>();
        DisplayItem item;
        for (int i = 0; i < achievementList.length(); i++) {
            // Each entry is an achievement id. Its title and description come from config entries
            // 236/id/6 and 236/id/5.
            int achievementId = achievementList.getInt(i);
            item = new DisplayItem();
            item.description = resources.getStringValue(236, achievementId, 5);
            item.title = resources.getStringValue(236, achievementId, 6);
            item.selected = false;
            achievements.add(item);
        }
        // A trailing item with empty text and selected set to true is appended, so the list holds
        // one more item than AchievementList.
        item = new DisplayItem();
        item.description = "";
        item.title = "";
        item.selected = true;
        achievements.add(item);
        // The RecyclerView is kept in achievementsView.
        achievementsView = contentBuilder.addHorizontalList(achievements);
    }

    /**
     * Buttons are added in this order: phone, email, message, meeting or connect, Profile
     * Activity, then fields of types 4 to 8.
     */
    public void addContactRows(ContentBuilder contentBuilder) throws JSONException {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();

        if (profileData.has("contactNumber") && !TextUtils.isEmpty(profileData.getString("contactNumber"))) {
            hasSections = true;
            contentBuilder.addGenericButton(layoutInflater, profileData.getString("contactNumber"), "", "bi_7.png", -1, new CallClickListener(this));
        }
        if (profileData.has("email") && !TextUtils.isEmpty(profileData.getString("email"))) {
            hasSections = true;
            contentBuilder.addGenericButton(layoutInflater, profileData.getString("email"), "", "bi_6.png", -1, new EmailClickListener(this));
        }
        // Messaging needs someone else's profile, allowMessages true in the profile, and option
        // 4011 enabled. getBoolean throws if allowMessages is absent.
        if (!isOwnProfile && profileData.getBoolean("allowMessages") && resources.isOptionEnabled(4011)) {
            hasSections = true;
            contentBuilder.addGenericButton(layoutInflater, resources.getAppString(41), 0, "bi_33.png", -1, new MessageClickListener(this));
        }
        // Captured so the anonymous click listeners below can reach the fragment's private
        // handlers.
        final ProfileFragment thisPage = this;
        if (!isOwnProfile && resources.hasFeatureFlag(32768)) {
            String meetingId = null;
            // A JSON null read with getString comes back as the text "null", so it is treated as
            // no meeting.
            if (profileData.has("MeetingId") && !profileData.getString("MeetingId").equals("null")) {
                meetingId = profileData.getString("MeetingId");
            }
            // An existing meeting gets a button labelled with MeetingDescription. Otherwise a
            // connect button may be offered instead.
            if (meetingId != null && !meetingId.equals("00000000-0000-0000-0000-000000000000")) {
                final String id = meetingId;
                actionButton = contentBuilder.addGenericButton(layoutInflater, profileData.getString("MeetingDescription"), 0, "bi_21.png", -1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        thisPage.onMeetingClick(id, v);
                    }
                });
            } else {
                int permissions = resources.getProfile().getInt("permissions");
                // Each mask test needs all bits of that permission set in the profile's
                // permissions. Having either permission hides the connect button.
                Boolean hasBecomeContactPermission =
                        (permissions & AppLog.CONTACT_PERMISSION) == AppLog.CONTACT_PERMISSION ||
                            (permissions & AppLog.EXTENDED_CONTACT_PERMISSION) == AppLog.EXTENDED_CONTACT_PERMISSION;
                if (resources.getStringValue(800, 1, 3).equals("1") && !hasBecomeContactPermission) {
                    actionButton = contentBuilder.addGenericButton(layoutInflater, resources.getAppString(8000), -1, "bi_21.png", -1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            thisPage.onConnectClick(v);
                        }
                    });
                }
            }
        }

        // Added for every profile, including one's own. It does not set hasSections, so on its own
        // it still leads to the empty view.
        contentBuilder.addGenericButton(layoutInflater, "Profile Activity", 0, "bi_11.png", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thisPage.onNotesClick(v);
            }
        });

        // optJSONArray returns null for a missing key, so this loop tolerates profiles without
        // fields.
        JSONArray fields = profileData.optJSONArray("fields");
        JSONObject field;
        int fieldType;
        if (fields != null) {
            for (int i = 0; i < fields.length(); i++) {
                field = fields.getJSONObject(i);
                fieldType = field.getInt("type");
                switch (fieldType) {
                    case 4:
                        hasSections = true;
                        contentBuilder.addGenericButton(layoutInflater, resources.getAppString(47), 114, "bi_1.png", -1, new ActionClickListener(4, field.getString("value")));
                        break;
                    case 5:
                        hasSections = true;
                        String src = field.getString("value");
                        // The handle is forced to start with "@", for example "ann" becomes
                        // "@ann". The same text is both shown and passed to the listener.
                        if (!src.startsWith("@")) {
                            src = "@" + src;
                        }
                        contentBuilder.addGenericButton(layoutInflater, src, 0, "bi_3.png", -1, new ActionClickListener(5, src));
                        break;
                    case 6:
                        hasSections = true;
                        contentBuilder.addGenericButton(layoutInflater, resources.getAppString(48), 116, "bi_2.png", -1, new ActionClickListener(6, field.getString("value")));
                        break;
                    case 7:
                        hasSections = true;
                        contentBuilder.addGenericButton(layoutInflater, resources.getAppString(AppLog.PROFILE_LINK_LABEL), 116, "bi_68.png", -1, new ActionClickListener(7, field.getString("value")));
                        break;
                    case 8:
                        hasSections = true;
                        contentBuilder.addGenericButton(layoutInflater, field.getString("value"), 0, "bi_5.png", -1, new ActionClickListener(8, field.getString("value")));
                        break;
                }
            }
        }
    }

    /**
     * Passes only the profile id, so sendRequest sends refProfileId.
     */
    private void onConnectClick(final View sender) {
        sendRequest(sender, profileId, null);
    }

    /**
     * Passes only the meeting id, so sendRequest sends meetingId.
     */
    private void onMeetingClick(final String meetingId, final View sender) {
        sendRequest(sender, null, meetingId);
    }

    /**
     * Opens layout 220 one page deeper, filtered by this profile. The activity must implement
     * FragmentHost or the cast throws ClassCastException.
     */
    private void onNotesClick(final View sender) {
        BundleWebPage frameFragment = new BundleWebPage();
        PageTemplate pageTemplate = PageLauncher.loadLayout(getContext(), 220);
        HashMap<String, Object> params = new HashMap<>();
        params.put("refProfileId", profileId);
        frameFragment.configure(pageTemplate, 1, this);
        frameFragment.setQuery(params);
        frameFragment.setPageIndex(pageIndex + 1);
        ((FragmentHost)getActivity()).addFragment(frameFragment, pageIndex, true);
    }

    /**
     * Applies the same conditions as addContactRows to the current profileData and relabels
     * actionButton to match. If neither the meeting nor the connect condition holds, the button
     * keeps its old label and handler.
     */
    protected void reset() {
        if (!isOwnProfile && resources.hasFeatureFlag(32768)) {
            TextView buttonLabel = (TextView)actionButton.findViewById(R.id.generic_button_text);
            try {
                String meetingId = null;
                if (profileData.has("MeetingId") && !profileData.getString("MeetingId").equals("null")) {
                    meetingId = profileData.getString("MeetingId");
                }
                if (meetingId != null && !meetingId.equals("00000000-0000-0000-0000-000000000000")) {
                    buttonLabel.setText(profileData.getString("MeetingDescription"));
                    final String id = meetingId;
                    final ProfileFragment thisPage = this;
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            thisPage.onMeetingJoinClick(id, v);
                        }
                    });
                } else {
                    int permissions = resources.getProfile().getInt("permissions");
                    Boolean hasBecomeContactPermission =
                            (permissions & AppLog.CONTACT_PERMISSION) == AppLog.CONTACT_PERMISSION ||
                                    (permissions & AppLog.EXTENDED_CONTACT_PERMISSION) == AppLog.EXTENDED_CONTACT_PERMISSION;
                    final ProfileFragment thisPage = this;
                    if (resources.getStringValue(800, 1, 3).equals("1") && !hasBecomeContactPermission) {
                        buttonLabel.setText(resources.getAppString(8000));
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                thisPage.onBookmarkClick(v);
                            }
                        });
                    }
                }

            } catch (JSONException ex) {}
        }
    }

    /**
     * Same request as onConnectClick.
     */
    private void onBookmarkClick(final View sender) {
        sendRequest(sender, profileId, null);
    }

    /**
     * Same request as onMeetingClick.
     */
    private void onMeetingJoinClick(final String meetingId, final View sender) {
        sendRequest(sender, null, meetingId);
    }

    /**
     * The flag is set before the page opens so that returning to this page triggers the reload in
     * onLayoutShown.
     */
    protected void sendRequest(View view, String connectProfileId, String meetingId) {
        actionPending = true;

        BundleWebPage frameFragment = new BundleWebPage();
        PageTemplate pageTemplate = PageLauncher.loadLayout(getContext(), 800);
        HashMap<String, Object> params = new HashMap<>();
        // refProfileId takes priority over meetingId, and the query stays empty if both are null.
        if (connectProfileId != null) {
            params.put("refProfileId", connectProfileId);
        } else if (meetingId != null) {
            params.put("meetingId", meetingId);
        }
        frameFragment.configure(pageTemplate, 1, this);
        frameFragment.setQuery(params);
        // Unlike onNotesClick, the page index is not advanced: the action page reuses pageIndex.
        frameFragment.setPageIndex(pageIndex + 0);
        ((FragmentHost)getActivity()).addFragment(frameFragment, pageIndex, true);

    }

    public void loadImage() throws JSONException {
        // Nothing loads unless headerView is an ImageView.
        if (headerView instanceof ImageView) {
            if (profileData.has("image") && !TextUtils.isEmpty(profileData.getString("image"))) {
                // The profile photo is blurred on AsyncTask's thread pool, so it can run alongside
                // other tasks rather than queueing on the serial executor.
                BlurBitmapTask blurTask = new BlurBitmapTask(getActivity(), resources.getCdnUrl(), profileData.getString("image"), (ImageView)headerView, false);
                blurTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (headerView instanceof ScalableImageView) {
                ((ScalableImageView)headerView).aspectRatio = AppConfig.getInstance(getActivity()).getAspectRatio();
                // Without a photo, the header falls back to the module image, using the same rules
                // as loadHeaderImage.
                String module = ModuleQueries.getModuleName(getActivity(), layoutInfo.templateId, moduleId);
                if (module != null && module.length() > 3) {
                    Picasso.get()
                            .load(ApiUrls.imagesUrl + module)
                            .placeholder(R.drawable.header_generic_2)
                            .into((ScalableImageView)headerView);
                }
            }
        }
    }

    /**
     * Shows only the name line, a lookup message and the header image. Any exception is ignored
     * without logging.
     */
    public void renderCompact() {
        ContentBuilder contentBuilder = new ContentBuilder(getActivity(), contentLayout2);
        contentBuilder.reset();

        try {
            populateHeader(contentBuilder, true);
            addMessageView(null, AppConfig.getInstance(getContext()).getAppString(AppLog.COMPACT_PROFILE_MESSAGE), R.drawable.icon_magnifying_glass);
            loadImage();
        } catch (Exception ex) {}
    }

    public void render() {
        // Once loaded is set, every render takes the compact path.
        if (loaded) {
            renderCompact();
            return;
        }

        contentLayout2.setBackgroundColor(getResources().getColor(R.color.actionBarBackground));
        ContentBuilder contentBuilder = new ContentBuilder(getActivity(), contentLayout2);
        contentBuilder.reset();

        try {
            // populateHeader must run first because it sets isOwnProfile and displayName, which
            // the later helpers use.
            populateHeader(contentBuilder, false);
            addFieldRows(contentBuilder);
            addContactRows(contentBuilder);
            addAchievementSection(contentBuilder);
            addAchievementList(contentBuilder);
            loadImage();
            // No helper added content, so the default empty view is placed in contentLayout2.
            if (!hasSections) {
                showDefaultEmpty((ViewGroup)contentLayout2);
            }
        } catch (Exception ex) {
            // One failing helper stops the rest, but the output is still flushed below, so a
            // partial page is shown.
            ex.printStackTrace();
        }

        // Views gathered by the builder are written to contentLayout2 here, after every helper has
        // run.
        contentBuilder.flushViews();
    }

    @Override
    protected void addDefaultSubheader() {
        // Ten dp of padding is used on all four sides of the subheader.
        int margin = AppUtils.dpToPx(10, getActivity());
        subheaderLayout = new LinearLayout(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The subheader is placed below the header whose id is in lastHeaderId, and its own id is
        // stored there afterwards so later headers stack below it.
        params.addRule(RelativeLayout.BELOW, lastHeaderId);
        subheaderLayout.setLayoutParams(params);
        subheaderLayout.setOrientation(LinearLayout.VERTICAL);
        subheaderLayout.setPadding(margin, margin, margin, margin);
        subheaderLayout.setBackgroundColor(resources.getColor(8));
        subheaderLayout.setId(R.id.def_subheader);

        nameView = new TextView(getActivity());
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        nameView.setLayoutParams(headerParams);
        nameView.setTextColor(resources.getColor(9));
        // setTextSize without a unit uses scaled pixels, so 20, 18 and 15 follow the user's font
        // scale.
        nameView.setTextSize(20);
        // Placeholder text that populateHeader replaces once the profile arrives.
        nameView.setText("Loading...");
        subheaderLayout.addView(nameView);

        positionView = new TextView(getActivity());
        LinearLayout.LayoutParams positionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        positionView.setLayoutParams(positionParams);
        positionView.setTextColor(resources.getColor(9));
        positionView.setTextSize(18);
        positionView.setText(" ");
        // Position and organisation start GONE, and populateHeader either shows or removes them.
        positionView.setVisibility(View.GONE);
        subheaderLayout.addView(positionView);

        organisationView = new TextView(getActivity());
        LinearLayout.LayoutParams organisationParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        organisationView.setLayoutParams(organisationParams);
        organisationView.setTextColor(resources.getColor(9));
        organisationView.setTextSize(15);
        organisationView.setText(" ");
        organisationView.setVisibility(View.GONE);
        subheaderLayout.addView(organisationView);

        contentLayout.addView(subheaderLayout);
        lastHeaderId = subheaderLayout.getId();
    }

    @Override
    public View createActionBar() {
        Boolean notesEnabled = resources.isOptionEnabled(3);
        Boolean connectEnabled = resources.isOptionEnabled(2);

        // Returns null only when both options are off, there is no badgeReference and the profile
        // is someone else's.
        if (!connectEnabled && !notesEnabled && TextUtils.isEmpty(badgeReference) && !isOwnProfile) {
            return null;
        }

        ViewGroup actionBar = (ViewGroup)getActivity().getLayoutInflater().inflate(R.layout.action_bar, null);

        notesButton = (ViewGroup)actionBar.findViewById(R.id.action_bar_notes);
        favouritesButton = (ViewGroup)actionBar.findViewById(R.id.action_bar_favourites);

        // The tracking and comments buttons are never shown on a profile.
        actionBar.removeView(actionBar.findViewById(R.id.action_bar_tracking));
        actionBar.removeView(actionBar.findViewById(R.id.action_bar_comments));

        // isOwnProfile must already be set, so this method has to run after the "me" flag is read.
        if (!isOwnProfile) {
            actionBar.removeView(topBar);
            SyncItem syncItem = null;

            if (connectEnabled) {
                // Connection state comes from the local sync item "pc-" plus profileId of kind 6,
                // and data "1" means connected.
                syncItem = new SyncManager(getContext()).findItem("pc-" + profileId, 6);
                Boolean connected = (syncItem != null && syncItem.data.equals("1"));
                // A connected profile shows the tinted connected icon and the "Connected" label,
                // and gets no click listener.
                if (connected) {
                    ImageView bookmarkImageView = (ImageView)favouritesButton.getChildAt(0);
                    bookmarkImageView.setImageBitmap(ImageLoader.loadTintedResource(getActivity(), R.drawable.actionbar_connected, resources.getColor(11)));
                    ((TextView)favouritesButton.getChildAt(1)).setText("Connected");
                } else {
                    // The bookmark icon is tinted only when ScheduleLoader reports a notification
                    // set for this profile.
                    if (ScheduleLoader.isNotificationSet(getActivity(), profileId)) {
                        ImageView bookmarkImageView = (ImageView)favouritesButton.getChildAt(0);
                        bookmarkImageView.setImageBitmap(ImageLoader.loadTintedResource(getActivity(), R.drawable.actionbar_bookmark, resources.getColor(11)));
                    }
                    favouritesButton.setOnClickListener(new BookmarkClickListener(this));
                }
            }

            if (!notesEnabled) {
                actionBar.removeView(notesButton);
            } else {
                // Notes are stored as a JSON object under the sync key "prfn-" plus profileId.
                syncItem = new SyncManager(getContext()).findItem("prfn-" + profileId, 7);
                String notes = "";
                try {
                    // A missing sync item or bad JSON throws here and is ignored, leaving notes
                    // empty and the icon untinted.
                    notes = new JSONObject(syncItem.data).getString("notes");
                } catch (Exception ex) {
                }
                if (syncItem != null && !TextUtils.isEmpty(notes)) {
                    ImageView commentImageView = (ImageView)notesButton.getChildAt(0);
                    commentImageView.setImageBitmap(ImageLoader.loadTintedResource(getActivity(), R.drawable.actionbar_notes, AppConfig.getInstance(getActivity()).getColor(11)));
                }
                ((TextView)actionBar.findViewById(R.id.action_bar_notes_text)).setText(resources.getAppString(14));
                notesButton.setOnClickListener(new ProfileNotesClickListener(this));
            }
        } else {
            // On one's own profile the favourites slot becomes an edit-profile button opened
            // through NewPageClickListener, and notes are removed.
            ImageView favouriteIconView = (ImageView)actionBar.findViewById(R.id.action_bar_favourites_icon);
            favouriteIconView.setImageResource(R.drawable.edit_profile_icon);
            ((TextView)actionBar.findViewById(R.id.action_bar_favourites_text)).setText(resources.getAppString(12));
            actionBar.removeView(notesButton);
            favouritesButton.setOnClickListener(new NewPageClickListener(this));
        }

        return actionBar;
    }
}
