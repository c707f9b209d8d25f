/*
 * Carries what a segment download needs for one recording: its segment URLs, the owning Recording,
 * and a cache directory built from name and id through MapsSupport.
 */
package app.memoir.download;

import app.support2.MapsSupport;

import java.io.File;
import java.io.Serializable;

public final class CacheTask implements Serializable {
    // timestamp
    public long id;
    public String name;
    /**
     * 这些是ts文件路径
     */
    public String[] urls;

    public Recording recording;

    public final File getDir() {
        String result = "Memoir/ts/" + name + "/" + id;
        return MapsSupport.getCaptureDir(Recording.appContext, result);
    }
}
