/*
 * Single shared holder for a Context that stays null until some code assigns it.
 */
package app.ads.di;

import android.content.Context;

public final class ContextHolder {
    public static final ContextHolder INSTANCE = new ContextHolder();
    public Context context;
}
