package app.device.util;

import config.Constants;

/**
 * Library code merged into AudioEncoder: the mode constructor (mode 4 sizes a library's buffer).
 * Only other kept-out library code creates an AudioEncoder this way, so it stays out of the build.
 */
final class AudioEncoderLibraryParts {
    public int sampleRate;
    public int channelCount;
    public int bitsPerSample;

    public void AudioEncoder(int mode) {
        switch (mode) {
            case 4:
                channelCount = 0;
                bitsPerSample = 4096;
                sampleRate = Constants.SAMPLE_RATE;
                break;
            default:
                sampleRate = 0;
                channelCount = 0;
                bitsPerSample = 0;
                break;
        }
    }

}
