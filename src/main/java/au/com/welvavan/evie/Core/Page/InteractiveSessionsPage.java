/*
 * Shows a standalone sessions screen. buildContentLayout adds a tinted app bar with logout and
 * profile buttons, shows progress and starts an InteractiveSessionsLoader, whose result comes back
 * into populateSessions. That method sorts sessions by status into five lists and renders them
 * through a ContentBuilder into contentLayout3 below a markup subheader, or shows a centred
 * message when there is no usable data. Row taps and app bar taps share one onClick, which tells
 * them apart by view id and otherwise reads the row's PageRow tag. hasNoHeader installs a
 * SessionHeader, and onRefresh finishes the activity and starts Loader.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Core.callbacks.RefreshablePage;
import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.PageLauncher;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.Formatting;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.LinkOpener;
import au.com.welvavan.evie.Models.ModuleComparator;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.SharedUI.InteractiveSessions.SessionHeader;
import au.com.welvavan.evie.Views.MaterialAlertDialog;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractiveSessionsPage extends RefreshablePage implements View.OnClickListener {

    /* ---------- Variables ---------- */

    public View appBar;

    /* ---------- CoreLayoutFragment Methods ---------- */

    @Override
    public void buildContentLayout(RelativeLayout view)
    {
        super.buildContentLayout(view);

        // load the app bar
        LayoutInflater inf = LayoutInflater.from(getActivity());
        appBar = inf.inflate(R.layout.interactive_standalone_app_bar,null);
        contentLayout.addView(appBar);

        // The params are read only after addView. Inflating with a null parent leaves them null,
        // and addView fills in the container's default params, which this cast expects to be
        // RelativeLayout params.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)appBar.getLayoutParams();
        // Pushing the bar down by the status bar height keeps it from being drawn under the status
        // bar.
        params.topMargin = AppUtils.getStatusBarHeight(getActivity());
        appBar.setLayoutParams(params);

        // Both buttons go to this page's onClick, which matches them by view id before it treats a
        // click as a session row.
        appBar.findViewById(R.id.sh_logout).setOnClickListener(this);
        appBar.findViewById(R.id.sh_profile_settings).setOnClickListener(this);

        // The same config colour, index 10, is applied below to both labels and to both tinted
        // icon bitmaps.
        int color = AppConfig.getInstance(getActivity()).getColor(10);

        TextView logoutWord = (TextView) appBar.findViewById(R.id.sh_logout_text);
        logoutWord.setTextColor(color);
        logoutWord.setText(AppConfig.getInstance(getContext()).getAppString(AppLog.code305));

        TextView profileWord = (TextView) appBar.findViewById(R.id.sh_profile_settings_text);
        profileWord.setTextColor(color);
        profileWord.setText(AppConfig.getInstance(getContext()).getAppString(AppLog.code417));

        ImageView logoutIcon = (ImageView) appBar.findViewById(R.id.sh_logout_icon);
        logoutIcon.setImageBitmap(ImageLoader.loadTintedResource(getActivity(),R.drawable.icon_is_exit, color));

        ImageView profileSettingsIcon = (ImageView) appBar.findViewById(R.id.sh_profile_settings_icon);
        profileSettingsIcon.setImageBitmap(ImageLoader.loadTintedResource(getActivity(),R.drawable.icon_is_profile, color));

        // load the sessions
        AppConfig config = AppConfig.getInstance(getActivity());
        // Progress stays up until populateSessions calls hideProgress. The loader delivers its
        // result there through onObjectLoaded.
        showProgress(config.getAppString(8));
        // The task is given setDelay(400) before execute, and AppConfig's default JSON is its
        // argument.
        new InteractiveSessionsLoader(this,ApiUrls.getInteractiveAllUrl()).setDelay(400).execute(AppConfig.createDefaultJson(getActivity()));
    }

    /* ---------- CoreBaseFragment Overrides ---------- */

    // offset of the content below the app bar
    @Override
    protected int reset() {
        return AppUtils.dpToPx(56,getActivity());
    }

    /* ---------- Private Helpers ---------- */

    void populateSessions(JSONObject jsonData)
    {
        // The fetch can finish after the fragment has left its activity. getActivity is then null,
        // so nothing is hidden or rendered.
        if (getActivity() == null) { return; }
        hideProgress();

        ArrayList<PageRow> regItems = new ArrayList<>();
        ArrayList<PageRow> liveItems = new ArrayList<>();
        ArrayList<PageRow> completedItems = new ArrayList<>();
        ArrayList<PageRow> hiddenItems = new ArrayList<>();
        ArrayList<PageRow> expiredItems = new ArrayList<>();
        // hasData starts true only for a non-null object. It then also needs a response of 200 and
        // a non-empty sessions array. If any of these fails, the no-data message replaces the
        // sections.
        boolean hasData = jsonData != null;

        try {
            if (hasData)
                hasData = jsonData.has("response") && jsonData.getInt("response") == 200;

            // A null object gives an empty array, so the loop runs zero times and hasData stays
            // false.
            JSONArray data = jsonData != null ? jsonData.getJSONArray("sessions") : new JSONArray();
            if (data == null || data.length() == 0)
                hasData = false;

            JSONObject item;
            // Sessions are still parsed when the response is not 200, but they are rendered only
            // when hasData is true.
            for (int i = 0; i < data.length(); i++) {
                item = data.getJSONObject(i);
                PageRow session = new PageRow(this);
                // PageRow's fields carry the session: itemCount holds parentModuleId, pageId holds
                // sessionId and position holds status. onClick reads pageId and position back.
                session.itemCount = item.getInt("parentModuleId");
                session.pageId = item.getInt("sessionId");
                session.position = item.getInt("status");

                // Status picks the list: 2 goes to liveItems, 1 to regItems, 3 to completedItems,
                // 0 to hiddenItems and 4 to expiredItems. Any other value drops the session.
                switch (session.position)
                {
                    case 2:
                        liveItems.add(session);
                        break;
                    case 1:
                        regItems.add(session);
                        break;
                    case 3:
                        completedItems.add(session);
                        break;
                    case 0:
                        hiddenItems.add(session);
                        break;
                    case 4:
                        expiredItems.add(session);
                        break;
                    default:
                        break;
                }
            }

        } catch (JSONException ex) { }

        // A JSONException ends parsing at the failing item. Sessions sorted before it stay in
        // their lists, and hasData keeps whatever value it had at that point.
        AppConfig config = AppConfig.getInstance(getActivity());
        // The builder is reset before each batch and flushed after it. The subheader batch is
        // flushed before the sessions batch or the message batch is built.
        ContentBuilder cb = new ContentBuilder(getActivity(), contentLayout3);
        LayoutInflater inf = getActivity().getLayoutInflater();

        cb.reset();

        // add a subheader at the top
        cb.renderMarkup(this, config.getModuleStringValue(this,3));
        cb.addDivider();
        cb.flushViews();

        if (hasData) {
            cb.reset();
            // Sections appear in this fixed order: liveItems, regItems, completedItems,
            // hiddenItems, expiredItems. addSessionSection adds nothing, not even a heading, for
            // an empty list.
            addSessionSection(liveItems, cb, inf, config.getAppString(105));
            addSessionSection(regItems, cb, inf, config.getAppString(104));
            addSessionSection(completedItems, cb, inf, config.getAppString(106));
            addSessionSection(hiddenItems, cb, inf, config.getAppString(103));
            addSessionSection(expiredItems, cb, inf, config.getAppString(107));
            // flush the views to the actual layout view
            cb.flushViews();
        }
        else
        {
            // no data, add a message
            cb.reset();
            // This message appears for a null object, a non-200 response or an empty sessions
            // array.
            cb.addCenteredText(AppConfig.getInstance(getContext()).getAppString(AppLog.code455),true);
            cb.flushViews();
        }

        // animateEntry is cleared after first use, so later calls to populateSessions render
        // without the layout animation unless it is set again.
        if (animateEntry) {
            contentLayout3.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
            animateEntry = false;
        }
    }

    /**
     * Adds one headed block of rows for a status list after sorting the list in place with
     * ModuleComparator. An empty list adds nothing.
     */
    private void addSessionSection(ArrayList<PageRow> items, ContentBuilder cb, LayoutInflater inf, String subheading) {
        AppConfig config = AppConfig.getInstance(getActivity());

        if (items.size() > 0)
        {
            Collections.sort(items, new ModuleComparator(getActivity()));
            cb.addUpperHeading(subheading,true, true);

            for (PageRow item : items)
            {
                String detail = "";
                // Each row's detail is the parent module's first string value, a newline, then the
                // session's formatted hours. When no parent module is found, the detail stays
                // empty.
                Module parentModule = ModuleQueries.loadParentModule(getActivity(),item.getTemplateId(),item.getModuleId());
                if (parentModule != null) {
                    detail = config.getStringValue(parentModule.getTemplateId(),parentModule.getModuleId(),1) + "\n";
                    detail += Formatting.formatHours(item.getTemplateId(),item.getModuleId(),config);
                }

                // The row gets this page as its listener, together with the item, which onClick
                // expects back as the clicked view's tag and casts to PageRow.
                View row = cb.addListRow(inf, config.getModuleStringValue(item, 1), detail, this, item);
                // The divider is added before the null check, so it follows every item even when
                // no row view is returned.
                cb.addIndentedDivider();
                if (row == null) { continue; }
                ImageView actionIcon = (ImageView) row.findViewById(R.id.list_image);
                actionIcon.setImageResource(R.drawable.blank_schedule);
            }
        }
    }

    /**
     * Builds a SessionHeader pinned to the top of contentLayout and titled from config string (2,
     * 1, 1) and module string 2. It records the header's id in lastHeaderId, keeps the header as
     * headerView and returns true.
     */
    @Override
    protected boolean hasNoHeader() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        SessionHeader header = new SessionHeader(getActivity(), params);
        header.setTitle(AppConfig.getInstance(getActivity()).getStringValue(2,1,1));
        header.setSubtitle(AppConfig.getInstance(getActivity()).getModuleStringValue(this,2));
        header.getView().setId(R.id.def_header);
        lastHeaderId = header.getView().getId();
        contentLayout.addView(header.getView());
        headerView = header;
        return true;
    }

    @Override
    public void onClick(View v) {
        // The two app bar ids are checked first, and any other view is treated as a session row.
        // Status 1 or 2 opens module action 550 for pageId, status 3 opens the results URL, and 0
        // or 4 do nothing. Any exception, such as a tag that is not a PageRow, is swallowed, so
        // the tap has no effect.
        try {
            if (v.getId() == R.id.sh_logout) {
                showLogoutDialog();
            }
            else if (v.getId() == R.id.sh_profile_settings) {
                openProfileSettings();
            }
            else
            {
                PageRow item = (PageRow) v.getTag();
                if (item.position == 2 || item.position == 1) {
                    openModuleAction(550,item.pageId,null);
                }
                else if (item.position == 3) {
                    // Locale.ENGLISH stops the device locale from changing how the session id is
                    // written into the URL. The template receives the id first and then the query
                    // string.
                    String url = String.format(Locale.ENGLISH,ApiUrls.getInteractiveResultsUrl(),item.pageId,AppConfig.buildQueryString(getActivity()));
                    LinkOpener.openAttachment(getHostActivity(), AppConfig.getInstance(getContext()).getAppString(AppLog.code322), url, pageIndex);
                }
            }
        }
        catch (Exception ex) { }
    }

    /*----- Override -----*/
    @Override
    public void onRefresh()
    {
        // return to the loader
        getActivity().finish();
        // finish only schedules the close, so getActivity still returns the activity for building
        // the Intent and calling startActivity.
        Intent intent = new Intent(getActivity(), Loader.class);
        startActivity(intent);
    }

    /*----- Display Actions -----*/

    public void showLogoutDialog()
    {
        AppConfig config = AppConfig.getInstance(getContext());
        MaterialAlertDialog dialog = new MaterialAlertDialog(getActivity());
        dialog.setTitle(config.getAppString(AppLog.code360));
        dialog.setMessage(config.getAppString(AppLog.code304));
        dialog.setCancelButton(config.getAppString(40),null);
        // Cancel has no listener. OK gets a LogoutDialogListener, which also receives the dialog
        // so it can dismiss it before restarting the host activity.
        dialog.setOkButton(config.getAppString(34),new LogoutDialogListener(this,dialog));
        dialog.show();
    }

    public void openProfileSettings()
    {
        // Opens module page (2, 1) with an empty Module(0, 0), using this page's pageIndex as the
        // origin.
        PageLauncher.openModulePage(getActivity(),getHostActivity(),2,1,null,new Module(0, 0),pageIndex,0);
    }
}
