/*
 * Handles a document token reply: when the response field is 200 it opens the document file URL
 * with the returned token appended, passing the returned extension as the file type.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.LinkOpener;

import org.json.JSONException;
import org.json.JSONObject;
import au.com.welvavan.evie.Models.network.ObjectFetchTask;

class TokenDownloadHandler extends ObjectFetchTask {

    final Context context;

    TokenDownloadHandler(String url, Context context) {
        super(url);
        this.context = context;
    }

    @Override
    public void onObjectLoaded(JSONObject object) {
        try {
            // A null reply or any other code ends silently, with no message to the user.
            if (object == null || object.getInt("response") != 200) {
                return;
            }

            LinkOpener.openFileWithType(context, ApiUrls.getDocumentFileUrl() + object.getString("token"), object.getString("extension"));
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
