/*
 * Network fetch callback for a status post: when the response object arrives, it clears the
 * activity's sending flag, logs the response, then tells the activity to finish posting.
 */
package au.com.welvavan.evie.SharedUI;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.network.ObjectFetchTask;

final class StatusResponseHandler extends ObjectFetchTask {
  
  final PostStatusActivity activity;

  StatusResponseHandler(PostStatusActivity activity, String url) {
    super(url);
    this.activity = activity;
  }

  @Override
  public void onObjectLoaded(JSONObject response) {          
    activity.sending = false;
    AppLog.logMessage(response.toString());
    activity.finishPosting();          
  }

}
