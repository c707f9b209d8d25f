package com.drarano.unify

import android.media.MediaCodec
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The host device's codec names: Robolectric's codecs have none, and the app asks the HEVC decoder
 * for its name at start. The host answers as a device whose decoders are the platform's software
 * ones ("OMX.google.*").
 */
@Implements(MediaCodec::class)
class HostCodecs {
    @Implementation
    fun getCanonicalName(): String = "OMX.google.decoder"
}
