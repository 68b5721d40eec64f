/*
 * Fetch task for the gallery endpoint whose loaded callback hides the fragment's progress overlay
 * before handing the JSON to handleResponse.
 */
package au.com.welvavan.evie.screens;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.network.ObjectFetchTask;

class GalleryLoadTask extends ObjectFetchTask
{
    final GalleryFragment owner;


    GalleryLoadTask(GalleryFragment owner, String url) {
        super(url);

        this.owner = owner;
    }

    @Override
    public void onObjectLoaded(JSONObject jsonObject)
    {
        owner.setLoading(false);
        owner.handleResponse(jsonObject);
    }
}
