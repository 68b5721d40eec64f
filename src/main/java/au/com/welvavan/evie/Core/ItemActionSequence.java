/*
 * Walks a page's sub-modules, returned by getSubModules950, one at a time before the page opens,
 * and turns their results into a single ItemActionListenerBase call. load first applies any
 * configured redirect and a login check, then fetches the candidates. processNext builds an
 * ItemActionHandler for the item at position. Each onAdvance moves position on until the list runs
 * out, and then onLoadRequested is sent.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.Project;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleQueries;

import java.util.List;

public class ItemActionSequence implements ItemActionListener {

    private List<Module> candidates;
    private int moduleId;
    private int templateId;
    /**
     * Index of the next candidate. Only onAdvance increments it, and load does not reset it, so
     * each load starts from wherever the last run stopped.
     */
    private int position = 0;

    protected ItemActionListenerBase listener;
    protected Context context;

    public ItemActionSequence(Context context, ItemActionListenerBase listener) {
        this.listener = listener;
        this.context = context;
    }

    public void load(int templateId, int moduleId) {
        this.moduleId = moduleId;
        this.templateId = templateId;

        Integer[] redirect = AppConfig
                .getInstance(context)
                .getRedirect(templateId, moduleId);
        // getRedirect returns the target pair; if either part differs, the page is replaced. For
        // example, asking for (10, 4) and getting (10, 7) calls onRedirect(10, 7).
        if (templateId != redirect[0] || moduleId != redirect[1]) {
            listener.onRedirect(redirect[0], redirect[1]);
            return;
        }

        // For pages that need a login, the sequence ends with onFinished, and no load request,
        // when the current delegate id is not a valid UUID.
        if (PageLauncher.requiresLogin(context, templateId, moduleId)) {
            String delegateId = Project.getCurrentDelegateId(context);
            if (! AppUtils.isValidUuid(delegateId)) {
                listener.onFinished();
                return;
            }
        }

        candidates = ModuleQueries.getSubModules950(context, templateId, moduleId);
        processNext();
    }

    protected void processNext() {
        // A null list, or a position past the end, means every step advanced, so the page itself
        // is loaded. With three candidates this happens on the fourth processNext call.
        if (candidates == null || position >= candidates.size()) {
            listener.onLoadRequested(templateId, moduleId);
            return;
        }

        ItemActionHandler handler = new ItemActionHandler(context,
                                                          new Module(templateId, templateId),
                                                          candidates.get(position),
                                                          this);
        handler.dispatch();
    }

    @Override
    public void onAccept(int templateId, int moduleId) {
        // An accepted step redirects the page instead. position does not move, so later candidates
        // are not run.
        listener.onRedirect(templateId, moduleId);
    }

    @Override
    public void onAdvance() {
        ++position;
        processNext();
    }

    @Override
    public void onError() {
        listener.onFailed();
    }

    @Override
    public void onRetry() {
        listener.onRetry();
    }

}
