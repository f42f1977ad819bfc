package app.ads.di;

public interface ResultCallback {
    void onResult(Object obj);
}
