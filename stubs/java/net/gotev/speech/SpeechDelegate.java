// Stand-in for the speech library's SpeechDelegate (net.gotev.speech), which no registry here
// serves: the callbacks Speech.startListening reports recognition progress to.
package net.gotev.speech;

import java.util.List;

public interface SpeechDelegate {

    void onStartOfSpeech();

    void onSpeechRmsChanged(float value);

    void onSpeechPartialResults(List<String> results);

    void onSpeechResult(String result);
}
