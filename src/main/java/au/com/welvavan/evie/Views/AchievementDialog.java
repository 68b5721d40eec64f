/*
 * Popup dialog that lists the modules linked to one category and submits the user's pick. The
 * content is rebuilt inside setupCancelButton, which show calls before displaying. The dialog
 * reports the category as its module id and 97 as its template id. That lets config lookups keyed
 * by this dialog, such as the intro text, resolve against the category. Tapping a module cell
 * submits choice 22 with that module's id.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.FragmentHost;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleIdentity;
import au.com.welvavan.evie.Models.links.ModuleLinkQuery;
import au.com.welvavan.evie.Views.TableCells.TableCellFactory;

import java.util.ArrayList;

public class AchievementDialog extends PopupDialog implements View.OnClickListener, ModuleIdentity {

    private int category;

    public AchievementDialog(Context c, FragmentHost host, int categoryId) {
        super(c, host);
        this.category = categoryId;
    }

    @Override
    public void show() {
        // Calling this before super.show means the module list is queried and the content rebuilt
        // on every show.
        setupCancelButton();
        super.show();
    }

    @Override
    protected void setupCancelButton() {
        super.setupCancelButton();
        //now load new views
        ArrayList<Module> modules = ModuleLinkQuery.queryLinkedModules(getContext(), category);
        final LinearLayout scroller = getScrollHolder();
        ContentBuilder cb = new ContentBuilder(content.getContext(), scroller);

        AppConfig config = AppConfig.getInstance(content.getContext());
        cb.reset();

        //add info text
        cb.addBodyText(config.getModuleStringValue(this, 1), true, true);

        // An empty list shows only the centered code453 message; otherwise code454 appears as a
        // body text heading above the cells.
        if(modules.size() == 0) {
            cb.addCenteredText(AppConfig.getInstance(getContext()).getAppString(AppLog.code453), true);
        }
        else {
            cb.addBodyText(AppConfig.getInstance(getContext()).getAppString(AppLog.code454), false, true);
        }

        for(Module module : modules) {
            View v = TableCellFactory.createListCell(getContext(), module , 300, 8, false, false, null, scroller);
            // The module id is stored as the tag so onClick can recover which module was tapped.
            v.setTag(module.getModuleId());
            v.setOnClickListener(this);
            cb.addViewToContent(v);
        }
        // Called once after the loop, so every cell added through addViewToContent goes to the
        // builder before flushing.
        cb.flushViews();
        this.setHeaderImage(null);
    }


    @Override
    public int getModuleId() {
        return category;
    }

    @Override
    public int getTemplateId() {
        return 97;
    }

    @Override
    public void onClick(View v) {
        //get record Id, submit choice
        try {
            // The tag must be the Integer module id set when building the list. A missing or wrong
            // tag throws, and the click is silently ignored.
            int recordId = (Integer)v.getTag();
            this.submitChoice(22, recordId);
        }
        catch (Exception e){
            return;
        }
    }
}
