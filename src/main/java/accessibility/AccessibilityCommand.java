package accessibility;

import android.view.View;

/** An action performed on a view for accessibility services; true when it was handled. */
public interface AccessibilityCommand {
    /**
     * True only when the view handled the action.
     */
    boolean onAccessibilityAction(View view);
}
