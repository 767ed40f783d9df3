package com.google.android.gms.internal.ads;

import android.media.MediaCodec;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;

import dalvik.system.DelegateLastClassLoader;

/**
 * Factory class used to create objects only if the required API is available, to prevent
 * crashes when it is loaded on an unsupported device.
 */
public final class zzc$$ExternalSyntheticApiModelOutline0 {

  public static void m_3() {}

  /**
   * Counts are in 16-byte blocks: encrypt blocksToEncrypt, leave blocksToSkip clear, repeat.
   * Requires API 24.
   */
  public static MediaCodec.CryptoInfo.Pattern m(int blocksToEncrypt, int blocksToSkip) {
    return new MediaCodec.CryptoInfo.Pattern(blocksToEncrypt, blocksToSkip);
  }

  /** Create a {@link PlaybackMetrics.Builder}. */
  public static PlaybackMetrics.Builder m() {
    // The metrics builders here require API 31.
    return new PlaybackMetrics.Builder();
  }

  /** Create a {@link PlaybackStateEvent.Builder}. */
  public static PlaybackStateEvent.Builder m_2() {
    return new PlaybackStateEvent.Builder();
  }

  /** Create a {@link TrackChangeEvent.Builder}. */
  public static TrackChangeEvent.Builder m(int trackState) {
    return new TrackChangeEvent.Builder(trackState);
  }

  /** Create a {@link DelegateLastClassLoader}. */
  public static DelegateLastClassLoader m(String classPath, ClassLoader parent) {
    // Looks in classPath before parent, reversing the usual parent-first order. Requires API 27.
    return new DelegateLastClassLoader(classPath, parent);
  }
}
