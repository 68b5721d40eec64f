/*
 * Receives the server's answer to a LinkedIn handle lookup started by LinkOpener.openLinkedIn. A
 * 200 response opens the returned profileId in the app when useLinkedIn is set, or the returned
 * url otherwise, while 201 opens url. A null result, a missing response field, any other code or a
 * missing value all end in the same error toast.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.widget.Toast;

import au.com.welvavan.evie.Models.network.ObjectFetchTask;

import org.json.JSONObject;

class LinkedInLookupTask
  extends ObjectFetchTask {

  /**
   * Whether the LinkedIn app was found when the lookup began; it picks between profileId and url
   * on a 200.
   */
  final boolean useLinkedIn;
  final Context context;

  LinkedInLookupTask(final String requestUrl,
                     final boolean useLinkedIn,
                     final Context context) {

    super(requestUrl);

    this.useLinkedIn = useLinkedIn;
    this.context = context;

  }

  @Override
  public void onObjectLoaded(
    JSONObject result) {

    try {

      if (result == null
        || !result.has("response")) {

        throw new Exception();

      }

      AppLog.logMessage("RESPONSE: " + result.toString());

      int responseCode = result.getInt("response");

      if (responseCode == 200) {

        if (useLinkedIn) {

          LinkOpener.openLinkedInProfile(
            context,
            useLinkedIn,
            result.getInt("profileId"));

        }
        else {

          LinkOpener.openUrl(
            context,
            result.getString("url"));

        }

      }
      else if (responseCode == 201) {

        LinkOpener.openUrl(
          context,
          result.getString("url"));

      }
      else {

        throw new Exception();

      }

    }
    catch (Exception e) {

      Toast toast =
        Toast.makeText(context,
          AppConfig.getInstance(context).getAppString(AppLog.code578),
          Toast.LENGTH_SHORT);

      toast.show();

    }

  }

}
