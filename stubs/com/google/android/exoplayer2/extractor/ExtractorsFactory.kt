// Stand-in for ExoPlayer 2's extractor factory (com.google.android.exoplayer 2.x), which the
// registry does not serve: there are no extractors behind it.
package com.google.android.exoplayer2.extractor

interface ExtractorsFactory

class DefaultExtractorsFactory : ExtractorsFactory
