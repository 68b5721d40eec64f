/*
 * Session check started by ItemActionHandler for template 952 items; it turns the result into
 * listener calls. onStart reports onError. onResult first sends onRetry, then chooses onAccept or
 * onAdvance from the success value and module flag 2, the same way checkAccess does.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.tasks.SessionCheckTask;

class ItemLoadTask extends SessionCheckTask {

    final ItemActionHandler owner;

    ItemLoadTask(ItemActionHandler owner, Context context, Module item)
    {
        super(context, item);

        this.owner = owner;
    }

    @Override
    public void onResult(boolean success) {
        owner.callback.onRetry();

        AppConfig config = AppConfig.getInstance(owner.context);
        boolean actionOnSuccess = config.isModuleFlagSet(owner.item, 2);

        // With flag 2 set, success opens the section and row held in values 131 and 132, and
        // failure advances; with the flag clear, the two outcomes swap.
        if (success) {
            if (actionOnSuccess) {
                int section = config.getModuleIntValue(owner.item, 131);
                int row = config.getModuleIntValue(owner.item, 132);

                owner.callback.onAccept(section, row);

            } else {
                owner.callback.onAdvance();
            }
        } else {

            if (actionOnSuccess) {
                owner.callback.onAdvance();
            } else {
                int section = config.getModuleIntValue(owner.item, 131);
                int row = config.getModuleIntValue(owner.item, 132);

                owner.callback.onAccept(section, row);
            }
        }
    }

    @Override
    public void onStart() {
        owner.callback.onError();
    }

}
