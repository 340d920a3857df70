/*
 * Base list adapter over a shared data list. The count comes from the list, the item id is the
 * position, and getView delegates to the subclass's convertView. The list is kept by reference, so
 * callers change it in place and then call notifyDataSetChanged.
 */
package com.dorsavik.zeyun.zexabox.controller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a data list; subclasses build each row in convertView.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    private Context mContext;
    private List<T> mDataList;

    public CommonAdapter(Context context, List<T> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    public Context getContext() {
        return mContext;
    }

    public List<T> getDataList() {
        return mDataList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView and getItem are never called for it.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent is not passed on, so subclasses inflate rows without a parent.
        return convertView(position, convertView);
    }

    public abstract View convertView(int position, View convertView);
}
