/*
 * Maps a tap in one pager page's list to the module at that position and passes the module's
 * template and module ids to the adapter's onItemSelected.
 */
package au.com.welvavan.evie.Core;

import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.Models.modules.Module;

public class SectionItemClickListener implements AdapterView.OnItemClickListener {

    final SectionPagerAdapter owner;
    int pageIndex;

    public SectionItemClickListener(SectionPagerAdapter owner, int pageIndex) {
        this.owner = owner;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onItemClick(
            final AdapterView<?> adapter,
            final View view,
            final int position,
            final long id
    ) {
        // Skip the header view
        int offset = position - 1;
        // Position 0 is the spacer header SectionPagerAdapter adds to every list, so a tap there
        // is ignored; a tap at position 3 maps to item 2.
        if (offset < 0) {
            return;
        }

        Module item = owner.sections.get(pageIndex).items.get(offset);
        owner.onItemSelected(item.getTemplateId(), item.getModuleId());
    }

}
