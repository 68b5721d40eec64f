/*
 * Opens the compose dialog on the owning MessagingFragment when the new message button is tapped.
 */
package au.com.welvavan.evie.screens;

import android.view.View;

class NewMessageClickListener implements View.OnClickListener {

    final MessagingFragment fragment;

    NewMessageClickListener(MessagingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showMessageDialog();
    }
}
