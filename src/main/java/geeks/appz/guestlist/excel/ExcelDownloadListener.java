package geeks.appz.guestlist.excel;

import exceltools.DownloadListener;

/**
 * Listener with no action, passed to the list adapter.
 */
public final class ExcelDownloadListener implements DownloadListener {
  @Override
  public void onSaved(String state) {

  }

  @Override
  public void onStarted() {
  }

  @Override
  public void onFailed() {

  }
}
