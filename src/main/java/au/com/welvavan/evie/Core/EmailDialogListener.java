/*
 * Handles the positive click of an email dialog: builds the default request JSON, adds the trimmed
 * address from the text field, the document module id and an access token, and starts an
 * EmailResponseHandler to post it.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ApiUrls;

import org.json.JSONException;
import org.json.JSONObject;

class EmailDialogListener implements DialogInterface.OnClickListener {

    final Context context;
    final EditText emailField;
    final int documentModuleId;

    EmailDialogListener(Context context, EditText emailField, int documentModuleId) {
        this.context = context;
        this.emailField = emailField;
        this.documentModuleId = documentModuleId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        JSONObject jsonArgs = AppConfig.createDefaultJson(context);

        try {
            jsonArgs.put("email", emailField.getText().toString().trim());
            jsonArgs.put("documentModuleId", documentModuleId);
            jsonArgs.put("accessToken", "YOUR_ACCESS_TOKEN");
            new EmailResponseHandler(this, ApiUrls.getEmailDocumentUrl()).execute(jsonArgs);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        // Dismissal runs after the try block, so the dialog closes even when building the JSON
        // fails and no request is sent.
        dialog.dismiss();
    }
}
