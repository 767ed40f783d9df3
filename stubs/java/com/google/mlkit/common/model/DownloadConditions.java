// Stand-in for ML Kit's DownloadConditions (com.google.mlkit.common.model), which no registry
// here serves. The app only builds the default conditions and hands them to
// RemoteModelManager.download; there is no model server here, so they carry nothing.
package com.google.mlkit.common.model;

public class DownloadConditions {

    private DownloadConditions() {
    }

    public static class Builder {

        public Builder() {
        }

        public DownloadConditions build() {
            return new DownloadConditions();
        }
    }
}
