/*
 * Measures a directory tree in bytes and turns a byte count into a short readable string; the two
 * methods are independent, though getDirSize's result suits formatFileSize.
 */
package cn.melvirio.yirenxing.utils;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtil
{
    // 获取目录 dir 的大小
    public static long getDirSize(File dir)
    {
        long size = 0;
        // A null or non-directory argument returns 0, and so does a directory whose listing fails.
        if (dir != null && dir.isDirectory())
        {
            File[] files = dir.listFiles();
            if (files == null)
            {
                return size;
            }
            for (File file : files)
            {
                if (file.isFile())
                {
                    size += file.length();
                }
                else if (file.isDirectory())
                {
                    // A subdirectory adds its own length() entry plus, by recursion, everything
                    // inside it; the starting directory's own entry is never counted.
                    size += file.length();
                    size += getDirSize(file);
                }
            }
        }
        return size;
    }

    // 转换文件大小
    public static String formatFileSize(long fileS)
    {
        // Rounds to two decimals with a leading digit: 0 gives "0.00B", 1536 gives "1.50KB".
        DecimalFormat df = new DecimalFormat("0.00");
        String fileSizeString = "";
        // Each branch divides by the largest unit the value reaches, and 1024 * 1024 * 1024 still
        // fits in an int. Example: 5,242,880 gives "5.00MB". Negative sizes fall into this first
        // branch.
        if (fileS < 1024)
        {
            fileSizeString = df.format((double) fileS) + "B";
        }
        else if (fileS < 1024 * 1024)
        {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        }
        else if (fileS < 1024 * 1024 * 1024)
        {
            fileSizeString = df.format((double) fileS / (1024 * 1024)) + "MB";
        }
        else
        {
            // Sizes of 1024^3 bytes and up end in "G", not "GB"; for example, 3,221,225,472 gives
            // "3.00G".
            fileSizeString = df.format((double) fileS / (1024 * 1024 * 1024))
                    + "G";
        }
        return fileSizeString;
    }
}
