package com.lzy.okgo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Closing a pack's download dialog cancels its download by tag (HomeDownloadsTest covers finished and failed ones). */
@RunWith(RobolectricTestRunner.class)
public class OkGoTest {
    private final byte[] body = new byte[200000];
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;

    static class Recorder extends FileCallback {
        final List<Float> fractions = new ArrayList<>();
        File success;
        Response<File> error;

        Recorder(String dir, String name) {
            super(dir, name);
        }

        @Override
        public void onSuccess(Response<File> response) {
            success = response.body();
        }

        @Override
        public void downloadProgress(Progress progress) {
            fractions.add(progress.fraction);
        }

        @Override
        public void onError(Response<File> response) {
            error = response;
        }
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/slow.zip", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body, 0, 5000);
            exchange.getResponseBody().flush();
            try {
                release.await(10, TimeUnit.SECONDS);
                exchange.getResponseBody().write(body, 5000, body.length - 5000);
            } catch (InterruptedException ignored) {
            }
            exchange.close();
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    @After
    public void stopServer() {
        release.countDown();
        server.stop(0);
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void cancelTagStopsTheTransferSilentlyAndDeletesThePart() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "packs");
        Recorder recorder = new Recorder(dir.getPath(), "slow.zip");
        File part = new File(dir, "slow.zip");
        OkGo.get("http://127.0.0.1:" + server.getAddress().getPort() + "/slow.zip").tag(3).execute(recorder);
        idleUntil(() -> !recorder.fractions.isEmpty());
        assertTrue(part.exists());

        OkGo.getInstance().cancelTag(3);
        release.countDown();
        idleUntil(() -> !part.exists());
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(part.exists());
        assertNull(recorder.success);
        assertNull(recorder.error);
    }
}
