// Stand-in for the unserved library es.voghdev.pdfviewpager: downloads a URL to a file on a worker thread with HttpURLConnection, reporting through the Handler.
package es.voghdev.pdfviewpager.library.remote;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFileUrlConnectionImpl implements DownloadFile {

    private static final int TIMEOUT_MS = 15000;
    private static final long PROGRESS_STEP = 64 * 1024;

    private final Handler handler;
    private final Listener listener;

    public DownloadFileUrlConnectionImpl(Context context, Handler handler, Listener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void download(final String url, final String destinationPath) {
        new Thread(() -> {
            try {
                fetch(url, destinationPath);
                handler.post(() -> listener.onSuccess(url, destinationPath));
            } catch (final Exception e) {
                handler.post(() -> listener.onFailure(e));
            } catch (final Error e) {
                handler.post(() -> listener.onFailure(e));
            }
        }, "DownloadFile").start();
    }

    private void fetch(String url, String destinationPath) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("Download of " + url + " failed: HTTP " + code);
            }
            final long total = connection.getContentLength();
            File destination = new File(destinationPath);
            File dir = destination.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                long reported = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (done - reported >= PROGRESS_STEP) {
                        reported = done;
                        final long progress = done;
                        handler.post(() -> listener.onProgressUpdate(progress, total));
                    }
                }
                final long size = done;
                handler.post(() -> listener.onProgressUpdate(size, total > 0 ? total : size));
            }
        } finally {
            connection.disconnect();
        }
    }
}
