/*
 * Holder of one search result page; pageIndex and pageSize can only be set, while totalCount and
 * the file list can be set and read.
 */
package com.dorsavik.zeyun.zexabox.model.bean;

import java.util.List;

/**
 * One page of search results: paging values and the files found.
 */
public class SearchBean {
    private int pageIndex;
    private int pageSize;
    private int totalCount;
    private List<NASFile> mNASFileList;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<NASFile> getNASFileList() {
        return mNASFileList;
    }

    /**
     * Keeps the caller's list reference, not a copy, so later changes to that list show through
     * the getter.
     */
    public void setNASFileList(List<NASFile> NASFileList) {
        this.mNASFileList = NASFileList;
    }
}
