package au.com.welvavan.evie.Core.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Handles the intent and stops it from reaching other receivers
class AbortingReceiver extends BroadcastReceiver {

    final BaseActivity owner;

    AbortingReceiver(BaseActivity owner) {
        // Only stops delivery for an ordered broadcast; the owner handles the intent before
        // lower-priority receivers are cut off.
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.handleIntent(intent, false);
        abortBroadcast();
    }
}
