/*
 * Shows a list of Device entries as item_device rows, each with the device's serial number, a
 * connection status text and a divider that is hidden on the last row. Rows are recycled through
 * the ViewHolder stored in each row's tag, so the divider's visibility is set again on every bind.
 */
package com.dorsavik.zeyun.zexabox.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.model.bean.Device;

import java.util.List;

public class DeviceAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept by reference; a null list yields zero rows.
     */
    private List<Device> mDeviceList;

    public DeviceAdapter(Context context, List<Device> mList) {
        this.mContext = context;
        this.mDeviceList = mList;
    }

    public void setStatus(){

    }

    @Override
    public int getCount() {
        return mDeviceList == null ? 0 : mDeviceList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDeviceList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_device, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The row title is the value of getSn().
        viewHolder.mTvDeviceName.setText(mDeviceList.get(i).getSn());
        //隐藏最后一个底部下划线
        if (mDeviceList.size()-1==i) {
            // INVISIBLE rather than GONE keeps the divider's space, so the last row's layout
            // matches the others.
            viewHolder.mLine.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mLine.setVisibility(View.VISIBLE);
        }
        //设置连接状态
        if (mDeviceList.get(i).getStatus()==0) {
            // Status codes 0 to 4 map to connected, disconnected, connecting, disconnecting and
            // connect-failed strings; other codes set no text.
            viewHolder.mTvDeviceStatus.setText(R.string.device_connect_success);
        }else if (mDeviceList.get(i).getStatus()==1) {
            viewHolder.mTvDeviceStatus.setText(R.string.device_disconnect);
        }else if (mDeviceList.get(i).getStatus()==2) {
            viewHolder.mTvDeviceStatus.setText(R.string.device_connecting);

        }else if (mDeviceList.get(i).getStatus()==3) {
            viewHolder.mTvDeviceStatus.setText(R.string.device_disconnecting);
        }else if (mDeviceList.get(i).getStatus()==4) {
            viewHolder.mTvDeviceStatus.setText(R.string.device_connect_failed);
        }
        return view;
    }
    /**
     * Caches one row's views; filled by ButterKnife.bind and reused through the row's tag.
     */
    static class ViewHolder {
        TextView mTvDeviceName;
        TextView mTvDeviceStatus;
        View mLine;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
