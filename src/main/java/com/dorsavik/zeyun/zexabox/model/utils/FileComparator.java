/*
 * Orders NASFile lists by time or upload time, using the sort type saved in preferences.
 */
package com.dorsavik.zeyun.zexabox.model.utils;

import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.model.bean.NASFile;

import java.util.Comparator;

/**
 * 按保存的排序方式排序: 0 按时间升序, 1 按时间降序, 2 按上传时间升序, 3 按上传时间降序.
 * 没有上传时间的文件(本地文件)按时间排.
 */
public class FileComparator implements Comparator<NASFile> {
    private int sortType;

    /** isFromNAS: 各来源的列表时间字段相同, 不影响排序 */
    public FileComparator(boolean isFromNAS) {
        // The sort type is read once here, so a comparator already made ignores later changes of
        // the saved setting.
        this.sortType = SharePreUtil.getSortType(ZeyunApplication.getAppContext());
    }

    @Override
    public int compare(NASFile f1, NASFile f2) {
        String t1 = f1.getTime();
        String t2 = f2.getTime();
        if (sortType == 2 || sortType == 3) {
            if (f1.getUploadTime() != null) t1 = f1.getUploadTime();
            if (f2.getUploadTime() != null) t2 = f2.getUploadTime();
        }
        int result = compareTime(t1, t2);
        return (sortType == 1 || sortType == 3) ? -result : result;
    }

    private static int compareTime(String t1, String t2) {
        if (t1 == null || t2 == null) {
            // A null time counts as smaller, so in ascending order null times come first.
            return t1 == null ? (t2 == null ? 0 : -1) : 1;
        }
        try {
            // Numeric times compare by value, so 9 comes before 10; if either fails to parse, text
            // order puts "10" before "9".
            return Long.compare(Long.parseLong(t1), Long.parseLong(t2));
        } catch (NumberFormatException e) {
            return t1.compareTo(t2);
        }
    }
}
