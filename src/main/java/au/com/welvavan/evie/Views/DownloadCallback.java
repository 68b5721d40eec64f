/*
 * Handles the reply to a fetch started from a login dialog by queuing a system download and
 * sending the user to the download list. The JSON reply is not read. The link is built locally,
 * logged and enqueued with DownloadManager. The dialog then closes and the platform downloads
 * screen opens. Any exception along the way switches the dialog to its error state.
 */
package au.com.welvavan.evie.Views;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import au.com.welvavan.evie.Models.network.ObjectFetchTask;

import org.json.JSONObject;

class DownloadCallback extends ObjectFetchTask {

    final EvieLoginDialog dialog;

    DownloadCallback(EvieLoginDialog dialog, String url) {
        super(url);
        this.dialog = dialog;
    }

    @Override
    public void onObjectLoaded(JSONObject js) {
        try {
            String link;
            link = TextUtils.htmlEncode("");
            Log.i("WELVAVAN", link);
            DownloadManager dm = (DownloadManager) dialog.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            Long reference = dm.enqueue(new DownloadManager.Request(
                    Uri.parse(link)));
            dialog.dismiss();
            Intent intent = new Intent();
            intent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
            dialog.getContext().startActivity(intent);
        } catch (Exception e) {
            dialog.showErrorState();
        }
    }
}
