/*
 * Opens an interactive results URL as a "Results" attachment in the host activity.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.view.View;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.LinkOpener;

import java.util.Locale;

class ResultsShareClickListener implements View.OnClickListener {

    final CoreLayoutFragment owner;

    ResultsShareClickListener(CoreLayoutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The URL template is filled with the view's tag first and the config query string second,
        // using the English locale so that number formatting does not vary.
        String url = String.format(
            Locale.ENGLISH,
            ApiUrls.getInteractiveResultsUrl(),
            view.getTag(),
            AppConfig.buildQueryString(owner.getActivity())
        );
        LinkOpener.openAttachment(
            owner.getHostActivity(),
            "Results",
            url,
            owner.pageIndex
        );
    }
}
