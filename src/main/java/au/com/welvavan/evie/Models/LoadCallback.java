/*
 * Callback told when a load is requested, starts, finishes or fails.
 */
package au.com.welvavan.evie.Models;

public interface LoadCallback
{
    void onLoadRequested();
    void onLoadStarted();
    void onLoadFinished();
    void onLoadFailed();
}
