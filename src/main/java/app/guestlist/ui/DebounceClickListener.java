/*
 * Click handler whose only effect is to make the clicked view unclickable for 100 ms.
 */
package app.guestlist.ui;

import android.view.View;

public final class DebounceClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        ClickThrottle.disableClickFor(view, 100);
    }

}
