/*
 * Lists the visible modules for this page's moduleId and opens the module that is tapped.
 * PageListAdapter and PageItemClickListener read its package-private fields directly. If no
 * modules are found, the empty state is shown and no adapter or listener is attached, so items may
 * be set while imageLoader and the paddings remain unset.
 */
package au.com.welvavan.evie.Core.Page;

import android.widget.RelativeLayout;

import java.util.ArrayList;

import au.com.welvavan.evie.Core.callbacks.FilterListFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleTypeLabels;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.modules.ModuleQueries;

public class PageListFragment extends FilterListFragment {
    AppConfig appData;
    ImageLoader imageLoader;
    int itemPadding, itemPaddingLarge;
    ArrayList<Module> items;


    public PageListFragment() {
    }


    @Override
    public void buildContentLayout(RelativeLayout layout) {
        super.buildContentLayout(layout);

        int moduleId = this.moduleId;
        appData = AppConfig.getInstance(getActivity());
        // The page's own moduleId is passed as the template id when querying for visible modules.
        items = ModuleQueries.getVisibleModulesForTemplate(getActivity(), moduleId);

        if(items == null || items.size() == 0) {
            showDefaultEmpty(layout);
            return;
        }

        // The 8dp and 16dp paddings are converted to pixels once here, so the adapter does not
        // convert them for every row.
        itemPadding = AppUtils.dpToPx(8, getActivity());
        itemPaddingLarge = AppUtils.dpToPx(16, getActivity());
        listView.setAdapter(new PageListAdapter(this));
        listView.setOnItemClickListener(new PageItemClickListener(this));

        imageLoader = new ImageLoader(getActivity(), true);
        imageLoader.crossFade = false;

    }


    @Override
    protected void addDefaultSubheader() {
        int moduleId = this.moduleId;
        // The subheader is the type label for this page's moduleId.
        addSubheader(ModuleTypeLabels.getTypeLabel(getActivity(), moduleId));
    }
}
