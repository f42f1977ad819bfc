// Stand-in for Play Core's dialog wrapper activity: there is no store dialog to show, so it finishes at once
// and tells the review flow's result receiver that the flow is over.
package com.google.android.play.core.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

public class PlayCoreDialogWrapperActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ResultReceiver) getIntent().getParcelableExtra("result_receiver")).send(RESULT_OK, new Bundle());
        finish();
    }
}
