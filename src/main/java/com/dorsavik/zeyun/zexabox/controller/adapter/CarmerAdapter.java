package com.dorsavik.zeyun.zexabox.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.model.bean.Camera;

import java.util.List;

/**
 * Lists the cameras found by the scan, by name.
 */
public class CarmerAdapter extends BaseAdapter {

    private Context mContext;
    private List<Camera> mCameraList;

    public CarmerAdapter(Context context, List<Camera> list) {
        this.mContext = context;
        this.mCameraList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mCameraList == null ? 0 : mCameraList.size();
    }

    @Override
    public Object getItem(int i) {
        return mCameraList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_camera, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.mTvCameraName.setText(mCameraList.get(i).getName());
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
