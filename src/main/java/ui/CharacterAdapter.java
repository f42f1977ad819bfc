/*
 * Fills RecyclerView rows from the adapter's own copy of the more-apps entries. onCreateViewHolder
 * inflates a row whose holder caches its views, and onBindViewHolder sets the download label and
 * description, hides the tag and delete views, and builds a Glide request for the entry's image
 * URL with the u4.h and u4.x_2 transformations and a transition. It then picks options and a
 * target from the image view and hands both to the request. The image is kept square through its
 * ConstraintLayout ratio, and each row's parent gets a click listener bound to its entry.
 */
package ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import geeks.appz.guestlist.R;

import java.util.ArrayList;

/**
 * Shows the entries of MoreAppsHolder.moreApps as cards whose only action is download.
 */
public final class CharacterAdapter extends RecyclerView.Adapter<CharacterAdapter.CharacterViewHolder> {
    public Context context;
    /**
     * Starts empty and is filled only in the constructor; getItemCount and onBindViewHolder read
     * from it afterwards.
     */
    public ArrayList<AppInfo> items = new ArrayList<>();

    /**
     * The shared list is copied once here, so later changes to MoreAppsHolder.moreApps show only
     * in a new adapter.
     */
    public CharacterAdapter(Context context) {
        this.context = context;
        items.clear();
        items.addAll(MoreAppsHolder.moreApps);
    }

    @NonNull
    @Override
    public CharacterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row view to the
        // parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ai_character, parent, false);
        return new CharacterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CharacterViewHolder holder, int position) {
        // The holder's adapter position is read instead of the position argument; items.get needs
        // it to be between 0 and size minus one.
        int currentPosition = holder.getAdapterPosition();
        final AppInfo data = items.get(currentPosition);
        holder.enterButton.setText(context.getString(R.string.download));
        // The card title is the entry's description field; its imageUrl field is loaded below.
        holder.nameView.setText(data.description);
        holder.tagView.setVisibility(View.GONE);
        holder.deleteButton.setVisibility(View.GONE);

        com.bumptech.glide.l_2 requestManager = com.bumptech.glide.b_2.d(context);
        String imageUrl = data.imageUrl;
        com.bumptech.glide.k_2 request = new com.bumptech.glide.k_2<>(
                requestManager.v, requestManager, Drawable.class, requestManager.w)
                .x(imageUrl)
                .z();
        d5.a_2<d5.f_2> options = new d5.f_2();
        // 30dp in pixels
        int cornerRadius = (int) (context.getResources().getDisplayMetrics().densityDpi / 160.0F * 30.0F);
        com.bumptech.glide.k_2 transformedRequest = request.s(
                options.p(new l4.g_2<>(new l4.m_2[]{new u4.h(), new u4.x_2(cornerRadius)}), true));
        w4.c_2 transition = new w4.c_2();
        transition.v = new f5.a_2(300);
        com.bumptech.glide.k_2 finalRequest =
                (com.bumptech.glide.k_2) transformedRequest.A(transition).d(n4.l_2.c);

        AppCompatImageView imageView = holder.image;
        // Runs before any work on the view: off the main thread it throws
        // IllegalArgumentException, so binding must happen on the UI thread, where RecyclerView
        // calls it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalArgumentException("You must call this method on the main thread");
        }
        a2.a_2.l0(imageView);
        // Adjust the request options to the image view's scale type
        d5.a_2 targetOptions;
        if (!d5.a_2.e(finalRequest.v, 2048) && finalRequest.I && imageView.getScaleType() != null) {
            switch (imageView.getScaleType()) {
                // Each branch changes a clone, so finalRequest keeps its options and only
                // targetOptions carries the scale-type change; CENTER_CROP pairs u4.k_2.c with
                // u4.h, the class also added as a transformation above.
                case CENTER_CROP:
                    targetOptions = finalRequest.clone().f(u4.k_2.c, new u4.h());
                    break;
                case CENTER_INSIDE:
                case FIT_XY:
                    targetOptions = finalRequest.clone().f(u4.k_2.b, new u4.i_2());
                    targetOptions.T = true;
                    break;
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                    targetOptions = finalRequest.clone().f(u4.k_2.a, new u4.p());
                    targetOptions.T = true;
                    break;
                // Scale types not listed, such as CENTER and MATRIX, keep finalRequest's options
                // unchanged.
                default:
                    targetOptions = finalRequest;
                    break;
            }
        } else {
            targetOptions = finalRequest;
        }
        // The target depends on the request's X class: Bitmap gets e5.b_2, any Drawable type gets
        // e5.d_2, and any other class throws IllegalArgumentException before w is called.
        Class transcodeClass = finalRequest.X;
        e5.e_2 target;
        if (Bitmap.class.equals(transcodeClass)) {
            target = new e5.b_2(imageView);
        } else {
            if (!Drawable.class.isAssignableFrom(transcodeClass)) {
                throw new IllegalArgumentException("Unhandled class: " + transcodeClass
                        + ", try .as*(Class).transcode(ResourceTranscoder)");
            }
            target = new e5.d_2(imageView);
        }
        finalRequest.w(target, targetOptions);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.image.getLayoutParams();
        // A ratio of h,1:1 makes ConstraintLayout set the image's height from its width, so the
        // image stays square whatever width the row gives it.
        layoutParams.dimensionRatio = "h,1:1";

        // A new listener is set on every bind and replaces the previous entry's listener, so a
        // recycled row always acts on the entry it now shows.
        holder.parent.setOnClickListener(new MoreAppsClickListener(this, data));
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list and the copy's size otherwise.
        if (items == null || items.isEmpty()) return 0;
        return items.size();
    }


    /**
     * Each row view is looked up once when the holder is created, so onBindViewHolder only sets
     * values on these stored references.
     */
    public final class CharacterViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView image;
        public ConstraintLayout parent;
        public AppCompatTextView enterButton;
        public AppCompatTextView nameView;
        public AppCompatTextView tagView;
        public AppCompatImageView deleteButton;


        public CharacterViewHolder(@NonNull View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.parent_ai_character);
            CardView cardView = itemView.findViewById(R.id.card_view_ai_character);
            image = itemView.findViewById(R.id.image_character);

            enterButton = itemView.findViewById(R.id.text_view_enter);
            nameView = itemView.findViewById(R.id.text_view_celeb_name);
            tagView = itemView.findViewById(R.id.text_view_celeb_tag);
            deleteButton = itemView.findViewById(R.id.text_view_delete_project);
        }
    }
}
