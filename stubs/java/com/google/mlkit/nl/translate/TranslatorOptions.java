// Stand-in for ML Kit's TranslatorOptions (com.google.mlkit.nl.translate), which no registry
// here serves: a source/target language pair. Equal (and equal hash) when both languages are
// equal, since the app keys an LruCache of translators by it.
package com.google.mlkit.nl.translate;

public class TranslatorOptions {

    private final String sourceLanguage;
    private final String targetLanguage;

    private TranslatorOptions(String sourceLanguage, String targetLanguage) {
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
    }

    String sourceLanguage() {
        return sourceLanguage;
    }

    String targetLanguage() {
        return targetLanguage;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TranslatorOptions)) {
            return false;
        }
        TranslatorOptions that = (TranslatorOptions) other;
        return sourceLanguage.equals(that.sourceLanguage)
                && targetLanguage.equals(that.targetLanguage);
    }

    @Override
    public int hashCode() {
        return 31 * sourceLanguage.hashCode() + targetLanguage.hashCode();
    }

    @Override
    public String toString() {
        return "TranslatorOptions(" + sourceLanguage + " -> " + targetLanguage + ")";
    }

    public static class Builder {

        private String sourceLanguage;
        private String targetLanguage;

        public Builder() {
        }

        public Builder setSourceLanguage(String sourceLanguage) {
            this.sourceLanguage = sourceLanguage;
            return this;
        }

        public Builder setTargetLanguage(String targetLanguage) {
            this.targetLanguage = targetLanguage;
            return this;
        }

        public TranslatorOptions build() {
            if (sourceLanguage == null || targetLanguage == null) {
                throw new IllegalArgumentException("source and target language must both be set");
            }
            return new TranslatorOptions(sourceLanguage, targetLanguage);
        }
    }
}
