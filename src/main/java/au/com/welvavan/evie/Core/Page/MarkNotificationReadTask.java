/*
 * Network task that reports a notification as viewed; its loaded callback is empty, so the reply
 * is discarded.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.network.ObjectFetchTask;

import org.json.JSONObject;

class MarkNotificationReadTask extends ObjectFetchTask {

    final NotificationsPage page;

    MarkNotificationReadTask(NotificationsPage page, String url) {
        super(url);
        this.page = page;
    }

    @Override
    public void onObjectLoaded(JSONObject json) {

    }
}
