/*
 * Makes sure a bundled asset named by imageKey exists in the app cache directory, copying it from
 * the app's assets only when absent, then records the current UTC time under timestampKey when one
 * is given. The work runs on a background thread and the outcome reaches the subclass's onFinished
 * on the main thread.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

public abstract class AbstractStorageTask extends AsyncTask<Void, Void, Boolean> {

    private final Context context;
    private final String imageKey;
    private final String timestampKey;

    public AbstractStorageTask(Context context, String imageKey, String timestampKey) {
        // Only the application context is kept, so a task outliving its screen does not hold the
        // activity.
        this.context = context.getApplicationContext();
        this.imageKey = imageKey;
        this.timestampKey = timestampKey;
    }

    public abstract void onFinished(boolean successful);

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            File target = new File(AppUtils.getCacheDirectory(context), imageKey);
            if (!target.exists()) {
                // Creates any folders in imageKey's path before copying into it.
                target.getParentFile().mkdirs();
                if (!AppUtils.copyAssetToPath(context, imageKey, target.getPath())) {
                    return false;
                }
            }
            // An existing file skips the copy but still refreshes the timestamp.
            if (timestampKey != null) {
                AppUtils.putStringPref(context, timestampKey, AppUtils.getUtcTimestamp());
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean successful) {
        onFinished(successful);
    }
}
