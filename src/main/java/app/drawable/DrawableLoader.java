package app.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import androidx.appcompat.content.res.AppCompatResources;

public final class DrawableLoader {
    /**
     * Volatile, so once one thread turns the AppCompat loader off, every thread skips it.
     */
    private static volatile boolean useAppCompatLoader = true;

    public static Drawable getDrawable(Context context, final int resId) {
        return getDrawableForTheme(context, resId, null);
    }

    public static Drawable getDrawableForTheme(Context context, final int resId, Resources.Theme theme) {

        try {
            if (useAppCompatLoader) {
                // The AppCompat path takes no theme, so the theme argument is used only by the
                // fallback.
                return loadAppCompat(context, resId);
            }
        } catch (NoClassDefFoundError e) {
            // Class missing at runtime: use the theme-based loader from now on
            useAppCompatLoader = false;
        }

        // With no theme given, the context's theme is used.
        if (theme == null) {
            theme = context.getTheme();
        }
        return loadCompat(context, resId, theme);
    }

    private static Drawable loadCompat(Context context, final int resId, final Resources.Theme theme) {
        return ResourcesCompat.getDrawable(context.getResources(),
                resId, theme);
    }

    private static Drawable loadAppCompat(Context context, final int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }
}
