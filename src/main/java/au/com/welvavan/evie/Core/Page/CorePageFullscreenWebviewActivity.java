/*
 * Activity that hosts a FullScreenWebPage fragment filling the screen, opening the module whose
 * template and module ids come from the launching intent's extras.
 */
package au.com.welvavan.evie.Core.Page;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import au.com.welvavan.kings0615.R;

public class CorePageFullscreenWebviewActivity extends FragmentActivity {

    FullScreenWebPage moduleFragment;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Returning true consumes every touch that reaches the activity.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_holder);
        // The extras must exist, since getExtras returns null otherwise; a missing id reads as 0.
        Bundle args = getIntent().getExtras();

        moduleFragment = new FullScreenWebPage();
        moduleFragment.openModule(args.getInt("templateId"), args.getInt("moduleId"));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_holder, moduleFragment);
        transaction.commit();
    }
}
