// Stand-in for ML Kit's TranslateLanguage (com.google.mlkit.nl.translate), which no registry
// here serves. getAllLanguages() lists the 59 language codes in the order of the app's flag
// arrays (Translations.languageFlags, OfflineModelAdapter.images); index 12 is English.
package com.google.mlkit.nl.translate;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class TranslateLanguage {

    private static final List<String> ALL = Collections.unmodifiableList(Arrays.asList(
            "af", "sq", "ar", "be", "bg", "bn", "ca", "zh", "hr", "cs", "da", "nl",
            "en", "eo", "et", "fi", "fr", "gl", "ka", "de", "el", "gu", "ht", "he",
            "hi", "hu", "is", "id", "ga", "it", "ja", "kn", "ko", "lt", "lv", "mk",
            "mr", "ms", "mt", "no", "fa", "pl", "pt", "ro", "ru", "sk", "sl", "es",
            "sv", "sw", "tl", "ta", "te", "th", "tr", "uk", "ur", "vi", "cy"));

    private TranslateLanguage() {
    }

    public static List<String> getAllLanguages() {
        return ALL;
    }

    /**
     * The code of the language a BCP-47 tag names ("fr", "FR", "zh-CN" give "fr", "fr", "zh"),
     * or null for a tag naming no language in the list (such as "und").
     */
    public static String fromLanguageTag(String tag) {
        if (tag == null) {
            return null;
        }
        String primary = tag.trim().toLowerCase(Locale.ROOT);
        int cut = primary.indexOf('-');
        if (cut < 0) {
            cut = primary.indexOf('_');
        }
        if (cut >= 0) {
            primary = primary.substring(0, cut);
        }
        // Legacy ISO 639 codes that java.util.Locale may still produce.
        if (primary.equals("iw")) {
            primary = "he";
        } else if (primary.equals("in")) {
            primary = "id";
        }
        return ALL.contains(primary) ? primary : null;
    }
}
