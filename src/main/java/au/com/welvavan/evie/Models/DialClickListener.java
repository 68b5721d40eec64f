/*
 * Dialog button listener that opens the phone dialer with the stored number filled in, using
 * ACTION_DIAL and a tel: URI. The call is not placed automatically, and the button that was
 * pressed is ignored.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class DialClickListener implements DialogInterface.OnClickListener {
    private String phone;
    private Context context;

    public DialClickListener(Context context, String phone) {
        this.context = context;
        this.phone = phone;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }
}
