/*
 * Exercises three library pieces under Robolectric: the settings store's defaults and how its
 * values survive a second Application.onCreate, DownloadByte against a local HttpServer, and
 * Utils.md5. The download helper turns DownloadByte's callbacks into a return value by polling
 * through waitFor until onResultBytes has delivered a non-null array, while progress percentages
 * pile up in a list the caller passes in.
 */
package com.lorbetra.easystore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.lorbetra.easystore.files.DownloadByte;
import com.lorbetra.easystore.files.DownloadFilesCallBack;
import com.lorbetra.easystore.files.Utils;
import com.melsaro.smartboardapp.AppHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;

/**
 * The settings store, byte downloads and MD5.
 */
public class EasyStoreTest extends AppHost {

    @Test
    public void storeKeepsValuesAndGivesDefaultsWhenUnset() {
        assertEquals("", EasyStore.use().getString("STRING_KURUM_ID"));
        assertFalse(EasyStore.use().getBoolean("BOOL_SELECT_INFO"));
        assertTrue(EasyStore.use().getStringSet("SET_STRING_USER_PASSWORDS").isEmpty());
        // The two-argument get hands back the caller's own default for an unset key.
        assertEquals("yok", EasyStore.use().get("STRING_LAST_PASSWORD", "yok"));

        EasyStore.use().set("STRING_KURUM_ID", "100");
        EasyStore.use().set("BOOL_SELECT_INFO", true);
        EasyStore.use().set("SET_STRING_USER_PASSWORDS", new TreeSet<>(Arrays.asList("0004521873", "0004521874")));
        EasyStore before = EasyStore.use();
        // A second onCreate is expected to build a new store over the same preferences file, so
        // values written through the old instance must be readable through the new one.
        app().onCreate();
        EasyStore store = EasyStore.use();
        assertNotSame(before, store);
        assertEquals("100", store.getString("STRING_KURUM_ID"));
        assertTrue(store.get("BOOL_SELECT_INFO", false));
        assertEquals(new TreeSet<>(Arrays.asList("0004521873", "0004521874")), store.getStringSet("SET_STRING_USER_PASSWORDS"));
    }

    @Test
    public void downloadHandsBackBytesWithProgressToHundred() throws Exception {
        byte[] file = new byte[4096];
        // A fixed seed makes the 4096 bytes the same on every run.
        new Random(7).nextBytes(file);
        // Port 0 lets the system choose a free port, which is read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.bin", exchange -> {
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
        });
        server.createContext("/chunked.bin", exchange -> {
            // A length of 0 makes HttpServer send the body chunked with no Content-Length, so the
            // download has to cope with an unknown total.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            List<Integer> progress = new ArrayList<>();
            assertArrayEquals(file, download(base + "/file.bin", progress));
            // Only the last progress value is checked: 100 once all 4096 bytes have arrived.
            assertEquals(100, (int) progress.get(progress.size() - 1));
            assertArrayEquals(file, download(base + "/chunked.bin", progress));
            // A 404 and an empty URL must both end in an empty array rather than null, because
            // download waits for a non-null result and would time out otherwise.
            assertEquals(0, download(base + "/missing.bin", progress).length);
            assertEquals(0, download("", progress).length);
        } finally {
            server.stop(0);
        }
    }

    private static byte[] download(String url, List<Integer> progress) throws Exception {
        // A one-element array lets the anonymous callback hand back the result, since captured
        // locals must be effectively final.
        byte[][] result = new byte[1][];
        new DownloadByte(url, new DownloadFilesCallBack() {
            @Override
            public void onResultBytes(byte[] bytes) {
                result[0] = bytes;
            }

            @Override
            public void onProgress(int percent) {
                progress.add(percent);
            }
        }).execute();
        // Idles the main looper between checks so the callbacks can run, giving up after 500 tries
        // of 20 ms.
        waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void md5IsLowerCaseHex() {
        // The MD5 digest of "abc" written as 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.md5("abc"));
    }
}
