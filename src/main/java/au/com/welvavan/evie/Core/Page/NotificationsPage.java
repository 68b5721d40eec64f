/*
 * Lists the user's notifications and opens each one on tap. buildContentLayout starts
 * FetchNotificationsTask, whose callback hides the spinner and calls showNotifications. That
 * method parses the reply into the list, sets the date format and image base, and attaches
 * NotificationAdapter. A failure or an empty reply falls through to a no-data message. A tap marks
 * the row read on screen and on the server, then opens the target module page or a notification
 * dialog.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.PageHeader;
import au.com.welvavan.evie.Core.PageLauncher;
import au.com.welvavan.evie.Core.callbacks.FilterListFragment;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.MenuStrings;
import au.com.welvavan.evie.Models.NotificationInfo;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Views.NotificationDialog;
import au.com.welvavan.kings0615.R;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationsPage extends FilterListFragment implements AdapterView.OnItemClickListener {

    /**
     * Context kept from onAttach; the adapter reads preferences through it and taps use it to open
     * module pages.
     */
    Context context2;

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        context2 = context;
    }

    @Override
    public void buildContentLayout(RelativeLayout frame) {

        // Set before super.buildContentLayout runs, so that build sees the style.
        layoutInfo.pageStyle = 100;

        super.buildContentLayout(frame);

        JSONObject json = AppConfig.createDefaultJson(getActivity());

        showLoading();

        new FetchNotificationsTask(this, ApiUrls.getNotificationAllUrl()).execute(json);
    }

    void showNotifications(JSONObject json) {

        // The reply can arrive after the page has left its activity; nothing is drawn then.
        if (getActivity() == null) return;

        try {

            // A code other than 200, a missing key or a parse error jumps to the catch and ends at
            // the no-data message.
            int code = json.getInt("response");

            if (code != 200) {
                throw new Exception();
            }

            // A fresh list replaces any earlier one; entries whose parseJson returns false are
            // dropped.
            notifications = new ArrayList<>();

            JSONArray notificationList = json.getJSONArray("notificationList");

            int count = notificationList.length();

            // An empty array also ends at the no-data message.
            if (count > 0) {

                for (int i = 0; i < count; i++) {

                    JSONObject nj = notificationList.getJSONObject(i);

                    NotificationInfo info = new NotificationInfo();

                    if (info.parseJson(nj)) {
                        notifications.add(info);
                    }
                }

                // Dates show weekday, day, month name, year and 12-hour time, in the device's time
                // zone.
                dateFormat = new SimpleDateFormat("EEE, d MMM yyyy h:mm a", Locale.ENGLISH);

                dateFormat.setTimeZone(TimeZone.getDefault());

                imageBaseUrl = ApiUrls.imagesUrl;

                // The adapter reads the fields set just above, so it is attached only after they
                // exist.
                listView.setAdapter(new NotificationAdapter(this));
                listView.setOnItemClickListener(this);

                // Success returns here and skips the message below.
                return;
            }
        } catch (Exception e) {

        }

        addMessageView(null, AppConfig.getInstance(getContext()).getAppString(MenuStrings.NoPreviousNotifications), R.drawable.no_data);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

        // list positions are offset by one
        int i = pos - 1;

        // Position 0 gives -1 and is ignored; position 3 maps to index 2.
        if (i < 0) return;

        // hide the tracking view to show this item as read

        View t = view.findViewById(R.id.list_tracking);
        if (t != null)
            t.setVisibility(View.INVISIBLE);

        // now mark the notification as read on the server

        try {
            JSONObject json = AppConfig.createDefaultJson(getActivity());
            // Errors building or sending the request are swallowed, so the tap still opens the
            // item.
            json.put("notificationId", notifications.get(i).notificationId);
            new MarkNotificationReadTask(this, ApiUrls.getNotificationRecordViewUrl()).execute(json);
        } catch (Exception e) {

        }

        // then open the target page or display the notification popup

        NotificationInfo info = notifications.get(i);

        // Type 102 opens a module page with data parsed as a PageHeader; if parsing fails, content
        // stays null. Every other type shows the notification dialog.
        if (info.notificationType == 102) {

            PageHeader content = null;

            try {

                Gson g = new Gson();
                content = g.fromJson(info.data.toString(), PageHeader.class);

            } catch (Exception e) {

            }

            PageLauncher.openModulePage(context2, getHostActivity(), info.targetTemplateId, info.targetModuleId, content, new Module(1, 46), 1000, 0);

        } else {

            new NotificationDialog(getActivity(), getHostActivity(), info).show();
        }
    }

    /**
     * Null until a successful fetch; the adapter and onItemClick index into it.
     */
    ArrayList<NotificationInfo> notifications;
    SimpleDateFormat dateFormat;
    String imageBaseUrl;
}
