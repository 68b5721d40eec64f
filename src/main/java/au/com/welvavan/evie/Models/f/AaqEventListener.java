package au.com.welvavan.evie.Models.f;

public interface AaqEventListener {
    void onOpen();

    void onAaqChanged(int questions, int votes);

    void onClose();

    void onRefresh();
}
