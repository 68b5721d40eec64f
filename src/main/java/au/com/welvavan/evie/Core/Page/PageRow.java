/*
 * Row record owned by an InteractiveSessionsPage. It reports template 22, and its list position
 * serves as the module id.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.modules.ModuleIdentity;

class PageRow implements ModuleIdentity {

    public int pageId;
    public int itemCount;
    public int position;

    PageRow(InteractiveSessionsPage host) {
        owner = host;
    }

    @Override
    public int getTemplateId() {
        return 22;
    }

    @Override
    public int getModuleId() {
        return position;
    }

    final InteractiveSessionsPage owner;

}
