// Stand-in for ExoPlayer 2's data sources and bandwidth meter (com.google.android.exoplayer 2.x),
// which the registry does not serve: they hold their settings only.
package com.google.android.exoplayer2.upstream

import android.content.Context

interface DataSource {
    interface Factory
}

interface BandwidthMeter

class DefaultBandwidthMeter : BandwidthMeter

class DefaultHttpDataSourceFactory(val userAgent: String) : DataSource.Factory

class DefaultDataSourceFactory(val context: Context, val userAgent: String) : DataSource.Factory
