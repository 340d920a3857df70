/*
 * Lists NASFile image entries by name only, reusing AudioAdapter's ViewHolder and the item_audio
 * row layout. Each row puts the entry's name in that holder's mTvAudioAudio text view, and no
 * thumbnail or selection state is drawn.
 */
package com.dorsavik.zeyun.zexabox.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.model.bean.NASFile;

import java.util.List;

/**
 * 图片文件列表的适配器类
 */

public class ImageAdapter extends BaseAdapter {
    private Context mContext;
    private List<NASFile> mNASImageFileList = null;

    public ImageAdapter(Context cx, List<NASFile> list) {
        mContext = cx;
        mNASImageFileList = list;
    }
    @Override
    public int getCount() {
        // A null list gives zero rows; getItem and getView index the list directly.
        return null==this.mNASImageFileList?0:this.mNASImageFileList.size();
    }

    @Override
    public Object getItem(int position) {
        return mNASImageFileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AudioAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_audio, null);
            // The holder is stored in the tag so a recycled row reuses its looked-up views; the
            // cast below relies on every row coming from this same layout.
            viewHolder = new AudioAdapter.ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AudioAdapter.ViewHolder) convertView.getTag();
        }
        viewHolder.mTvAudioAudio.setText(mNASImageFileList.get(position).getName());
        return convertView;
    }
}
