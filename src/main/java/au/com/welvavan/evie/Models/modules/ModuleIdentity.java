package au.com.welvavan.evie.Models.modules;

/**
 * The module id and template id pair that identifies a module.
 */
public interface ModuleIdentity {
    int getModuleId();

    int getTemplateId();
}
