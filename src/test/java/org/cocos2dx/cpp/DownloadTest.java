/*
 * Checks AppActivity's zip download and extraction. Zips are built in memory and served by
 * GameTestBase's local server. They are then downloaded one at a time or as a batch and extracted
 * under the app's files folder, and the game is told the percentage, a finish or a cancellation. A
 * zip named "unsized..." is served without a content length, and a name the server lacks gets a
 * 404.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.atmarkplant.cocos2dx.jni.AndroidJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends GameTestBase {

    /** Serves a zip holding a folder entry and a file inside that folder. */
    private static void serveZip(String name, String folder, String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The folder entry comes first, so AsyncExtractor's directory branch runs before the
            // file inside it is written.
            zip.putNextEntry(new ZipEntry(folder + "/"));
            zip.putNextEntry(new ZipEntry(folder + "/level.txt"));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        // The server thread reads zips, which is why the map is concurrent. Pointing LiveURL at
        // the server makes AppActivity fetch from it.
        zips.put(name, bytes.toByteArray());
        AppActivity.LiveURL = serverUrl();
    }

    private File extracted(String folder) {
        // Extraction lands in the app's files folder and keeps the zip's folder name.
        return new File(activity.getFilesDir(), folder + "/level.txt");
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void downloadOneZip() throws IOException {
        launch(true);
        serveZip("pack1.zip", "pack1", "first");
        AppActivity.downloadFilesFromURL("pack1.zip", 1);
        // exists() alone could pass while the file is still being written, so its text is compared
        // too.
        assertTrue(await(() -> extracted("pack1").exists() && read(extracted("pack1")).equals("first")));
        // The last percentage told is the String "100", not a number.
        assertArrayEquals(new Object[]{"100"}, AndroidJNI.callsOf("getDownloadPercentage").get(AndroidJNI.callsOf("getDownloadPercentage").size() - 1));
        assertFalse(told("downLoadCancelCallback"));

        // a server that sends no content length: the whole file is still extracted, with no cancellation
        serveZip("unsized.zip", "unsized", "third");
        AppActivity.downloadFilesFromURL("unsized.zip", 1);
        assertTrue(await(() -> extracted("unsized").exists() && read(extracted("unsized")).equals("third")));
        assertArrayEquals(new Object[]{"100"}, AndroidJNI.callsOf("getDownloadPercentage").get(AndroidJNI.callsOf("getDownloadPercentage").size() - 1));
        assertFalse(told("downLoadCancelCallback"));

        // a file the server doesn't have: reported cancelled once, nothing extracted
        AppActivity.downloadFilesFromURL("missing.zip", 1);
        assertTrue(await(() -> told("downLoadCancelCallback")));
        // Idling another 500 ms shows that the cancellation isn't told a second time.
        idleFor(500);
        assertEquals(1, AndroidJNI.callsOf("downLoadCancelCallback").size());
    }

    @Test
    public void downloadAllZips() throws IOException {
        launch(true);
        serveZip("pack1.zip", "pack1", "first");
        serveZip("pack2.zip", "pack2", "second");
        AppActivity.downloadAllFilesFromURL(new String[]{"pack1.zip", "pack2.zip"});
        // The condition also waits for both files, since the finish callback alone doesn't show
        // that both are extracted.
        assertTrue(await(() -> told("DownloadFinishCallback") && extracted("pack1").exists() && extracted("pack2").exists()));
        assertEquals("second", read(extracted("pack2")));
        assertArrayEquals(new Object[]{"100"}, AndroidJNI.callsOf("getDownloadPercentage").get(AndroidJNI.callsOf("getDownloadPercentage").size() - 1));

        // One missing zip cancels the batch. The game is told, a toast asks for a retry, and
        // DownloadFinishCallback stays at the single call from the first batch.
        AppActivity.downloadAllFilesFromURL(new String[]{"missing.zip"});
        assertTrue(await(() -> told("downLoadCancelCallback")));
        idleFor(100);
        assertEquals("Please Check Your Internet Connection And Start Downloading again!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AndroidJNI.callsOf("DownloadFinishCallback").size());
    }
}
