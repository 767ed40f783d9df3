// Stand-in for ML Kit's TranslateRemoteModel (com.google.mlkit.nl.translate), which no registry
// here serves: names the translation model of one language. Equal when the language is equal.
package com.google.mlkit.nl.translate;

public class TranslateRemoteModel {

    private final String language;

    private TranslateRemoteModel(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TranslateRemoteModel)) {
            return false;
        }
        return language.equals(((TranslateRemoteModel) other).language);
    }

    @Override
    public int hashCode() {
        return language.hashCode();
    }

    @Override
    public String toString() {
        return "TranslateRemoteModel(" + language + ")";
    }

    public static class Builder {

        private final String language;

        public Builder(String language) {
            if (language == null) {
                throw new NullPointerException("language is null");
            }
            this.language = language;
        }

        public TranslateRemoteModel build() {
            return new TranslateRemoteModel(language);
        }
    }
}
