/*
 * Builds a scrollable page from module data: the page's markup, then for each listed module a
 * body-text heading and one checkbox row per sub-module. For template 605 it also renders a second
 * markup block and two text inputs. Each input is backed by a StoredSetting keyed by project id,
 * and ItemFocusListener copies typed text into it. A default empty view appears when nothing was
 * rendered, and the entry animation is applied once.
 */
package au.com.welvavan.evie.Core.contacts;

import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.callbacks.ScrollablePage;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.settings.StoredSetting;
import au.com.welvavan.evie.Models.modules.CellStateFactory;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;

public class GoPackPlugin extends ScrollablePage
{
    /**
     * Rebuilt on every layout build. Its order must match inputHints, which gives the hint for the
     * input at the same index.
     */
    private ArrayList<StoredSetting> goPackItems;

    @Override
    public void buildContentLayout(RelativeLayout rootLayout)
    {
        AppConfig appConfig = AppConfig.getInstance(getActivity());
        super.buildContentLayout(rootLayout);
        ContentBuilder viewBuilder = new ContentBuilder(getActivity(), contentLayout2);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        goPackItems = new ArrayList<StoredSetting>();
        // One hint for each of the two settings added below; a further setting needs a matching
        // hint here.
        String[] inputHints = new String[]{AppConfig.getInstance(getContext()).getAppString(AppLog.code597), AppConfig.getInstance(getContext()).getAppString(AppLog.code598)};
        goPackItems.add(new StoredSetting(getActivity(), AppConfig.getInstance(getContext()).getAppString(AppLog.code599), appConfig.projectId + "_GoPackLoc"));
        goPackItems.add(new StoredSetting(getActivity(), AppConfig.getInstance(getContext()).getAppString(AppLog.code600), appConfig.projectId + "_GoPackUpdate"));
        refreshSecondaryItems();
        CellStateFactory.prepare(getActivity(), 602);
        viewBuilder.reset();
        viewBuilder.renderMarkup(this, appConfig.getModuleStringValue(this, 3));
        for (Module selection : listItems) {
            viewBuilder.addBodyText(appConfig.getModuleStringValue(selection, 1), false, true);
            for (Module entry : selection.subModules) {
                viewBuilder.addCheckboxRow(entry, true, true);
            }
        }
        // For template 605 the settings inputs go in before the views are flushed, and a tall
        // spacer is added after.
        if (getTemplateId() == 605) {
            viewBuilder.renderMarkup(this, appConfig.getModuleStringValue(this, 4));
            int index = 0;
            for (StoredSetting item : goPackItems) {
                viewBuilder.addInputField(inflater, item.getName(), item.getValue(), inputHints[index], new ItemFocusListener(this, item));
                index++;
            }
        }
        viewBuilder.flushViews();
        if (getTemplateId() == 605) {
            viewBuilder.addTallSpacer();
        }
        // The default empty view appears only when the builder rendered nothing and no view with
        // id 550 is cached.
        if (viewBuilder.empty && findCachedView(550) == null) {
            showDefaultEmpty(rootLayout);
        }
        // animateEntry is cleared after use, so the layout animation runs only on the first build.
        if (animateEntry) {
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout);
            contentLayout2.setLayoutAnimation(controller);
            animateEntry = false;
        }
    }
}
