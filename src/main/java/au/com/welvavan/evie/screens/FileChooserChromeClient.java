/*
 * Lets a web page's file input pick an image through the app's own image picker. The
 * ContactFragment holds the pending WebView callback, so the picker's result can later be returned
 * to the page. The casts need the fragment to implement ImagePickerCallback and its activity to be
 * a BaseActivity.
 */
package au.com.welvavan.evie.screens;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import au.com.welvavan.evie.Core.callbacks.BaseActivity;
import au.com.welvavan.evie.Models.imagepicker.ImagePicker;
import au.com.welvavan.evie.Models.imagepicker.ImagePickerCallback;

class FileChooserChromeClient extends WebChromeClient {
    final ContactFragment webPage;


    FileChooserChromeClient(ContactFragment page)
    {
        super();
        webPage = page;
    }
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Release any callback still waiting before storing the new one
        if (webPage.filePathCallback != null) {
            // WebView expects each callback to be answered once; an empty array completes the old
            // request with no files.
            webPage.filePathCallback.onReceiveValue(new Uri[0]);
        }
        // The fragment owns the callback from here until it delivers a result.
        webPage.filePathCallback = filePathCallback;
        BaseActivity baseActivity = (BaseActivity)webPage.getActivity();
        ImagePicker imagePicker = baseActivity.createRequestHandler((ImagePickerCallback) webPage);
        imagePicker.onImagePickCancelled();
        imagePicker.showChooser();
        // Returning true tells WebView that the result will arrive later through filePathCallback.
        return true;
    }

}
