/*
 * Lists events fetched in the background. buildContentLayout looks up a script id in the app
 * config and starts EventsLoadTask with force refresh. The task's callback reaches showEvents
 * through deliverEvents. Each event becomes a title, a date line and a link button, and tapping a
 * button opens the link held in its tag.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import au.com.welvavan.evie.Core.callbacks.ScrollablePage;
import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.LinkOpener;
import au.com.welvavan.kings0615.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsPage extends ScrollablePage implements View.OnClickListener{

    static void deliverEvents(EventsPage page, JSONArray results) {
        page.showEvents(results);
    }

    @Override
    public void buildContentLayout(RelativeLayout newLayout) {
        super.buildContentLayout(newLayout);
        // Config value 2 of this template and module is passed to the fetch task as its subject.
        String scriptId = AppConfig.getInstance(getActivity()).getStringValue(layoutInfo.templateId, moduleId, 2);
        showLoading();
        EventsLoadTask loadTask = new EventsLoadTask(this, scriptId, true);
        loadTask.execute();
    }

    private void showEvents(JSONArray results){
        // The fetch can finish after the page is detached, and the views below need an activity.
        if(getActivity() == null){
            return;
        }

        // A null array means the fetch failed, which is distinct from an empty array meaning no
        // events.
        if(results == null){
            addMessageView(null, AppConfig.getInstance(getContext()).getAppString(AppLog.STR_EVENTS_LOAD_FAILED), R.drawable.no_data);
            return;
        }

        if(results.length() == 0){
            addMessageView(null, AppConfig.getInstance(getContext()).getAppString(6), R.drawable.no_data);
            return;
        }

        ContentBuilder contentBuilder = new ContentBuilder(getActivity(), contentLayout2);
        contentBuilder.reset();

        LayoutInflater inflater = getActivity().getLayoutInflater();

        try {
            SimpleDateFormat jsonDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            SimpleDateFormat displayDateFormat = new SimpleDateFormat("EEE MMM d, yyyy", Locale.ENGLISH);

            for(int i=0; i<results.length(); i++) {
                if(i > 0) {
                    contentBuilder.addDivider();
                }
                JSONObject item = results.getJSONObject(i);

                contentBuilder.addTitleText(item.getString("EventName"), false, true);

                // Dates arrive as yyyy-MM-dd; equal start and end show one date in the display
                // pattern, otherwise "start - end".
                final Date startDate = jsonDateFormat.parse(item.getString("StartDate"));
                final Date endDate = jsonDateFormat.parse(item.getString("EndDate"));

                if (startDate.equals(endDate)) {
                    contentBuilder.addLargeText(displayDateFormat.format(startDate), true);
                } else {
                    contentBuilder.addLargeText(displayDateFormat.format(startDate) + " - " + displayDateFormat.format(endDate), true);
                }

                contentBuilder.addGenericButtonDefault(inflater, AppConfig.getInstance(getContext()).getAppString(AppLog.STR_EVENT_LINK), item.getString("WebLink"), "bi_5.png", this);
            }
        } catch (JSONException | ParseException e){
            contentBuilder.addBodyText(AppConfig.getInstance(getContext()).getAppString(AppLog.STR_EVENTS_DECODE_FAILED), false, true);
        }
        contentBuilder.flushViews();

        // The entry animation runs only on the first build of this page.
        if (animateEntry) {
            contentLayout2.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
            animateEntry = false;
        }

    }

    /**
     * Expects the button's tag to hold the event's WebLink; any failure opening it, including a
     * bad tag, becomes a short toast.
     */
    @Override
    public void onClick(View view) {
        try {
            String link = (String)view.getTag();
            LinkOpener.openFile((Context) getActivity(), link);
        }catch (Exception e){
            Toast.makeText(getActivity(), AppConfig.getInstance(getContext()).getAppString(AppLog.STR_EVENT_LINK_FAILED), Toast.LENGTH_SHORT).show();
        }
    }
}
