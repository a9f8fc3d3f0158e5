/*
 * Tests the watch-face path end to end: Dart calls go through the app console to a simulated
 * watch, and the replies that come back to Dart are checked against what the watch stored. Each
 * test starts connected to one watch set up with a 360x400 screen and 16-byte theme packets, and
 * ends by disconnecting. One test follows theme info, a theme upload and a custom face. The other
 * fills a TCM file from the watch's raw data and checks the reports that come with it.
 */
package com.melvivex.fitvibe.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvivex.fitvibe.sim.AppConsole;
import com.melvivex.fitvibe.sim.SimPeripheral;
import com.melvivex.fitvibe.sim.SimWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

/** Watch faces, theme info and TCM raw data, from the Dart call to the simulated watch and back. */
@RunWith(RobolectricTestRunner.class)
public class ThemeDataImplTest {
    /**
     * The same MAC is used to set up the simulated watch, to connect to it and to look it up in
     * SimPeripheral.ALL.
     */
    private static final String MAC = "C0:11:22:33:44:55";
    private AppConsole c;
    private SimWatch watch;

    @Before
    public void connect() throws Exception {
        c = new AppConsole().start();
        // themePacketSize sets how the uploads are split, and so how many progress reports follow:
        // 16 bytes each here.
        c.exec("device watch {\"name\":\"YAK-W58\",\"mac\":\"" + MAC + "\",\"screenWidth\":360,\"screenHeight\":400,"
                + "\"themeParams\":\"dial-7\",\"themePacketSize\":16,\"themePacketMillis\":10}");
        c.exec("call HostBleReqApi.startConnect [\"" + MAC + "\",\"YAK-W58\"]");
        // Gives the connection time to finish before the connected message is checked and the
        // peripheral is fetched.
        c.exec("wait 1500");
        watch = (SimWatch) SimPeripheral.ALL.get(MAC);
        assertTrue(c.output().contains("dart <- FlutterBluetoothMsgApi.connected [\"" + MAC + "\",\"YAK-W58\"]"));
    }

    @After
    public void disconnect() throws Exception {
        c.exec("call HostBleReqApi.disconnect []");
        c.exec("wait 300");
    }

    /**
     * Has no trailing space, so a bare API name such as FlutterTcmReportRespApi matches every
     * method of that API.
     */
    private List<String> lines(String prefix) {
        return c.output().stream().filter(l -> l.startsWith("dart <- " + prefix)).collect(Collectors.toList());
    }

    private File write(String name, String text) throws Exception {
        // Writes into the Robolectric application's cache directory, so each test gets fresh files
        // it can pass to Dart calls by path.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void faceInfoAndCustomFaceReachTheWatch() throws Exception {
        c.exec("call HostWatchThemeReqApi.obtainThemeInfo []");
        // Width, height and paramStr echo the watch's setup; name, count and current face come
        // back null.
        assertEquals("dart <- FlutterThemeRespApi.themeInfoResp [{\"screenType\":1,\"width\":360,\"height\":400,"
                + "\"paramStr\":\"dial-7\",\"themeName\":null,\"totalNum\":null,\"currentShow\":null}]",
                lines("FlutterThemeRespApi.themeInfoResp").get(0));

        File sty = write("f.sty", "SCENE_CLOCK_B_VIEW\nPIC_B_BACKGROUND\n");
        File res = write("f.res", "PIC_B_BACKGROUND\nblue\n");
        c.exec("call HostWatchThemeReqApi.sendThemeData [{\"themeId\":258,\"themeName\":\"Blue\",\"styFile\":\""
                + sty + "\",\"resFile\":\"" + res + "\"}]");
        c.exec("wait 300");
        List<String> progress = lines("FlutterThemeRespApi.sendResponse");
        // The custom-theme API gets the same reports as the theme API, line for line; only the API
        // name differs.
        assertEquals(progress.stream().map(l -> l.replace("FlutterThemeRespApi", "FlutterCustomThemeRespApi"))
                .collect(Collectors.toList()), lines("FlutterCustomThemeRespApi.sendResponse"));
        // 36 and 22 bytes in 16-byte packets: 3 + 2 reports, each file ending in done
        assertEquals(5, progress.size());
        // The style file is 19 + 17 = 36 bytes, so the first 16-byte packet gives 16 * 100 / 36 =
        // 44.
        assertTrue(progress.get(0).contains("\"progress\":44,\"status\":\"sending\",\"fileType\":0"));
        assertTrue(progress.get(2).contains("\"progress\":100,\"status\":\"done\",\"fileType\":0"));
        assertTrue(progress.get(4).contains("\"progress\":100,\"status\":\"done\",\"fileType\":1"));
        // The style file lands at index 0 and the resource file at index 1, byte for byte.
        assertArrayEquals(Files.readAllBytes(sty.toPath()), watch.themeFiles.get(0));
        assertArrayEquals(Files.readAllBytes(res.toPath()), watch.themeFiles.get(1));
        assertEquals(258, watch.themeId);
        assertEquals("Blue", watch.themeName);

        // a custom face: the asset style, and the asset resources followed by the picture
        watch.themeFiles.clear();
        // The watch gets the bundled style and the bundled resources with the picture bytes
        // appended.
        c.exec("call HostWatchThemeReqApi.customTheme [\"" + write("pic.jpg", "JPEG") + "\"]");
        c.exec("wait 300");
        assertArrayEquals("SCENE_CLOCK_B_VIEW\n".getBytes(), watch.themeFiles.get(0));
        assertArrayEquals("PIC_B_BACKGROUND\nJPEG".getBytes(), watch.themeFiles.get(1));
        assertEquals(0x2775, watch.themeId);

        // no picture: replacePicture gives 0 and nothing is sent
        int reports = lines("FlutterThemeRespApi.sendResponse").size();
        c.exec("call HostWatchThemeReqApi.customTheme [\"/no/such.jpg\"]");
        c.exec("wait 300");
        assertEquals(reports, lines("FlutterThemeRespApi.sendResponse").size());
    }

    @Test
    public void tcmSyncFillsTheFileWithTheWatchData() throws Exception {
        // Each byte is i * 7 cut to a byte, so the values vary and any reordered or dropped chunk
        // changes the file.
        byte[] data = new byte[2048];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        watch.tcmData = data;
        c.exec("call HostTcmDataApi.startSyncTcmData [2]");
        c.exec("wait 400");
        // Nothing reaches Dart in the first 400 ms, so the first reading comes later than that.
        assertTrue(lines("FlutterTcmReportRespApi").isEmpty());
        c.exec("wait 600");
        List<String> reading = lines("FlutterTcmReportRespApi.tcmDataReading");
        assertEquals(11, reading.size());
        // The eleventh and last reading carries the full 2048 bytes and the count 11; the next
        // assert checks its size text.
        assertTrue(reading.get(10).startsWith("dart <- FlutterTcmReportRespApi.tcmDataReading [2048,11,"));
        assertTrue(reading.get(10).contains("2 KB"));
        List<String> done = lines("FlutterTcmReportRespApi.tcmDataReadDone");
        assertEquals(1, done.size());
        // Keeps only the quoted argument, so ["/cache/x"] becomes /cache/x, the file the watch
        // data was written into.
        String path = done.get(0).replaceAll(".*\\[\"(.*)\"\\]", "$1");
        assertArrayEquals(data, Files.readAllBytes(new File(path).toPath()));
    }
}
