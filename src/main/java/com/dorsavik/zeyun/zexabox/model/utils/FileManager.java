/*
 * Reads the phone's audio, video, image and document entries from MediaStore into NASFile lists.
 * Each public method runs the private query over one content URI; query copies id, path, name,
 * size and modified time into NASFile objects and can keep only names whose extension FileUtils
 * maps to a given kind. Image folders are derived from the parent directories of the image paths.
 * Each call queries again and nothing is cached.
 */
package com.dorsavik.zeyun.zexabox.model.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dorsavik.zeyun.zexabox.application.I;
import com.dorsavik.zeyun.zexabox.model.bean.ImageFolderBean;
import com.dorsavik.zeyun.zexabox.model.bean.NASFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 本地媒体文件(手机上的音乐、文档、视频、图片), 从 MediaStore 读取. 结果不为 null.
 */
public class FileManager {
    /**
     * Columns read for every row; DATA gives the file path used as url and for folder grouping.
     */
    private static final String[] PROJECTION = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED};
    private Context mContext;

    private FileManager(Context context) {
        // Keeps the application context, so a passed Activity is not held by the instance.
        mContext = context.getApplicationContext();
    }

    // 不缓存实例: 每次用调用方当前的 Context
    public static FileManager getInstance(Context context) {
        return new FileManager(context);
    }

    /**
     * 手机音乐
     */
    public List<NASFile> getMusics() {
        return query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, I.TYPE_AUDIO, null);
    }

    /**
     * 手机文档
     */
    public List<NASFile> getFilesByType() {
        // Scans the whole external Files table and keeps only names whose extension FileUtils
        // classes as text, such as .pdf or .docx.
        return query(MediaStore.Files.getContentUri("external"), I.TYPE_DOCUMENT, "text");
    }

    /**
     * 手机视频, id 为 MediaStore 的 _ID
     */
    public List<NASFile> getVideos() {
        return query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, I.TYPE_VIDEO, null);
    }

    /**
     * 手机图片文件夹
     */
    public List<ImageFolderBean> getImageFolders() {
        // LinkedHashMap keys by absolute directory path, so each folder appears once and in the
        // order its first image was met.
        Map<String, ImageFolderBean> folders = new LinkedHashMap<>();
        for (NASFile image : query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, I.TYPE_IMAGE, null)) {
            File dir = new File(image.getUrl()).getParentFile();
            if (dir != null && !folders.containsKey(dir.getAbsolutePath())) {
                folders.put(dir.getAbsolutePath(), new ImageFolderBean(dir.getAbsolutePath(), dir.getName(), image.getUrl()));
            }
        }
        return new ArrayList<>(folders.values());
    }

    /**
     * 文件夹中的图片
     */
    public List<NASFile> getImgListByDir(String dir) {
        List<NASFile> images = new ArrayList<>();
        // Queries every image and filters by exact parent path, so dir must match the
        // getAbsolutePath text exactly.
        for (NASFile image : query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, I.TYPE_IMAGE, null)) {
            File parent = new File(image.getUrl()).getParentFile();
            if (parent != null && parent.getAbsolutePath().equals(dir)) {
                image.setThumbnail(image.getUrl());
                images.add(image);
            }
        }
        return images;
    }

    /**
     * @param mimeType 不为 null 时只保留 FileUtils.getMIMEType 相同的文件
     */
    private List<NASFile> query(Uri uri, int fileType, String mimeType) {
        List<NASFile> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(uri, PROJECTION, null, null, null);
            // A null cursor yields an empty list instead of null.
            if (cursor == null) {
                return list;
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            while (cursor.moveToNext()) {
                // Rows without a path are skipped, as the path is needed for url and folders.
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                if (path == null) {
                    continue;
                }
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                if (name == null) {
                    name = new File(path).getName();
                }
                // With mimeType set, a name whose extension maps elsewhere or nowhere, such as
                // notes.zip for text, is dropped.
                if (mimeType != null && !mimeType.equals(FileUtils.getMIMEType(name))) {
                    continue;
                }
                NASFile file = new NASFile();
                file.setId(String.valueOf(cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID))));
                file.setName(name);
                file.setUrl(path);
                file.setFileType(fileType);
                file.setSize(String.valueOf(cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE))));
                // DATE_MODIFIED is in seconds; times 1000 gives the milliseconds Date expects.
                file.setTime(format.format(new Date(cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED)) * 1000)));
                list.add(file);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
