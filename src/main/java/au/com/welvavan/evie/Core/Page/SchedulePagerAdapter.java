/*
 * ViewPager adapter with one page per section of the filter fragment, each an ExpandableListView
 * backed by a PagedExpandAdapter for that position. Expansion state lives in page.keyFlags, where
 * a bare "position" key marks a page as built before and "position,group" keys hold each group's
 * expanded flag. On a page's first build the fragment's expandState decides which groups open, and
 * on later builds the stored flags are replayed. Live adapters are tracked so refreshAll can
 * notify each of them, and destroyItem removes them.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.modules.Module;

import java.util.ArrayList;
import java.util.Locale;

public class SchedulePagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * A count of 0 passed to the constructor becomes 1, so the pager shows at least one page.
     */
    private int pageCount = 1;
    final ScheduleFilterFragment page;
    private ArrayList<ExpandableSectionAdapter> adapters = new ArrayList<>();


    public SchedulePagerAdapter(ScheduleFilterFragment parent, Context context, int pageCount) {
        this.page = parent;
        this.context = context;
        this.pageCount = pageCount;
        if (this.pageCount == 0) {
            this.pageCount = 1;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        ExpandableListView list = new ExpandableListView(this.page.getContext());
        list.setTag("expandList" + position);
        RelativeLayout .LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        list.setLayoutParams(params);

        list.setGroupIndicator(null);
        list.setOnGroupClickListener(new GroupClickListener(this, position));

        list.setOnChildClickListener(new ChildClickListener(this, position));

        ExpandableSectionAdapter adapter = new PagedExpandAdapter(this, page.getActivity(),list, position);
        // Attaches through adapter.listView, the same list that was handed to its constructor.
        adapter.listView.setAdapter(adapter);

        // The bare "position" key is only ever written as true below, so its presence means this
        // page was built before.
        if (this.page.keyFlags.containsKey(String.format(Locale.ENGLISH, "%d", position))) {
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                String groupDecoderKey = String.format(Locale.ENGLISH, "%d,%d", position, i);
                // Groups with no stored flag, or with false, stay collapsed.
                if (this.page.keyFlags.containsKey(groupDecoderKey) && (Boolean) this.page.keyFlags.get(groupDecoderKey)) {
                    list.expandGroup(i);
                }
            }
        } else {
            this.page.keyFlags.put(String.format(Locale.ENGLISH, "%d", position), true);
            // COLLAPSED, and any other mode, leaves every group closed and stores no group flags.
            if (this.page.expandState == ExpandMode.OPEN) {
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    this.page.keyFlags.put(String.format(Locale.ENGLISH, "%d,%d", position, i), true);
                    list.expandGroup(i);
                }
            } else if (this.page.expandState == ExpandMode.RELEVANT) {
                // expandRelevantGroups expands the group itself, and its result is stored so a
                // rebuild of the page replays the same state.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (this.expandRelevantGroups(list, adapter, i)) {
                        this.page.keyFlags.put(String.format(Locale.ENGLISH, "%d,%d", position, i), true);
                    } else {
                        this.page.keyFlags.put(String.format(Locale.ENGLISH, "%d,%d", position, i), false);
                    }
                }
            }
        }


        collection.addView(list);
        adapters.add(adapter);
        return list;
    }

    /**
     * Scans a group's children and expands the group at the first child whose
     * "templateId,moduleId" key is in page.filterKeys; a child with template 24 and id 118 gives
     * "24,118". It returns false when nothing matches or the group has no children, as with
     * template 22 groups and the empty state.
     */
    private boolean expandRelevantGroups(ExpandableListView list, ExpandableSectionAdapter adapter, int groupIndex) {
        int count = adapter.getChildrenCount(groupIndex);
        for (int i = 0; i < count; i++) {
            Object chRaw = adapter.getChild(groupIndex, i);
            if (chRaw instanceof Module) {
                Module item = (Module) chRaw;
                String potential = String.format(Locale.ENGLISH, "%d,%d", item.getTemplateId(), item.getModuleId());
                if (this.page.filterKeys.contains(potential)) {
                    list.expandGroup(groupIndex);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
        try {
            // The view is the list returned by instantiateItem; if the cast or the adapter lookup
            // fails, the error is only logged, after the view has already been removed.
            ExpandableSectionAdapter adapter = (ExpandableSectionAdapter) ((ExpandableListView) view).getExpandableListAdapter();
            adapters.remove(adapter);
        } catch (Exception e) {
            AppLog.logMessage(e.getMessage());
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the list view itself as the page key, so an identity check
        // matches view to page.
        return arg0 == arg1;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // The title is string field 1 of the section module at this position.
        return this.page.textProvider.getModuleStringValue((Module) this.page.filteredSections.get(position), 1);
    }

    /**
     * Only adapters of currently instantiated pages are in the list, so pages built later read
     * fresh data when they are created.
     */
    public void refreshAll() {
        for (int i = 0; i < adapters.size(); i++) {
            adapters.get(i).notifyDataSetChanged();
        }
    }
}
