/*
 * Runnable whose only job is to call finish() on the PostStatusActivity given to its constructor.
 */
package au.com.welvavan.evie.SharedUI;

class FinishPostStatusRunnable implements Runnable {

	final PostStatusActivity activity;

	FinishPostStatusRunnable(PostStatusActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
