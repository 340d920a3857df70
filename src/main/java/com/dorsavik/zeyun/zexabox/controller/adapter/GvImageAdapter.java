/*
 * Shows a grid of NASFile folders. Each cell has a name, a thumbnail loaded by Glide, and a tick
 * that is always visible and reflects the item's check flag. The caller passes a cell width, and
 * each cell's image area is sized from it. setItemCheck changes the flag on the NASFile itself and
 * getSelectFileList reads those flags back, so selection lives in the shared list rather than in
 * the adapter.
 */
package com.dorsavik.zeyun.zexabox.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.model.bean.NASFile;
import com.dorsavik.zeyun.zexabox.model.utils.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 影像文件夹列表的适配器类
 */
public class GvImageAdapter extends BaseAdapter {

    /**
     * Cell width in pixels as given by the caller; the image area's height is derived as four
     * fifths of it.
     */
    private int mWide;
    private Context mContext;
    /**
     * Held by reference, not copied, so changes made by the caller or by setItemCheck appear on
     * the next redraw.
     */
    private List<NASFile> mImageFolderList;
    private boolean isEdit;


    /**
     * 适配器构造函数
     *
     * @param context  上下文环境
     * @param mList    数据源
     * @param wide     gridview的item的宽度
     */
    public GvImageAdapter(Context context, List<NASFile> mList, int wide) {
        mContext = context;
        this.mWide = wide;
        this.mImageFolderList = mList;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid; the other methods index the list directly and expect it
        // to be set.
        return this.mImageFolderList == null ? 0 : mImageFolderList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mImageFolderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void EditSelect(boolean isEdit) {
        this.isEdit = isEdit;
        // notifyDataSetChanged makes the grid rebind its visible cells.
        notifyDataSetChanged();
    }

    /**
     * 设置指定item条目的选择与非选择状态
     *
     * @param position item条目
     * @param value    选择与非选择状态
     */
    public void setItemCheck(int position, boolean value) {
        // Only updates the model; the tick changes on screen once the caller triggers a redraw,
        // for example through notifyDataSetChanged.
        this.mImageFolderList.get(position).setCheck(value);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image_folder, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mTvImageFolderName.setText(mImageFolderList.get(position).getName());
        //显示被选中状态
        viewHolder.mCbCheck.setVisibility(View.VISIBLE);
        if (mImageFolderList.get(position).isCheck()) {
            viewHolder.mCbCheck.setImageResource(R.drawable.protocol_check);
        } else {
            viewHolder.mCbCheck.setImageResource(R.drawable.uncheck);
        }
        //固定图片的宽高
        RelativeLayout.LayoutParams layoutChildParams = new RelativeLayout.LayoutParams(mWide, mWide * 4 / 5);
        viewHolder.mRl.setLayoutParams(layoutChildParams);

        //加载缩略图
        String thumb = mImageFolderList.get(position).getThumbnail();
        // Rows with an empty thumbnail start no Glide load; a recycled cell drops its old load and
        // image.
        if (!AndroidUtil.strIsEmpty(thumb)) {
            Glide.with(mContext).load(mImageFolderList.get(position).getThumbnail())
                    .placeholder(R.drawable.icon_image)
                    .into(viewHolder.mIvImageFolder);
        } else {
            Glide.clear(viewHolder.mIvImageFolder);
            viewHolder.mIvImageFolder.setImageResource(R.drawable.icon_image);
        }
        // setTextSize with one float argument uses scaled pixels, so the label is 11sp.
        viewHolder.mTvImageFolderName.setTextSize(11);
        return convertView;
    }

    /**
     * 获取当前被选中的列表数据
     *
     * @return 当前被选中列表数据
     */
    public List<NASFile> getSelectFileList() {
        // Builds a new list, in list order, of the same NASFile objects whose check flag is set;
        // it is empty when none are checked.
        List<NASFile> mSelectList = new ArrayList<>();
        for (int i = 0; i < this.mImageFolderList.size(); i++) {
            if (mImageFolderList.get(i).isCheck()) {
                mSelectList.add(mImageFolderList.get(i));
            }
        }
        return mSelectList;
    }

    // 封装的viewHoder类
    static class ViewHolder {
        ImageView mIvImageFolder;
        ImageView mCbCheck;
        RelativeLayout mRl;
        TextView mTvImageFolderName;
        RelativeLayout mRelativeLayout;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
