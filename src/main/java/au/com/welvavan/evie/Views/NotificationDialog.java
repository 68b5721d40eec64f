/*
 * Shows one notification as a popup, either text with an optional header image or a single remote
 * image, and can open the page the notification points to. It can be built from a module, whose
 * status is then marked viewed and saved. It can also be built from a notification record, which
 * stores its latest time and a read flag. Both constructors set up the window and call
 * showContent, which picks the layout by notification type. OK routes to acknowledge, and cancel
 * dismisses.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Core.PageHeader;
import au.com.welvavan.evie.Core.PageLauncher;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.FragmentHost;
import au.com.welvavan.evie.Models.NotificationInfo;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.modules.CellStateFactory;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleStatus;
import au.com.welvavan.evie.Models.links.ExternalLinkOpener;
import au.com.welvavan.kings0615.R;

import com.squareup.picasso.Picasso;

public class NotificationDialog extends Dialog
{
    /**
     * Host whose context and page stack acknowledge uses to open the target page.
     */
    private FragmentHost notification;
    /**
     * Page header passed on when opening the target page; it stays null unless setCallback is
     * called.
     */
    private PageHeader callback = null;
    private NotificationInfo notificationItem;

    public NotificationDialog(Context context, FragmentHost host, Module sourceItem) {
        super(context);
        notification = host;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Resources resources = getContext().getResources();
        getWindow().setBackgroundDrawable(resources.getDrawable(R.drawable.popup_background));

        notificationItem = new NotificationInfo();
        // If the module cannot be turned into a notification, the dialog gets no content view and
        // the module is not marked as viewed.
        if (!notificationItem.fillFromItem(context, sourceItem, 100)) {
            return;
        }
        ModuleStatus status = CellStateFactory.loadStatus(context, sourceItem);
        // The status is saved only when the viewed flag actually changes.
        if (!status.viewed) {
            status.viewed = true;
            status.save(context);
        }
        showContent();
    }

    public NotificationDialog(Context context, FragmentHost host, NotificationInfo manifestItem) {
        super(context);
        notificationItem = manifestItem;
        // Stores the latest time, then flags the notification as read under a key built from its
        // id; for example, id 12 gives KEY_READ_NOTIFICATION_12.
        notificationItem.saveLatestTime(context);

        // mark this notification as read
        AppUtils.putBooleanPref(context, "KEY_READ_NOTIFICATION_" + manifestItem.notificationId, true);

        notification = host;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Resources resources = getContext().getResources();
        getWindow().setBackgroundDrawable(resources.getDrawable(R.drawable.popup_background));

        showContent();
    }

    private void showContent() {
        // Type 2 gets the image layout; every other type gets the text layout.
        if (notificationItem.notificationType != 2) {
            buildTextLayout();
        } else {
            buildImageLayout();
        }
    }

    private void buildImageLayout() {
        AppConfig config = AppConfig.getInstance(getContext());
        String imgUrl = notificationItem.data;
        // Data that does not start with http is treated as a relative path and prefixed with the
        // images base URL; for example, "a.png" becomes imagesUrl + "a.png". Absolute http and
        // https links are used as they are.
        if (!notificationItem.data.startsWith("http"))
        {
            imgUrl = ApiUrls.imagesUrl + imgUrl;
        }
        String encoded = ExternalLinkOpener.encodeUrl(getContext(), imgUrl);
        setContentView(R.layout.notification_v2_image_popup_material);

        int brandingColor = AppConfig.getInstance(getContext()).getColor(11);

        TextView headerView = findViewById(R.id.notification_title);
        headerView.setText(notificationItem.title);
        headerView.setTextColor(brandingColor);

        Picasso.get().
                load(encoded).
                into((ImageView) findViewById(R.id.notification_image));

        // Without a target template there is no page to open, so the OK button is hidden and only
        // cancel remains.
        if (notificationItem.targetTemplateId == 0) {
            findViewById(R.id.notification_ok).setVisibility(View.GONE);
        } else {
            Button img1OkBtn = findViewById(R.id.notification_ok);
            img1OkBtn.setText(AppConfig.getInstance(getContext()).getAppString(AppLog.code315));
            img1OkBtn.setTextColor(brandingColor);
            img1OkBtn.setBackgroundResource(R.drawable.list_selector);
            img1OkBtn.setOnClickListener(new ImageAcknowledgeListener(this));
        }

        Button img1CancelBtn = findViewById(R.id.notification_cancel);
        img1CancelBtn.setText(AppConfig.getInstance(getContext()).getAppString(AppLog.code330));
        img1CancelBtn.setBackgroundResource(R.drawable.list_selector);
        img1CancelBtn.setTextColor(brandingColor);
        img1CancelBtn.setOnClickListener(new ImageCancelListener(this));
    }

    private void buildTextLayout() {
        setContentView(R.layout.notification_v2_popup_material);

        int brandingColor = AppConfig.getInstance(getContext()).getColor(11);
        AppConfig config = AppConfig.getInstance(getContext());

        TextView headerView = findViewById(R.id.notification_title);
        headerView.setText(notificationItem.title);
        headerView.setTextColor(brandingColor);
        TextView bodyView = findViewById(R.id.notification_body);
        bodyView.setText(notificationItem.data);

        // Without a target template, both the OK button and the header image are hidden.
        if (notificationItem.targetTemplateId == 0) {
            findViewById(R.id.notification_ok).setVisibility(View.GONE);
            findViewById(R.id.notification_header).setVisibility(View.GONE);
        } else {
            // The header image comes from the target page's config; an empty result hides the
            // header view rather than showing the placeholder.
            String imgId2 = config.getImageUrl(notificationItem.targetTemplateId, notificationItem.targetModuleId, 1);
            if (TextUtils.isEmpty(imgId2)) {
                findViewById(R.id.notification_header).setVisibility(View.GONE);
            } else {
                ScalableImageView imageView = findViewById(R.id.notification_header);
                // The aspect ratio from the app config is set on the view before the image loads
                // into it.
                imageView.aspectRatio = AppConfig.getInstance(getContext()).getAspectRatio();
                Picasso.get().
                        load(ApiUrls.imagesUrl + imgId2).
                        placeholder(R.drawable.header_generic).
                        into(imageView);
            }

            Button ok = findViewById(R.id.notification_ok);
            ok.setText(AppConfig.getInstance(getContext()).getAppString(AppLog.code315));
            ok.setBackgroundResource(R.drawable.list_selector);
            ok.setTextColor(brandingColor);
            ok.setOnClickListener(new TextAcknowledgeListener(this));
        }

        Button cancel = findViewById(R.id.notification_cancel);
        cancel.setText(AppConfig.getInstance(getContext()).getAppString(AppLog.code330));
        cancel.setBackgroundResource(R.drawable.list_selector);
        cancel.setTextColor(brandingColor);
        cancel.setOnClickListener(new TextCancelListener(this));
    }

    /**
     * Opens the page named by the notification's target template and module, passing the header
     * callback, then closes the popup.
     */
    void acknowledge() {
        PageLauncher.openModulePage(notification.getContext(), notification,
                notificationItem.targetTemplateId, notificationItem.targetModuleId, callback,
                new Module(1, 46),
                1000, 0);
        dismiss();
    }

    public void setCallback(PageHeader header) {
        callback = header;
    }
}
