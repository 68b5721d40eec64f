/*
 * Routes a tap to a LinkOpener call chosen by an integer action code. It passes the tapped view's
 * context and the stored argument string.
 */
package au.com.welvavan.evie.Models;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {

    private int action;
    private String argument;

    public ActionClickListener(int action, String argument) {
        this.action = action;
        this.argument = argument;
    }

    public void onClick(View v) {
        try {
            // Codes 4 to 8 open Facebook, Twitter, LinkedIn, Instagram or a plain URL, and any
            // other code does nothing. Any exception from opening is swallowed, so a click never
            // crashes the view.
            switch (this.action) {
                case 4: LinkOpener.openFacebook(v.getContext(), this.argument); break;
                case 5: LinkOpener.openTwitter(v.getContext(), this.argument); break;
                case 6: LinkOpener.openLinkedIn(v.getContext(), this.argument); break;
                case 7: LinkOpener.openInstagram(v.getContext(), this.argument); break;
                case 8: LinkOpener.openUrl(v.getContext(), this.argument); break;
                default: break;
            }
        } catch (Exception e) { }
    }

}
