package au.com.welvavan.evie.Models.f;

public interface CommentEventListener {
    void onOpen();

    void onCommentChanged(int comments, int votes);

    void onClose();

    void onRefresh();
}
