/*
 * Interface for the container that hosts fragments, letting them add or attach fragments, open
 * pages, set the header title, show messages, progress or loading, hide the keyboard and refresh.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;

import androidx.fragment.app.Fragment;

public interface FragmentHost
{
    void attachFragment(Fragment fragment);
    void addFragment(Fragment fragment, int index, Boolean allowBack);

    void showPage(String title, String url);
    void setHeaderTitle(String title, boolean allowBack);

    Context getContext();
    boolean hasBackStack();

    void showMessage(String message);
    void showProgress(String title, boolean cancelable);
    void showLoading();
    void hideKeyboard();
    void refresh();
}
