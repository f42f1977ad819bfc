/*
 * Handles the buttons of the countdown dialog that ExcelActivity.showAdThenRun opens. The positive
 * button shows the activity's rewarded ad and, on reward, runs the action stored in
 * selectedAction. It reads the activity's fields when clicked, not when the dialog was built, so
 * the current ad and action are the ones used.
 */
package geeks.appz.guestlist.excel;

import a8.n_2;

import android.content.Intent;
import android.view.View;

import geeks.appz.guestlist.contacts.ContactsActivity;

import daltetor.ExcelSaveCallback;

import contacts.Contact;

import r8.b_2;

import app.guestlist.ui.AppUtils;
import app.guestlist.ui.DialogListener;

public final class ExcelRewardCallback implements DialogListener {
  public final ExcelActivity activity;
  public final String message;

  public ExcelRewardCallback(ExcelActivity activity, String message) {
    this.activity = activity;
    this.message = message;
  }

  @Override
  public void onNegativeClicked() {

  }

  @Override
  public void onDeleteClicked() {

  }

  @Override
  public void onPositiveClicked() {
    // When the activity is finishing or no rewarded ad is held, nothing is shown and the action
    // does not run.
    if (!activity.isFinishing()) {
      if (activity.rewardedInterstitialAd != null) {
        activity.rewardedInterstitialAd.d(activity, new n_2() {
          @Override
          public void onUserEarnedReward(b_2 rewardItem) {
            // The action runs only from this reward callback: 0 opens the contacts screen and 1
            // shows the spinner and starts the export.
            if(activity.selectedAction == ExcelActivity.DEFAULT_ACTION) {
              try{
                Intent intent = new Intent(activity, ContactsActivity.class);
                activity.startActivity(intent);
              } catch (Exception e){
                e.getMessage();
              }
            }
            else if(activity.selectedAction == 1){
              activity.spinner.setVisibility(View.VISIBLE);
              AppUtils.exportExcel(activity, new ExcelSaveCallback(activity));
            }


          }
        });
      }
    }


  }

  @Override
  public void onContactChanged(Contact oldContact) {

  }
}
