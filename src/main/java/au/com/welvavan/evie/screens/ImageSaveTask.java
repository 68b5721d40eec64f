/*
 * Runs the storage task for an image key and a timestamp key, then reports back to a
 * MappingFragment: it calls showImageDelayed on success and loadImage otherwise.
 */
package au.com.welvavan.evie.screens;

import android.content.Context;

import au.com.welvavan.evie.Models.AbstractStorageTask;

/**
 * Calls back into the fragment when the task has finished.
 */
class ImageSaveTask extends AbstractStorageTask {

    final MappingFragment fragment;

    ImageSaveTask(MappingFragment fragment, Context context, String imageKey, String timestampKey) {
        super(context, imageKey, timestampKey);
        this.fragment = fragment;
    }

    @Override
    public void onFinished(boolean successful) {
        if (successful) {
            fragment.showImageDelayed();
        } else {
            fragment.loadImage();
        }
    }
}
