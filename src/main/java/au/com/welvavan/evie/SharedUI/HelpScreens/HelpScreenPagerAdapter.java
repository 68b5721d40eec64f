/*
 * Supplies one HelpScreenFragment for each entry in the activity's page list. It reads the list on
 * every call, so the list's size sets the page count.
 */
package au.com.welvavan.evie.SharedUI.HelpScreens;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

class HelpScreenPagerAdapter extends FragmentPagerAdapter
{
	final HelpScreenActivity activity;

	public HelpScreenPagerAdapter(HelpScreenActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position)
	{
		return HelpScreenFragment.newInstance(activity.pages.get(position));
	}

	@Override
	public int getCount()
	{
		return activity.pages.size();
	}
}
