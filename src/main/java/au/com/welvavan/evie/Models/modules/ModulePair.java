package au.com.welvavan.evie.Models.modules;

import au.com.welvavan.evie.Models.AppConfig;

/**
 * Holds two related modules.
 */
public class ModulePair {
    public Module first;
    public Module second;

    public ModulePair(Module first, Module second) {
        this.first = first;
        this.second = second;
    }

    /**
     * The second module is read from the first module's int values: 132 gives its module id and
     * 131 its template id, in the constructor's (moduleId, templateId) order.
     */
    public ModulePair(Module first, AppConfig appConfig) {
        this.first = first;
        this.second = new Module(
                appConfig.getIntValue(first.getTemplateId(), first.getModuleId(), 132),
                appConfig.getIntValue(first.getTemplateId(), first.getModuleId(), 131)
        );
    }
}
