/*
 * Runnable that reveals the activity's image container from offset 0,0, and does nothing if that
 * container is still null when it runs.
 */
package au.com.welvavan.evie.SharedUI;

import au.com.welvavan.evie.Models.AppUtils;

final class LayoutRunnable implements Runnable {
  
  final PostStatusActivity activity;

  LayoutRunnable(PostStatusActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if (activity.imageContainer != null) {
      AppUtils.revealViewAt(activity.imageContainer, 0, 0);
    }
  }

}
