/*
 * Downloads a URL to a file on a new thread named Downloader, and every callback also runs on that
 * thread. start() spawns the thread. download() checks for HTTP 200, reports the content length,
 * then copies the body in 8 KB chunks while reporting the running byte count. It releases the
 * streams and connection before calling success or failure.
 */
package tutu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在工作线程中把 url 下载到本地文件, 回调也在该工作线程中执行
 */
public class Downloader {
    public static final int ERROR_IO = -1;
    private static final int TIMEOUT_MS = 15000;

    public interface Callback {
        void onDownloadSuccess(File file);

        void onDownloadFailure(int errorCode, File file);

        void onProgress(int current, int total);

        void onTotalSize(int total);
    }

    private final String url;
    private final File target;
    private final Callback callback;

    public Downloader(String url, File target, Callback callback) {
        this.url = url;
        this.target = target;
        this.callback = callback;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "Downloader").start();
    }

    private void download() {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        boolean success = false;
        // Stays ERROR_IO unless a non-200 status replaces it, so an exception at any step reports
        // ERROR_IO.
        int errorCode = ERROR_IO;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                errorCode = status;
            } else {
                // The content length is -1 when the server does not send it, and that -1 is passed
                // on as total to both onTotalSize and onProgress.
                int total = connection.getContentLength();
                callback.onTotalSize(total);
                in = connection.getInputStream();
                out = new FileOutputStream(target);
                byte[] buffer = new byte[8192];
                int current = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    // current is cumulative: if every read fills the buffer, a 20000-byte body
                    // reports 8192, 16384, then 20000.
                    callback.onProgress(current, total);
                }
                out.flush();
                // Set only after the whole body is written and flushed, so an exception at any
                // earlier point means failure.
                success = true;
            }
        } catch (IOException e) {
            Logger.e("Downloader", "download %s failed: %s", url, e.toString());
        } finally {
            // Runs on both success and failure; close swallows its own errors, so a failing close
            // cannot change the outcome.
            close(in);
            close(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (success) {
            callback.onDownloadSuccess(target);
        } else {
            callback.onDownloadFailure(errorCode, target);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignore) {
            }
        }
    }
}
