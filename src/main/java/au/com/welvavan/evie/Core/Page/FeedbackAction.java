/*
 * Backs the feedback tile. The icon is accent once NotesFeedbackHelper reports a submission for
 * this page's feedback id, template and module, and grey otherwise. A tap scrolls to the inline
 * feedback section when the page built one, or otherwise opens the feedback module as a separate
 * action.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.NotesFeedbackHelper;
import au.com.welvavan.evie.Models.ViewClickListener;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.kings0615.R;

class FeedbackAction implements ViewClickListener {
	final SessionDetailPage page;
	FeedbackAction(final SessionDetailPage page) {
		this.page = page;
	}

    @Override
    public void onViewClicked(final View view) {
        // set up feedback
        ((ImageView)view.findViewById(R.id.session_item_icon)).setImageBitmap(ImageLoader.loadTintedResource(this.page.getContext(), R.drawable.icon_feedback_v2, (NotesFeedbackHelper.isSubmitted(this.page.getContext(), 201, this.page.feedbackId, this.page.getTemplateId(), this.page.getModuleId())) ? this.page.accentColor : this.page.darkGreyColor));
    }

	@Override
	public void onClick(View view)	{
		// open feedback
		if (this.page.feedbackLayout != null) {
			// The parent's Y, the offset of the container that holds the feedback form, is the
			// scroll target; the horizontal scroll stays at 0.
			this.page.scrollView.smoothScrollTo(0, (int)((View) this.page.feedbackLayout.getParent()).getY());
		} else {
			this.page.openModuleAction(201, this.page.feedbackId, new Module(this.page.getModuleId(), this.page.getTemplateId()));
		}
	}
}
