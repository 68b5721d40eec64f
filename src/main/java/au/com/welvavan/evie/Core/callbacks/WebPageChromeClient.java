/*
 * Routes the web view's file-chooser requests to the host activity's image picker. The request is
 * kept in WebPage.filePathCallback until a pick result or cancellation answers it.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import au.com.welvavan.evie.Models.imagepicker.ImagePicker;

class WebPageChromeClient extends WebChromeClient
{
    final WebPage page;

    WebPageChromeClient(WebPage webPage)
    {
        super();

        page = webPage;
    }

    @Override
    public boolean onShowFileChooser(WebView view,
        ValueCallback<Uri[]> _filePathCallback,
        FileChooserParams fileChooserParams)
    {
        // An earlier unanswered request gets an empty reply before it is replaced.
        if (page.filePathCallback != null) page.filePathCallback.onReceiveValue(new Uri[0]);
        page.filePathCallback = _filePathCallback;
        ImagePicker picker = ((BaseActivity) page.getActivity()).createRequestHandler(page);
        picker.prepare();
        picker.showChooser();
        // Returning true tells the web view that the request is handled.
        return true;
    }
}
