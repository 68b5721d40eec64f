/*
 * Posted by MenuFragment's handler; each run shows the next slide, which schedules the following
 * one.
 */
package au.com.welvavan.evie.SharedUI;

class SlideshowTask implements Runnable
{
    final MenuFragment menuFragment;
    SlideshowTask(MenuFragment menuFragment) { this.menuFragment = menuFragment; }

    @Override
    public void run() { menuFragment.showEula(); }
}
