/*
 * Download task bound to a MappingFragment; when a download ends, completed or not, it asks the
 * fragment to show its image after a delay.
 */
package au.com.welvavan.evie.screens;

import android.content.Context;

import au.com.welvavan.evie.Models.ANProgressLoadingView;
import au.com.welvavan.evie.Models.network.FileDownloadTask;

class ProgressLoadingTask extends FileDownloadTask {

    final MappingFragment fragment;

    ProgressLoadingTask(MappingFragment fragment, Context context, ANProgressLoadingView view) {
        super(context, view);

        this.fragment = fragment;
    }

    @Override
    public void onDownloadResult(boolean completed) {
        fragment.showImageDelayed();
    }
}
