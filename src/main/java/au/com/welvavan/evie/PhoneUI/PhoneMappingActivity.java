package au.com.welvavan.evie.PhoneUI;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.SharedUI.FragmentHostActivity;
import au.com.welvavan.evie.screens.MappingWebFragment;

public class PhoneMappingActivity extends FragmentHostActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Locked to portrait. The tablet activity locks to landscape instead.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public Fragment createFragment()
    {
        Bundle extras = getIntent().getExtras();

        MappingWebFragment fragment = new MappingWebFragment();
        // Requires the launching intent to carry extras. A missing moduleId or templateId reads as
        // 0.
        fragment.setPage(new Module(extras.getInt("moduleId"), extras.getInt("templateId")));
        return fragment;
    }
}
