/*
 * Drives a two-level RecyclerView list of upload tasks, with one header group for uploads in
 * progress and one for finished uploads, each followed by its task rows. updateData reloads both
 * lists from the upload database and must run before binding, because the group counts come from
 * the lists it builds. Each bound row registers a progress listener whose tag is built from the
 * current list type and the task's tag. That listener refreshes the row while the row still holds
 * the same tag, and reloads the data when an upload finishes. unRegister removes those listeners
 * by the same tag rule, so it needs the type that was in force when they were registered.
 */
package com.dorsavik.zeyun.zexabox.controller.adapter;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.upload.UploadListener;
import com.lzy.okserver.upload.UploadTask;
import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.application.I;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.model.bean.NASFile;
import com.dorsavik.zeyun.zexabox.model.net.LogUploadListener;
import com.dorsavik.zeyun.zexabox.view.CircleProgressBar;

import java.io.ByteArrayOutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UploadAdapter extends NestedAdapter<UploadAdapter.ParentViewHolder, UploadAdapter.ChildViewHolder> implements View.OnClickListener {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_FINISH = 1;
    public static final int TYPE_ING = 2;
    /**
     * List type passed to updateData; it also prefixes every listener tag, and a finished upload
     * only triggers a reload when it is not -1.
     */
    private int type;
    private Context mContext;
    private NumberFormat numberFormat;
    private List<UploadTask<?>> values;
    private List<UploadTask<?>> mUploadTasksFinish;
    private List<UploadTask<?>> mUploadTasksUploading;
    private UploadTask task;
    private String tag;
    private LayoutInflater inflater;
    private List<List<UploadTask<?>>> groupUploadTask;

    public UploadAdapter(Context context) {
        mContext = context;
        numberFormat = NumberFormat.getPercentInstance();
        numberFormat.setMinimumFractionDigits(2);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Rebuilds the group list from fresh queries and redraws everything. LinkedHashMap keeps
     * insertion order, so group 0 is the uploading list and group 1 the finished list, which
     * onBindGroupViewHolder relies on when choosing the header text.
     */
    public void updateData(int type) {
        this.type = type;
        values = OkUpload.restore(UploadManager.getInstance().getAll());
        mUploadTasksFinish = OkUpload.restore(UploadManager.getInstance().getFinished());
        mUploadTasksUploading = OkUpload.restore(UploadManager.getInstance().getUploading());
        Map<String, List<UploadTask<?>>> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("download_downloading", mUploadTasksUploading);
        linkedHashMap.put("download_finish", mUploadTasksFinish);
        groupUploadTask = new ArrayList<>(linkedHashMap.values());
        notifyDataSetChanged();
    }

    @Override
    protected int getGroupCount() {
        // Before the first updateData call there are no groups, so the list stays empty.
        return groupUploadTask == null ? 0 : groupUploadTask.size();
    }

    @Override
    protected int getChildCount(int groupPosition) {
        // A null task list counts as an empty group rather than failing.
        return groupUploadTask.get(groupPosition) == null ? 0 : groupUploadTask.get(groupPosition).size();
    }

    @Override
    protected ParentViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_tran_title, parent, false);
        return new ParentViewHolder(view);
    }


    @Override
    protected void onBindGroupViewHolder(ParentViewHolder holder, int groupPosition) {
        // Group 0 is the uploading list and any other position is the finished list, matching the
        // insertion order in updateData. The count is formatted into the header string, with 0
        // when the list is null.
        if (groupPosition == 0) {
            holder.mTvTranTitle.setText(String.format(mContext.getString(R.string.uploading_count), mUploadTasksUploading == null ? 0 : (
                    mUploadTasksUploading.size() +
                            "")));
        } else {
            holder.mTvTranTitle.setText(String.format(mContext.getString(R.string.complete_count), mUploadTasksFinish == null ? 0 : (mUploadTasksFinish.size() +
                    "")));
        }


    }

    @Override
    protected ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_traning, parent, false);
        // Every row shares this adapter as its click listener, and binding stores the row's child
        // position in the item view's tag.
        view.setOnClickListener(this);
        return new ChildViewHolder(view);
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onBindChildViewHolder(ChildViewHolder holder, int groupPosition, int childPosition) {
        UploadTask task = groupUploadTask.get(groupPosition).get(childPosition);
        // Only the last row of a group hides its divider; in a group of three tasks, child 2 hides
        // it while children 0 and 1 show it.
        if (childPosition == groupUploadTask.get(groupPosition).size() - 1) {
            holder.mViewLine.setVisibility(View.GONE);
        } else {
            holder.mViewLine.setVisibility(View.VISIBLE);
        }
        // The same String instance goes to both the listener and the holder, which lets the
        // listener's reference comparison recognise the row it was created for.
        String tag = createTag(task);
        //绑定监听
        task.register(new ListUploadListener(tag, holder)).register(new LogUploadListener<>());
        // Tag and task must be set before bind and refresh, which read the task held by the
        // holder.
        holder.setTag(tag);
        holder.setTask(task);
        holder.itemView.setTag(childPosition);
        holder.bind();
        holder.refresh(task.progress);

        // extra1 is expected to hold the NASFile for this upload, and the cover is chosen by its
        // file type. Images load from the file URL, and any other type leaves the image view as it
        // was.
        NASFile nasFile = (NASFile) task.progress.extra1;
        if (nasFile.getFileType() == I.TYPE_IMAGE) {
            Glide.with(ZeyunApplication.getAppContext())
                    .load(nasFile.getUrl())
                    .into(holder.mIvFileCover);
        } else if (nasFile.getFileType() == I.TYPE_AUDIO) {
            holder.mIvFileCover.setImageResource(R.drawable.icon_music);
        } else if (nasFile.getFileType() == I.TYPE_DOCUMENT) {
            holder.mIvFileCover.setImageResource(R.drawable.wps);
        } else if (nasFile.getFileType() == I.TYPE_VIDEO) {
            // The NASFile id is parsed as a MediaStore video id, so a non-numeric id throws
            // NumberFormatException.
            Bitmap bitmap = getVideoThumbnail(Integer.valueOf(nasFile.getId()));
            // the media store may have no thumbnail for this video
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The thumbnail is re-encoded as PNG bytes so Glide can load it like any other
                // source; PNG is lossless, so the quality argument has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bitMapByte = baos.toByteArray();
                Glide.with(ZeyunApplication.getAppContext())
                        .load(bitMapByte)
                        .into(holder.mIvFileCover);
            }
        }
    }

    /**
     * Per-row upload listener that keeps the view holder it was registered for.
     */
    private class ListUploadListener extends UploadListener<String> {

        private ChildViewHolder holder;

        ListUploadListener(Object tag, ChildViewHolder holder) {
            super(tag);
            this.holder = holder;
        }

        @Override
        public void onStart(Progress progress) {

        }

        @Override
        public void onProgress(Progress progress) {
            // Reference comparison with the listener's tag: a holder rebound to another task gets
            // a new tag instance, so listeners from earlier bindings stop updating it.
            if (tag == holder.getTag()) {
                holder.refresh(progress);
            }
        }

        @Override
        public void onError(Progress progress) {
            Throwable throwable = progress.exception;
            // Errors are only printed; the row is not refreshed here.
            if (throwable != null) throwable.printStackTrace();
        }

        @Override
        public void onFinish(String s, Progress progress) {
            // A finished upload moves between groups, so the whole list is re-queried with the
            // current type unless that type is -1.
            if (UploadAdapter.this.type != -1) {
                updateData(UploadAdapter.this.type);
            }
        }

        @Override
        public void onRemove(Progress progress) {

        }
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Walks every task known to OkUpload and removes the listener whose tag createTag gives for
     * the current type. Listeners registered under an earlier type value are not matched.
     */
    public void unRegister() {
        Map<String, UploadTask<?>> taskMap = OkUpload.getInstance().getTaskMap();
        for (UploadTask<?> task : taskMap.values()) {
            task.unRegister(createTag(task));
        }

    }

    private String createTag(UploadTask task) {
        // For example, type 2 with task tag abc gives 2_abc, so the same task registered under
        // different types gets distinct tags.
        return type + "_" + task.progress.tag;
    }

    /**
     * Asks MediaStore for the micro-size thumbnail of the video with this id, decoded as ARGB_8888
     * without dithering; the result can be null.
     */
    public Bitmap getVideoThumbnail(int id) {
        ContentResolver mContentResolver = mContext.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return MediaStore.Video.Thumbnails.getThumbnail(mContentResolver, id, MediaStore.Images.Thumbnails.MICRO_KIND, options);
    }


    public class ParentViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTranTitle;

        public ParentViewHolder(View itemView) {
            super(itemView);
            mTvTranTitle = (TextView) itemView.findViewById(R.id.tv_tran_title);
        }
    }

    public class ChildViewHolder extends RecyclerView.ViewHolder {
        View mViewLine;
        private RelativeLayout mRlDownloadStatus;
        ImageView mIvFileCover;
        TextView mTvTitle;
        TextView mTvContent;
        TextView mTvNetSpeed;
        ImageView mIvStatus;
        CircleProgressBar mCpProgress;
        private String tag;

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }

        private UploadTask task;

        public void setTask(UploadTask task) {
            this.task = task;
        }

        public ChildViewHolder(View itemView) {
            super(itemView);
            mViewLine = itemView.findViewById(R.id.line);
            mRlDownloadStatus = (RelativeLayout) itemView.findViewById(R.id.rl_download_status);
            mIvFileCover = (ImageView) itemView.findViewById(R.id.iv_file_cover);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
            mTvNetSpeed = (TextView) itemView.findViewById(R.id.tv_netSpeed);
            mIvStatus = (ImageView) itemView.findViewById(R.id.iv_status);
            mCpProgress = (CircleProgressBar) itemView.findViewById(R.id.cp_progress);
            // The status icon acts as a toggle driven by the current status. Idle, paused or
            // failed tasks start, a running task pauses, and a finished task is removed and the
            // lists reloaded; a waiting task is only redrawn.
            mIvStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Progress progress = task.progress;
                    switch (progress.status) {
                        case Progress.NONE:
                        case Progress.PAUSE:
                        case Progress.ERROR:
                            task.start();
                            break;
                        case Progress.LOADING:
                            task.pause();
                            break;
                        case Progress.FINISH:
                            task.remove();
                            updateData(type);
                            break;
                    }
                    refresh(progress);
                }
            });
        }

        public void bind() {
            Progress progress = task.progress;
            NASFile nasFile = (NASFile) progress.extra1;
            mTvTitle.setText(nasFile.getName());
        }

        @SuppressLint("SetTextI18n")
        private void refresh(Progress progress) {
            NASFile nasFile = (NASFile) progress.extra1;
            // fraction runs from 0 to 1 and the int cast truncates, so 0.4567 shows as 45.
            mCpProgress.setmProgress((int) (progress.fraction * 100));
            String currentSize = Formatter.formatFileSize(mContext, progress.currentSize);
            String totalSize = Formatter.formatFileSize(mContext, progress.totalSize);
            mTvContent.setText(currentSize + "/" + totalSize);
            switch (progress.status) {
                case Progress.NONE:
                    mTvNetSpeed.setText(R.string.stop);
                    mIvStatus.setImageResource(R.drawable.download_pause);
                    break;
                case Progress.PAUSE:
                    mTvNetSpeed.setText(R.string.pause);
                    mIvStatus.setImageResource(R.drawable.download_pause);
                    break;
                case Progress.ERROR:
                    mTvNetSpeed.setText(R.string.upload_error);
                    mIvStatus.setImageResource(R.drawable.download_pause);
                    break;
                case Progress.LOADING:
                    String speed = Formatter.formatFileSize(mContext, progress.speed);
                    mTvNetSpeed.setText(String.format("%s/s", speed));
                    mIvStatus.setImageResource(R.drawable.downloading);
                    break;
                case Progress.WAITING:
                    mTvNetSpeed.setText(R.string.waiting);
                    mIvStatus.setImageResource(R.drawable.download_pause);
                    break;
                case Progress.FINISH:
                    break;
            }
            // Finished rows hide the status icon, its container and the speed, and show the total
            // size followed by the file's time. Every other status shows them again, which a
            // recycled holder needs.
            if (task.progress.status == Progress.FINISH) {
                mIvStatus.setVisibility(View.GONE);
                mRlDownloadStatus.setVisibility(View.GONE);
                mTvContent.setText(totalSize + " " + nasFile.getTime());
                mTvNetSpeed.setVisibility(View.GONE);
            } else {
                mIvStatus.setVisibility(View.VISIBLE);
                mRlDownloadStatus.setVisibility(View.VISIBLE);
                mTvNetSpeed.setVisibility(View.VISIBLE);
            }
        }
    }


}
