/*
 * HTTP response handler for a feedback page. Both success and failure hide the page's progress
 * first, then decode the body as UTF-8 JSON and pass it to handleResponse. A failure with no body,
 * or a body that does not parse, passes null instead.
 */
package au.com.welvavan.evie.Core.Page;

import org.json.JSONObject;

class PageFetchCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
    final FeedbackPage floorplan;

    PageFetchCallback(FeedbackPage floorplan) {
        this.floorplan = floorplan;
    }

    @Override
    public void onSuccess(int i, cz.msebera.android.httpclient.Header[] httpHeaders, byte[] bytes) {
        floorplan.hideProgress();

        // On success, a body that cannot be decoded or parsed is only printed, and handleResponse
        // is not called.
        try {
            String str = new String(bytes, "UTF-8");

            JSONObject response = new JSONObject(str);

            floorplan.handleResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int i, cz.msebera.android.httpclient.Header[] httpHeaders, byte[] bytes, Throwable throwable) {
        floorplan.hideProgress();

        try {
            // A failure body can still hold a JSON reply, so handleResponse gets the server's own
            // fields.
            if (bytes != null && bytes.length > 0) {
                String str = new String(bytes, "UTF-8");

                JSONObject response = new JSONObject(str);

                floorplan.handleResponse(response);
            } else {
                floorplan.handleResponse(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            floorplan.handleResponse(null);
            // The parse failure is reported to Bugsnag after the page has received null.
            com.bugsnag.android.Bugsnag.notify(e);
        }
    }
}
