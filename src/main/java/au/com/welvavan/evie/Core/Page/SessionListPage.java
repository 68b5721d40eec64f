/*
 * Lists sessions grouped by status. buildContentLayout shows progress and starts a
 * SessionListLoader, whose result reaches populateSessions. That method shows a message view and
 * stops for a failed response or an empty sessions array. Otherwise it sorts sessions into five
 * status lists and renders each non-empty one as a headed section in contentLayout2. Tapping a row
 * opens the session's module action or its results, depending on status.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.callbacks.ScrollablePage;
import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.Formatting;
import au.com.welvavan.evie.Models.LinkOpener;
import au.com.welvavan.evie.Models.ModuleComparator;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionListPage extends ScrollablePage implements View.OnClickListener
{
    /* ---------- CoreBaseFragment Overrides ---------- */

    @Override
    public void buildContentLayout(RelativeLayout view) {
        super.buildContentLayout(view);

        AppConfig config = AppConfig.getInstance(getActivity());
        showProgress(config.getAppString(8));
        // The default JSON is the task's argument, and no setDelay is applied. Progress stays up
        // until populateSessions hides it.
        new SessionListLoader(this,ApiUrls.getInteractiveAllUrl()).execute(AppConfig.createDefaultJson(getActivity()));
    }

    /* ---------- Private Helpers ---------- */

    void populateSessions(JSONObject jsonData)
    {
        // This returns early when the fragment is no longer attached at the time the fetch
        // finishes, which leaves progress showing.
        if (getActivity() == null) { return; }
        hideProgress();

        ArrayList<SessionItem> regItems = new ArrayList<>();
        ArrayList<SessionItem> liveItems = new ArrayList<>();
        ArrayList<SessionItem> completedItems = new ArrayList<>();
        ArrayList<SessionItem> hiddenItems = new ArrayList<>();
        ArrayList<SessionItem> expiredItems = new ArrayList<>();

        try {
            // A null object, a missing response key or any code other than 200 shows the
            // AppLog.code467 string and returns before anything else is rendered.
            if (jsonData == null || !jsonData.has("response") || jsonData.getInt("response") != 200) {
                addMessageView(null, AppConfig.getInstance(getContext()).getAppString(AppLog.code467), R.drawable.no_data);
                return;
            }

            JSONArray data = jsonData.getJSONArray("sessions");
            // An empty array gets its own message, the AppLog.code455 string, so a failed request
            // and an empty list look different to the user.
            if (data == null || data.length() == 0) {
                addMessageView(null, AppConfig.getInstance(getContext()).getAppString(AppLog.code455), R.drawable.no_data);
                return;
            }

            JSONObject item;
            for (int i = 0; i < data.length(); i++) {
                item = data.getJSONObject(i);
                SessionItem session = new SessionItem(this);
                session.parentModuleId = item.getInt("parentModuleId");
                session.sessionId = item.getInt("sessionId");
                session.status = item.getInt("status");

                // Status 2 goes to liveItems, 1 to regItems, 3 to completedItems, 0 to hiddenItems
                // and 4 to expiredItems. Other values drop the session.
                switch (session.status)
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

        } catch (JSONException ex) {
        }

        // A JSONException, such as a missing sessions key or a field that is not a number, ends
        // parsing but still falls through to here. Whatever was collected is rendered, and no
        // message is shown if nothing was.
        AppConfig config = AppConfig.getInstance(getActivity());
        ContentBuilder cb = new ContentBuilder(getActivity(), contentLayout2);
        cb.reset();

        LayoutInflater inf = getActivity().getLayoutInflater();

        // Sections appear in this fixed order. An empty list adds neither a heading nor rows.
        addSessionSection(liveItems, cb, inf, config.getAppString(105));
        addSessionSection(regItems, cb, inf, config.getAppString(104));
        addSessionSection(completedItems, cb, inf, config.getAppString(106));
        addSessionSection(hiddenItems, cb, inf, config.getAppString(103));
        addSessionSection(expiredItems, cb, inf, config.getAppString(107));

        // flush the views to the actual layout view
        cb.flushViews();

        // animateEntry is cleared after first use, so only the first populated render animates
        // unless it is set again.
        if (animateEntry) {
            contentLayout2.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
            animateEntry = false;
        }
    }

    /**
     * Sorts the list in place with ModuleComparator, then adds a heading and one row per session.
     * An empty list adds nothing.
     */
    private void addSessionSection(ArrayList<SessionItem> items, ContentBuilder cb, LayoutInflater inf, String subheading) {
        AppConfig config = AppConfig.getInstance(getActivity());

        if (items.size() > 0)
        {
            Collections.sort(items, new ModuleComparator(getActivity()));
            cb.addUpperHeading(subheading,true, true);

            for (SessionItem item : items)
            {
                String detail = "";
                // Detail is the parent module's first string value, a newline and the session's
                // formatted hours. It stays empty when no parent module is found.
                Module parentModule = ModuleQueries.loadParentModule(getActivity(),item.getTemplateId(),item.getModuleId());
                if (parentModule != null) {
                    detail = config.getStringValue(parentModule.getTemplateId(),parentModule.getModuleId(),1) + "\n";
                    detail += Formatting.formatHours(item.getTemplateId(),item.getModuleId(),config);
                }

                // The item goes along with the row so onClick can read it back as the view's tag
                // and cast it to SessionItem. No divider is added between rows.
                View row = cb.addListRow(inf, config.getModuleStringValue(item, 1), detail, this, item);
                if (row == null) { continue; }
                ImageView imageView = (ImageView) row.findViewById(R.id.list_image);
                imageView.setImageResource(R.drawable.blank_schedule);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every view clicked here is treated as a session row. Status 1 or 2 opens module action
        // 550 for the session id, status 3 opens the formatted results URL as an attachment, and
        // other statuses do nothing. Exceptions, such as a missing tag or one of another type, are
        // swallowed.
        try {
            SessionItem item = (SessionItem) v.getTag();
            if (item.status == 2 || item.status == 1) {
                openModuleAction(550,item.sessionId,null);
            }
            else if (item.status == 3) {
                // Locale.ENGLISH stops the device locale from changing how the session id is
                // written into the URL.
                String url = String.format(Locale.ENGLISH,ApiUrls.getInteractiveResultsUrl(),item.sessionId,AppConfig.buildQueryString(getActivity()));
                LinkOpener.openAttachment(getHostActivity(), AppConfig.getInstance(getContext()).getAppString(AppLog.code322), url, pageIndex);
            }
        } catch (Exception ex) { }
    }
}
