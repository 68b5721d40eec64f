/*
 * Identifies a module by module id and template id, with an optional tree depth and a list of
 * sub-modules. isAvailable accepts a module only if its template is one of four, the app flag for
 * that template is set, and the module itself does not have flag 8 set according to ModuleQueries.
 */
package au.com.welvavan.evie.Models.modules;

import android.content.Context;

import au.com.welvavan.evie.Models.AppConfig;

import java.util.ArrayList;

public class Module implements ModuleIdentity {
    private int moduleId;
    private int templateId;
    /**
     * Neither constructor sets this, so it is null until a caller assigns it.
     */
    public ArrayList<Module> subModules;
    private int depth;

    /**
     * Depth defaults to 0 for modules created outside a tree.
     */
    public Module(int moduleId, int templateId) {
        this.moduleId = moduleId;
        this.templateId = templateId;
        this.depth = 0;
    }

    public Module(int moduleId, int templateId, int depth) {
        this.moduleId = moduleId;
        this.templateId = templateId;
        this.depth = depth;
    }

    public int getModuleId() {
        return moduleId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public int getDepth() {
        return depth;
    }

    /**
     * Each allowed template has its own app flag. For example, template 26 is available only if
     * isFlagSet(220, 1, 11) is true and the module lacks flag 8. Every other template id returns
     * false without querying the module.
     */
    public static boolean isAvailable(Context context, ModuleIdentity module) {
        AppConfig appConfig = AppConfig.getInstance(context);
        final int templateId = module.getTemplateId();
        if (
                (templateId == 22
                        && appConfig.isFlagSet(220, 1, 10)
                )
                        || (templateId == 26
                        && appConfig.isFlagSet(220, 1, 11)
                )
                        || (templateId == 86
                        && appConfig.isFlagSet(220, 1, 12)
                )
                        || (templateId == 171
                        && appConfig.isFlagSet(220, 1, 13)
                )
                ) {
            return !ModuleQueries.hasFlagSet(context, module, 8);
        } else {
            return false;
        }
    }

}
