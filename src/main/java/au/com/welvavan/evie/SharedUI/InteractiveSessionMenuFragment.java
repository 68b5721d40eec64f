/*
 * Builds the standalone interactive-session home screen: a themed header with title, subtitle,
 * profile and notification badge, an interactive card, an agenda, misc buttons and a dropdown
 * menu. onCreateView looks up the views and colours them from the AppConfig singleton. It then
 * gives each section a small listener object that calls back into this fragment through
 * package-visible fields and methods. Two pre-draw listeners finish the work that needs layout:
 * loading the header image and shrinking a wrapped title. onResume syncs and starts the card
 * refresh, and onPause stops it.
 */
package au.com.welvavan.evie.SharedUI;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Core.callbacks.SyncFragment;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.AvailabilityCheck;
import au.com.welvavan.evie.Models.CircleTransform;
import au.com.welvavan.evie.Models.LinkOpener;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.Views.StackEmptyListener;
import au.com.welvavan.evie.Views.StandaloneInteractiveSession.AgendaView;
import au.com.welvavan.evie.Views.StandaloneInteractiveSession.InteractiveSessionCard;
import au.com.welvavan.evie.Views.StandaloneInteractiveSession.InteractiveSessionDropdownMenu;
import au.com.welvavan.evie.Views.StandaloneInteractiveSession.InteractiveSessionMiscButtons;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * As an AvailabilityCheck, isAvailable collapses an expanded agenda and reports whether it did so.
 */
public class InteractiveSessionMenuFragment extends SyncFragment implements AvailabilityCheck, StackEmptyListener {

    private TextView subtitleView;
    private ImageView notificationImage;
    private View notificationIcon;
    private InteractiveSessionCard interactiveCard;
    private AgendaView agendaView;
    private InteractiveSessionMiscButtons miscButtons;
    /**
     * Package-visible so DropdownActionsListener can close it before restarting.
     */
    InteractiveSessionDropdownMenu dropdownMenu;

    /**
     * Assigned in onCreateView before any listener is attached; the listeners and pre-draw
     * callbacks read it directly.
     */
    AppConfig appData;
    /**
     * Config colour 9, or -1 (opaque white as an ARGB int) when unset. It colours the header
     * texts, the notification bell and the fallback export icon.
     */
    private int accentColor;
    private LinearLayout profileContainer;
    private ImageView profileImage;
    private TextView profileName;
    /**
     * Package-visible so HeaderImagePreDrawListener can load the image into it.
     */
    ImageView headerBackground;
    private ImageView headerBackgroundTint;
    /**
     * Package-visible so TitleTextPreDrawListener can check its line count.
     */
    TextView titleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resets the inherited menuItems list each time the view is created.
        menuItems = new ArrayList<>();
        // Inflated without a parent, so the root's XML layout size is dropped and MATCH_PARENT
        // params are set by hand.
        View view = inflater.inflate(R.layout.standalone_is_menu_background, null, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        profileContainer = view.findViewById(R.id.is_menu_profile_container);
        headerBackground = view.findViewById(R.id.is_menu_header_background);
        headerBackgroundTint = view.findViewById(R.id.is_menu_header_background_colour);
        profileImage = view.findViewById(R.id.is_menu_profile_image);
        profileName = view.findViewById(R.id.is_menu_profile_name);
        notificationImage = view.findViewById(R.id.is_menu_notification_image);
        notificationIcon = view.findViewById(R.id.is_menu_notification_icon);
        titleView = view.findViewById(R.id.is_menu_title);
        subtitleView = view.findViewById(R.id.is_menu_subtitle);
        interactiveCard = view.findViewById(R.id.is_menu_interact);
        agendaView = view.findViewById(R.id.is_menu_agenda);
        miscButtons = view.findViewById(R.id.is_menu_misc_buttons);
        dropdownMenu = view.findViewById(R.id.is_menu_dropdown);
        // Caches the config singleton in appData for the listeners and the later methods.
        AppConfig config = appData = AppConfig.getInstance(getActivity());
        titleView.setText(config.getStringValue(230, 1, 1));
        subtitleView.setText(appData.getStringValue(230, 1, 2));
        // The header tint falls back to #252631 when config colour 8 is absent.
        headerBackgroundTint.setBackgroundColor(
                appData.getColorOrDefault(8, Color.parseColor("#252631")));
        appData.getImageUrl(2, 1, 6);
        // The header image loads only once the view is about to draw, when its size is known.
        headerBackground.getViewTreeObserver().addOnPreDrawListener(new HeaderImagePreDrawListener(this));
        accentColor = appData.getColorOrDefault(9, -1);
        titleView.setTextColor(accentColor);
        subtitleView.setTextColor(accentColor);
        profileName.setTextColor(accentColor);
        // mutate() gives this view its own drawable state, so the tint does not spread to other
        // users of the same resource.
        Drawable drawable = notificationImage.getDrawable().mutate();
        drawable.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        // Title size is decided after layout, the first point at which getLineCount returns a real
        // count.
        titleView.getViewTreeObserver().addOnPreDrawListener(new TitleTextPreDrawListener(this));
        // The badge starts hidden; onNotificationsChanged fades it in.
        notificationIcon.setAlpha(0.0f);

        // wire up the click actions of each section
        interactiveCard.setClickActions(new SessionActionListener(this));
        agendaView.setClickActions(new AgendaToggleListener(this));
        miscButtons.setClickActions(new SessionMiscActionsListener(this));
        dropdownMenu.setClickActions(new DropdownActionsListener(this));
        // Attaches the notification-bell and profile click handlers.
        showEula();
        // Fills the profile area from config and profile data.
        reloadActivity();
        return view;
    }

    /**
     * Called from AgendaToggleListener and isAvailable. It passes the card and misc buttons to
     * animateExpansion along with a height, then closes the dropdown.
     */
    final void clearUserData() {

        // setup measurements and variable for toggling the agenda
        float cardTopEdge = interactiveCard.getY();
        // These are laid-out positions, so the height is meaningful only after the views have been
        // measured.
        float bottomOfMiscButtons = miscButtons.getY() + miscButtons.getMeasuredHeight();
        float cardHeadHeight = AppUtils.dpToPx(75, getContext());

        // expand or collapse the agenda over the space between the card head and the misc buttons
        int height = (int)(bottomOfMiscButtons - cardTopEdge - cardHeadHeight);
        agendaView.animateExpansion(height, interactiveCard, miscButtons);
        dropdownMenu.closeIfOpen();
    }

    /**
     * If the agenda is expanded, collapses it through clearUserData and returns true. If it is
     * already collapsed, does nothing and returns false.
     */
    @Override
    public boolean isAvailable() {
        if (!agendaView.getIsExpanded())
            return false;
        clearUserData();
        return true;
    }

    @Override
    public void onPause() {
        // interactiveCard is null until onCreateView runs, hence the check.
        InteractiveSessionCard interactiveSessionCard = this.interactiveCard;
        if (interactiveSessionCard != null)
            interactiveSessionCard.stopRefresh();
        super.onPause();
    }

    @Override
    public void logout() {}

    @Override
    protected void onNotificationsChanged(boolean hasUnread) {
        notificationIcon.animate()
              .alpha(hasUnread ? 1.0f : 0.0f)
              .setDuration(300)
              .start();
        dropdownMenu.setNotificationVisible(hasUnread);
    }

    @Override
    protected void onMessagesChanged(boolean hasUnread) {}

    /**
     * SessionActionListener passes 2, 1, 0 or null as i, depending on which card option was
     * picked, and the option's value as j. When j is 3, the fragment opens a results page for the
     * first module from getVisibleChildModules(22, 1, 550) and does nothing if the list is empty.
     * For any other j, it dispatches result 550/1/1 carrying i.
     */
    void handleSessionAction(Integer i, int j) {
        if (j == 3) {
            List<Module> results = ModuleQueries.getVisibleChildModules(getActivity(), 22, 1, 550);
            if (results.size() >= 1) {
                // The results URL is a format pattern filled with the module id and the config
                // query string. Locale.ENGLISH keeps the digits ASCII on every device locale.
                String url = String.format(Locale.ENGLISH,
                        ApiUrls.getInteractiveResultsUrl(),
                        results.get(0).getModuleId(),
                        AppConfig.buildQueryString(getActivity())
                );
                LinkOpener.openAttachment(getBaseActivity(),
                        appData.getAppString(AppLog.code322),
                        url, 1);
            }
            return;
        }
        dispatchResult(550, 1, 1, i);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Syncs on every resume, not only the first.
        syncWithServer(true, false);
        // Restarts the card refresh that onPause stopped; the card is null if the view was never
        // created.
        InteractiveSessionCard card = interactiveCard;
        if (card != null)
            card.startRefresh(true);
    }


    /**
     * Only attaches click handlers: the bell toggles the dropdown menu, and the profile area opens
     * menu 8/1/1 in the main activity.
     */
    private void showEula() {
        InteractiveSessionMenuFragment fragment = this;
        notificationImage.setOnClickListener((View value) -> {
            fragment.onNotificationClick(value);
        });
        profileContainer.setOnClickListener((View value) -> {
            fragment.onProfileClick(value);
        });
    }

    private void onNotificationClick(View view) {
        dropdownMenu.toggleMenu();
    }

    private void onProfileClick(View view) {
        getMainActivity().forwardToMenuWith(8, 1, 1, null);
    }

    /**
     * Fills the profile area in one of three ways. With option 4000 off, it shows an export icon
     * tinted with the accent colour and app string 57. With a project key, it shows the first and
     * last name and a circular thumbnail loaded from the project's delegates URL with a "t_"
     * prefix. Otherwise it shows app string 60 and the default profile drawable.
     */
    private void reloadActivity() {
        if (!appData.isOptionEnabled(4000)) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_export);
            profileImage.setImageDrawable(drawable);
            profileName.setText(appData.getAppString(57));
            profileImage.getDrawable().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
            return;
        }
        if (appData.hasProjectKey()) {
            profileName.setText(
                    appData.getProfileString("firstName") +
                    " " +
                    appData.getProfileString("lastName"));
            String image = appData.getProfileString("image");
            // A null or empty image name falls through to the default profile drawable.
            if (!TextUtils.isEmpty(image)) {
                com.squareup.picasso.Picasso.get()
                        .load(String.format(Locale.ENGLISH, ApiUrls.delegatesUrl, appData.projectId) +
                                "t_" + image)
                        .transform(new CircleTransform())
                        .into(profileImage);
                return;
            }
            com.squareup.picasso.Picasso.get()
                    .load(R.drawable.profile)
                    .into(profileImage);
            return;
        }
        profileName.setText(appData.getAppString(60));
        com.squareup.picasso.Picasso.get()
                .load(R.drawable.profile)
                .into(profileImage);
    }

}
