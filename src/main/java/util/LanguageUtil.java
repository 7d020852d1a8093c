package util;

import java.util.Locale;

/**
 * The language the app is shown in.
 */
public class LanguageUtil {
    private static final LanguageUtil INSTANCE = new LanguageUtil();

    public static LanguageUtil getInstance() {
        return INSTANCE;
    }

    public boolean isChinese() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
