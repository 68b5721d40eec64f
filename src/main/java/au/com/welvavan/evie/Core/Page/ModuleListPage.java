/*
 * Builds a section list page, then uses ContentBuilder to append each module's rows in order with
 * the secondary layout info. A divider separates consecutive modules. Any exception during the
 * build is swallowed, leaving whatever was added so far.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.kings0615.R;

public class ModuleListPage extends SectionListPage {

    @Override
    @SuppressWarnings("ResourceType")
    public void buildContentLayout(RelativeLayout newLayout) {
        try {
            buildContent(newLayout);
            if (listItems != null && listItems.size() > 0) {
                ContentBuilder contentBuilder;
                loadSecondaryLayoutInfo();
                contentBuilder = new ContentBuilder(getActivity(), contentLayout2);
                LayoutInflater inflater = getActivity().getLayoutInflater();
                int iterationCount = 0;
                for (Module session : listItems) {
                    iterationCount++;
                    addSessionRows(inflater, contentBuilder, secondaryLayoutInfo, session);
                    // Dividers go only between modules: with 3 modules one follows the first and
                    // one the second, none the last; reset, markHasContent and flushViews make
                    // each divider its own flushed block.
                    if (iterationCount != listItems.size()) {
                        contentBuilder.reset();
                        contentBuilder.addDivider();
                        contentBuilder.markHasContent();
                        contentBuilder.flushViews();
                    }

                }
                if (animateEntry) {
                    contentLayout2.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
                    animateEntry = false;
                }
            }
        }catch(Exception ex){
            // Failures while building the list are ignored
        }
    }
}
