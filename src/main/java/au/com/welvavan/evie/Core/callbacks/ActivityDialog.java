/*
 * A pin dialog whose positive result joins the owner to a profile using the values captured at
 * construction; a negative result does nothing.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.app.Activity;
import android.content.Context;

import au.com.welvavan.evie.Views.PinDialog;

class ActivityDialog extends PinDialog {

    final BaseActivity owner;
    final Activity activity;
    final String payload;
    final int requestCode;
    final boolean reset;

    ActivityDialog(BaseActivity owner, Context context, Activity activity, String payload, int requestCode, boolean reset) {
        super(context);
        this.owner = owner;
        this.activity = activity;
        this.payload = payload;
        this.requestCode = requestCode;
        this.reset = reset;
    }

    @Override
    protected void onResult(boolean response) {
        if (response) {
            // start the progress indicator
            owner.showProgress(null, false);
            // The progress indicator is started before this call, so it is already showing while
            // the join runs.
            owner.joinProfileNow(activity, payload, requestCode, reset);
        }
    }
}
