/*
 * When run, hides the spinner on the ListLoadCallback's owner.
 */
package au.com.welvavan.evie.Core.Page;

class RefreshRunnable implements Runnable {

        final ListLoadCallback callback;

        RefreshRunnable(ListLoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {

            callback.owner.hideSpinner();
        }
    }
