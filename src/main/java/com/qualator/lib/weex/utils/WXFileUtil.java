/*
 * Copies asset folders onto disk and computes MD5 digests as lower-case hex. copyFileFromAssets
 * walks the asset tree recursively, making each target folder and streaming each leaf file through
 * copyAsset, and stops at the first failure. Both getMD5 overloads feed bytes to a MessageDigest
 * and format the result with bytesToHexString, returning an empty string when there is no input or
 * it cannot be read.
 */
package com.qualator.lib.weex.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class WXFileUtil {

    /**
     * Copies the assets folder {@code assetPath} (with its subfolders) into {@code destPath}.
     * Returns false when a file could not be copied.
     */
    public static boolean copyFileFromAssets(Context context, String assetPath, String destPath) {
        try {
            // AssetManager.list gives a folder's entries and an empty array for a plain file,
            // which is how the method tells folders from files.
            String[] children = context.getAssets().list(assetPath);
            if (children != null && children.length > 0) {
                File dir = new File(destPath);
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    return false;
                }
                for (String child : children) {
                    // Both paths are joined with "/", and one failed child aborts the whole copy
                    // without removing what was already written.
                    if (!copyFileFromAssets(context, assetPath + "/" + child, destPath + "/" + child)) {
                        return false;
                    }
                }
                return true;
            }
            // No children means a single file, or an empty or missing folder, which copyAsset
            // treats as nothing to copy.
            return copyAsset(context, assetPath, new File(destPath));
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean copyAsset(Context context, String assetPath, File dest) throws IOException {
        InputStream in;
        try {
            in = context.getAssets().open(assetPath);
        } catch (FileNotFoundException e) {
            // An empty or missing folder: nothing to copy.
            return true;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } finally {
            // Closing both streams here also closes the input when opening the output fails.
            WXIOUtil.closeAll(in, out);
        }
    }

    /** Lower-case hex of the bytes. */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The shift and masks split each byte into two nibbles regardless of sign extension;
            // e.g. byte -85 (0xAB) gives 0xa and 0xb, written as "ab".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /** MD5 (lower-case hex) of the text's UTF-8 bytes; "" when the text is null. */
    public static String getMD5(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Encoding with UTF-8 explicitly keeps the digest independent of the device's default
            // charset.
            return bytesToHexString(md.digest(text.getBytes(Charset.forName("UTF-8"))));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /** MD5 (lower-case hex) of the file's content; "" when it cannot be read. */
    public static String getMD5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                md.update(buffer, 0, read);
            }
            return bytesToHexString(md.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        } finally {
            WXIOUtil.closeAll(in);
        }
    }
}
