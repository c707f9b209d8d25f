package com.solsalix.rtsp;

/**
 * Callback interface that receives one video buffer along with its keyframe flag, size, mime type
 * and timestamp.
 */
public interface GetVideo {
    void get_video_function(int id, byte[] data, int length, boolean isKeyframe, int width, int height, String mime, long timestamp);
}
