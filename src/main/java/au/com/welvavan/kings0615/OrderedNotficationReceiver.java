/*
 * Builds and posts the app's local alerts from a type string, a message and a data value, in two
 * parallel paths that share the same type rules. showOrderedNotification takes these values as
 * arguments and posts on a notification channel, but only on API 26 or later. onReceive takes the
 * same values from the Type, Message, Data, ModuleId and TemplateId extras of a broadcast and
 * posts without a channel. Both point the tap at the Loader activity and pick extras and icon by
 * type: 50, 8, or anything else. Both take the title from AppConfig, fall back to the app name,
 * and skip posting when no message text is left.
 */
package au.com.welvavan.kings0615;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.BigTextStyle;

import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;

public class OrderedNotficationReceiver extends BroadcastReceiver {
    public OrderedNotficationReceiver() {
        AppLog.logMessage("MAKING ONR");
    }

    /**
     * moduleId and templateId are copied into the tap intent only for type 50. For type 8 the
     * module id comes from dtStr instead.
     */
    public static void showOrderedNotification(Context context, String tyStr, String msg, String dtStr, int moduleId, int templateId)
    {
        Notification myNotification;

        AppLog.logMessage("Building Notification");
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent notificationIntent = new Intent(context, Loader.class);

        notificationIntent.putExtra("Type", tyStr);
        notificationIntent.putExtra("Message", msg);

        String notifMessage = msg;
        int notifType = 0;
        int icon = R.drawable.ic_launcher;

        // Type 50 forwards the caller's template and module ids. The icon changes only on Lollipop
        // or later; older builds keep ic_launcher.
        if (!TextUtils.isEmpty(tyStr) && tyStr.equals(Integer.toString(50)))
        {
            notifType = 50;
            notificationIntent.putExtra("TemplateId", templateId);
            notificationIntent.putExtra("ModuleId", moduleId);
            if (AppUtils.isLollipopOrLater())
                icon = R.drawable.not_session;
        }
        else if (!TextUtils.isEmpty(tyStr) && tyStr.equals(Integer.toString(8)))
        {
            // For type 8, dtStr must be a decimal integer. It becomes the ModuleId extra,
            // alongside the fixed TemplateId 270, and selects the resource string that replaces
            // msg. A non-numeric value throws NumberFormatException out of this method.
            notifType = 8;
            notificationIntent.putExtra("Data", dtStr);
            notificationIntent.putExtra("TemplateId", 270);
            notificationIntent.putExtra("ModuleId", Integer.parseInt(dtStr));
            notifMessage = AppConfig.getResString(context, 236, Integer.parseInt(dtStr), 1);
            if (AppUtils.isLollipopOrLater())
                icon = R.drawable.crown_gold;
        }
        else
        {
            // Any other type, including null or empty, keeps the caller's message and forwards
            // dtStr as Data.
            notifType = 0;
            notificationIntent.putExtra("Data", dtStr);
            if (AppUtils.isLollipopOrLater())
                icon = R.drawable.not_alert;
        }

        String title;
        title = AppConfig.getResString(context, 2, 1, 1);
        if (TextUtils.isEmpty(title)){ title = context.getResources().getString(R.string.app_name); }

        // The request code is the current time truncated to an int, so each call gets its own
        // PendingIntent rather than one carrying older extras. FLAG_CANCEL_CURRENT cancels any
        // matching one first.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Nothing is posted when the message is null or empty. For type 8 this checks the resource
        // string, not msg.
        if (TextUtils.isEmpty(notifMessage))
        {
            return;
        }

        // Below API 26 this method builds nothing and returns without posting.
        if (Build.VERSION.SDK_INT >= 26)
        {
            NotificationChannel mChannel;
            String titleStr = context.getString(R.string.alert_notifications);
            String cId = "entchannel1";
            int notificationId = 1;
            // The type picks the channel and notification id. Type 8 uses entchannel2 and id 2,
            // while unmatched types keep entchannel1 and id 1. Because each kind has a fixed id, a
            // newer alert of the same kind replaces the one still showing.
            switch (notifType){
                case 5:{
                        notificationId = 3;
                        cId = "entchannel3";
                        titleStr = AppConfig.getInstance(context).getAppString(AppLog.code307);
                        break;
                    }
                case 8:{
                    notificationId = 2;
                    cId = "entchannel2";
                    titleStr = AppConfig.getInstance(context).getAppString(201);
                    break;
                }
            }
            // The channel is created on every call. Android accepts an id that already exists and
            // keeps that channel's original importance.
            mChannel = new NotificationChannel(cId, titleStr, NotificationManager.IMPORTANCE_DEFAULT);
            if (notifType == 8)
            {
                // Type 8 uses fixed unlocked icons and a sub text from app string 202 instead of
                // the type-based icon. Its text appears only through BigTextStyle.
                myNotification = new NotificationCompat.Builder(context, cId)
                        .setContentTitle(title)
                        .setSubText(AppConfig.getInstance(context).getAppString(202))
                        .setSmallIcon(R.drawable.unlocked_icon2)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.unlocked_icon1))
                        .setContentIntent(pendingIntent)
                        .setStyle(new BigTextStyle().bigText(notifMessage))
                        .setAutoCancel(true)
                        .build();
            }
            else
            {
                myNotification = new NotificationCompat.Builder(context, cId)
                        .setContentTitle(title)
                        .setContentText(notifMessage)
                        .setSmallIcon(icon)
                        .setContentIntent(pendingIntent)
                        .setStyle(new BigTextStyle().bigText(notifMessage))
                        .setAutoCancel(true)
                        .build();
            }

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.createNotificationChannel(mChannel);
            notificationManager.notify(notificationId, myNotification);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        AppLog.logMessage("OrderedNotificationReceiver new Intent");

        Notification myNotification;

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent notificationIntent = new Intent(context, Loader.class);

        // A broadcast with no Type extra gives null, which the isEmpty checks route to the default
        // branch.
        String tyStr = intent.getStringExtra("Type");
        notificationIntent.putExtra("Type", tyStr);
        notificationIntent.putExtra("Message", intent.getStringExtra("Message"));

        String notifMessage = "";
        int notifType = 0;
        int icon = R.drawable.ic_launcher;

        if (!TextUtils.isEmpty(tyStr) && tyStr.equals(Integer.toString(50)))
        {
            notifType = 50;
            int mId = intent.getIntExtra("ModuleId", 0);
            // ModuleId and TemplateId arrive as int extras and default to 0 when absent.
            notificationIntent.putExtra("TemplateId", intent.getIntExtra("TemplateId", 0));
            notificationIntent.putExtra("ModuleId", mId);
            if (AppUtils.isLollipopOrLater())
                icon = R.drawable.not_session;
        }
        else if (!TextUtils.isEmpty(tyStr) && tyStr.equals(Integer.toString(8)))
        {
            notifType = 8;
            notificationIntent.putExtra("Data", intent.getStringExtra("Data"));
            notificationIntent.putExtra("TemplateId", 270);
            // As in showOrderedNotification, Data must parse as an integer here, or onReceive
            // throws.
            notificationIntent.putExtra("ModuleId", Integer.parseInt(intent.getStringExtra("Data")));
            notifMessage = AppConfig.getResString(context, 236, Integer.parseInt(intent.getStringExtra("Data")), 1);
            if (AppUtils.isLollipopOrLater())
                icon = R.drawable.crown_gold;
        }
        else
        {
            notifType = 0;
            notificationIntent.putExtra("Data", intent.getStringExtra("Data"));
            if (AppUtils.isLollipopOrLater())
                icon = R.drawable.not_alert;
        }

        String title;
        title = AppConfig.getResString(context, 2, 1, 1);
        if (TextUtils.isEmpty(title)){ title = context.getResources().getString(R.string.app_name); }

        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Only type 8 has set notifMessage by this point. Other types fall back to the Message
        // extra, and a missing one means no notification.
        if (TextUtils.isEmpty(notifMessage))
        {
            notifMessage = intent.getStringExtra("Message");
            if (TextUtils.isEmpty(notifMessage))
            {
                return;
            }
        }

        if (notifType == 8)
        {
            // With no channel, the builder sets the default notification sound itself.
            myNotification = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setSubText(AppConfig.getInstance(context).getAppString(202))
                    .setSmallIcon(R.drawable.unlocked_icon2)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.unlocked_icon1))
                    .setContentIntent(pendingIntent)
                    .setSound(soundUri)
                    .setStyle(new BigTextStyle().bigText(notifMessage))
                    .build();
        }
        else
        {
            myNotification = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setContentText(notifMessage)
                    .setSmallIcon(icon)
                    .setContentIntent(pendingIntent)
                    .setSound(soundUri)
                    .setStyle(new BigTextStyle().bigText(notifMessage))
                    .build();
        }

        // Auto-cancel is applied through the flags field below, so tapping the alert removes it.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending through 0 will overwrite the old notification.
        myNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(0, myNotification);
    }
}
