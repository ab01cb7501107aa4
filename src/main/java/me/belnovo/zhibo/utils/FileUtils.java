/*
 * Static helpers for the app's file handling: copying streams and files, decrypting a whole file,
 * reading a file into memory, recursive deletion, temp files in the cache directory and path
 * splitting. Each writer first calls createParentDirs, which cuts the path at its last separator
 * with getParentPath and creates any missing directories, and then overwrites the target. Most
 * methods catch their I/O errors, print the stack trace and report failure as false or null; only
 * writeStreamToFile declares IOException and lets it reach the caller.
 */
package me.belnovo.zhibo.utils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import me.belnovo.zhibo.utils.encrypt.AESUtil;

/**
 * <p/>
 * 文件工具
 */
public class FileUtils {

    /**
     * 创建临时文件
     * @param originalPath 原文件路径，仅用于获取文件后缀名
     */
    public static File createTempFile(String originalPath) {
        File tmp = null;
        String prefix = FileUtils.class.getSimpleName();
        String extension = originalPath != null ? getFileExtension(originalPath) : null;
        try {
            // The suffix is the source's extension with its dot, so "photo.jpg" gives ".jpg"; with
            // no extension an empty suffix is passed, which avoids the ".tmp" default a null
            // suffix would get, and the class name serves as prefix.
            tmp = File.createTempFile(prefix, extension != null ? extension : "", AppContext.getCacheDir());
            // The file is registered for deletion when the JVM exits; if creation failed the
            // method returns null, so callers must check.
            tmp.deleteOnExit();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tmp;
    }

    /**
     * 保存流到文件
     */
    public static boolean copyStreamToFile(InputStream inputStream, String targetPath) {
        boolean result = false;
        try {
            // The input stream is only read, never closed here, so the caller keeps ownership of
            // it; the target is truncated, and true is returned only after every chunk was written
            // and the output closed.
            File file = new File(targetPath);
            createParentDirs(file.getAbsolutePath());
            FileOutputStream outputStream = new FileOutputStream(file, false);
            int count;
            byte[] buffer = new byte[1024];
            try {
                // Copies 1 KB at a time until read reports the end of the stream.
                while ((count = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, count);
                }
            } finally {
                outputStream.close();
            }
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 复制文件
     */
    public static boolean copyFile(String sourcePath, String targetPath) {
        boolean result = false;
        try {
            File sourceFile = new File(sourcePath);
            File targetFile = new File(targetPath);
            createParentDirs(targetFile.getAbsolutePath());
            // The source is opened only after the target's parent directories are made, so a
            // missing source returns false but can leave those directories behind.
            InputStream inputStream = new FileInputStream(sourceFile);
            OutputStream outputStream = null;
            int i;
            byte[] buffer = new byte[1024];
            try {
                outputStream = new FileOutputStream(targetFile, false);
                while ((i = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, i);
                }
            } finally {
                // Both streams are closed whatever the copy result; the output is still null here
                // if opening it failed.
                inputStream.close();
                if (outputStream != null) {
                    outputStream.close();
                }
            }
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解密源文件到目标文件
     * @param sourcePath 源文件路径
     * @param targetPath 目标文件路径
     * @param key 密钥
     * @return 是否解密成功
     */
    public static boolean decryptFileTo(String sourcePath, String targetPath, String key) {
        boolean result = false;
        try {
            File targetFile = new File(targetPath);
            // Parent directories are made before the source is read, so they exist even when
            // decryption fails.
            createParentDirs(targetFile.getAbsolutePath());
            // The whole encrypted file is held in memory; a null from readFileBytes means it could
            // not be read, which is logged and reported as false without touching the target.
            byte[] sourceData = readFileBytes(sourcePath);
            if (sourceData == null) {
                Logger2.debug("源文件文件流为空：" + sourcePath);
            } else {
                // A null result from AESUtil counts as a failed decryption; only a non-null result
                // is written, replacing any earlier content of the target.
                byte[] decryptData = AESUtil.decryptionByte(key, sourceData);
                if (decryptData == null) {
                    Logger2.debug("源文件解密失败：" + sourcePath);
                } else {
                    OutputStream outputStream = new FileOutputStream(targetFile, false);
                    try {
                        outputStream.write(decryptData);
                    } finally {
                        outputStream.close();
                    }
                    result = true;
                }
            }
        } catch (Exception e) {
            // Any exception, runtime ones from decryption included, ends in false.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据文件流创建文件
     */
    public static File writeStreamToFile(InputStream is, String outputPath) throws IOException {
        // Unlike the other writers, errors propagate as IOException, and the input stream is left
        // open for the caller; each 1 KB chunk is flushed as it is written.
        int data2Read = 1024;
        int c = 0;
        byte[] data = new byte[data2Read];
        File outputFile = new File(outputPath);
        createParentDirs(outputFile.getAbsolutePath());
        FileOutputStream outputStream = new FileOutputStream(outputFile, false);
        try {
            while ((c = is.read(data)) > 0) {
                outputStream.write(data, 0, c);
                outputStream.flush();
            }
        } finally {
            outputStream.close();
        }
        return outputFile;
    }

    /**
     * 获取文件后缀名
     */
    public static String getFileExtension(String file) {
        // Returns the text from the last dot on, dot included: "a/b.png" gives ".png", while "a/b"
        // and a trailing dot as in "a/b." give null; a null argument throws NullPointerException.
        String extension = null;
        if (!file.endsWith(".")) {
            int index = file.lastIndexOf(".");
            if (-1 != index) {
                extension = file.substring(index);
            }
        }
        return extension;
    }

    /**
     * 递归删除文件或目录
     *
     * @param target 文件或目录路径
     */
    public static boolean deleteRecursively(String target) {
        // Null, empty or non-existent targets count as success and return true.
        boolean result = true;
        if (!TextUtils.isEmpty(target)) {
            File file = new File(target);
            if (file.exists()) {
                if (file.isFile()) {
                    result = file.delete();
                } else if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files != null) {
                        for (File f : files) {
                            if (f.isFile()) {
                                // Results of deleting children are not checked; a leftover child
                                // surfaces as false when the directory itself cannot be deleted.
                                f.delete();
                            } else if (f.isDirectory()) {
                                deleteRecursively(f.getAbsolutePath());
                            }
                        }
                    }
                    result = file.delete();
                } else {
                    // The path exists but is neither a regular file nor a directory.
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * 读取文件字节数组
     */
    public static byte[] readFileBytes(String sourcePath) {
        // Returns null when the file is missing or unreadable; an empty file gives an empty array,
        // not null.
        byte[] result = null;
        try {
            InputStream inStream = new FileInputStream(new File(sourcePath));
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            try {
                while ((len = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
            } finally {
                inStream.close();
            }
            // ByteArrayOutputStream keeps its data after close, so toByteArray still returns
            // everything written.
            outStream.close();
            result = outStream.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 递归创建父目录
     */
    public static boolean createParentDirs(String childPath) {
        // True when the parent already is a directory or mkdirs created it; a path without a
        // separator, or one directly under the root, has an empty parent and returns false, and
        // callers here ignore the result.
        boolean result = false;
        String parentPath = getParentPath(childPath);
        if (!TextUtils.isEmpty(parentPath)) {
            File file = new File(parentPath);
            result = (file.exists() && file.isDirectory()) || file.mkdirs();
        }
        return result;
    }

    /**
     * 获取父路径
     */
    public static String getParentPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Cuts at the last separator: "/a/b/c.txt" gives "/a/b", while "/c.txt" and "c.txt"
            // both give ""; null or empty input is returned unchanged.
            int index = path.lastIndexOf(File.separator);
            path = index == -1 ? "" : path.substring(0, index);
        }
        return path;
    }
}
