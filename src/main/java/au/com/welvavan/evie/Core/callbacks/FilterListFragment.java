/*
 * Fragment that shows a module's items in a list, with a header that can hold category and search
 * controls and that moves with scrolling. createListView adds the list behind the other views, and
 * addHeaderSpacer then puts a header spacer at the top of the list and installs the scroll
 * behaviour. Typing in the search field calls setSearchVisible(false), which enters search mode,
 * stops the scroll behaviour and pins the search bar under the status bar. filterItems narrows
 * listItems into otherItems. inSearch and searchQuery live on the fragment, so buildContentLayout
 * can restore search mode and loadListItems(true) can re-apply the query after a reload.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Core.TableCellAdapter;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.Models.modules.ModuleTreeNode;
import au.com.welvavan.evie.Views.CategoryFilterDialog;
import au.com.welvavan.evie.Views.ScrollAwareListView;
import au.com.welvavan.evie.Views.SplitRectDrawable;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;

//
// Fragment for modules drawn with the standard filtered list view
//

public class FilterListFragment extends CoreLayoutFragment
{
	protected View headerSpacer;
	public ScrollAwareListView listView;
	public TableCellAdapter adapter;

	protected CharSequence searchQuery = "";
	protected boolean inSearch = false;
	protected View categoriesView;
	protected View overlayView;
	protected CategoryFilterDialog categoryPicker;

	@Override
	public void onLayoutShown()
	{
		super.onLayoutShown();

		if(adapter != null)
		{
			// Invalidating the adapter makes the list rebuild its rows when the layout is shown
			// again.
			adapter.notifyDataSetInvalidated();
		}
	}

	protected void createListView(RelativeLayout rootView)
	{
		listView = new ScrollAwareListView(getActivity());

		// The list fills its parent and sits above the banner view when there is one; otherwise it
		// is aligned to the bottom.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		listView.setCacheColorHint(0);
		listView.setDrawSelectorOnTop(true);

		if (bannerViewId > 0)
		{
			lp.addRule(RelativeLayout.ABOVE, bannerViewId);
		}
		else
		{
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}

		listView.setLayoutParams(lp);

		if (animateEntry)
		{
			listView.setLayoutAnimation(
					AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout)
			);
			// Clearing the flag means the entry animation plays only on the first list built by
			// this fragment.
			animateEntry = false;
		}

		if(rootView != null) {
			// Index 0 puts the list under every child added later, so the header, subheader and
			// status bar overlay are drawn on top of it.
			rootView.addView(listView, 0);
		}

		// A null drawable from reset means the list has no dividers; any other drawable is used as
		// a divider 1dp high.
		SplitRectDrawable rectShape = reset();
		if(rectShape == null)
		{
			listView.setDividerHeight(0);
			listView.setDivider(null);
		}
		else
		{
			listView.setDivider(rectShape);
			listView.setDividerHeight(AppUtils.dpToPx(1, getActivity()));
		}
	}

	/**
	 * Picks the divider drawable from layoutInfo.pageStyle. Any style listed in AppLog.sizeSetB
	 * gets null, meaning no divider. For any other style the switch applies. For example, style
	 * 400 builds the drawable from 54dp converted to pixels, and styles 199 and 200 pass 16dp
	 * twice. Every style not listed, including the default case, falls through to the 92dp
	 * drawable.
	 */
	public SplitRectDrawable reset()
	{
		SplitRectDrawable rectShape = null;

		// Determine if cell style has a separator
		for (int i=0; i < AppLog.sizeSetB.length; i++)
		{
			if(layoutInfo.pageStyle == AppLog.sizeSetB[i])
				return null;
		}

		switch (layoutInfo.pageStyle)
		{
			default:
			case 299:
			case 300:
			case 301:
			case 302:
			case 303:
			case 304:
			case 399:
			case 401:
				rectShape = new SplitRectDrawable(AppUtils.dpToPx(92, getActivity()));
				break;
			case 400:
				rectShape = new SplitRectDrawable(AppUtils.dpToPx(54, getActivity()));
				break;
			case 199:
			case 200:
				rectShape = new SplitRectDrawable(AppUtils.dpToPx(16, getActivity()), AppUtils.dpToPx(16, getActivity()));
				break;
		}

		return rectShape;
	}

	@Override
	protected View createHeaderView(LayoutInflater inflater) {
		// Only show the filter bar on the standard layout
		if (layoutInfo.pageType != 300) {
			return null;
		}

		// Don't need to show anything if the filter options are not set
		AppConfig appConfig = AppConfig.getInstance(getActivity());
		// Config value 105 selects the filter bar mode: 0 shows no header, 1 shows search only, 2
		// shows categories only, and 3 shows both. Any other nonzero value enables both controls,
		// but categories appear only if extraItems was filled elsewhere.
		int optionsFlags = appConfig.getIntValue(layoutInfo.templateId, moduleId, 105);
		if (optionsFlags == 0) {
			return null;
		}

		// Load the category nodes when categories may be shown
		if (optionsFlags == 2 || optionsFlags == 3) {
			if (layoutInfo.categoryType == 1) {
				extraItems = ModuleTreeNode.loadRoots(getActivity(), layoutInfo.templateId, moduleId);
			}

			if (layoutInfo.categoryType == 3 && ModuleQueries.loadParentModule(getActivity(), layoutInfo.templateId, moduleId) != null) {
				extraItems = ModuleTreeNode.loadRoots(getActivity(), layoutInfo.templateId, moduleId);
			}
		}

		// If list is in categories only mode but there are no categories, don't draw anything
		if (optionsFlags == 2 && (extraItems == null || extraItems.size() == 0)) {
			return null;
		}

		View header = inflater.inflate(R.layout.filter_bar, null);

		boolean showCategories = optionsFlags != 1;
		boolean showSearch = optionsFlags != 2;

		// Draw the header background in the configured bar color
		header.setBackgroundColor(appConfig.getColor(8));

		// Text and icons use the configured bar text color
		int textColor = appConfig.getColor(9);
		// The bar colour decides the icon set. On a bar that is not dark, the two icons are
		// swapped for the dark drawable variants so they stay visible.
		boolean darkIcons = AppUtils.isColorDark(appConfig.getColor(8));

		// Create the categories if needed
		categoriesView = header.findViewById(R.id.filter_categories);

		// The category control is hidden when categories are turned off or none were loaded, even
		// in mode 3. In that case the header holds only the search field.
		if(!showCategories || extraItems == null || extraItems.size() == 0)
		{
			categoriesView.setVisibility(View.GONE);
		}
		else
		{
			TextView categoryLabel = (TextView)header.findViewById(R.id.filter_categories_text);
			categoryLabel.setText(appConfig.getAppString(44));
			categoryLabel.setTextColor(textColor);

			if(!darkIcons)
			{
				ImageView downArrow = (ImageView)header.findViewById(R.id.filter_categories_icon);
				downArrow.setImageResource(R.drawable.icon_categories_dark);
			}

			categoriesView.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					showCategoryPicker();
				}
			});
		}

		// Create the search bar if needed
		if(!showSearch)
		{
			View searchArea = header.findViewById(R.id.filter_search);
			searchArea.setVisibility(View.GONE);
		}
		else
		{
			EditText searchEditText = (EditText)header.findViewById(R.id.filter_search_text);
			searchEditText.setHint(appConfig.getAppString(45));
			searchEditText.setTextColor(textColor);
			searchEditText.setHintTextColor(textColor);

			if(!darkIcons)
			{
				ImageView searchIcon = (ImageView)header.findViewById(R.id.filter_search_icon);
				searchIcon.setImageResource(R.drawable.icon_search_dark);
			}

			searchEditText.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					// If we just started to type something, collapse the header
					if(count > 0)
					{
						setSearchVisible(false);
					}

					filterItems(s);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {}
			});
		}

		return header;
	}

	/**
	 * The dialog is built once, with the extraItems present at that moment, and the same instance
	 * is shown on later taps. Applying a selection routes through updateCategoryLabel.
	 */
	public void showCategoryPicker()
	{
		if(categoryPicker == null)
		{
			categoryPicker = new CategoryFilterDialog(getActivity(), extraItems, AppConfig.getInstance(getActivity()).getAppString(44)) {
				@Override
				public void onApply(ArrayList<ModuleTreeNode> selectedItems)
				{
					updateCategoryLabel(selectedItems);
				}
			};
		}

		categoryPicker.show();
	}

	protected void filterItems(CharSequence search)
	{
		// The query is saved before filtering so that loadListItems(true) can apply it again after
		// the items reload.
		searchQuery = search;

		// If string is empty, show all items and return
		String filterString = search.toString().toLowerCase();
		// An empty query restores the full listItems, clears otherItems and removes any empty
		// message.
		if(filterString.length() == 0)
		{
			adapter.setItems(listItems);

			otherItems = null;
			hideEmptyView();

			return;
		}

		// Otherwise, filter items and show new adapter items
		otherItems = new ArrayList<Module>();
		AppConfig appConfig = AppConfig.getInstance(getActivity());

		// Matching is a lowercase substring test on config string values 1, 2 and 7 of each
		// module. For example, typing "Cof" becomes "cof" and matches a module whose value 1 is
		// "Coffee Cart".
		for (Module module : listItems)
		{
			// Match on title, subtitle or content text
			if(appConfig.getStringValue(module.getTemplateId(), module.getModuleId(), 1).toLowerCase().contains(filterString)
					|| appConfig.getStringValue(module.getTemplateId(), module.getModuleId(), 2).toLowerCase().contains(filterString)
					|| appConfig.getStringValue(module.getTemplateId(), module.getModuleId(), 7).toLowerCase().contains(filterString))
			{
				otherItems.add(module);
			}
		}

		adapter.setItems(otherItems);

		// When no module matches, the adapter gets an empty list and the empty view shows "No
		// Search Results".
		if(otherItems.size() > 0)
		{
			hideEmptyView();
		}
		else
		{
			showEmptyMessage(null, "No Search Results");
		}
	}

	@Override
	public void loadListItems(boolean fromBroadcastReceiver)
	{
		super.loadListItems(fromBroadcastReceiver);

		// Re-apply the current search filter
		if (fromBroadcastReceiver)
		{
			// Only a reload flagged as from the broadcast receiver re-applies the search.
			// updateCategoryLabel uses that flag, so a category change also keeps the typed query.
			filterItems(searchQuery);
		}
	}

	/**
	 * Builds the category label from config string value 1 of each selected node, using template
	 * 5. For example, selecting Food and Drinks builds ", Food, Drinks", which is trimmed to
	 * "Food, Drinks". A label longer than 30 characters keeps its first 30 and gets an ellipsis.
	 * An empty selection restores the default app string 44. The selection is then stored and the
	 * list is reloaded.
	 */
	private void updateCategoryLabel(ArrayList<ModuleTreeNode> selectedItems)
	{
		TextView categoryLabel = (TextView)extraView.findViewById(R.id.filter_categories_text);

		if(selectedItems.size() == 0)
		{
			categoryLabel.setText(AppConfig.getInstance(getActivity()).getAppString(44));
		}
		else
		{
			String newLabel = "";
			for(ModuleTreeNode n : selectedItems)
			{
				newLabel += ", " + AppConfig.getInstance(getActivity()).getStringValue(5, n.moduleId, 1);
			}
			// Trim first two chars
			if(newLabel.startsWith(", "))
			{
				newLabel = newLabel.substring(2, newLabel.length());
			}

			// If string is too long, crop and insert ellipsis
			if(newLabel.length() > 30)
			{
				newLabel = newLabel.substring(0, 30) + "…";
			}

			categoryLabel.setText(newLabel);
		}

		this.selectedItems = selectedItems;
		loadListItems(true);
	}


	protected void addHeaderSpacer()
	{
		// If OS doesn't support translucent windows don't add a spacer
		if(!AppUtils.isIceCreamSandwichOrLater())
		{
			return;
		}

		// The spacer is a list header that starts at zero height. It pushes the first row below
		// the header views that are drawn over the list.
		headerSpacer = new View(getActivity());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
		headerSpacer.setLayoutParams(params);
		listView.addHeaderView(headerSpacer);

		if (subheaderLayout != null)
		{
			// Bringing the subheader to the front keeps the search bar drawn above the list, which
			// was inserted at index 0.
			contentLayout.bringChildToFront(subheaderLayout);
		}

		// Size the spacer once the headers have been measured
		ViewTreeObserver vto = listView.getViewTreeObserver();
		// The spacer height is computed once, just before the next draw, when the header heights
		// are known. The listener then removes itself.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
		{
			@Override
			public boolean onPreDraw()
			{
				// If the activity is being destroyed, we don't care anymore
				if (getActivity() == null)
				{
					return false;
				}

				int newOffset = 0;

				if (headerView != null)
				{
					// In search mode only the status bar height is reserved, because the header is
					// hidden. For example, a 600px header, a 120px subheader and 1dp of 3px give a
					// spacer of 717px. scale keeps the header height for the overlay fade.
					newOffset += inSearch ? AppUtils.getStatusBarHeight(getActivity()) : headerView.getView().getHeight();

					scale = headerView.getView().getHeight();
				}

				// Add the subheader spacer if it exists
				if(subheaderLayout != null)
				{
					newOffset += subheaderLayout.getHeight();
				}

				// Counteract stock div
				newOffset -= AppUtils.dpToPx(1, getActivity());

				// Adjust the spacer height to match the offset added by the headers
				ViewGroup.LayoutParams params = headerSpacer.getLayoutParams();
				params.height = newOffset;
				headerSpacer.setLayoutParams(params);

				listView.getViewTreeObserver().removeOnPreDrawListener(this);

				// Returning false cancels this frame, so the list is drawn with the new spacer
				// height on the following frame.
				return false;
			}
		});

		// Create a status bar background to hide it under translucent bar
		int statusBarHeight = AppUtils.isKitKatOrLater() && !getHostActivity().hasBackStack() ? AppUtils.getStatusBarHeight(getActivity()) : 0;

		if(statusBarHeight > 0)
		{
			overlayView = new View(getActivity());
			RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, statusBarHeight);
			overlayView.setLayoutParams(overlayParams);
			overlayView.setBackgroundColor(AppConfig.getInstance(getActivity()).getColor(8));
			overlayView.setAlpha(0f);

			contentLayout.addView(overlayView);
		}

		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScroll(AbsListView absListView, int i, int i2, int i3)
			{
				// i is the first visible position. Position 0 is the spacer, so its top, negated,
				// is how far the list has scrolled.
				int statusBarHeight = overlayView == null ? 0 : overlayView.getHeight();

				// See if first item visible is the header
				if(i == 0)
				{
					int listFrameY = headerSpacer.getTop();

					headerView.setParallaxOffset(-listFrameY);

					if(statusBarHeight > 0)
					{
						// The overlay reaches full opacity once the scroll distance equals scale
						// minus the status bar height.
						overlayView.setAlpha(-listFrameY / (scale - statusBarHeight));
					}

					// Move search bar up along as well
					if(subheaderLayout != null && -listFrameY >= headerView.getView().getHeight() - statusBarHeight)
					{
						subheaderLayout.setTranslationY(-headerView.getView().getHeight() + statusBarHeight);
					}
					else if(subheaderLayout != null)
					{
						subheaderLayout.setTranslationY(listFrameY);
					}

					// Hide list scrollbar if at the top
					listView.setVerticalScrollBarEnabled(false);
				}
				else
				{
					// Move search bar up along as well
					headerView.setParallaxOffset(headerView.getView().getHeight());
					listView.setVerticalScrollBarEnabled(true);
					if(subheaderLayout != null)
					{
						subheaderLayout.setTranslationY(-headerView.getView().getHeight() + statusBarHeight);
					}

					if(overlayView != null)
					{
						overlayView.setAlpha(1f);
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView absListView, int i)
			{

			}
		});
	}

	boolean pendingAnimation = false;
	public void setSearchVisible(final boolean visible)
	{
		// Swallow request to hide search if search mode already active
		if (inSearch && !visible)
			return;

		final int statusBarHeight = overlayView == null || !AppUtils.isKitKatOrLater() ? 0 : AppUtils.getStatusBarHeight(getActivity());

		// Every call that gets past the early return enters search mode. Removing the scroll
		// listener stops scrolling from moving the header and subheader.
		inSearch = true;
		listView.setOnScrollListener(null);

		// visible applies the search layout at once, with no animation. This is the path
		// buildContentLayout uses when rebuilding the views while a search is active.
		if (visible)
		{
			headerView.getView().setVisibility(View.INVISIBLE);

			if (overlayView != null)
			{
				overlayView.setAlpha(1.0f);
			}

			if(subheaderLayout != null)
			{
				if(visible)
				{
					RelativeLayout.LayoutParams subheaderParams = (RelativeLayout.LayoutParams)subheaderLayout.getLayoutParams();
					subheaderParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					subheaderLayout.setLayoutParams(subheaderParams);

					// Pin the search to the top, below the status bar overlay if there is one
					if (overlayView == null)
					{
						subheaderLayout.setTranslationY(0);
					}
					else
					{
						AppLog.logFormatted("SETTINGS TRANS! %d", statusBarHeight);
						// With an overlay, the search bar sits just below the status bar area,
						// offset by its height. The height is 0 when the system is older than
						// KitKat.
						subheaderLayout.setTranslationY(statusBarHeight);
					}
				}
				else
				{
					int headerOffset = headerView.getView().getHeight();
					headerOffset -= statusBarHeight;
					subheaderLayout.setTranslationY(-headerOffset);
				}
			}
		}
		else
		{
			// Hiding animates for 200ms: the overlay fades in, the header fades out, and the
			// subheader slides up by the header height minus the status bar height.
			if (overlayView != null)
			{
				overlayView.animate().alpha(1).setDuration(200).start();
			}
			headerView.getView().animate().alpha(0).setDuration(200).start();

			final int transY = statusBarHeight;

			if(subheaderLayout != null)
			{
				int headerOffset = headerView.getView().getHeight();
				headerOffset -= transY;
				subheaderLayout.animate().translationY(-headerOffset).setDuration(200).start();
			}

			ViewGroup.LayoutParams params = headerSpacer.getLayoutParams();
			// The spacer shrinks to the subheader height plus the status bar height, so the rows
			// start just below the pinned search bar. For example, 120 + 75 gives 195px.
			params.height = subheaderLayout.getHeight() + transY;
			headerSpacer.setLayoutParams(params);
		}
	}

	@Override
	public void buildContentLayout(RelativeLayout int_view)
	{
		// The list must exist before addHeaderSpacer, which adds the spacer and the listeners to
		// it.
		createListView(int_view);
		addHeaderSpacer();

		AppLog.logMessage(inSearch ? "In search" : "Not in search");

		// If search is already active, show the search bar
		if (inSearch)
		{
			setSearchVisible(true);
		}
	}
}
