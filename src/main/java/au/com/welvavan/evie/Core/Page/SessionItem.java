/*
 * Session row whose module identity is its parentModuleId under the fixed template 22, as passed
 * to ModuleQueries and config lookups in SessionListPage.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.modules.ModuleIdentity;

class SessionItem implements ModuleIdentity
{
    final SessionListPage page;

    SessionItem(SessionListPage host) { page = host; }

    public int parentModuleId;
    public int sessionId;
    public int status;

    @Override
    public int getModuleId() {
        return parentModuleId;
    }

    @Override
    public int getTemplateId() {
        return 22;
    }
}
