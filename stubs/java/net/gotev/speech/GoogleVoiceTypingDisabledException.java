// Stand-in for the speech library's GoogleVoiceTypingDisabledException (net.gotev.speech),
// which no registry here serves: declared by Speech.startListening for a disabled voice-typing
// service. This stand-in never finds it disabled.
package net.gotev.speech;

public class GoogleVoiceTypingDisabledException extends Exception {

    private static final long serialVersionUID = 1L;

    public GoogleVoiceTypingDisabledException() {
        super("Voice typing is disabled");
    }
}
