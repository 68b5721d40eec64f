/*
 * Splits the fragment's menuItems into pages of nine and gives each page a TileGridLayout that
 * shows its slice. It remembers the alert and message badge flags so grids created later start
 * with the current state, and it updates badges already on screen by searching the pager. openItem
 * sends an item index either to a menu action or to a dialog.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.modules.ModulePair;
import au.com.welvavan.evie.Views.TileGridLayout;
import au.com.welvavan.kings0615.R;

public class PhonePagerAdapter extends PagerAdapter
{
    final PhoneMenuFragment fragment;
    boolean alertsVisible = false;
    boolean messagesVisible = false;

    public PhonePagerAdapter(final PhoneMenuFragment fragment)
    {
        this.fragment = fragment;
    }

    public String getTitle()
    {
        return fragment.getExitTerm();
    }

    /**
     * Template 9 items go to handleMenuAction, and all others open a dialog by template and
     * module. Any exception, such as an index past the end of the list or an element that is not a
     * ModulePair, becomes a long toast.
     */
    public void openItem(final int itemIndex)
    {
        final AppConfig stringer = AppConfig.getInstance(fragment.getActivity());

        try {
            final ModulePair itemPair = (ModulePair) fragment.menuItems.get(itemIndex);
            if (itemPair.second.getTemplateId() == 9) {
                fragment.handleMenuAction(itemPair.second.getModuleId());
            } else {
                fragment.showDialog(itemPair.second.getTemplateId(), itemPair.second.getModuleId());
            }

        } catch (Exception ex) {
            Toast.makeText(fragment.getActivity(), stringer.getAppString(301), Toast.LENGTH_LONG).show();
        }
    }

    public void setAlertsVisible(final boolean newVal)
    {
        alertsVisible = newVal;
        // The flag is stored for grids created later; findViewById returns only the first matching
        // badge in the pager, so only that one changes now.
        final View pageView = fragment.pager.findViewById(R.id.def_new_alerts);
        if (pageView != null) {
            pageView.setVisibility(newVal ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setMessagesVisible(final boolean newVal)
    {
        messagesVisible = newVal;
        final View pageView = fragment.pager.findViewById(R.id.def_new_messages);
        if (pageView != null) {
            pageView.setVisibility(newVal ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public Object instantiateItem(final View containerForNewPage, final int position)
    {
        // Page n covers items from 9n to 9n+9, cut down to the list size: with 20 items, page 2
        // gets start 18 and end 20.
        final int realStart = position * 9;
        int realEnd = realStart + 9;
        if (realEnd > fragment.menuItems.size()) {
            realEnd = fragment.menuItems.size();
        }

        final TileGridLayout newGrid = new TileGridLayout(fragment.getActivity(), fragment.menuItems, realStart, realEnd, this);
        // New grids copy the current badge flags, because setAlertsVisible only reaches views that
        // are already attached.
        newGrid.alertVisible = alertsVisible;
        newGrid.messageVisible = messagesVisible;
        ((ViewPager) containerForNewPage).addView(newGrid, 0);
        return newGrid;
    }

    @Override
    public int getCount()
    {
        // Rounds up: 18 items give 2 pages, 19 give 3, and an empty list gives 0.
        int computedCount = fragment.menuItems.size() / 9;
        if (fragment.menuItems.size() % 9 != 0) {
            ++computedCount;
        }
        return computedCount;
    }

    @Override
    public void destroyItem(final View parentView, final int position, final Object childView)
    {
        ((ViewPager) parentView).removeView((View) childView);
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object)
    {
        // instantiateItem returns the grid view itself as the key, so an identity check is enough
        // to match a page to its key.
        return view == object;
    }
}
