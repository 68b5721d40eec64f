/*
 * Phone entry screen: locks the orientation to portrait, calls setLightStatusBar with false, and
 * supplies a new PhoneMenuFragment, which FragmentHostActivity adds as the root page on a fresh
 * start.
 */
package au.com.welvavan.evie.PhoneUI;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.SharedUI.FragmentHostActivity;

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
