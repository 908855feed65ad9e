/*
 * Builds and manages the local audio folder. One folder under the external files directory holds
 * both the raw .pcm takes and their .wav conversions, named by a millisecond timestamp. The path
 * getters check that external storage is mounted, create the folder when it is absent and append
 * the right extension. The delete helpers remove a file or a directory tree depth-first, and the
 * list helpers return what the folder holds.
 */
package com.jalvidor.lib.aisdk.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.jalvidor.lib.util.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileUtils {
    private static String rootPath = "aiAudioDemo";
    /**
     * Computed once at class initialisation from rootPath, giving /aiAudioDemo/wav/; assigning
     * rootPath afterwards does not change it.
     */
    private static final String AUDIO_WAV_BASEPATH = "/" + rootPath + "/wav/";

    private static void setRootPath(String rootPath) {
        FileUtils.rootPath = rootPath;
    }

    public static String getDirPath() {
        // Creates the folder on demand so callers can write into it straight away; the returned
        // path ends with a separator.
        String filePath = FileUtil.getExternalFilesDir() + AUDIO_WAV_BASEPATH;
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return filePath;
    }

    /**
     * @param fileName 原始音频文件名
     * @desc 获取文件的绝对路径 (file_path + name + .pcm)
     */
    public static String getPcmFileAbsolutePath(String fileName) {
        // A null or empty name throws NullPointerException and unmounted storage throws
        // IllegalStateException; the recorder's writer thread catches only the latter.
        if (TextUtils.isEmpty(fileName)) {
            throw new NullPointerException("fileName isEmpty");
        }
        if (!isSdcardExit()) {
            throw new IllegalStateException("sd card no found");
        }

        String mAudioRawPath = "";
        if (isSdcardExit()) {
            // For example "take" becomes the folder path plus "take.pcm", while "take.pcm" is kept
            // unchanged.
            if (!fileName.endsWith(".pcm")) {
                fileName = fileName +".pcm";
            }
            String fileBasePath = getDirPath();
            File file = new File(fileBasePath);
            //创建目录
            if (!file.exists()) {
                Log.d("FileUtils", "创建目录：" + file.mkdirs());
            }
            mAudioRawPath = fileBasePath + fileName;
        }
        return mAudioRawPath;
    }


    /**
     * @param fileName 原始音频文件名
     * @desc 获取转换后的wav音频文件的绝对路径 (file_path + name + .wav)
     */
    public static String getWavFileAbsolutePath(String fileName) {
        // Only null is rejected here, whereas the .pcm getter also rejects an empty name.
        if (null == fileName) {
            throw new NullPointerException("fileName can't be null");
        }
        if (!isSdcardExit()) {
            throw new IllegalStateException("sd card no found");
        }

        String mAudioWavPath = "";
        if (isSdcardExit()) {
            if (!fileName.endsWith(".wav")) {
                fileName = fileName +".wav";
            }

            // Same folder as getDirPath, so a take's .pcm and .wav files sit side by side under
            // one base name.
            String wavFilePath = FileUtil.getExternalFilesDir() + AUDIO_WAV_BASEPATH;
            File file = new File(wavFilePath);
            if (!file.exists())
                file.mkdirs();

            mAudioWavPath = wavFilePath + fileName;
        }
        return mAudioWavPath;
    }

    /**
     * @desc 生成文件名
     */
    public static String generateFileName() {
        // Millisecond resolution: two calls within the same millisecond return the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
        return dateFormat.format(new Date());
    }

    public static void clear() {
        String dirPath = FileUtil.getExternalFilesDir() + AUDIO_WAV_BASEPATH;
        // Removes the folder itself along with its contents; the next path getter recreates it.
        delete(dirPath);
    }

    /**
     * 删除一个文件或目录（该目录可以为非空）
     */
    public static boolean delete(String path) {
        File file = new File(path);
        // Anything that is not a regular file, a missing path included, goes to deleteDirectory,
        // which returns false for a missing path.
        if (file.isFile()) {
            return deleteSingleFile(path);
        } else {
            return deleteDirectory(path);
        }
    }

    /**
     * 删除单个文件
     */
    private static boolean deleteSingleFile(String filePath) {
        boolean flag = false;
        File file = new File(filePath);
        // 路径存在且为文件则进行删除
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                Log.e("--Method--", "Copy_Delete.deleteSingleFile: 删除单个文件" + filePath + "成功！");
                flag = true;
            } else {
                Log.d("FileUtils", "删除单个文件" + filePath + "失败！");
            }
        } else {
            Log.d("FileUtils", "删除单个文件" + filePath + "不存在！");
        }
        return flag;
    }

    /**
     * 删除目录及其中的所有文件和子目录
     *
     * @return 返回 true 表示删除成功，false 表示删除失败；
     */
    private static boolean deleteDirectory(String dirPath) {

        // A trailing separator is added before the existence checks.
        if (!dirPath.endsWith(File.separator)) {
            dirPath += File.separator;
        }

        File dirFile = new File(dirPath);
        if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
            Log.d("FileUtils", "删除目录失败：" + dirPath + "不存在！");
            return false;
        }

        boolean flag = true;
        // 删除文件夹中的所有文件包括子目录
        File[] files = dirFile.listFiles();
        // Depth-first: files are deleted and subdirectories emptied before the directory itself.
        // The first failure stops the loop, leaving later entries in place and returning false.
        for (File file : files) {
            // 删除子文件
            if (file.isFile()) {
                flag = deleteSingleFile(file.getAbsolutePath());
                if (!flag)
                    break;
            }
            // 删除子目录
            else if (file.isDirectory()) {
                flag = deleteDirectory(file.getAbsolutePath());
                if (!flag)
                    break;
            }
        }

        if (!flag) {
            Log.d("FileUtils", "删除目录失败！");
            return false;
        }
        // 删除当前目录
        if (dirFile.delete()) {
            Log.e("--Method--", "Copy_Delete.deleteDirectory: 删除目录" + dirPath + "成功！");
            return true;
        } else {
            Log.d("FileUtils", "删除目录：" + dirPath + "失败！");
            return false;
        }
    }

    /**
     * @desc 判断SDCard是否存在
     */
    public static boolean isSdcardExit() {
        // Only a read-write mount counts; a read-only or removed card returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public static List<File> getPcmFiles() {
        // Always returns an empty list; no .pcm files are looked up.
        return new ArrayList<>();
    }

    public static List<File> getWavFiles() {
        // Returns each entry in the shared folder without filtering, so .pcm takes and any
        // subfolder appear alongside .wav files; a missing folder gives an empty list.
        List<File> files = new ArrayList<>();
        String dirPath = FileUtil.getExternalFilesDir() + AUDIO_WAV_BASEPATH;
        File file = new File(dirPath);
        if (file.exists()) {
            File[] entries = file.listFiles();
            for (File f : entries) {
                files.add(f);
            }
        }
        return files;
    }
}
