// Stand-in for ExoPlayer 2's track selection (com.google.android.exoplayer 2.x), which the
// registry does not serve: with no renderers there are no tracks to choose.
package com.google.android.exoplayer2.trackselection

import com.google.android.exoplayer2.upstream.BandwidthMeter

abstract class TrackSelector

interface TrackSelection {
    interface Factory
}

class AdaptiveTrackSelection {
    class Factory(val bandwidthMeter: BandwidthMeter) : TrackSelection.Factory
}

class DefaultTrackSelector(val trackSelectionFactory: TrackSelection.Factory?) : TrackSelector() {
    constructor() : this(null)
}
