package util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies the app's chosen language to configurations. The app supplies the language through a
 * {@link LocaleProvider}; nothing changes unless it reports a custom language.
 */
public class LocaleHelper {
    private static LocaleProvider localeProvider;

    public interface LocaleProvider {
        Locale getLocale();

        boolean isCustomLanguage();
    }

    public static void setLocaleProvider(LocaleProvider provider) {
        localeProvider = provider;
    }

    /**
     * Puts the custom locale into {@code configuration} (and makes it the default) when the
     * provider reports one.
     */
    public static void updateConfiguration(Context context, Configuration configuration) {
        LocaleProvider provider = localeProvider;
        if (provider == null || configuration == null || !provider.isCustomLanguage()) {
            return;
        }
        Locale locale = provider.getLocale();
        if (locale == null) {
            return;
        }
        Locale.setDefault(locale);
        configuration.setLocale(locale);
    }
}
