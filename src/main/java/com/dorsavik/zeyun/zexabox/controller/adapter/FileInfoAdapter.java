/*
 * Turns each FileInfo in the inherited data list into a row view, using one of two layouts chosen
 * by a type code fixed at construction. Types 1, 3, 4 and 5 get a list row with icon, name, size
 * and time. Type 2 gets a picture cell whose thumbnail Glide loads. Each row sets a tick from
 * whether the application-wide selection already holds that file, and the tick is shown only when
 * the adapter was built in choose-file mode. Recycled rows reuse a holder kept in the view tag.
 */
package com.dorsavik.zeyun.zexabox.controller.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.core.entity.FileInfo;

import java.util.List;

/**
 * Description: 文件信息列表的适配器
 */
public class FileInfoAdapter extends CommonAdapter<FileInfo> {

    // Default label,Audio:1 Picture:2 Music:3 APK:4 DocumentsS:5
    private int mType = 1;

    // 标记当前是否为选择文件信息
    private boolean mIsChooseFile;

    /**
     * 适配器的构造函数
     *
     * @param context  Context对象
     * @param dataList 列表数据信息
     */
    public FileInfoAdapter(Context context, List<FileInfo> dataList) {
        // Keeps the default type 1 and leaves choose-file mode off, so rows use the list layout
        // with the file's own bitmap as icon and no tick.
        super(context, dataList);
    }

    /**
     * @param context      Context对象
     * @param dataList     列表数据信息
     * @param type         the data type
     * @param isChooseFile whether is choose file
     */
    public FileInfoAdapter(Context context, List<FileInfo> dataList,
                           int type, boolean isChooseFile) {
        super(context, dataList);
        this.mType = type;
        this.mIsChooseFile = isChooseFile;
    }

    @Override
    public View convertView(int position, View convertView) {
        FileInfo fileInfo = getDataList().get(position);
        // Example: type 4 comes here and falls through to the last icon case, showing fileInfo's
        // bitmap; type 3 also comes here but gets the fixed music icon.
        if (mType == 1 || mType == 4 || mType == 5 || mType == 3) {
            // 列表样式的条目
            ApkViewHolder apkViewHolder;
            // A newly inflated row stores its holder in the tag, so later recycling skips the
            // findViewById lookups.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_apk, null);
                apkViewHolder = new ApkViewHolder();
                apkViewHolder.iv_shortcut = (ImageView) convertView.findViewById(R.id.iv_shortcut);
                apkViewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                apkViewHolder.tv_audio_name = (TextView) convertView.findViewById(R.id.tv_audio_name);
                apkViewHolder.tv_audio_size = (TextView) convertView.findViewById(R.id.tv_audio_size);
                apkViewHolder.tv_audio_time = (TextView) convertView.findViewById(R.id.tv_audio_time);
                convertView.setTag(apkViewHolder);
            } else {
                apkViewHolder = (ApkViewHolder) convertView.getTag();
            }
            if (getDataList() != null && getDataList().get(position) != null) {
                // 设置Icon
                if (mType == 5) {
                    apkViewHolder.iv_shortcut.setImageResource(R.drawable.wps);
                } else if (mType == 3) {
                    apkViewHolder.iv_shortcut.setImageResource(R.drawable.icon_music);
                } else {
                    apkViewHolder.iv_shortcut.setImageBitmap(fileInfo.getBitmap());
                }
                // 设置名称
                apkViewHolder.tv_audio_name.setText(null == fileInfo.getName() ? "" : fileInfo.getName());
                // 设置文件大小
                apkViewHolder.tv_audio_size.setText(null == fileInfo.getSizeDesc() ? "" : fileInfo.getSizeDesc());
                // 设置创建时间
                apkViewHolder.tv_audio_time.setText(null == fileInfo.getTime() ? "" : fileInfo.getTime());
                // The tick image is set on every bind, checked or not, so a recycled view never
                // keeps the previous file's state; visibility is set separately below.
                if (ZeyunApplication.getInstance().isExist(fileInfo)) {
                    apkViewHolder.iv_select.setImageResource(R.drawable.protocol_check);
                } else {
                    apkViewHolder.iv_select.setImageResource(R.drawable.uncheck);
                }
            }
            // Applied even when the entry is null, so whether the tick shows depends only on the
            // mode.
            if (mIsChooseFile) {
                apkViewHolder.iv_select.setVisibility(View.VISIBLE);
            } else {
                apkViewHolder.iv_select.setVisibility(View.GONE);
            }
        } else if (mType == 2) {
            // Picture
            JpgViewHolder jpgViewHolder;
            if (null == convertView) {
                convertView = View.inflate(getContext(), R.layout.item_jpg, null);
                jpgViewHolder = new JpgViewHolder();
                jpgViewHolder.iv_ok_tick = (ImageView) convertView.findViewById(R.id.iv_ok_tick);
                jpgViewHolder.iv_shortcut = (ImageView) convertView.findViewById(R.id.iv_shortcut);
                jpgViewHolder.tv_image_folder_name = (TextView) convertView.findViewById(R.id.tv_image_folder_name);
                convertView.setTag(jpgViewHolder);
            } else {
                jpgViewHolder = (JpgViewHolder) convertView.getTag();
            }
            // 设置名称[文件夹]
            jpgViewHolder.tv_image_folder_name.setText(fileInfo.getName());
            // Inside this check, Glide loads the thumbnail from the file path, cropped to fill the
            // cell and showing a placeholder until it arrives; the tick image and visibility then
            // follow the same rules as the list row.
            if (getDataList() != null && getDataList().get(position) != null) {
                // 设置缩略图
                Glide.with(getContext())
                        .load(fileInfo.getFilePath())
                        .centerCrop()
                        .placeholder(R.drawable.icon_image)
                        .crossFade()
                        .into(jpgViewHolder.iv_shortcut);
                // 设置是否选择标志
                if (ZeyunApplication.getInstance().isExist(fileInfo)) {
                    jpgViewHolder.iv_ok_tick.setImageResource(R.drawable.protocol_check);
                } else {
                    jpgViewHolder.iv_ok_tick.setImageResource(R.drawable.uncheck);
                }
                if (mIsChooseFile) {
                    jpgViewHolder.iv_ok_tick.setVisibility(View.VISIBLE);
                } else {
                    jpgViewHolder.iv_ok_tick.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * Apk/Audio View Holder
     */
    static class ApkViewHolder {
        /**
         * Filled once per inflated item_apk view and shared by types 1, 3, 4 and 5.
         */
        ImageView iv_shortcut;
        ImageView iv_select;
        TextView tv_audio_name;
        TextView tv_audio_size;
        TextView tv_audio_time;
    }

    // Mp3 View Holder
    static class Mp3ViewHolder {
        ImageView iv_ok_tick;
        TextView tv_name;
        TextView tv_size;
    }

    // Picture View Holder
    static class JpgViewHolder {
        /**
         * Holds the item_jpg views used only by type 2.
         */
        ImageView iv_ok_tick;
        ImageView iv_shortcut;
        TextView tv_image_folder_name;
    }

    // Mp4 View Holder
    static class Mp4ViewHolder {
        ImageView iv_ok_tick;
        ImageView iv_shortcut;
        TextView tv_name;
        TextView tv_size;
    }

}
