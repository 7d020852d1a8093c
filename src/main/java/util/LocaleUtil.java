/*
 * Gives the first locale of the context's configuration, or the process default locale when there
 * is no context.
 */
package util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

/**
 * Reads the locale a context shows its resources in.
 */
public class LocaleUtil {

    public static Locale get(Context context) {
        if (context == null) {
            return Locale.getDefault();
        }
        Configuration configuration = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N the configuration holds a list, and an empty list also falls back to
            // the default.
            return configuration.getLocales().isEmpty() ? Locale.getDefault() : configuration.getLocales().get(0);
        }
        return configuration.locale;
    }
}
