/*
 * Builds rows of point changes: the message on the left and the value on the right. It reuses a
 * row view when one is offered and looks up both text views on each bind, without a holder.
 */
package com.dorsavik.zeyun.zexabox.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.model.bean.Point;

import java.util.List;

/**
 * Rows of point changes: message on the left, value on the right. A null list shows no rows.
 */
public class PointChangeAdapter extends CommonAdapter<Point> {

    public PointChangeAdapter(Context context, List<Point> pointList) {
        super(context, pointList);
    }

    @Override
    public View convertView(int position, View convertView) {
        // Only a missing row view is inflated; a recycled one keeps its text views and just gets
        // new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_point, null);
        }
        // Null lists never reach here, because CommonAdapter reports zero rows for them.
        Point point = getDataList().get(position);
        ((TextView) convertView.findViewById(R.id.tv_point_message)).setText(point.getMessage());
        ((TextView) convertView.findViewById(R.id.tv_point_value)).setText(point.getValue());
        return convertView;
    }
}
