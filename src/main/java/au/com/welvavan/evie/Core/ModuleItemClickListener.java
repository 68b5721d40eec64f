/*
 * Forwards a row tap on one pager page to the owning adapter, as the template and module ids of
 * the sub-module in that row.
 */
package au.com.welvavan.evie.Core;

import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.Models.modules.Module;

public class ModuleItemClickListener implements AdapterView.OnItemClickListener {
    int position;
    final ModulePagerAdapter owner;

    public ModuleItemClickListener (ModulePagerAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is the blank header that ModulePagerAdapter adds to every list, so list rows are
        // one ahead of sub-module indexes; a tap on the header becomes -1 and is ignored.
        position--;
        if (position < 0) return;
        Module module = owner.items.get(this.position).subModules.get(position);
        owner.onModuleSelected(module.getTemplateId(), module.getModuleId());
    }
}
