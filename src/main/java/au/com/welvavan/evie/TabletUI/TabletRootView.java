/*
 * A landscape activity that keeps the menu in fragment_holder, set to the tablet_menu_width, and
 * opens pages as columns in a FragmentStackView added over the content. Each page gets a newly
 * generated container id on the stack's newest column and is added to that container.
 * removeClosedPages then drops any fragment whose container view has left the hierarchy.
 * addFragment and attachFragment both stamp lastTransitionTime.
 */
package au.com.welvavan.evie.TabletUI;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import au.com.welvavan.evie.Core.callbacks.BaseActivity;
import au.com.welvavan.evie.SharedUI.MenuFragment;
import au.com.welvavan.evie.Views.FragmentStackView;
import au.com.welvavan.kings0615.R;

public class TabletRootView extends BaseActivity
{
    private FragmentStackView stackView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Building the stack first sets the content view, so fragment_holder exists before the
        // menu is committed into it.
        FragmentStackView stack = getStackView();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        // restored pages have lost their cards
        if (savedInstanceState != null) {
            for (Fragment fragment : manager.getFragments()) {
                transaction.remove(fragment);
            }
        }

        // Because restored fragments are removed in the same transaction, one fresh MenuFragment
        // remains after a restore as well.
        MenuFragment menu = new MenuFragment();
        transaction.add(R.id.fragment_holder, menu, "MenuFragment");
        // Committed synchronously, so the menu is attached before it becomes the stack's column
        // listener.
        transaction.commitNow();

        stack.setStackColumnViewListener(menu);
    }

    // lazy: pages may open while the intent is handled
    private FragmentStackView getStackView()
    {
        // Built once: setContentView lays out the menu holder, and addContentView then places the
        // stack view in front of it.
        if (stackView == null) {
            setContentView(R.layout.fragment_holder);

            int menuWidth = getResources().getDimensionPixelSize(R.dimen.tablet_menu_width);
            // Only the holder's width is overridden, before the first layout pass.
            findViewById(R.id.fragment_holder).getLayoutParams().width = menuWidth;
            stackView = new FragmentStackView(this, getSupportFragmentManager(), menuWidth);
            addContentView(stackView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return stackView;
    }

    @Override
    public void addFragment(Fragment fragment, int index, Boolean allowBack)
    {
        lastTransitionTime = System.currentTimeMillis();
        // Example: index 2 with four columns pops twice, leaving two, and the new page becomes the
        // third column. Index 0 pops nothing.
        FragmentStackView stack = getStackView();

        // close the columns above the opener's
        while (index > 0 && stack.getChildCount() > index) {
            stack.popTopFragment();
        }
        // Removes the fragments whose columns were just popped, before the new page is added.
        removeClosedPages();

        int containerId = View.generateViewId();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(containerId, fragment);
        stack.pushFragment(fragment, index == 0);
        // The id is set on the newest column before the commit runs, so the fragment manager can
        // find the container when it executes the transaction.
        stack.getChildAt(stack.getChildCount() - 1).setId(containerId);
        transaction.commitAllowingStateLoss();
    }

    // pops this page and those above it
    @Override
    public void attachFragment(Fragment fragment)
    {
        lastTransitionTime = System.currentTimeMillis();
        // Fragments whose columns popUntil took away are then removed by removeClosedPages.
        getStackView().popUntil(fragment);
        removeClosedPages();
    }

    @Override
    public void onBackPressed()
    {
        // Back closes the top page through attachFragment. With no pages open, or when backBlocked
        // is set, the default back handling runs.
        Fragment top = getStackView().getTopView();
        if (top != null && !backBlocked) {
            attachFragment(top);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Skips fragments with no container id and the menu holder. Any other fragment whose container
     * view can no longer be found is removed. The transaction is created only when there is
     * something to remove, so an empty commit never happens.
     */
    private void removeClosedPages()
    {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = null;
        for (Fragment fragment : manager.getFragments()) {
            if (fragment != null && fragment.getId() != 0 && fragment.getId() != R.id.fragment_holder
                    && findViewById(fragment.getId()) == null) {
                if (transaction == null) {
                    transaction = manager.beginTransaction();
                }
                transaction.remove(fragment);
            }
        }
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
        }
    }
}
