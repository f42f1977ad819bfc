/*
 * Banner ad listener whose load and failure callbacks defer to the base class c_2.
 */
package geeks.appz.guestlist.excel;

import a8.c_2;
import a8.k_2;

public final class ExcelAdListener extends c_2 {
  @Override
  public void onAdLoaded() {
    super.onAdLoaded();
  }

  @Override
  public void onAdFailedToLoad(k_2 error) {
    error.toString();
    super.onAdFailedToLoad(error);
  }
}
