package com.dorsavik.zeyun.zexabox.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.model.bean.Point;

import java.util.List;

/**
 * Rows of point changes: message on the left, value on the right. A null list shows no rows.
 */
public class PointChangeAdapter extends BaseAdapter {

    private Context mContext;
    private List<Point> mPointList;

    public PointChangeAdapter(Context context, List<Point> pointList) {
        mContext = context;
        mPointList = pointList;
    }

    @Override
    public int getCount() {
        return mPointList == null ? 0 : mPointList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPointList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_point, parent, false);
        }
        Point point = mPointList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_point_message)).setText(point.getMessage());
        ((TextView) convertView.findViewById(R.id.tv_point_value)).setText(point.getValue());
        return convertView;
    }
}
