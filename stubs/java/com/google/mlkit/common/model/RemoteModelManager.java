// Stand-in for ML Kit's RemoteModelManager (com.google.mlkit.common.model), which no registry
// here serves. It keeps a process-wide set of "downloaded" translation model language codes.
// English is built in: it is always in the set and deleting it keeps it. download() stores the
// model at once (there is no model server here). Every call answers with a real, already
// completed com.google.android.gms.tasks.Task, so listeners added without an executor run on
// the main thread.
package com.google.mlkit.common.model;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.nl.translate.TranslateLanguage;
import com.google.mlkit.nl.translate.TranslateRemoteModel;

import java.util.LinkedHashSet;
import java.util.Set;

public class RemoteModelManager {

    private static final String BUILT_IN = "en";

    private static final RemoteModelManager INSTANCE = new RemoteModelManager();

    /** Language codes of the stored models, guarded by itself. */
    private static final Set<String> STORED = new LinkedHashSet<>();

    static {
        STORED.add(BUILT_IN);
    }

    private RemoteModelManager() {
    }

    public static RemoteModelManager getInstance() {
        return INSTANCE;
    }

    /** A snapshot of the stored translation models. */
    public Task<Set<TranslateRemoteModel>> getDownloadedModels(Class<TranslateRemoteModel> type) {
        Set<TranslateRemoteModel> models = new LinkedHashSet<>();
        synchronized (STORED) {
            for (String code : STORED) {
                models.add(new TranslateRemoteModel.Builder(code).build());
            }
        }
        return Tasks.forResult(models);
    }

    public Task<Void> download(TranslateRemoteModel model, DownloadConditions conditions) {
        if (model == null) {
            return Tasks.forException(new IllegalArgumentException("model is null"));
        }
        String code = model.getLanguage();
        if (!TranslateLanguage.getAllLanguages().contains(code)) {
            return Tasks.forException(
                    new IllegalArgumentException("No translation model for language: " + code));
        }
        synchronized (STORED) {
            STORED.add(code);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> deleteDownloadedModel(TranslateRemoteModel model) {
        if (model == null) {
            return Tasks.forException(new IllegalArgumentException("model is null"));
        }
        String code = model.getLanguage();
        if (!BUILT_IN.equals(code)) {
            synchronized (STORED) {
                STORED.remove(code);
            }
        }
        return Tasks.forResult(null);
    }
}
