package au.com.welvavan.evie.Core.Page;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ViewClickListener;
import au.com.welvavan.evie.Models.sync.SyncItem;
import au.com.welvavan.evie.Models.sync.SyncManager;
import au.com.welvavan.evie.screens.NotesFragment;
import au.com.welvavan.kings0615.R;

/**
 * Backs the notes tile. The icon turns accent when the sync store holds a non-empty note for this
 * page's template and module, and a tap opens NotesFragment on that note. Both paths build the key
 * with SyncManager.formatKey and type 2, so they refer to the same stored item.
 */
class NotesAction implements ViewClickListener {

	final SessionDetailPage page;
	NotesAction(SessionDetailPage page)	{
		this.page = page;
	}

	@Override
	public void onViewClicked(View view) {
		// set up notes
        SyncManager syncManager = new SyncManager(this.page.getContext());
        SyncItem existingNotes = syncManager.findItem(SyncManager.formatKey(this.page.getTemplateId(), this.page.getModuleId(), 2), 2);
        // A missing item and one with empty data both count as no notes; for example, a note
        // cleared to an empty string leaves the icon grey.
        boolean hasNotes = existingNotes != null && !TextUtils.isEmpty(existingNotes.data);
        ((ImageView)view.findViewById(R.id.session_item_icon)).setImageBitmap(ImageLoader.loadTintedResource(this.page.getContext(), R.drawable.icon_notes_v2, hasNotes ? this.page.accentColor : this.page.darkGreyColor));
	}

	@Override
	public void onClick(View view)	{
		// open notes
        NotesFragment screen = new NotesFragment();
        // The last argument is the module's AppConfig string for key 1.
        screen.setNoteInfo(SyncManager.formatKey(this.page.getTemplateId(), this.page.getModuleId(), 2), 2, AppConfig.getInstance(this.page.getContext()).getStringValue(this.page.getTemplateId(), this.page.getModuleId(), 1));
        this.page.getHostActivity().addFragment(screen, this.page.pageIndex, Boolean.valueOf(true));
	}
}
