package au.com.welvavan.evie.screens;

import android.content.Context;
import android.net.Uri;

import au.com.welvavan.evie.Models.TextInputDialog;

/**
 * Dialog asking for a description of a picked image, which is then added to the image log.
 */
class ImageSaveDialog extends TextInputDialog {

    final ImageLogFragment host;
    final Uri uri;

    ImageSaveDialog(ImageLogFragment host, Context context, int title, int hint, Uri uri) {
        super(context, title, hint);
        this.host = host;
        this.uri = uri;
    }

    @Override
    public boolean validateInput(String input) {
        // The loading state wraps the add. The entry's path is uri.getPath(), and any text,
        // including empty text, is accepted.
        ImageLogFragment.setLoading(host, true);
        ImageLogFragment.addImageLog(host, new ImageLogEntry(host, uri.getPath(), input));
        ImageLogFragment.setLoading(host, false);
        return true;
    }
}
