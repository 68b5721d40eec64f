/*
 * Builds the home menu as a scrollable page of generated buttons and handles sign-out.
 * buildContentLayout wraps contentLayout2 in a ContentBuilder and calls refreshMenu. refreshMenu
 * resets that builder and may add a sorted list of module entries. It then adds account buttons
 * chosen by config options, the project's delegate state and the pending sync count, and flushes
 * the views. The small listener classes in this package call back into the package-private methods
 * here and share the busy flag. That flag stops a second PIN dialog from opening while one is in
 * use. menuBuilder must exist, so buildContentLayout has to run before clearSession or
 * refreshMenu.
 */
package au.com.welvavan.evie.Core.Page;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.PageLauncher;
import au.com.welvavan.evie.Core.PageTemplate;
import au.com.welvavan.evie.Core.callbacks.BaseActivity;
import au.com.welvavan.evie.Core.callbacks.ScrollablePage;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.FeatureFlagChecker;
import au.com.welvavan.evie.Models.FragmentHost;
import au.com.welvavan.evie.Models.MenuStrings;
import au.com.welvavan.evie.Models.Project;
import au.com.welvavan.evie.Models.ScheduleLoader;
import au.com.welvavan.evie.Models.modules.ModuleSortKey;
import au.com.welvavan.evie.Models.modules.ModuleTypeLabels;
import au.com.welvavan.evie.Models.sync.ModuleStateStore;
import au.com.welvavan.evie.Models.sync.SyncManager;
import au.com.welvavan.evie.Views.EvieLoginDialog;
import au.com.welvavan.evie.Views.MaterialAlertDialog;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class HomeMenuPage extends ScrollablePage {

    /**
     * Order matters: the superclass builds contentLayout2, menuBuilder wraps it, and only then can
     * refreshMenu add buttons.
     */
    @Override
    public void buildContentLayout(RelativeLayout frame) {

        super.buildContentLayout(frame);

        menuBuilder = new ContentBuilder(getActivity(), contentLayout2);

        refreshMenu();

        // The entry animation runs only while animateEntry is set; clearing it here means later
        // rebuilds skip the animation.
        if (animateEntry) {
            contentLayout2.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
            animateEntry = false;
        }

        // The root view has to be focusable and hold focus to receive key events; otherwise
        // BackKeyListener never sees the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new BackKeyListener(this));
    }

    /**
     * Signs out locally. It sends the logout request, blanks the project's delegate id, clears the
     * stored profile and project key, then rebuilds the menu.
     */
    void clearSession() {

        AppConfig appConfig = AppConfig.getInstance(getActivity());

        JSONObject json = AppConfig.createDefaultJson(getContext());

        // The request is started and not awaited; the local state below is cleared whatever the
        // server replies.
        new ClearSessionTask(this, ApiUrls.getProfileLogoutUrl()).execute(json);

        // Loads the saved project, blanks its delegate id and saves it back so the change
        // persists.
        Project project = new Project();

        project.loadProject(getActivity(), AppConfig.getInstance(getActivity()).projectId);
        project.delegateId = "";
        project.saveProject(getActivity());

        // Profile, profile id, loaded flag and project key are all reset, so the next refreshMenu
        // reads the signed-out state.
        appConfig.setProfile(null);
        appConfig.setProfileId(0);
        appConfig.loaded = false;
        appConfig.projectKey = null;

        // The cast requires the hosting activity to be a BaseActivity; any other activity makes it
        // throw.
        reset();

        // Old buttons are cleared and busy is reset before the rebuild, so a PIN toggle can be
        // opened again.
        menuBuilder.clearViews();
        busy = false;

        refreshMenu();
    }

    private void reset() {
        ((BaseActivity) getActivity()).refreshMenu();
    }

    /**
     * Called after a successful PIN entry; it only asks the hosting BaseActivity to show its
     * loading state.
     */
    final void refreshHost() {
        ((BaseActivity) getActivity()).showLoading();
    }

    /**
     * Creates a PinDialogListener bound to this page; its onResult and onClosed callbacks rebuild
     * the menu and set busy.
     */
    final void showPinDialog() {

        new PinDialogListener(this, getActivity());
    }

    /**
     * The options, info and alert buttons all end up here; the dialog is built with 2 as its
     * second argument.
     */
    final void showInfoDialog() {

        EvieLoginDialog dialog = new EvieLoginDialog(getActivity(), 2);

        dialog.show();
    }

    /**
     * Rebuilds the whole button list on each call. With a valid delegate it shows the name line
     * and up to six buttons. Without one it shows an optional info button and the PIN toggle. With
     * projects off it shows only an optional alert button.
     */
    final void refreshMenu() {

        AppConfig appConfig = AppConfig.getInstance(getActivity());

        // When option 4000 is off, no project is loaded and project stays null; the short-circuit
        // and branches below never dereference it then.
        boolean useProjects = appConfig.isOptionEnabled(4000);

        Project project = null;

        if (useProjects) {
            project = new Project();
            project.loadProject(getActivity(), appConfig.projectId);
        }

        LayoutInflater inflater = getActivity().getLayoutInflater();

        menuBuilder.reset();

        SyncManager syncManager = new SyncManager(getContext());

        // Pending items of three sync types are summed. Any pending item forces the options or
        // info button to appear even with option 3 off; for example 0 + 2 + 0 gives 2, so the
        // button shows.
        int pendingCount = syncManager.countByType(2) + syncManager.countByType(3) + syncManager.countByType(7);

        if (appConfig.isOptionEnabled(2)) {


            // The && short-circuits, so project is read only when projects are on; the schedule
            // entry needs a valid delegate.
            addMenuItems(menuBuilder, inflater, useProjects && project.isDelegateIdValid());
        }

        if (useProjects) {

            if (project.isDelegateIdValid()) {

                // First and last name joined by a space; a missing part defaults to empty, so an
                // absent profile gives a single space.
                String name = String.format(Locale.ENGLISH, "%s %s", appConfig.getProfileStringOrDefault("firstName", ""), appConfig.getProfileStringOrDefault("lastName", ""));

                menuBuilder.addBodyText(name, false, true);


                if (appConfig.isOptionEnabled(4011)) {

                    menuBuilder.addGenericButtonDefault(inflater, appConfig.getStringValue(70, 1, 1), 0, "bi_67.png", new OpenProfileClickListener(this));
                }

                if (appConfig.hasFeatureFlag(32768)) {

                    menuBuilder.addGenericButtonDefault(inflater, appConfig.getStringValue(800, 1, 1), 0, "bi_21.png", view -> openPageItem(view));
                }

                if (appConfig.isOptionEnabled(3)||pendingCount>0) {

                    menuBuilder.addGenericButtonDefault(inflater, appConfig.getAppString(57), 0, "bi_63.png", new ShowOptionsDialogClickListener(this));
                }

                if (FeatureFlagChecker.isFeatureFlagSet(getActivity())) {
                    menuBuilder.addGenericButtonDefault(inflater, appConfig.getAppString(4016), 0, "bi_78.png", new NotificationSettingsClickListener(this));
                }

                // The form button is shown only while option 8 is off.
                if (!appConfig.isOptionEnabled(8)) {
                    menuBuilder.addGenericButtonDefault(inflater, appConfig.getAppString(58), 0, "bi_64.png", new OpenFormClickListener(this));
                }

                // Within the delegate branch the logout button is added unconditionally.
                menuBuilder.addGenericButtonDefault(inflater, appConfig.getAppString(59), 0, "bi_62.png", new ShowLogoutDialogClickListener(this));

            } else {

                if (appConfig.isOptionEnabled(3)||pendingCount>0) {
                    menuBuilder.addGenericButtonDefault(inflater, appConfig.getAppString(57), 0, "bi_63.png", new ShowInfoDialogClickListener(this));
                }

                // Without a valid delegate, this toggle starts the PIN flow through
                // ToggleClickListener.
                menuBuilder.addGenericButtonDefault(inflater, appConfig.getAppString(60), 0, "bi_65.png", new ToggleClickListener(this));
            }

        } // useProjects

        else {

            if (appConfig.isOptionEnabled(3)||pendingCount>0) {
                menuBuilder.addGenericButtonDefault(inflater, appConfig.getAppString(57), 0, "bi_58.png", new ShowAlertDialogClickListener(this));
            }
        }

        // None of the buttons added above reach the screen until flushViews runs.
        menuBuilder.flushViews();
    }

    /**
     * Pushes a BundleWebPage for layout 800 with an empty query, indexed one above this page.
     */
    private void openPageItem(View view) {

        BundleWebPage wp = new BundleWebPage();

        PageTemplate pt = PageLauncher.loadLayout(getContext(), 800);

        HashMap<String, Object> query = new HashMap<>();

        wp.configure(pt, 1, this);
        wp.setQuery(query);
        wp.setPageIndex(pageIndex + 1);

        FragmentHost host = (FragmentHost) getActivity();

        host.addFragment(wp, pageIndex, true);
    }

    final void showLogoutDialog() {

        AppConfig appConfig = AppConfig.getInstance(getContext());

        if (TextUtils.isEmpty(appConfig.getAppString(59))) {
            appConfig.getAppString(59);
        }

        MaterialAlertDialog dialog = new MaterialAlertDialog(getContext());

        dialog.setTitle(appConfig.getAppString(MenuStrings.LogoutTitle));
        dialog.setMessage(appConfig.getAppString(MenuStrings.LogoutMessage));
        // OK dismisses the dialog and signs out through ClearDataConfirmListener; the cancel
        // button is given no listener.
        dialog.setOkButton(appConfig.getAppString(59), new ClearDataConfirmListener(this, dialog));
        dialog.setCancelButton(AppConfig.getInstance(getContext()).getAppString(40), null);
        dialog.show();
    }

    /**
     * Adds a heading, one button per collected entry in sorted order and a closing divider; when
     * there are no entries it adds nothing at all.
     */
    private void addMenuItems(ContentBuilder contentBuilder, LayoutInflater inflater, boolean allowSchedule) {

        AppConfig appConfig = AppConfig.getInstance(getActivity());

        ArrayList<Integer> allItems = ModuleStateStore.getEnabledIds(getActivity());

        ArrayList<ModuleSortKey> menuItems = new ArrayList<>();

        boolean addSessionsOption = false;

        for (Integer i : allItems) {

            // these module types share a single sessions entry
            if (i == 22 || i == 101 || i == 24) {

                // Only the first of types 22, 101 or 24 adds the merged entry, keyed 22. For
                // example, enabled ids [101, 5, 22] yield just the entries 22 and 5.
                if (!addSessionsOption) {

                    ModuleSortKey k = new ModuleSortKey();
                    k.name = appConfig.getAppString(51);
                    k.order = 22;
                    menuItems.add(k);

                    addSessionsOption = true;
                }

                continue;
            }

            ModuleSortKey k = new ModuleSortKey();
            k.name = ModuleTypeLabels.getTypeLabel(getActivity(), i);
            k.order = i;
            menuItems.add(k);
        }

        // The schedule entry, keyed 125, is added only with a valid delegate and at least one
        // stored notification key.
        if (allowSchedule) {

            if (ScheduleLoader.getNotificationKeys(getActivity()).size() > 0) {

                ModuleSortKey k = new ModuleSortKey();
                k.name = appConfig.getAppString(4007);
                k.order = 125;
                menuItems.add(k);
            }
        }

        // An empty list returns early, so neither the heading nor the divider appears.
        if (menuItems.size() == 0) {
            return;
        }

        // Uses ModuleSortKey's own ordering.
        Collections.sort(menuItems);

        // One listener serves every button. Each button gets k.order, and MenuActionClickListener
        // switches on 22 and 125, the same keys used here.
        MenuActionClickListener listener = new MenuActionClickListener(this);

        contentBuilder.addBodyText(appConfig.getAppString(13), false, true);

        for (ModuleSortKey k : menuItems) {

            String icon = "bi_24.png";

            // The merged sessions entry and the schedule entry get their own icons; all others use
            // the default.
            if (k.order == 22) icon = "bi_21.png";
            if (k.order == 125) icon = "bi_32.png";

            contentBuilder.addGenericButtonDefault(inflater, k.name, k.order, icon, listener);
        }

        contentBuilder.addDivider();
    }

    /**
     * Set while the PIN dialog is open or busy. ToggleClickListener checks it; BackKeyListener,
     * clearSession and PinDialogListener.onClosed update it.
     */
    boolean busy = false;

    /**
     * Created in buildContentLayout and null before then.
     */
    ContentBuilder menuBuilder;

}
