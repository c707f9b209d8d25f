package app.camera;

/** The audio features of a gen 1 camera: full-duplex talk and a speaker. */
public class FeatureSet {
    public boolean fullDuplex;
    public boolean speaker;
}
