// Stand-in for Glide's RequestBuilder: keeps the model, options and transition; nothing is loaded here.
package com.bumptech.glide;

import android.content.Context;

public class k_2<T> extends d5.a_2<k_2<T>> {
    /** The class the image is delivered as. */
    public final Class<T> X;
    private Object model;
    private w4.c_2 transition;

    public k_2(b_2 glide, l_2 requestManager, Class<T> transcodeClass, Context context) {
        X = transcodeClass;
    }

    /** Sets the model (the image URL). */
    public k_2<T> x(Object model) {
        this.model = model;
        return this;
    }

    /** Requests the full image rather than a thumbnail. */
    public k_2<T> z() {
        return this;
    }

    /** Applies the options. */
    public k_2<T> s(d5.a_2<?> options) {
        v |= options.v;
        return this;
    }

    public k_2<T> A(w4.c_2 transition) {
        this.transition = transition;
        return this;
    }

    /** Loads into the target: there is no network image source here, so the target keeps its image. */
    public void w(e5.e_2 target, d5.a_2<?> options) {
    }
}
