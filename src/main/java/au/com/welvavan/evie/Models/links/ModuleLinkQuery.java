/*
 * Finds the modules linked to a given module by formatting a SQL query over res_link and running
 * it through ModuleQueries.
 */
package au.com.welvavan.evie.Models.links;

import android.content.Context;

import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleQueries;

import java.util.ArrayList;
import java.util.Locale;

public class ModuleLinkQuery {

    public static ArrayList<Module> queryLinkedModules(Context context, int moduleId) {
        // Selects rows with link_id 97, module_template_id 22 and linked_module_id equal to
        // moduleId; %d writes moduleId as a plain integer.
        return ModuleQueries.getModulesByQuery(context,
                String.format(Locale.ENGLISH,
                        "SELECT module_id, module_template_id FROM res_link WHERE link_id = %d AND linked_module_id = %d AND module_template_id = %d",
                        97, moduleId, 22));
    }

}
