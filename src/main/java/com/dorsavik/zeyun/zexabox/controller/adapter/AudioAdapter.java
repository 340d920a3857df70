/*
 * Feeds a list of NASFile entries into a BaseAdapter, drawing one item_audio row per file with its
 * name, formatted size, time, a cover picked by file type, an optional coloured tag mark and a
 * selection box. Rows are recycled: getView inflates only when no convertView is given and
 * otherwise reuses the ViewHolder kept in the view's tag, so each bind resets the visibilities it
 * may have changed. Selection state lives on the NASFile objects; setItemCheck writes it and
 * getSelectFileList reads it back. EditSelect toggles edit mode and redraws every row.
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
import com.dorsavik.zeyun.zexabox.application.I;
import com.dorsavik.zeyun.zexabox.model.bean.NASFile;
import com.dorsavik.zeyun.zexabox.model.utils.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

public class AudioAdapter extends BaseAdapter{
    private Context mContext;
    private List<NASFile> mAudioList;
    private int fileType;
    /**
     * In edit mode the selection box shows on every row, whatever the list's source.
     */
    private boolean IsEdit;
    /**
     * Compared with I.From_Upload and I.FROM_RECYCLE to force the selection box on and to show the
     * expiry period text.
     */
    private int mFileFrom;

    /**
     * 获取选中的item
     */
    public List<NASFile> getSelectFileList() {
        // A new list is built on each call, in list order; it is empty when nothing is checked.
        List<NASFile> mSelectList = new ArrayList<>();
        for (int i = 0; i < mAudioList.size(); i++) {
            if (mAudioList.get(i).isCheck())
                mSelectList.add(mAudioList.get(i));
        }
        return mSelectList;
    }

    public AudioAdapter(Context context, List<NASFile> audio, int type, int fileFrom) {
        this.mFileFrom = fileFrom;
        mContext = context;
        // Kept by reference, so the caller's later changes to the list show after
        // notifyDataSetChanged.
        mAudioList = audio;
        fileType = type;
    }

    /**
     * 编辑
     */
    public void EditSelect(boolean isEdit) {
        IsEdit = isEdit;
        notifyDataSetChanged();
    }


    /**
     * 设置item选择状态
     */
    public void setItemCheck(int position, boolean check) {
        // Only the model changes; nothing is redrawn here, so the caller must refresh the list
        // before the box image updates.
        mAudioList.get(position).setCheck(check);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mAudioList == null ? 0 : mAudioList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAudioList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow positions rather than files.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // With a null root the inflated row has no parent layout params until the list adds
            // it.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_audio, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //设置选择框是否显示
        if (!IsEdit && mFileFrom!= I.From_Upload&&mFileFrom!=I.FROM_RECYCLE) {
            // Hidden only when edit mode is off and the source is neither upload nor recycle; for
            // example edit off with FROM_RECYCLE still shows the box. INVISIBLE keeps the box's
            // space in the row.
            viewHolder.mIvSelect.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mIvSelect.setVisibility(View.VISIBLE);
        }

        //设置选中或者未选中
        if (mAudioList.get(position).isCheck()) {
            viewHolder.mIvSelect.setImageResource(R.drawable.protocol_check);
        }else {
            viewHolder.mIvSelect.setImageResource(R.drawable.uncheck);
        }

        //设置过期文件时间
        if (mFileFrom==I.FROM_RECYCLE) {
            // The expiry period text belongs to recycle-bin rows only; GONE frees its space
            // elsewhere.
            viewHolder.mTvPeriod.setVisibility(View.VISIBLE);
        }else {
            viewHolder.mTvPeriod.setVisibility(View.GONE);
        }

        //user color mark
        viewHolder.mIvUserMark.bringToFront();

        //加载图片
        int type = mAudioList.get(position).getFileType();
        // Images and videos load the file's thumbnail, and only images get a placeholder while it
        // loads; documents and audio use fixed drawables.
        if (type == I.TYPE_IMAGE) {   //图片
            Glide.with(mContext).load(mAudioList.get(position).getThumbnail()).placeholder(R.drawable.icon_image)
                    .into(viewHolder.mIvAvatar);

        } else if (type == I.TYPE_DOCUMENT) { //文档
            Glide.with(mContext).load(R.drawable.wps).into(viewHolder.mIvAvatar);
        } else if (type == I.TYPE_AUDIO) { //音频
            Glide.with(mContext).load(R.drawable.icon_music).into(viewHolder.mIvAvatar);
        } else if (type == I.TYPE_VIDEO) { //视频
            Glide.with(mContext).load(mAudioList.get(position).getThumbnail()).into(viewHolder.mIvAvatar);
            viewHolder.mIvPlay.setVisibility(View.VISIBLE);
        }
        // 复用的视图上隐藏非视频文件的播放图标
        if (type != I.TYPE_VIDEO) {
            viewHolder.mIvPlay.setVisibility(View.GONE);
        }
        //user color mark
        int tagId = mAudioList.get(position).getTagID();
        // Tag id 0 means no mark; ids 1 to 6 pick red, blue, yellow, purple, pink and green.
        if (tagId!=0) {
            viewHolder.mIvUserMark.setVisibility(View.VISIBLE);
            viewHolder.mIvUserMark.setVisibility(View.VISIBLE);
            if (tagId==1)
                viewHolder.mIvUserMark.setImageResource(R.drawable.mark_red);
            else if (tagId==2)
                viewHolder.mIvUserMark.setImageResource(R.drawable.mark_blue);
            else if (tagId==3)
                viewHolder.mIvUserMark.setImageResource(R.drawable.mark_yellow);
            else if (tagId==4)
                viewHolder.mIvUserMark.setImageResource(R.drawable.mark_purple);
            else if (tagId==5)
                viewHolder.mIvUserMark.setImageResource(R.drawable.mark_pink);
            else if (tagId==6)
                viewHolder.mIvUserMark.setImageResource(R.drawable.mark_green);

        }else {
            viewHolder.mIvUserMark.setVisibility(View.GONE);
        }

        //设置时长
        viewHolder.mTvAudioTime.setText(mAudioList.get(position).getTime());
        // Raised after the mark so the play icon draws above the parent's other children.
        viewHolder.mIvPlay.bringToFront();
        //设置文件名
        viewHolder.mTvAudioName.setText(mAudioList.get(position).getName());
        //设置大小
        viewHolder.mTvAudioAudio.setText(AndroidUtil.formatSize(mContext,mAudioList.get(position).getSize()));
        return convertView;
    }


    /**
     * Holds one row's child views; ButterKnife.bind fills it through
     * AudioAdapter$ViewHolder_ViewBinding, and one instance is made per inflated row and reused
     * through the view tag.
     */
    static class ViewHolder {
        TextView mTvAudioName;
        TextView mTvAudioAudio;
        ImageView mIvSelect;
        RelativeLayout mRlParent;
        ImageView mIvAvatar;
        TextView mTvAudioTime;
        ImageView mIvPlay;
        TextView mTvPeriod;
        ImageView mIvUserMark;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
