// Stand-in for the speech library's SpeechRecognitionNotAvailable (net.gotev.speech), which no
// registry here serves: thrown by Speech.startListening when the device has no speech
// recognition service.
package net.gotev.speech;

public class SpeechRecognitionNotAvailable extends Exception {

    private static final long serialVersionUID = 1L;

    public SpeechRecognitionNotAvailable() {
        super("Speech recognition is not available on this device");
    }
}
