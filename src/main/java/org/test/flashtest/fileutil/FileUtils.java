/*
 * Static file helpers: total size of the data partition, a non-colliding file name in a directory,
 * and copying a bundled asset out to a path.
 */
package org.test.flashtest.fileutil;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {
    
    public static long getTotalStorageBytes() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // blockSize is held as a long, so the product is computed in 64 bits; 1,000,000 blocks of
        // 4096 bytes is 4,096,000,000, beyond int range.
        long blockSize = stat.getBlockSize();
        return stat.getBlockCount() * blockSize;
    }

    public static String uniqueFileName(String filename, File dest) {
        int nameSuffix = 0;
        String name = filename;
        while(true) {
            File dstFile = new File(dest.getPath() + File.separator + name);
            if (!dstFile.exists()) {
                break;
            }
            // The counter is appended to the whole name, extension included: if a.txt and a.txt1
            // exist, the result is a.txt2. Only the name is returned, not the path.
            name = filename + (nameSuffix + 1);
            nameSuffix++;
        }
        
        return name;
    }
    
    public static boolean copyAsset(Context context, String filename, String extPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            if (Environment.getExternalStorageDirectory() == null) {
                throw new Exception("external storage dir not found");
            } else {
                File outFile = new File(extPath + "/" + filename);
                // Creating parents lets filename include subfolders, and deleting first means any
                // older file is replaced.
                outFile.getParentFile().mkdirs();
                outFile.delete();
                in = context.getAssets().open(filename);
                out = new FileOutputStream(outFile);
                byte[] buf = new byte[2048];
                int len;
                while ((len = in.read(buf)) >= 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
                // Reached only after a full copy and flush; any exception is printed and the
                // method returns false.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

}
