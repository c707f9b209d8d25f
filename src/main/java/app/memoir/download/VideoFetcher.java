/*
 * Downloads one video file over HTTP in a single request and writes it straight to movie storage,
 * reporting percent progress through FetchCallback. The caller runs it on its own thread. The
 * opened input and output streams go into slot 0 of caller-supplied arrays, which gives the caller
 * references to them while the copy runs. Authentication starts with Basic credentials and falls
 * back to Digest on a 401.
 */
package app.memoir.download;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import app.support2.MapsSupport;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.melnovik.DigestAuthenticator;

public final class VideoFetcher implements Runnable {

    public final String url;
    public final String password;
    public final Context context;
    public final FetchCallback callback;
    public final String fileName;
    public final InputStream[] inputs;
    public final FileOutputStream[] outputs;

    public VideoFetcher(String url, String password, InputStream[] inputs, FileOutputStream[] outputs, Context mContext, String fileName, FetchCallback callback) {
        this.url = url;
        this.password = password;
        this.inputs = inputs;
        this.outputs = outputs;
        this.context = mContext;
        this.fileName = fileName;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Download url
        HttpURLConnection conn = null;

        try {

            URL u = new URL(url);
            System.currentTimeMillis();
            u.toString();

            conn = (HttpURLConnection) u.openConnection();
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(30000);
            // The Basic header encodes a fixed username with the password in Base64 without line
            // wrapping.
            conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(("admin" + ":" + password).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            Log.d("MemoirManager", String.valueOf(conn.getResponseCode()));

            // On a 401 the request is repeated with Digest credentials and shorter 5 s timeouts
            // instead of 30 s.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                DigestAuthenticator da = DigestAuthenticator.parseChallenges(conn);
                da.setUsername("admin");
                da.setPassword(password);
                String auth = da.getAuthorization(conn.getURL().getPath());

                conn.disconnect();
                conn = (HttpURLConnection) u.openConnection();
                conn.setRequestProperty("Authorization", auth);
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.connect();
            } else if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }

            inputs[0] = conn.getInputStream();
            // From Android 10 the stream comes from MapsSupport.openMovieOutputStream; earlier
            // versions open fileName.mp4 in a folder under the public Pictures directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                outputs[0] = MapsSupport.openMovieOutputStream(context, fileName);
            } else {
                outputs[0] = new FileOutputStream(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/vidvault/" + fileName + ".mp4");
            }

            byte[] bytes = new byte[5 * 1024];
            int written = 0;
            int read;
            // The copy ends when read returns −1 at end of stream, or 0.
            while ((read = inputs[0].read(bytes)) > 0) {
                outputs[0].write(bytes, 0, read);
                written += read;

                int len = conn.getContentLength();
                if (len > 0) {
                    Log.d("MemoirManager", String.valueOf((int) (written * 100L / len)) + "%");
                    // 100L keeps the product in long: 30,000,000 bytes × 100 = 3,000,000,000
                    // exceeds the int range, and with a length of 60,000,000 this gives 50. An
                    // unknown length (−1) skips progress reports.
                    callback.onProgress((int) (written * 100L / len));
                }
            }

            System.currentTimeMillis();
            callback.onComplete(written * 100L / (inputs[0].read(bytes)) < 0);


        } catch (MalformedURLException e) {
            Log.e("TAG", "MalformedURLException", e);
            callback.onError();
        } catch (FileNotFoundException e) {
            Log.e("TAG", "FileNotFoundException", e);
            callback.onError();
        } catch (InterruptedIOException e) {
            // Interrupted I/O, which includes socket timeouts, closes both streams and reports
            // onComplete(false) rather than onError.
            try {
                if (outputs[0] != null) {
                    outputs[0].flush();
                    outputs[0].close();
                }
                if (inputs[0] != null) {
                    inputs[0].close();
                }

            } catch (IOException e1) {
                e1.printStackTrace();
            }
            callback.onComplete(Boolean.FALSE);
        } catch (IOException e) {
            // Other I/O failures are caught after the more specific types above and report
            // onError.
            callback.onError();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
