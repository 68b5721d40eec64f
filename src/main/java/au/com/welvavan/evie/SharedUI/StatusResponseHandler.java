package au.com.welvavan.evie.SharedUI;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.FileManifest;

final class StatusResponseHandler extends FileManifest.ObjectFetchTask {
  
  final PostStatusActivity activity;

  StatusResponseHandler(PostStatusActivity activity, String url) {
    super(url);
    this.activity = activity;
  }

  @Override
  public void onObjectLoaded(JSONObject response) {          
    activity.sending = false;
    AppLog.logNonEmpty(response.toString());
    activity.finishPosting();          
  }

}
