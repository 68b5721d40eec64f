/*
 * Carries one page-open request (context, host fragment, action and sub codes, payload, item,
 * retry count and attempt number) and answers the callbacks the base listener raises for it.
 * Finishing shows a PIN dialog whose valid result reopens the module page. A redirect reopens the
 * module page at once with the codes it is given and attempt plus one. A load request for code 140
 * first posts to the profile check URL, and any other code opens the page directly.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.FragmentHost;
import au.com.welvavan.evie.Models.modules.ModuleIdentity;

import org.json.JSONObject;

class ContentCallbacks extends ItemActionListenerBase {

    /**
     * Fields are package-visible because ProgressTask, JsonResponseHandler and RetryHandler read
     * them through their owner reference to reopen the same page.
     */
    final Context context;
    final FragmentHost fragment;
    final int actionCode;
    final int subCode;
    final Object payload;
    final ModuleIdentity item;
    final int retryCount;
    final int attempt;

    ContentCallbacks(Context context, FragmentHost fragment, int actionCode, int subCode, Object payload, ModuleIdentity item, int retryCount, int attempt) {

        this.context = context;
        this.fragment = fragment;
        this.actionCode = actionCode;
        this.subCode = subCode;
        this.payload = payload;
        this.item = item;
        this.retryCount = retryCount;
        this.attempt = attempt;
    }

    @Override
    public void onFinished() {
        new ProgressTask(this, context);
    }

    @Override
    public void onRedirect(int actionCode, int subCode) {
        PageLauncher.openModulePage(context, fragment, actionCode, subCode, payload, item, retryCount, attempt + 1);
    }

    @Override
    public void onLoadRequested(int actionCode, int subCode) {
        if (actionCode == 140) {

            JSONObject json = AppConfig.createDefaultJson(context);
            new JsonResponseHandler(this, ApiUrls.getProfileIsValidUrl()).execute(json);
        }
        else {
            PageLauncher.openPage(context, fragment, actionCode, subCode, payload, item, retryCount);
        }
    }

    @Override
    public void onFailed() {
        fragment.setHeaderTitle(null, false);
    }

    @Override
    public void onRetry() {
        fragment.refresh();
    }
}
