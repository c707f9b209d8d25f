package com.drarano.Decoder.Video;

// Passed to every video decoder on construction; holds no settings
public final class DecoderConfig
{
}
