/*
 * Handles the compose dialog's send button by reading the text field's current contents and
 * passing them to sendMessageToPage, which escapes them for the page.
 */
package au.com.welvavan.evie.screens;

import android.content.DialogInterface;
import android.widget.EditText;

class SendMessageClickListener implements DialogInterface.OnClickListener {

    final MessagingFragment outer;
    final EditText input;

    SendMessageClickListener(MessagingFragment outer, EditText input) {
        this.outer = outer;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        outer.sendMessageToPage(input.getText().toString());
    }
}
