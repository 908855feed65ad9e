/*
 * Writes a list of files into one flat zip archive.
 */
package com.jalvidor.lib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    /** Zips the files, each under its own name, into zipPath; null when that fails. */
    public static File createZipFile(LinkedList<File> files, String zipPath) {
        File zip = new File(zipPath);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (File file : files) {
                // Entries use bare file names, so two files with the same name from different
                // folders make putNextEntry throw a ZipException. That exception is an
                // IOException, so it aborts the whole archive.
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            // Try-with-resources has already closed the stream by this point, and deleting the
            // partial archive leaves no file behind on failure.
            zip.delete();
            return null;
        }
        return zip;
    }
}
