/*
 * Snapshot of one schedule module's open time, close time, start date and parent title, all read
 * from AppConfig once in the constructor. Open and close times come from fields 100 and 101 for
 * every template. The start date and parent title depend on the template id, and both stay null
 * for a template the switch does not list.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;

import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleQueries;

public class ModuleHours {

    private Module module;
    private String startDate;
    private String openTime;
    private String closeTime;
    private String parentTitle;

    public ModuleHours(Context context, Module m) {
        this.module = m;
        AppConfig settings = AppConfig.getInstance(context);

        this.openTime = settings.getStringValue(m.getTemplateId(), m.getModuleId(), 100);
        this.closeTime = settings.getStringValue(m.getTemplateId(), m.getModuleId(), 101);

        switch (module.getTemplateId()) {
            // The start date comes from field 2 of the template-21 ancestor of the module's
            // template-22 ancestor. The title comes from the template-97 module linked from that
            // template-22 ancestor. Without a template-21 grandparent, a fixed fallback date
            // string is used.
            case 24:
                Module parent = ModuleQueries.getAncestorWithTemplate(context, m, 22);
                Module grandparent = ModuleQueries.getAncestorWithTemplate(context, parent, 21);
                this.parentTitle = settings.getStringValue(97, settings.getModuleLinkValue(parent, 97), 1);
                if (grandparent != null && grandparent.getTemplateId() == 21) {
                    this.startDate = settings.getModuleStringValue(grandparent, 2);
                } else {
                    this.startDate = "2000-01-01";
                }
                break;

            case 22:
                parent = ModuleQueries.getAncestorWithTemplate(context, m, 21);

                if (parent != null && parent.getTemplateId() == 21) {
                    this.startDate = settings.getStringValue(parent.getTemplateId(), parent.getModuleId(), 2);
                } else {
                    this.startDate = "2000-01-01";
                }
                this.parentTitle = settings.getStringValue(97, settings.getModuleLinkValue(m, 97), 1);
                break;

            // The start date is read from the module's own field 102, and the parent title is set
            // to an empty string.
            case 101:
                this.startDate = settings.getStringValue(m.getTemplateId(), m.getModuleId(), 102);
                this.parentTitle = "";
                break;
        }
    }

    public Module getModule() { return this.module; }
    public String getStartDate() { return startDate; }
    public String getOpenTime() { return openTime; }
    public String getCloseTime() { return closeTime; }
    public String getParentTitle() { return parentTitle; }

}
