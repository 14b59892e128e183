package com.zaldelix.common.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip extraction.
 */
public class XZip {

    /** Extracts every entry of the zip file into outDir. */
    public static void UnZipFolder(String zipFile, String outDir) throws IOException {
        UnZipFolder(zipFile, outDir, null);
    }

    /**
     * Extracts the entry named fileName (or the folder of that name with its contents) into
     * outDir; a null fileName extracts everything. Entries that would land outside outDir are
     * refused.
     */
    public static void UnZipFolder(String zipFile, String outDir, String fileName) throws IOException {
        File dir = new File(outDir);
        String root = dir.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
        try {
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                String name = entry.getName();
                if (fileName != null && !name.equals(fileName) && !name.startsWith(fileName + "/")) {
                    continue;
                }
                File target = new File(dir, name);
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Zip entry outside target: " + name);
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    copy(in, out, buf);
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buf) throws IOException {
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
    }
}
