/*
 * Shows NASFile videos as rows, each with a name, a cover inside a square mWide pixels on a side,
 * a check mark and an optional colored tag. Selection lives on the NASFile objects themselves:
 * setItemCheck flags an item and getSelectFileList collects the flagged ones. The check mark shows
 * only in edit mode or when the adapter is opened from upload. For local phone uploads the cover
 * comes from the media store, and otherwise Glide loads it from each file's thumbnail value.
 */
package com.dorsavik.zeyun.zexabox.controller.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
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

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表的adapter
 */

public class VideoAdapter extends BaseAdapter {

    /**
     * Held by reference, so check flags set through this adapter are visible to the caller.
     */
    private List<NASFile> mNASVideoList = null;
    private Context mContext;
    private boolean isEdit;
    private boolean isFromUpload; // 是否来自上传界面
    private boolean isCloudUpload; // 是网络云上 true  还是 本地手机端false
    /**
     * Side length in pixels of the square cover area, applied to every row.
     */
    private int mWide;

    public VideoAdapter(Context context, List<NASFile> nasFileList, int wide,boolean isFromUpload,boolean isCloudUpload) {
        this.isCloudUpload = isCloudUpload;
        this.mContext = context;
        this.mNASVideoList = nasFileList;
        this.isFromUpload = isFromUpload;
        this.mWide = wide;
    }

    /**
     * 返回选中的文件列表
     */
    public List<NASFile> getSelectFileList() {
        // Keeps list order and returns a new list holding the same NASFile objects. When nothing
        // is checked it returns an empty list, not null.
        List<NASFile> mSelectList = new ArrayList<>();
        for (int i = 0; i < mNASVideoList.size(); i++) {
            if (mNASVideoList.get(i).isCheck()) {
                mSelectList.add(mNASVideoList.get(i));
            }
        }
        return mSelectList;
    }

    /**
     * 获取本地视频缩略图
     * @param id 视频文件id
     * @return 缩略图
     */
    public Bitmap getVideoThumbnail(int id) {
        // Asks the media store for the MICRO_KIND thumbnail of the video with this media id,
        // decoded as ARGB_8888 without dithering. The result can be null, which getView checks.
        ContentResolver mContentResolver = mContext.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return MediaStore.Video.Thumbnails.
                getThumbnail(mContentResolver, id,
                        MediaStore.Video.Thumbnails.MICRO_KIND, options);
    }

    /**
     * 设置是否处于编辑状态并刷新列表
     */
    public void EditSelect(boolean isEdit) {
        this.isEdit = isEdit;
        // Redraws so that every row shows or hides its check mark.
        notifyDataSetChanged();
    }

    /**
     * 设置item的选中状态
     */
    public void setItemCheck(int position, boolean isCheck) {
        // Changes only the data. The row redraws on the next notifyDataSetChanged or rebind.
        mNASVideoList.get(position).setCheck(isCheck);
    }

    @Override
    public int getCount() {
        return mNASVideoList == null ? 0 : mNASVideoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mNASVideoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 数据的设置
        viewHolder.mTvVideoName.setText(mNASVideoList.get(position).getName());
        // 处于可编辑状态或上传界面时才显示选择图标
        if (isEdit || isFromUpload) {
            viewHolder.mCbCheck.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mCbCheck.setVisibility(View.INVISIBLE);
        }

        if (mNASVideoList.get(position).isCheck()) {
            viewHolder.mCbCheck.setImageResource(R.drawable.protocol_check);
        } else {
            viewHolder.mCbCheck.setImageResource(R.drawable.uncheck);
        }
        // 上传手机本地视频时使用原生方式加载缩略图
        if (isFromUpload&&!isCloudUpload){
            viewHolder.mIvPlay.setVisibility(View.GONE);
            // The file id must be a decimal string, because it is parsed as the media store id.
            Bitmap bitmap = getVideoThumbnail(Integer.valueOf(mNASVideoList.get(position).getId()));
            // the media store may have no thumbnail for this video
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Glide is given PNG-encoded bytes of the bitmap. PNG is lossless, so the quality
                // of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bitmapBytes = baos.toByteArray();
                Glide.with(mContext).load(bitmapBytes).into(viewHolder.mIvVideoCover);
            }
        }else {
            // Cloud files, and any list not opened from upload, load their cover from
            // getThumbnail.
            Glide.with(mContext).load(mNASVideoList.get(position).getThumbnail()).into(viewHolder.mIvVideoCover);
        }
        // New params on each bind make the cover area an mWide by mWide square.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWide, mWide);
        viewHolder.mRlIv.setLayoutParams(params);
        int tagID = mNASVideoList.get(position).getTagID();
        // A tag of 0 hides the mark, and tags 1 to 6 map to red, blue, yellow, purple, pink and
        // green.
        if (tagID != 0){
            viewHolder.mIvUserMark.setVisibility(View.VISIBLE);
            if (tagID == 1){
                viewHolder.mIvUserMark.setImageResource(R.drawable.mark_red);
            }else if (tagID == 2){
                viewHolder.mIvUserMark.setImageResource(R.drawable.mark_blue);
            }else if (tagID == 3){
                viewHolder.mIvUserMark.setImageResource(R.drawable.mark_yellow);
            }else if (tagID == 4){
                viewHolder.mIvUserMark.setImageResource(R.drawable.mark_purple);
            }else if (tagID == 5){
                viewHolder.mIvUserMark.setImageResource(R.drawable.mark_pink);
            }else if (tagID == 6){
                viewHolder.mIvUserMark.setImageResource(R.drawable.mark_green);
            }
        }else {
            viewHolder.mIvUserMark.setVisibility(View.GONE);
        }
        // Raises the mark above its siblings so it draws over the cover.
        viewHolder.mIvUserMark.bringToFront();

        return convertView;
    }

    static class ViewHolder {
        ImageView mIvPlay;
        ImageView mIvVideoCover;
        ImageView mCbCheck;
        RelativeLayout mRlIv;
        TextView mTvVideoName;
        ImageView mIvUserMark;

        ViewHolder(View view) {
            // Fills these fields through the binding class for this holder.
            ButterKnife.bind(this, view);
        }
    }
}
