// Stand-in for OkGo 3's GET request (com.lzy.okgo.request.GetRequest): a worker thread downloads the body
// into the callback's file; the callbacks run on the main looper; a failed or cancelled download leaves no file.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetRequest {
    private final String url;
    private Object tag;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public void cancel() {
        cancelled = true;
        final HttpURLConnection open = connection;
        if (open != null) {
            // closing may wait for a read in progress, so not on the caller's thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    open.disconnect();
                }
            }, "okgo-cancel").start();
        }
    }

    /**
     * Unlike OkGo, no onStart or onFinish callback is made around the download.
     */
    public void execute(final FileCallback callback) {
        OkGo.getInstance().register(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(callback);
            }
        }, "okgo-download").start();
    }

    private void download(final FileCallback callback) {
        final File file = callback.getDestFile();
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Fixed timeouts here; OkGo's client defaults to 60 seconds for connect and read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            long total = connection.getContentLength();
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long current = 0;
                int lastPercent = -1;
                int n;
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    int percent = total > 0 ? (int) (current * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        Progress progress = new Progress();
                        progress.fraction = total > 0 ? (float) current / total : 0f;
                        post(callback, progress, null, null);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (cancelled) {
                file.delete();
                return;
            }
            post(callback, null, new Response<>(file, null), file);
        } catch (IOException | RuntimeException e) {
            file.delete();
            if (!cancelled) {
                post(callback, null, new Response<File>(null, e), null);
            }
        } finally {
            HttpURLConnection open = connection;
            if (open != null) {
                open.disconnect();
            }
            OkGo.getInstance().unregister(this);
        }
    }

    /** Hands one event to the callback on the main thread, unless the request was cancelled by then. */
    private void post(final FileCallback callback, final Progress progress, final Response<File> response,
                      final File done) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    if (done != null) {
                        done.delete();
                    }
                } else if (progress != null) {
                    callback.downloadProgress(progress);
                } else if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
