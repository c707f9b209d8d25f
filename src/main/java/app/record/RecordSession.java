package app.record;

import com.drarano.solsalix.recordLib.RecordService;

import java.io.BufferedOutputStream;

/**
 * One RecordService client's recording: its state (1 prepared, 2 receiving data), the directory and
 * file it records into, the last chunk of data it sent and the stream that writeChunk keeps open.
 */
public final class RecordSession {
    public final RecordService service;
    public int mState;
    public String mPathRec;
    public String mDirPath;
    public String mMp4FileName;
    public String mPath;
    public byte[] mData;
    public BufferedOutputStream mOutputStream;

    public RecordSession(RecordService service) {
        this.service = service;
    }
}
