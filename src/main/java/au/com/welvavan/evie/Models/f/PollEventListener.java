package au.com.welvavan.evie.Models.f;

public interface PollEventListener {
    void onStart();
    void onStop();

    void onRefresh();
    void onError();
    void onComplete();
}
