/*
 * Holds UrlImageLoader's pending load requests; the stack also serves as the lock the worker waits
 * on.
 */
package au.com.welvavan.evie.Models;

import android.widget.ImageView;

import java.util.Stack;

class RequestStack {
	final UrlImageLoader loader;
    Stack<LoadRequest> requests;

    RequestStack(UrlImageLoader loader) {
		this.loader = loader;
        requests = new Stack<LoadRequest>();
    }

    public void cancelRequests(ImageView imageView) {
        for (int i = 0; i < requests.size();) {
			
            LoadRequest tempLoadRequest = requests.get(i);
			
			// The index advances only when nothing is removed, so [A, A, B] cancelled for view A
			// leaves [B].
			if (tempLoadRequest.view == imageView) {
				requests.remove(i);
			} else {
				++i;
			}
        }
    }
}
