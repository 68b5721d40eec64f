/*
 * Holds a triple of template ID, module ID and flags, parsed from the JSON array stored in the
 * profile under profileModuleLinks.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileModuleLink
{

  public int templateId;
  public int moduleId;
  public int flags;

  /**
   * Returns false if any of the three fields is missing or not an int; fields read before the
   * failing one stay set on this object.
   */
  public boolean parseFromJson(JSONObject jData)
  {
    try
    {

      this.templateId = jData.getInt("templateId");
      this.moduleId = jData.getInt("moduleId");
      this.flags = jData.getInt("flags");

      return true;

    }
    catch(Exception ex) { }

    return false;
  }

  public static ArrayList<ProfileModuleLink> loadFromPreferences(Context context)
  {
    AppConfig config = AppConfig.getInstance(context);

    ArrayList<ProfileModuleLink> links = new ArrayList<ProfileModuleLink>();
    String data = config.getProfileString("profileModuleLinks");

    // Empty or absent data gives an empty list.
    if(!TextUtils.isEmpty(data))
    {
      try
      {
        JSONArray jItems = new JSONArray(data);

        for(int i=0; i<jItems.length(); i++)
        {
          JSONObject jContent = jItems.getJSONObject(i);
          ProfileModuleLink link = new ProfileModuleLink();

          // Entries that fail to parse are skipped. A malformed array is logged, and the links
          // gathered up to that point are returned.
          if (link.parseFromJson(jContent))
          {
            links.add(link);
          }
        }
      }
      catch(JSONException e)
      {
        AppLog.logMessage(e.getMessage());
      }
    }

    return links;
  }

}
