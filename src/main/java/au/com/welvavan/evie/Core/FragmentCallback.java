/*
 * One-shot back stack listener that, on the next back stack change, reopens a module page with the
 * stored request values and the unchanged attempt number, then unregisters itself from the
 * fragment manager it was given.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;

import au.com.welvavan.evie.Models.FragmentHost;
import au.com.welvavan.evie.Models.modules.ModuleIdentity;

class FragmentCallback implements androidx.fragment.app.FragmentManager.OnBackStackChangedListener {

    final Context context;
    final FragmentHost fragment;
    final int actionCode;
    final int subCode;
    final Object payload;
    final ModuleIdentity item;
    final int retryCount;
    final int attempt;
    final androidx.fragment.app.FragmentManager fragmentManager;

    FragmentCallback(Context context, FragmentHost fragment, int actionCode, int subCode, Object payload, ModuleIdentity item, int retryCount, int attempt, androidx.fragment.app.FragmentManager fragmentManager) {
        this.context = context;
        this.fragment = fragment;
        this.actionCode = actionCode;
        this.subCode = subCode;
        this.payload = payload;
        this.item = item;
        this.retryCount = retryCount;
        this.attempt = attempt;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onBackStackChanged() {
        PageLauncher.openModulePage(context, fragment, actionCode, subCode, payload, item, retryCount, attempt);
        // Removing itself here keeps later back stack changes from reopening the page again; the
        // listener must be registered on this same manager for the removal to take effect.
        fragmentManager.removeOnBackStackChangedListener(this);
    }
}
