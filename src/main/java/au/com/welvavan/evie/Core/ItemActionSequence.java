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
    private int rowIndex;
    private int sectionIndex;
    private int position = 0;

    protected ItemActionListenerBase listener;
    protected Context context;

    public ItemActionSequence(Context context, ItemActionListenerBase listener) {
        this.listener = listener;
        this.context = context;
    }

    public void load(int sectionIndex, int rowIndex) {
        this.rowIndex = rowIndex;
        this.sectionIndex = sectionIndex;

        Integer[] redirect = AppConfig
                .getInstance(context)
                .getRedirect(sectionIndex, rowIndex);
        if (sectionIndex != redirect[0] || rowIndex != redirect[1]) {
            listener.onRedirect(redirect[0], redirect[1]);
            return;
        }

        if (PageLauncher.requiresLogin(context, sectionIndex, rowIndex)) {
            String delegateId = Project.getCurrentDelegateId(context);
            if (! AppUtils.isValidUuid(delegateId)) {
                listener.onFinished();
                return;
            }
        }

        candidates = ModuleQueries.getSubModules950(context, sectionIndex, rowIndex);
        processNext();
    }

    protected void processNext() {
        if (candidates == null || position >= candidates.size()) {
            listener.onLoadRequested(sectionIndex, rowIndex);
            return;
        }

        ItemActionHandler handler = new ItemActionHandler(context,
                                                          new Module(sectionIndex, sectionIndex),
                                                          candidates.get(position),
                                                          this);
        handler.dispatch();
    }

    @Override
    public void onAccept(int sectionIndex, int rowIndex) {
        listener.onRedirect(sectionIndex, rowIndex);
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
