/*
 * Shows a grid of NASFile folders, each with a name, a Glide thumbnail, a tick and a coloured user
 * mark, and keeps selection in each NASFile's check flag. Edit mode, switched through EditSelect,
 * decides whether ticks are visible. Two reserved folder names are never made selectable:
 * setItemCheck ignores them and getView keeps their tick hidden. getSelectFileList gathers the
 * checked items from the shared list, and the caller-supplied cell width fixes the image area's
 * size.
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

import com.bm.library.Info;
import com.bumptech.glide.Glide;
import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.model.bean.NASFile;
import com.dorsavik.zeyun.zexabox.model.utils.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片文件夹列表的适配器类
 */
public class ImageFolderAdapter extends BaseAdapter {

    private int mWide;
    private Context mContext;
    private List<NASFile> mImageFolderList;
    /**
     * Read by getView: when false, every tick is INVISIBLE, which still takes space, so the cell
     * layout does not shift when edit mode is toggled.
     */
    private boolean isEdit;
    private boolean isImageFolder;
    private Info mInfo;

    /**
     * 适配器构造函数
     *
     * @param context       上下文环境
     * @param mList         数据源
     * @param wide          gridview的item的宽度
     * @param isImageFolder 是否为图像文件夹
     */
    public ImageFolderAdapter(Context context, List<NASFile> mList, int wide, boolean isImageFolder) {
        mContext = context;
        this.mWide = wide;
        this.mImageFolderList = mList;
        this.isImageFolder = isImageFolder;
    }

    @Override
    public int getCount() {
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

    /**
     * Switches edit mode and refreshes the visible cells so ticks appear or disappear at once.
     */
    public void EditSelect(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    /**
     * 设置指定item条目的选择与非选择状态
     *
     * @param position item条目
     * @param value    选择与非选择状态
     */
    public void setItemCheck(int position, boolean value) {
        // The name must not be null. For either reserved name the call does nothing, so that item
        // keeps its current flag even when value is true.
        String name = mImageFolderList.get(position).getName();
        if (!name.equals("\u6700\u8fd1\u4e0a\u4f20")
                && !name.equals("\u6211\u7684\u76f8\u518c")) {
            mImageFolderList.get(position).setCheck(value);
        }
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

        String name = mImageFolderList.get(position).getName();
        viewHolder.mTvImageFolderName.setText(name);
        //显示被选中状态
        if (isEdit && !name.equals("\u6211\u7684\u76f8\u518c") && !name.equals("\u6700\u8fd1\u4e0a\u4f20")) {
            viewHolder.mCbCheck.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mCbCheck.setVisibility(View.INVISIBLE);
        }
        // The tick image follows the check flag whether or not the tick is visible, so a recycled
        // row never shows the previous folder's state.
        if (mImageFolderList.get(position).isCheck()) {
            viewHolder.mCbCheck.setImageResource(R.drawable.protocol_check);
        } else {
            viewHolder.mCbCheck.setImageResource(R.drawable.uncheck);
        }

        //固定图片的宽高
        if (!isImageFolder) {
            // Width 250 gives a height of 200; integer division rounds any fraction down.
            RelativeLayout.LayoutParams layoutChildParams = new RelativeLayout.LayoutParams(mWide, mWide * 4 / 5);
            viewHolder.mRl.setLayoutParams(layoutChildParams);
            Glide.with(mContext).load(mImageFolderList.get(position).getThumbnail()).into(viewHolder.mIvImageFolder);
        } else {
            RelativeLayout.LayoutParams layoutChildParams = new RelativeLayout.LayoutParams(mWide, mWide * 4 / 5);
            viewHolder.mRl.setLayoutParams(layoutChildParams);
        }

        //加载缩略图
        String thumb = mImageFolderList.get(position).getThumbnail();
        if (!AndroidUtil.strIsEmpty(thumb)) {
            Glide.with(mContext).load(mImageFolderList.get(position).getThumbnail())
                    .placeholder(R.drawable.icon_image)
                    .into(viewHolder.mIvImageFolder);
        } else {
            // a recycled row drops the previous folder's load and thumbnail
            Glide.clear(viewHolder.mIvImageFolder);
            viewHolder.mIvImageFolder.setImageResource(R.drawable.icon_image);
        }
        // Sets the label to 11 scaled pixels on every bind.
        viewHolder.mTvImageFolderName.setTextSize(11);

        // Tag 0 hides the mark, and 1 to 6 pick red, blue, yellow, purple, pink and green. Any
        // other non-zero tag makes the mark visible without setting an image, so it keeps whatever
        // the view last showed.
        int tagID = mImageFolderList.get(position).getTagID();
        if (tagID != 0) {
            viewHolder.mIvUserMark.setVisibility(View.VISIBLE);
            if (tagID == 1) {
                viewHolder.mIvUserMark.setImageResource(R.drawable.mark_red);//设置图片
            } else if (tagID == 2) {
                viewHolder.mIvUserMark.setImageResource(R.drawable.mark_blue);
            } else if (tagID == 3) {
                viewHolder.mIvUserMark.setImageResource(R.drawable.mark_yellow);
            } else if (tagID == 4) {
                viewHolder.mIvUserMark.setImageResource(R.drawable.mark_purple);
            } else if (tagID == 5) {
                viewHolder.mIvUserMark.setImageResource(R.drawable.mark_pink);
            } else if (tagID == 6) {
                viewHolder.mIvUserMark.setImageResource(R.drawable.mark_green);
            }

        } else {
            viewHolder.mIvUserMark.setVisibility(View.GONE);
        }
        // Raises the mark above its siblings in the same parent so the thumbnail cannot cover it.
        viewHolder.mIvUserMark.bringToFront();
        return convertView;
    }


    /**
     * 获取当前被选中的列表数据
     *
     * @return 当前被选中列表数据
     */
    public List<NASFile> getSelectFileList() {
        // Collects checked items in list order; a reserved folder appears only if its flag was set
        // without going through setItemCheck.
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
        ImageView mIvUserMark;

        ViewHolder(View view) {
            // ButterKnife fills the six fields through ImageFolderAdapter$ViewHolder_ViewBinding,
            // found by its class name.
            ButterKnife.bind(this, view);
        }

    }
}
