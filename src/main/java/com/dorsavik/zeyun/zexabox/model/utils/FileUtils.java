/*
 * Maps a file name to one of four kinds, image, audio, video or text, by its last extension
 * matched case-insensitively against fixed lists, or to an empty string.
 */
package com.dorsavik.zeyun.zexabox.model.utils;

import java.util.Locale;

/**
 * 按扩展名判断文件类型
 */
public class FileUtils {
    private static final String[] IMAGE = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"};
    private static final String[] AUDIO = {"mp3", "wav", "aac", "flac", "ogg", "m4a", "amr", "wma", "ape"};
    private static final String[] VIDEO = {"mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb", "rm", "mpg", "mpeg", "webm", "m4v"};
    private static final String[] TEXT = {"txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "wps", "rtf", "csv", "xml", "html", "htm", "log", "md"};

    /**
     * @return "image" / "audio" / "video" / "text", 其他为 ""
     */
    public static String getMIMEType(String fileName) {
        // A null name or one without a dot has no extension and gives "".
        if (fileName == null || fileName.lastIndexOf('.') < 0) {
            return "";
        }
        // Example: Photo.JPG gives jpg and so image; archive.tar.gz gives gz and so ""; a trailing
        // dot gives an empty extension and "".
        String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (contains(IMAGE, ext)) return "image";
        if (contains(AUDIO, ext)) return "audio";
        if (contains(VIDEO, ext)) return "video";
        if (contains(TEXT, ext)) return "text";
        return "";
    }

    private static boolean contains(String[] exts, String ext) {
        for (String e : exts) {
            if (e.equals(ext)) return true;
        }
        return false;
    }
}
