// Stand-in for Glide's BitmapImageViewTarget: the image view an image goes into.
package e5;

import android.widget.ImageView;

public class b_2 implements e_2 {
    private final ImageView view;

    public b_2(ImageView view) {
        this.view = view;
    }
}
