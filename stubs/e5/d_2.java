// Stand-in for Glide's DrawableImageViewTarget: the image view an image goes into.
package e5;

import android.widget.ImageView;

public class d_2 implements e_2 {
    private final ImageView view;

    public d_2(ImageView view) {
        this.view = view;
    }
}
