package au.com.welvavan.evie.Models.f;

public interface SessionEventListener {
    void onStart();
    void onStop();
}
