package com.mobvista.pp.utils;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Static file helpers. The three header methods share a fixed 20-byte span at offset 0, so
 * copyFileHead, destroyFileHead and repairFile must keep the same length for a header to be
 * restored.
 */
public class FileOperate {
    final static String TAG = "FileOperate";

    /**
     * 获取文件头，获取第0字节到第20字节
     *
     * @param filePath     要截取头部的文件全路径
     *
     * @param headFilePath 保存文件头的文件
     */
    public static void copyFileHead(File filePath, File headFilePath) throws Exception {
        // Creates the header file and any missing parent directories before the output stream
        // opens it.
        createFile(headFilePath, true);
        // 指向文件
        RandomAccessFile f = new RandomAccessFile(filePath, "rw");
        OutputStream output = null;
        try {
            // This buffer size sets the copied span and must match the 20 zero bytes written by
            // destroyFileHead. For a source shorter than 20 bytes, the unread tail stays zero and is
            // saved as zeros.
            byte[] head = new byte[20];
            // 读取文件
            f.read(head, 0, 20);
            // 复制文件头
            output = new FileOutputStream(headFilePath);
            System.out.write(head);
            output.write(head);
            output.flush();
        } finally {
            close(output);
            f.close();
        }
    }

    /**
     * 删除文件头 ，把文件的第0字节到第20字节设置成0字节
     *
     * @param destFilePath 要截取头部的文件全路径
     */
    public static void destroyFileHead(File destFilePath) throws Exception {
        RandomAccessFile f = new RandomAccessFile(destFilePath, "rw");
        // 指向头文件
        f.seek(0L);// 删除头文件
        // Overwrites bytes 0 to 19 in place and keeps the rest. A file shorter than 20 bytes grows
        // to 20.
        f.write(new byte[20]);
        f.close();
    }

    /**
     * 文件复制操作，从orginFile向destPath复制 特征是文件头 ,复制的是文件的头
     *
     * @param orginFilePath headFilePath
     *
     * @param destFilePath
     */
    public static void repairFile(File destFilePath, File orginFilePath) throws Exception {
        // 指向源文件 取文件头
        RandomAccessFile f = new RandomAccessFile(orginFilePath, "rw");
        // This is the same 20-byte span. Only bytes 0 to 19 of the destination are replaced.
        byte[] head = new byte[20];
        // 读取文件
        f.read(head, 0, 20);
        f.close();
        // 指向目标文件
        RandomAccessFile dest = new RandomAccessFile(destFilePath, "rw");
        // 指向头文件
        dest.seek(0L);
        // 将复制到内存的源头文件 从头部替换目标头文件
        dest.write(head);
        dest.close();
    }

    /**
     * 删除文件
     *
     * @param filePath (文件的绝对路径)
     */
    public static boolean deleteFile(File filePath) {
        // Only regular files are deleted. Directories and missing paths return false.
        if (filePath.isFile() && filePath.exists()) {
            return filePath.delete();
        }
        return false;
    }

    /**
     * 创建文件，用于头文件
     *
     * @param filePath 要创建文件的文本
     *
     * @param isFile   true 创建为文件带后缀 false 创建为目录
     */
    public static void createFile(File filePath, boolean isFile) {
        // An existing path is left as it is, even when it is of the other kind.
        if (!filePath.exists()) {
            // Missing parents are created one level at a time through recursion, from the top
            // down.
            if (!filePath.getParentFile().exists()) {
                // 如果父目录不存在，创建父目录
                createFile(filePath.getParentFile(), false);
            }
            if (isFile) {
                try {
                    // A failure is only printed, and the caller gets no error here.
                    filePath.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                filePath.mkdir();
            }
        }
    }

    /**
     * 复制单个文件
     *
     * @param newPath String 复制后路径 如：file1/a.txt
     *
     * @param oldPath String 原文件路径 如：file2/b.txt
     */
    public static void copyFile(File newPath, File oldPath) {
        // The copy never overwrites. An existing target is kept and the copy is skipped.
        if (newPath.exists()) {// 文件存在时
            System.out.println("文件" + newPath.getAbsolutePath() + "已经存在，跳过该文件！");
            return;
        } else {
            // 创建文件
            createFile(newPath, true);
        }
        System.out.println("复制文件" + oldPath.getAbsolutePath() + "到" + newPath.getAbsolutePath());

        int byteread = 0; // 读取的字节数
        InputStream inStream = null;
        FileOutputStream fs = null;
        // This check runs after the target was created, so a missing source leaves an empty target
        // file.
        if (!oldPath.exists()) // 文件不存在时
        {
            return;
        }
        try {
            inStream = new FileInputStream(oldPath); // 读入原文件
            fs = new FileOutputStream(newPath);
            // The copy works in 1024-byte chunks. Only the count returned by each read is written,
            // so a short last chunk adds no padding.
            byte[] buffer = new byte[1024];
            while ((byteread = inStream.read(buffer)) != -1) {
                fs.write(buffer, 0, byteread);
            }
            inStream.close();
            fs.close();

        } catch (IOException e) {
            // I/O errors are only printed. The streams are closed and the partly written target
            // removed, so a later copy does not skip it as existing.
            e.printStackTrace();
            close(inStream);
            close(fs);
            newPath.delete();
        }
    }

    /**
     * 移动整个文件夹内容
     * 将oldPath 里的文件移动到newPath里面
     *
     * @param oldPath String 原文件夹路径 如：file1
     *
     * @param newPath String 移动后路径 如：file2
     */
    public static void moveFiles(String oldPath, String newPath) throws Exception {
        try {
            //查看源文件夹下的文件列表
            File[] file = (new File(oldPath)).listFiles();
            // listFiles gives null when oldPath is not a readable directory. Nothing is moved
            // then.
            if (file == null) {
                return;
            }
            //创建目标文件夹
            File newFile = new File(newPath);
            if (!newFile.exists()) {
                newFile.mkdirs();
            }
            for (int i = 0; i < file.length; i++) {
                //查找源文件夹下的子文件夹
                if (file[i].isDirectory()) {
                    //将源文件夹下的文件夹内容移动到另一个文件夹
                    moveFiles(file[i].getPath(), newPath + File.separator + file[i].getName());
                    file[i].delete();
                    // Its content is moved already; the target folder must not be replaced.
                    continue;
                }
                //判断查找的文件夹下是否有同名文件，有的话删除
                File somefile = new File(newFile.getPath() + File.separator + file[i].getName());
                // An entry with the same name in the target is removed first so the rename can
                // take its place. Deleting a non-empty directory fails.
                if (somefile.exists()) {
                    somefile.delete();
                }
                file[i].renameTo(somefile);
                System.out.println(file[i] + " 移动成功");
            }
        } catch (Exception e) {
            // The exception is rethrown unchanged.
            throw e;
        }
    }

    /**
     * 移动文件
     * 将file1 移动到文件夹file2里面
     *
     * @param oldPath String 原文件路径 如：file1/a.txt
     *
     * @param newPath String 移动后的文件夹路径 如：file2
     *
     * @param name    String 移动后的文件名 如：a.txt
     */
    public static boolean moveFile(String oldPath, String newPath, String name) {
        File srcFile = new File(oldPath);
        // Only an existing regular file is moved.
        if (!srcFile.exists() || !srcFile.isFile()) {
            return false;
        } else {
            File destDirFile = new File(newPath);
            //如果目标文件夹不存在，创建一个。
            if (!destDirFile.exists()) {
                destDirFile.mkdirs();
            }
            //srcFile.renameTo() 这里是用renameTo来实现移动功能的。
            File newFile = new File(newPath + File.separator + name);
            // renameTo reports failure as false instead of throwing.
            return srcFile.renameTo(newFile);
        }
    }


    /**
     * 保存Bitmap到本地
     *
     * @param filePath 本地文件路径
     *
     * @param bitmap   要保存的Bitmap
     */
    public static void bitmapToFile(Bitmap bitmap, String filePath) {
        Log.i(TAG, "保存Bitmap到本地");
        FileOutputStream output = null;
        try {
            File file = new File(filePath);
            createFile(file, true);
            output = new FileOutputStream(file);
            // The output is always JPEG at quality 90, whatever the path extension, so any alpha
            // channel is dropped.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
            output.flush();
            output.close();
            Log.i(TAG, "已经保存");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(output);
        }
    }

    static void close(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否是File
     *
     * @param filePath 文件路径
     *
     * @return true 文件 false 目录
     */
    public static boolean isFile(String filePath) {
        File file = new File(filePath);
        // Returns false for directories and for paths that do not exist.
        return file.isFile();
    }
}
