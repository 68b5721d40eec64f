/*
 * Handles the JSON reply of an ObjectFetchTask request. It first refreshes the owning
 * BaseActivity, then passes the reply's "response" code to each visible CoreLayoutFragment through
 * onModuleSelected.
 */
package au.com.welvavan.evie.Core.callbacks;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Models.network.ObjectFetchTask;

import java.util.List;

import org.json.JSONObject;

class FragmentNotifyHandler extends ObjectFetchTask
{
    final BaseActivity view;

    FragmentNotifyHandler(BaseActivity activty, String url)
    {
        super(url);
        view = activty;
    }

    @Override
    public void onObjectLoaded(JSONObject result)
    {
        view.refresh();
        // The code stays 0 when the reply is null or has no integer "response" key, so visible
        // fragments are still notified, with 0.
        int response = 0;
        try {
            if (result == null) {
                throw new Exception();
            }
            response = result.getInt("response");
        } catch (Exception e) {
            // an exception will occur if result was null or does not have key "response"
        }
        List<Fragment> fragments = view.getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (null != f) {
                if (f.isVisible() && f instanceof CoreLayoutFragment)
                    ((CoreLayoutFragment)f).onModuleSelected(response);
            }
        }
    }
}
