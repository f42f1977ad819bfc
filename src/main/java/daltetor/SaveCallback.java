package daltetor;

/**
 * Events the Excel screen receives: dismissal, file saved at path, hide progress.
 */
public interface SaveCallback {
    void onDismiss();

    void onSaved(String path);

    void hideProgress();
}
