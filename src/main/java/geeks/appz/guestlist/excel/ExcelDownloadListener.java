/*
 * SaveCallback whose three callbacks do nothing; ExcelActivity hands it to the contacts adapter.
 */
package geeks.appz.guestlist.excel;

import daltetor.SaveCallback;

public final class ExcelDownloadListener implements SaveCallback {
  @Override
  public void onSaved(String state) {

  }

  @Override
  public void onDismiss() {
  }

  @Override
  public void hideProgress() {

  }
}
