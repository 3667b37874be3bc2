/*
 * Extracts every entry of a zip file below destDir, creating the destination and any missing
 * folders and overwriting files already present. Entries are copied through one shared 8 KB
 * buffer. Failing to open or read the archive, or to write a file, throws IOException, so true is
 * returned only after all entries succeed.
 */
package org.egret.java.MahjongAndroid.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * zip解压工具
 */
public class ZipUtil {

    /**
     * 把zip包里的所有条目解压到destDir下, 不存在的文件夹会被创建
     *
     * @param zip     zip文件
     * @param destDir 解压目录
     * @return 解压完成返回true; 不是zip文件或读写失败时抛出异常
     * @throws IOException
     */
    public static boolean unzip(File zip, String destDir) throws IOException {
        File dest = new File(destDir);
        if (!dest.exists()) {
            dest.mkdirs();
        }
        ZipFile zipFile = new ZipFile(zip);
        try {
            byte[] buf = new byte[8192];
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(dest, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                // Parent folders are created even when the archive has no directory entries for
                // them.
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                InputStream in = zipFile.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                try {
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    // The entry streams are closed even when copying fails, and the archive itself
                    // is closed in the outer finally.
                    in.close();
                    out.close();
                }
            }
        } finally {
            zipFile.close();
        }
        return true;
    }
}
