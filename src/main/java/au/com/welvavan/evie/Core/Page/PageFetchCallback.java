package au.com.welvavan.evie.Core.Page;

import org.json.JSONObject;

class PageFetchCallback extends com.c.a.a.g {
    final FeedbackPage floorplan;

    PageFetchCallback(FeedbackPage floorplan) {
        this.floorplan = floorplan;
    }

    @Override
    public void a(int i, a.a.a.a.e_2[] httpHeaders, byte[] bytes) {
        floorplan.hideProgress();

        try {
            String str = new String(bytes, "UTF-8");

            JSONObject response = new JSONObject(str);

            floorplan.handleResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void a(int i, a.a.a.a.e_2[] httpHeaders, byte[] bytes, Throwable throwable) {
        floorplan.hideProgress();

        try {
            if (bytes != null && bytes.length > 0) {
                String str = new String(bytes, "UTF-8");

                JSONObject response = new JSONObject(str);

                floorplan.handleResponse(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            floorplan.handleResponse(null);
            com.bugsnag.android.p.a(e);
        }
    }
}
