/*
 * Content update step whose completion passes the second parameter map on to
 * ProjectLoader.downloadAssets, chaining module updates into asset downloads.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;

import au.com.welvavan.evie.Models.modules.ContentUpdateTask;

import java.util.ArrayList;
import java.util.HashMap;

class ContentSyncTask extends ContentUpdateTask {
    /**
     * This is the map handed to downloadAssets; ProjectLoader passes the same map as the update
     * parameters.
     */
    final HashMap params2;
    final ProjectLoader manager;

    ContentSyncTask(ProjectLoader projectLoader, Context context, ArrayList modules, HashMap params, HashMap nextParams) {
        super(context, modules, params);
        this.manager = projectLoader;
        this.params2 = nextParams;
    }

    @Override
    public void onUpdateComplete() {
        this.manager.downloadAssets(this.params2);
    }
}
