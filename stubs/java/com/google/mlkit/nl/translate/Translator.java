// Stand-in for ML Kit's on-device Translator (com.google.mlkit.nl.translate), which no registry
// here serves. No served package translates offline, so translate() answers with the input
// visibly marked with the target language: "Hello" into French gives "[fr] Hello". It fails
// (a Task with an exception) when either language's model is not stored in RemoteModelManager;
// downloadModelIfNeeded() stores both. Tasks are real, already completed gms Tasks.
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.common.model.RemoteModelManager;

import java.util.Set;

public class Translator {

    private final TranslatorOptions options;
    private volatile boolean closed;

    Translator(TranslatorOptions options) {
        this.options = options;
    }

    public Task<Void> downloadModelIfNeeded() {
        if (closed) {
            return Tasks.forException(new IllegalStateException("Translator has been closed"));
        }
        RemoteModelManager manager = RemoteModelManager.getInstance();
        DownloadConditions conditions = new DownloadConditions.Builder().build();
        for (String code : new String[] {options.sourceLanguage(), options.targetLanguage()}) {
            Task<Void> stored = manager.download(new TranslateRemoteModel.Builder(code).build(), conditions);
            if (!stored.isSuccessful()) {
                return stored;
            }
        }
        return Tasks.forResult(null);
    }

    public Task<String> translate(String text) {
        if (closed) {
            return Tasks.forException(new IllegalStateException("Translator has been closed"));
        }
        if (text == null) {
            return Tasks.forException(new IllegalArgumentException("text is null"));
        }
        // The manager answers with an already completed task, so its result can be read here.
        Set<TranslateRemoteModel> stored = RemoteModelManager.getInstance()
                .getDownloadedModels(TranslateRemoteModel.class).getResult();
        for (String code : new String[] {options.sourceLanguage(), options.targetLanguage()}) {
            if (!stored.contains(new TranslateRemoteModel.Builder(code).build())) {
                return Tasks.forException(new IllegalStateException(
                        "Translation model for language '" + code + "' is not downloaded"));
            }
        }
        return Tasks.forResult("[" + options.targetLanguage() + "] " + text);
    }

    public void close() {
        closed = true;
    }
}
