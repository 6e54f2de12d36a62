package com.lzy.okgo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OkGoTest {
    private final byte[] body = new byte[200000];
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private File dir;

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
        new Random(7).nextBytes(body);
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "packs");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pack.zip", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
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

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadsIntoTheFileWithProgress() throws Exception {
        Recorder recorder = new Recorder(dir.getPath(), "pack.zip");
        OkGo.get(url("/pack.zip")).tag(1).execute(recorder);
        idleUntil(() -> recorder.success != null || recorder.error != null);

        assertNull(recorder.error);
        assertEquals(new File(dir, "pack.zip"), recorder.success);
        assertArrayEquals(body, Files.readAllBytes(recorder.success.toPath()));
        assertEquals(1f, recorder.fractions.get(recorder.fractions.size() - 1), 0f);
        for (int i = 1; i < recorder.fractions.size(); i++) {
            assertTrue(recorder.fractions.get(i) > recorder.fractions.get(i - 1));
        }
    }

    @Test
    public void httpErrorCallsOnErrorAndLeavesNoFile() throws Exception {
        Recorder recorder = new Recorder(dir.getPath(), "missing.zip");
        OkGo.get(url("/missing.zip")).tag(2).execute(recorder);
        idleUntil(() -> recorder.success != null || recorder.error != null);

        assertNull(recorder.success);
        assertEquals(404, recorder.error.code());
        assertNotNull(recorder.error.getException());
        assertFalse(new File(dir, "missing.zip").exists());
    }

    @Test
    public void cancelTagStopsTheTransferSilentlyAndDeletesThePart() throws Exception {
        Recorder recorder = new Recorder(dir.getPath(), "slow.zip");
        File part = new File(dir, "slow.zip");
        OkGo.get(url("/slow.zip")).tag(3).execute(recorder);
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
