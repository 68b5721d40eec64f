/*
 * Watches broadcasts whose Type extra equals "8", passes their Data extra to the owner's
 * startOverlay, and aborts them so lower-priority receivers of an ordered broadcast do not also
 * get them; other broadcasts pass through untouched.
 */
package au.com.welvavan.evie.Models;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DataBroadcastReceiver extends BroadcastReceiver {

    final AlertReceiverRegistration owner;

    DataBroadcastReceiver(AlertReceiverRegistration owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("8".equals(intent.getStringExtra("Type"))) {
            owner.startOverlay(intent.getStringExtra("Data"));
            abortBroadcast();
        }
    }
}
