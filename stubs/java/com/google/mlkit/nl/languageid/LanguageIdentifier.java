// Stand-in for ML Kit's LanguageIdentifier (com.google.mlkit.nl.languageid), which no registry
// here serves. identifyLanguage hands the text on to the served n-gram detector
// com.optimaize.languagedetector:language-detector and answers, as a real completed gms Task,
// the bare language code ("fr", "zh" rather than "zh-CN"), or "und" when it cannot tell.
package com.google.mlkit.nl.languageid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.common.base.Optional;
import com.optimaize.langdetect.LanguageDetector;
import com.optimaize.langdetect.LanguageDetectorBuilder;
import com.optimaize.langdetect.i18n.LdLocale;
import com.optimaize.langdetect.ngram.NgramExtractors;
import com.optimaize.langdetect.profiles.LanguageProfileReader;
import com.optimaize.langdetect.text.CommonTextObjectFactories;
import com.optimaize.langdetect.text.TextObjectFactory;

import java.io.IOException;

public class LanguageIdentifier {

    private static final String UNDETERMINED = "und";

    /** Built once, on first use: reading the built-in profiles is slow. */
    private static volatile LanguageDetector detector;

    LanguageIdentifier() {
    }

    private static LanguageDetector detector() throws IOException {
        LanguageDetector d = detector;
        if (d == null) {
            synchronized (LanguageIdentifier.class) {
                d = detector;
                if (d == null) {
                    // A fixed seed makes the sampling used on longer texts repeatable.
                    d = LanguageDetectorBuilder.create(NgramExtractors.standard())
                            .seed(1L)
                            .withProfiles(new LanguageProfileReader().readAllBuiltIn())
                            .build();
                    detector = d;
                }
            }
        }
        return d;
    }

    public Task<String> identifyLanguage(String text) {
        if (text == null || text.trim().isEmpty()) {
            return Tasks.forResult(UNDETERMINED);
        }
        try {
            TextObjectFactory texts = CommonTextObjectFactories.forDetectingOnLargeText();
            Optional<LdLocale> found = detector().detect(texts.forText(text));
            return Tasks.forResult(found.isPresent() ? found.get().getLanguage() : UNDETERMINED);
        } catch (IOException | RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    /** Nothing to release: the detector is shared and kept for the process. */
    public void close() {
    }
}
