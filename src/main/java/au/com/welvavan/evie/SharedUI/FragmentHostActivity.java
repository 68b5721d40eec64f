/*
 * A base activity that shows one page at a time in the fragment_holder container. onCreate adds
 * the subclass's createFragment result as the root only on a fresh start, because a restored state
 * brings its own fragments back. addFragment replaces the current page, optionally recording a
 * back-stack entry named by depth. attachFragment pops back past a page. Both navigation methods
 * stamp lastTransitionTime.
 */
package au.com.welvavan.evie.SharedUI;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import au.com.welvavan.evie.Core.callbacks.BaseActivity;
import au.com.welvavan.evie.Core.callbacks.SyncFragment;
import au.com.welvavan.kings0615.R;

public abstract class FragmentHostActivity extends BaseActivity
{
    /**
     * Called only when there is no saved state, once per fresh creation.
     */
    public abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_holder);

        if (savedInstanceState == null) {
            // The root is tagged MenuFragment only when it is a SyncFragment; any other root
            // carries no tag.
            Fragment root = createFragment();

            // committed now so queued pages go above it
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_holder, root, root instanceof SyncFragment ? "MenuFragment" : null)
                    .commitNow();
        }
    }

    @Override
    public void addFragment(Fragment fragment, int index, Boolean allowBack)
    {
        lastTransitionTime = System.currentTimeMillis();

        FragmentManager manager = getSupportFragmentManager();
        // The name comes from the current depth: with two entries already on the stack, the new
        // page is page2. It serves as both the fragment tag and the back-stack name.
        String name = "page" + manager.getBackStackEntryCount();

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment_holder, fragment, name);
        // When allowBack is false, the page replaces the current one with no back entry, so back
        // does not return to what it replaced.
        if (allowBack) {
            transaction.addToBackStack(name);
        }
        // Allows committing after the state is saved, at the cost that this transaction may be
        // lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    // pops this page and those above it
    @Override
    public void attachFragment(Fragment fragment)
    {
        lastTransitionTime = System.currentTimeMillis();

        FragmentManager manager = getSupportFragmentManager();
        // A tag from addFragment equals its back-stack name, so popping by tag inclusively removes
        // that page's entry and every entry above it.
        if (fragment != null && fragment.getTag() != null) {
            manager.popBackStack(fragment.getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        else {
            // With no fragment or no tag, only the top entry is popped.
            manager.popBackStack();
        }
    }
}
