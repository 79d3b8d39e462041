/*
 * Holds the flags, resolutions and field lengths of one sync-layer setup, filled by
 * ElementaryStreamDescriptor from stream bytes or from preset values picked by a layout byte.
 */
package app.media.mpeg4.descriptor;

public class SyncLayerConfig {
    boolean useAccessUnitStart, useAccessUnitEnd,
            useRandomAccess, usePaddingBits,
            useTimeStamps, useIdleFlag, durationFlag, hasOcr;
    int timeStampResolution, ocrResolution,
            timeStampLength, ocrLength, auLength, instantBitrateLength,
            degradationPriorityLength, auSeqNumLength, reserved1, reserved2,
            timeScale, accessUnitDuration, compositionUnitDuration;
}
