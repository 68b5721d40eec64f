/*
 * Orders modules by three text keys read through AppConfig's string cache: string 2 of an ancestor
 * reached by walking up parent modules, then string 100, then string 101 of the modules
 * themselves. The walk starts at each module's parent and moves up at most three more levels,
 * stopping early at a module with template 21. A walk that ends with no parent yields "", so that
 * module sorts first. Keys compare as plain text, so "10" sorts before "9". Each comparison loads
 * parents from the database, and elements that are not ModuleIdentity fail the cast in compare.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;

import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleIdentity;
import au.com.welvavan.evie.Models.modules.ModuleQueries;

import java.util.Comparator;

public class ModuleComparator implements Comparator
{
    AppConfig appConfig;
    Context context;

    @Override
    public int compare(Object m1, Object m2) {
        return compareModules((ModuleIdentity) m1, (ModuleIdentity) m2);
    }

    public ModuleComparator(Context context)
    {
        appConfig = AppConfig.getInstance(context);
        this.context = context;
    }

    public int compareModules(ModuleIdentity m1, ModuleIdentity m2)
    {
        Module pm = ModuleQueries.loadParentModule(context, m1.getTemplateId(), m1.getModuleId());
        Module pq = ModuleQueries.loadParentModule(context, m2.getTemplateId(), m2.getModuleId());

        String sm1 = appConfig.getModuleStringValue(m1, 100);
        String sm2 = appConfig.getModuleStringValue(m2, 100);

        String id1 = appConfig.getModuleStringValue(m1, 101);
        String id2 = appConfig.getModuleStringValue(m2, 101);

        int level1 = 0, level2 = 0;

        while (level1 < 3 && pm != null && pm.getTemplateId() != 21)
        {
            pm = ModuleQueries.loadParentModule(context, pm.getTemplateId(), pm.getModuleId());
            ++level1;
        }

        while (level2 < 3 && pq != null && pq.getTemplateId() != 21)
        {
            pq = ModuleQueries.loadParentModule(context, pq.getTemplateId(), pq.getModuleId());
            ++level2;
        }

        String gs1 = appConfig.getModuleStringValue(pm, 2);
        String gs2 = appConfig.getModuleStringValue(pq, 2);

        int cmp = gs1.compareTo(gs2);
        if (cmp == 0) {
            cmp = sm1.compareTo(sm2);
            if (cmp == 0) {
                return id1.compareTo(id2);
            } else {
                return cmp;
            }
        } else
        {
            return cmp;
        }
    }
}
