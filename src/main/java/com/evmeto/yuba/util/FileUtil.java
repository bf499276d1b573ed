/*
 * Holds file helpers that copy an assets folder recursively, write text, and zip a list of files.
 * All three share one 8 KB stream copy. Each catches IOException, prints it and returns normally,
 * so callers get no error signal.
 */
package com.evmeto.yuba.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtil {

    /**
     * 把 assets 下的 assetDir 目录(含子目录)复制到 destDir
     */
    public static void copyFolderFromAssets(Context context, String assetDir, String destDir) {
        // An asset entry with children is recursed into as a folder, and anything else is opened
        // as a file, so an empty asset folder fails to open. An IOException ends the loop only for
        // the current folder, since each recursion level has its own catch.
        try {
            String[] names = context.getAssets().list(assetDir);
            new File(destDir).mkdirs();
            for (String name : names) {
                String src = assetDir + "/" + name;
                String[] children = context.getAssets().list(src);
                if (children != null && children.length > 0) {
                    copyFolderFromAssets(context, src, destDir + File.separator + name);
                } else {
                    try (InputStream in = context.getAssets().open(src);
                         OutputStream out = new FileOutputStream(new File(destDir, name))) {
                        copy(in, out);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 写文本文件, append 为 true 时追加
     */
    public static void write(String path, String content, boolean append) {
        File f = new File(path);
        // Creates missing parent folders first; a bare file name has no parent and skips this
        // step.
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f, append)) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 把 files 打包为 zipPath(.zip); deleteSource 为 true 时删除已打包的文件
     */
    public static void createZip(String zipPath, List<String> files, boolean deleteSource) {
        // Adds ".zip" when missing, e.g. "logs" becomes "logs.zip".
        String path = zipPath.endsWith(".zip") ? zipPath : zipPath + ".zip";
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(path))) {
            for (String p : files) {
                File f = new File(p);
                // Skips paths that are not regular files, including folders.
                if (!f.isFile()) continue;
                // Entries use only the file name, so the archive is flat. Two files with the same
                // name make ZipOutputStream throw a duplicate-entry ZipException, which is caught
                // below.
                zos.putNextEntry(new ZipEntry(f.getName()));
                try (InputStream in = new FileInputStream(f)) {
                    copy(in, zos);
                }
                zos.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On any IOException the partial archive is removed and the sources are kept.
            new File(path).delete();
            return;
        }
        // Reached only after the archive closed without error.
        if (deleteSource) {
            for (String p : files) new File(p).delete();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Stream copy with an 8 KB buffer that stops once read returns 0 or less.
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
    }
}
