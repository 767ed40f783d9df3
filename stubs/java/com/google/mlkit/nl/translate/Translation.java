// Stand-in for ML Kit's Translation entry point (com.google.mlkit.nl.translate), which no
// registry here serves: hands out a Translator for a language pair.
package com.google.mlkit.nl.translate;

public final class Translation {

    private Translation() {
    }

    public static Translator getClient(TranslatorOptions options) {
        if (options == null) {
            throw new NullPointerException("options is null");
        }
        return new Translator(options);
    }
}
