/*
 * Packs a directory tree into one zip archive. ZipFolder checks the source folder, opens the
 * output stream and hands it to addFolder, which walks subfolders recursively and copies each file
 * into its own entry. Entry names are paths below the source folder, with "/" between levels.
 */
package com.app.bluetoothlibrary.log;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips a folder.
 */
public class ZipTool {
    private static final String TAG = "ZipTool";

    /**
     * Zips every file under srcDir (entries relative to srcDir) into zipPath + ".zip", replacing an
     * older zip.
     *
     * @return the zip file, or null when srcDir is missing or writing failed
     */
    public static File ZipFolder(String srcDir, String zipPath) {
        File src = new File(srcDir);
        if (!src.isDirectory()) {
            return null;
        }
        // The ".zip" suffix is always appended, so zipPath "logs/out" writes "logs/out.zip".
        File zipFile = new File(zipPath + ".zip");
        // The stream is closed after the return value is taken. If closing throws, the catch below
        // still turns the result into null.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            addFolder(out, src, "");
            return zipFile;
        } catch (IOException e) {
            Log.e(TAG, "zip failed: " + e.getMessage());
            return null;
        }
    }

    private static void addFolder(ZipOutputStream out, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        // listFiles gives null for an unreadable folder, so that folder is skipped rather than
        // failing the whole archive.
        if (files == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        for (File file : files) {
            String name = prefix + file.getName();
            // Directories get no entry of their own, so an empty subfolder does not appear in the
            // zip.
            if (file.isDirectory()) {
                addFolder(out, file, name + "/");
                continue;
            }
            out.putNextEntry(new ZipEntry(name));
            try (InputStream in = new FileInputStream(file)) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            out.closeEntry();
        }
    }
}
