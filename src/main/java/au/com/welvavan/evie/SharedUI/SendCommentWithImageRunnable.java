package au.com.welvavan.evie.SharedUI;

/**
 * A Runnable that captures the comment text when it is built and later passes it to
 * sendCommentWithImage, so edits made after it is built are not sent.
 */
final class SendCommentWithImageRunnable implements Runnable {

    final CommentActivity activity;
    final String text;

    SendCommentWithImageRunnable(CommentActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        activity.sendCommentWithImage(text);
    }
}
