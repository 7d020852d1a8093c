package helper;

import android.content.Context;

import java.util.Locale;

/**
 * Display labels for catalogue type keys, layout types, promotions and group names. Keys are
 * plain English already ("Classic", "new_year", "loveHeart"); the label is the key split into
 * words, each starting with a capital ("Classic", "New Year", "Love Heart").
 */
public class LabelHelper {

    /**
     * Label of a resource type key (sticker, background, frame or template type).
     */
    public static String getLabel(String typeKey) {
        return formatLabel(typeKey);
    }

    /**
     * Label of a layout type or sticker group title.
     */
    public static CharSequence getLabel(Context context, String typeKey) {
        return formatLabel(typeKey);
    }

    /**
     * Formats a type or promotion text as title-case words; null gives "".
     */
    public static String formatLabel(String text) {
        if (text == null) {
            return "";
        }
        // split camelCase and the separators into words
        String spaced = text.trim()
                .replaceAll("([a-z0-9])([A-Z])", "$1 $2")
                .replaceAll("[_\\-]+", " ")
                .replaceAll("\\s+", " ");
        StringBuilder sb = new StringBuilder(spaced.length());
        for (String word : spaced.split(" ")) {
            if (word.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(word.substring(0, 1).toUpperCase(Locale.ENGLISH)).append(word.substring(1));
        }
        return sb.toString();
    }

    /**
     * Formats a resource group name for display, the same way as type labels.
     */
    public static String formatName(String groupName) {
        return formatLabel(groupName);
    }
}
