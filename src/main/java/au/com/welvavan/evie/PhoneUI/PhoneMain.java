package au.com.welvavan.evie.PhoneUI;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.SharedUI.FragmentHostActivity;

/**
 * Main activity on a phone: the tile menu, with the pages it opens stacked above it.
 */
public class PhoneMain extends FragmentHostActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // pages draw under the status bar
        setLightStatusBar(false);
    }

    @Override
    public Fragment createFragment()
    {
        return new PhoneMenuFragment();
    }
}
