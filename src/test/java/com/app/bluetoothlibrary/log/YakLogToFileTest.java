/*
 * Checks that YakLogToFile writes entries to its log file only after setSaveLogToFIle(true), and
 * that getLogZip hands back a zip holding them. One entry is logged before saving is turned on and
 * one after. The test then keeps asking for the zip until the saved entry shows up in it, because
 * writing happens off the calling thread. unzip joins the text of every zip entry, so the checks
 * see the whole archive.
 */
package com.app.bluetoothlibrary.log;

import static org.junit.Assert.assertTrue;

import com.melvivex.fitvibe.sim.SimBle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class YakLogToFileTest {

    /** Entries logged while saving is on reach the log file, and getLogZip zips it. */
    @Test
    public void savedEntriesReachTheZip() throws Exception {
        SimBle.enable();
        YakLogToFile log = new YakLogToFile();
        log.bleLog("Before", "not saved");
        log.setSaveLogToFIle(true);
        log.bleLog("Tag", "an entry");
        String text = "";
        // entries are written on a pool thread
        for (int i = 0; i < 100 && !text.contains("an entry"); i++) {
            Thread.sleep(20);
            // A fresh future is made for each attempt. zip.get waits at most 5 s, so a callback
            // that never arrives fails the test instead of hanging it.
            CompletableFuture<File> zip = new CompletableFuture<>();
            log.getLogZip(zip::complete);
            text = unzip(zip.get(5, TimeUnit.SECONDS));
        }
        log.setSaveLogToFIle(false);
        // The regex wants a yyyy-MM-dd HH:mm:ss timestamp, the tag, a colon and the message, then
        // a newline. (?s) lets the surrounding .* span other lines.
        assertTrue(text, text.matches("(?s).*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d Tag: an entry\n.*"));
        // the device header written when saving is turned on, and nothing from before
        assertTrue(text, text.contains("YakLogToFile: \n") && !text.contains("not saved"));
    }

    private static String unzip(File zip) throws Exception {
        StringBuilder text = new StringBuilder();
        // A null file yields empty text, so the polling loop just tries again.
        if (zip != null) {
            try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
                while (in.getNextEntry() != null) {
                    text.append(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        }
        return text.toString();
    }
}
