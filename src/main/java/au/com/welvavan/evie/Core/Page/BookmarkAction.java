/*
 * Backs a tile whose icon is always tinted in the accent colour. A tap pushes a new QuestionPage
 * for the detail page's module, one page index deeper.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.widget.ImageView;

import au.com.welvavan.evie.Core.PageLauncher;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ViewClickListener;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.kings0615.R;

class BookmarkAction implements ViewClickListener {

	final SessionDetailPage page;
	BookmarkAction(SessionDetailPage page) {
		this.page = page;
	}

    @Override
    public void onViewClicked(View view) {
        ((ImageView)view.findViewById(R.id.session_item_icon)).setImageBitmap(ImageLoader.loadTintedResource(this.page.getContext(), R.drawable.icon_aaq_v2, this.page.accentColor));
    }

    @Override
    public void onClick(View view) {
        QuestionPage screen = new QuestionPage();
        // The question page is configured with an empty layout, and its module is supplied
        // separately by setModule below.
        screen.configure(PageLauncher.createEmptyLayout(), 0, null);
        screen.setPageIndex(this.page.pageIndex + 1);
        screen.setModule(new Module(this.page.getModuleId(), this.page.getTemplateId()));
        // The detail page's own index is passed here, while the new page itself holds that index
        // plus one.
        this.page.getHostActivity().addFragment(screen, this.page.pageIndex, Boolean.valueOf(true));
    }
}
