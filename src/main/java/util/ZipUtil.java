package util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts downloaded packs. Files go to a temporary folder first and the folder is renamed when
 * every entry is written, so an existing unzip folder is always complete.
 */
public class ZipUtil {

    public interface UnzipCallback {
        void onComplete();
    }

    /**
     * Extracts zip into dir, replacing an older dir. Returns quietly when the zip is missing or
     * broken; dir then does not exist.
     */
    public static synchronized void unzip(String zip, String dir) {
        File zipFile = new File(zip);
        File target = new File(dir);
        if (!zipFile.isFile()) {
            return;
        }
        File temp = new File(dir + ".unzip");
        delete(temp);
        try {
            extract(zipFile, temp);
            delete(target);
            if (!temp.renameTo(target)) {
                delete(temp);
            }
        } catch (IOException e) {
            delete(temp);
        }
    }

    /**
     * True when dir holds the extracted files, extracting the zip first when it is not there yet.
     */
    public static boolean ensureUnzipped(String zip, String dir) {
        if (isExtracted(dir)) {
            return true;
        }
        unzip(zip, dir);
        return isExtracted(dir);
    }

    /**
     * Extracts on a background thread; callback runs on that thread when done.
     */
    public static void unzipAsync(final String zip, final String dir, final UnzipCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                unzip(zip, dir);
                if (callback != null) {
                    callback.onComplete();
                }
            }
        }, "unzip").start();
    }

    private static boolean isExtracted(String dir) {
        String[] names = dir == null ? null : new File(dir).list();
        return names != null && names.length > 0;
    }

    private static void extract(File zipFile, File dir) throws IOException {
        String root = dir.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // an entry may not point outside the target folder
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    copy(in, os, buffer);
                }
            }
        }
        if (!dir.exists()) {
            throw new IOException("Empty zip " + zipFile);
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
