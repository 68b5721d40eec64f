package au.com.welvavan.evie.Core.Page;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.PageLauncher;
import au.com.welvavan.evie.Core.PageTemplate;
import au.com.welvavan.evie.Core.SubheaderElement;
import au.com.welvavan.evie.Core.callbacks.ScrollablePage;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.Models.sync.SyncItem;
import au.com.welvavan.evie.Models.sync.SyncManager;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;

/**
 * Scrollable list built from the template's content groups, with an optional interactive session
 * button.
 */
public class SectionListPage extends ScrollablePage {
    protected ContentBuilder tableAdapter;

    @Override
    protected void onViewReady() {
        super.onViewReady();

        // The tick replaces the notes icon only when the synced item exists and has non-empty
        // data.
        if (notesButton != null) {
            SyncManager syncManager = new SyncManager(getContext());
            SyncItem item = syncManager.findItem(SyncManager.buildSyncKey(this, 2), 2);
            if (item != null) {
                if (!TextUtils.isEmpty(item.data)) {
                    ImageView img = (ImageView) notesButton.getChildAt(0);
                    img.setImageBitmap(ImageLoader.loadTintedResource(getActivity(), R.drawable.icon_tick, AppConfig.getInstance(getActivity()).getColor(11)));
                }
            }
        }
    }

    @Override
    public void buildContentLayout(RelativeLayout parentLayout) {
        super.buildContentLayout(parentLayout);

        tableAdapter = new ContentBuilder(getActivity(), contentLayout2);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View detailsHeader = createActionBar();
        if (detailsHeader != null) {
            tableAdapter.addViewDirect(detailsHeader);
        }

        addSessionRows(inflater, tableAdapter, layoutInfo, new Module(moduleId, layoutInfo.templateId));

        // The default empty view shows only when nothing was added and no session button was
        // cached under 550. The button path sets empty back to true.
        if(tableAdapter.empty && findCachedView(550) == null) {
            showDefaultEmpty(parentLayout);
        }

        // Clearing animateEntry stops a later rebuild from animating again unless it is set again.
        if (animateEntry) {
            contentLayout2.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
            animateEntry = false;
         }
    }

    @Override
    protected boolean shouldAnimate() {
        return true;
    }

    // whether the section page of this module has any text to show (the text rows of addRows)
    public boolean isSessionAvailable(Context context, int templateId, int moduleId) {
        PageTemplate layout = PageLauncher.loadLayout(context, templateId);
        // An unknown template has no sections.
        if (layout == null) {
            return false;
        }
        AppConfig settings = AppConfig.getInstance(context);
        for (ArrayList<SubheaderElement> elementGroup : layout.contentGroups) {
            for (SubheaderElement element : elementGroup) {
                // Only type-100 text elements count. A blank or missing value is skipped, so
                // all-empty text gives false.
                if (element.elementType == 100 && !TextUtils.isEmpty(settings.getStringValue(templateId, moduleId, element.resourceId))) {
                    return true;
                }
            }
        }
        return false;
    }

    public void addSessionRows (LayoutInflater inflater, ContentBuilder tableAdapter, PageTemplate layoutInfo, Module parentModule) {
        AppConfig settings = AppConfig.getInstance(getActivity());
        if (getTemplateId() == 22) {
            // add any interactive session button
            ArrayList<Module> mods = ModuleQueries.getVisibleChildModules(getActivity(), getTemplateId(), getModuleId(), 550);
            // A null list, no children or several children all add no button.
            if (mods != null && mods.size() == 1) {
                // only add if exactly 1 session module exists
                ViewGroup interactiveButton = (ViewGroup) inflater.inflate(R.layout.interactive_session_button, null);
                // The tag holds the session module's id. Caching under 550 lets buildContentLayout
                // tell a button exists.
                interactiveButton.setTag(mods.get(0).getModuleId());
                cacheView(550, interactiveButton);
                TextView header = (TextView) interactiveButton.findViewById(R.id.is_button_header);
                header.setTextColor(settings.getColor(11));
                // The button is flushed as its own block. empty is then reset to true so the
                // button alone still counts as no content.
                tableAdapter.reset();
                tableAdapter.addViewToContent(interactiveButton);
                tableAdapter.flushViews();
                tableAdapter.empty = true;
            }
        }
        addRows(inflater, tableAdapter, layoutInfo, settings, parentModule, true);
    }

    /**
     * With autoFlush, each content group becomes one flushed block; without it, the caller must
     * flush. Unknown types and subtypes add nothing.
     */
    public void addRows(LayoutInflater inflater, ContentBuilder tableAdapter, PageTemplate layoutInfo, AppConfig settings, Module parentModule, boolean autoFlush) {
        for(ArrayList<SubheaderElement> elementGroup : layoutInfo.contentGroups) {
            if(autoFlush) tableAdapter.reset();
            for(SubheaderElement element : elementGroup) {
                switch(element.elementType) {
                    case 100:
                        switch(element.subType) {
                            case 100:
                                tableAdapter.addBodyText(settings.getStringValue(parentModule.getTemplateId(), parentModule.getModuleId(), element.resourceId), false, true);
                                break;
                            case 101:
                                tableAdapter.addLargeText(settings.getStringValue(parentModule.getTemplateId(), parentModule.getModuleId(), element.resourceId), true);
                                break;
                            // Subtypes 102 and 103 render the same plain text.
                            case 102:
                            case 103:
                                tableAdapter.addText(settings.getStringValue(parentModule.getTemplateId(), parentModule.getModuleId(), element.resourceId));
                                break;
                            case 104:
                                tableAdapter.renderMarkup(this, settings.getStringValue(parentModule.getTemplateId(), parentModule.getModuleId(), element.resourceId));
                                break;
                        }
                        // Plain body text is followed by the link items, as type 102 with subtype
                        // 100 also does.
                        if (element.subType == 100) {
                            addLinkItems(tableAdapter, inflater, settings, parentModule);
                        }
                        break;
                    case 101:
                    case 110:
                        addMenuItems(tableAdapter, element, inflater, parentModule);
                        break;
                    case 102:
                        if (element.subType == 100) {
                            addLinkItems(tableAdapter, inflater, settings, parentModule);
                        }
                        break;
                    case 103:
                        // Type 103 reads an app-wide string, not a module setting.
                        tableAdapter.addBodyText(settings.getAppString(element.resourceId), false, false);
                        break;
                    case 104:
                        addActionItems(tableAdapter, inflater, element, settings, parentModule);
                        break;
                    case 105:
                        tableAdapter.addDivider();
                        break;
                    case 106:
                        addItems(tableAdapter, settings, inflater, parentModule);
                        break;
                    case 108:
                        addMenuItem(tableAdapter, element, settings, inflater, parentModule);
                        break;
                    case 111:
                        addGridItems(tableAdapter, element, settings, inflater, parentModule);
                        break;
                }
            }
            if(autoFlush) tableAdapter.flushViews();
        }
    }
}
