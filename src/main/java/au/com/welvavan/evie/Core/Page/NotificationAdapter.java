/*
 * Adapter that shows the page's notifications as rows with a title, send date, unread marker and
 * thumbnail. It reads notifications, dateFormat, imageBaseUrl and context2 straight from
 * NotificationsPage, so the page sets those before attaching it.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.NotificationInfo;
import au.com.welvavan.kings0615.R;

import com.squareup.picasso.Picasso;

class NotificationAdapter extends BaseAdapter {

    final NotificationsPage page;

    NotificationAdapter(NotificationsPage page) {
        this.page = page;
    }

    @Override
    public int getCount() {
        return page.notifications.size();
    }

    @Override
    public Object getItem(int pos) {
        return page.notifications.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports id 0, so the id cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int pos, View convert, ViewGroup parent) {

        NotificationInfo notification = page.notifications.get(pos);

        // Rows are recycled, so every view below is set on each call and not only when inflating.
        View v = convert;

        if (v == null) {

            LayoutInflater inflater = (LayoutInflater) page.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = inflater.inflate(R.layout.list_t2l_tracking, parent, false);
        }

        TextView tv = v.findViewById(R.id.list_title);

        tv.setText(notification.title);

        ImageView tracking = v.findViewById(R.id.list_tracking);

        // A row counts as read when the boolean preference named after its id is true; id 42, for
        // example, checks KEY_READ_NOTIFICATION_42.
        if (AppUtils.getBooleanPref(page.context2, "KEY_READ_NOTIFICATION_" + notification.notificationId)) {
            tracking.setVisibility(View.INVISIBLE);
        } else {
            tracking.setVisibility(View.VISIBLE);
            tracking.setImageResource(R.drawable.new_alerts_icon);
        }

        tv = (TextView) v.findViewById(R.id.list_subtitle);

        tv.setText(page.dateFormat.format(notification.sendDate));

        String image = null;

        // Type 2 carries the image name in data. Other types look one up by target template and
        // module, but only when a template id is set.
        if (notification.notificationType == 2) {

            image = notification.data;

        } else if (notification.targetTemplateId != 0) {

            AppConfig appConfig = AppConfig.getInstance(page.getActivity());

            image = appConfig.getImageUrl(notification.targetTemplateId, notification.targetModuleId, 1);
        }

        ImageView iv = v.findViewById(R.id.list_image);

        // The placeholder goes in first, so a recycled row never keeps the previous row's image
        // while loading or when there is none.
        iv.setImageResource(R.drawable.blank_thumbnail);

        if (image != null && image.length() > 0) {

            // Thumbnails add a t_ prefix to the name; photo.png, for example, loads base URL plus
            // t_photo.png.
            Picasso.get().load(page.imageBaseUrl + "t_" + image).into(iv);
        }

        return v;
    }
}
