/*
 * Builds each camera row with a view holder: a new row view is inflated only when the list has
 * none to recycle, and each bind sets the camera's name on the row's single text view.
 */
package com.dorsavik.zeyun.zexabox.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.model.bean.Camera;

import java.util.List;

/**
 * Lists the cameras found by the scan, by name.
 */
public class CarmerAdapter extends CommonAdapter<Camera> {

    public CarmerAdapter(Context context, List<Camera> list) {
        super(context, list);
    }

    @Override
    public View convertView(int i, View view) {
        ViewHolder viewHolder;
        // A recycled row already carries its holder as a tag, so inflating and binding happen only
        // once per row view.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_camera, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Reads the item straight from the shared data list, so the position must be below its
        // size.
        viewHolder.mTvCameraName.setText(getDataList().get(i).getName());
        return view;
    }

    static class ViewHolder {
        @BindView(R.id.tv_camera_name)
        TextView mTvCameraName;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
