/*
 * Drives a two-section RecyclerView of OkDownload tasks through NestedAdapter: group 0 holds the
 * tasks still downloading and group 1 the finished ones, each under a count header. updateData
 * must run before anything shows, because it restores the task lists from DownloadManager and
 * builds groupDownloadTask; until then the group count is zero. Each bound row registers a
 * ListDownloadListener whose tag is the current type plus the task's tag, so progress callbacks
 * refresh only a holder still showing that task. unRegister removes those listeners from every
 * task in OkDownload's map, and a finished or removed task triggers updateData again.
 */
package com.dorsavik.zeyun.zexabox.controller.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.application.I;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.model.bean.NASFile;
import com.dorsavik.zeyun.zexabox.model.net.LogDownloadListener;
import com.dorsavik.zeyun.zexabox.view.CircleProgressBar;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadAdapter extends NestedAdapter<DownloadAdapter.ParentViewHolder, DownloadAdapter.ChildViewHolder>
        implements View.OnClickListener {

    /**
     * Values a caller can pass as type to updateData; here type only serves as the prefix of
     * listener tags.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_FINISH = 1;
    public static final int TYPE_ING = 2;

    private DownloadTask task;
    private String tag;
    /**
     * Set by updateData and read by createTag, so listener tags depend on the last type passed in.
     */
    private int type;

    private LayoutInflater inflater;
    private Context mContext;
    private NumberFormat numberFormat;
    private List<DownloadTask> mDownloadTasksFinish;
    private List<DownloadTask> mDownloadTasksDownloading;
    /**
     * Group lists in display order, downloading first and finished second; null until updateData
     * runs.
     */
    private List<List<DownloadTask>> groupDownloadTask;
    private List<DownloadTask> values;

    public DownloadAdapter(Context context) {
        this.mContext =context;
        numberFormat = NumberFormat.getPercentInstance();
        numberFormat.setMinimumFractionDigits(2);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void updateData(int type,boolean isFromItem) {
        this.type = type;
        // restore turns the stored Progress records into DownloadTask objects.
        values = OkDownload.restore(DownloadManager.getInstance().getAll());
        mDownloadTasksFinish = OkDownload.restore(DownloadManager.getInstance().getFinished());
        mDownloadTasksDownloading = OkDownload.restore(DownloadManager.getInstance().getDownloading());
        // A LinkedHashMap keeps insertion order, so downloading becomes group 0 and finished group
        // 1, which onBindGroupViewHolder relies on; the string keys are not read again.
        Map<String,List<DownloadTask>> groupDownloadTaskMap = new LinkedHashMap<>();
        groupDownloadTaskMap.put("download_downloading",mDownloadTasksDownloading);
        groupDownloadTaskMap.put("download_finish",mDownloadTasksFinish);
        groupDownloadTask = new ArrayList<>(groupDownloadTaskMap.values());

        notifyDataSetChanged();
    }

    @Override
    protected int getGroupCount() {
        return groupDownloadTask == null ? 0 : groupDownloadTask.size();
    }

    @Override
    protected int getChildCount(int groupPosition) {
        // A null group list counts as an empty group.
        return groupDownloadTask.get(groupPosition) ==null ? 0: groupDownloadTask.get(groupPosition).size();
    }

    @Override
    protected DownloadAdapter.ParentViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_tran_title, parent, false);
        return new ParentViewHolder(view);
    }

    @Override
    protected void onBindGroupViewHolder(DownloadAdapter.ParentViewHolder holder, int groupPosition) {
        // Group 0 shows the downloading count and any other group the finished count; the size is
        // passed to the format string as text.
        if (groupPosition==0){
            holder.mTvTranTitle.setText(String.format(mContext.getString(R.string.downloading_count),
                    mDownloadTasksDownloading ==null ? 0 : mDownloadTasksDownloading.size()+""));

        }else {
            holder.mTvTranTitle.setText(String.format(mContext.getString(R.string.complete_count),
                    mDownloadTasksFinish ==null ? 0 : mDownloadTasksFinish.size()+""
            ));
        }

    }

    @Override
    protected DownloadAdapter.ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_traning, parent, false);
        view.setOnClickListener(this);
        return new ChildViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onBindChildViewHolder(DownloadAdapter.ChildViewHolder holder, int groupPosition, int childPosition) {
        DownloadTask task = groupDownloadTask.get(groupPosition).get(childPosition);
        //设置最后一个底部下划线隐藏
        if (childPosition == groupDownloadTask.get(groupPosition).size() - 1)
            holder.mViewLine.setVisibility(View.GONE);
        else
            holder.mViewLine.setVisibility(View.VISIBLE);
        // For example type 2 and a task tag of file1 give 2_file1, so the same task bound under
        // the same type always gets an equal tag.
        String tag = createTag(task);
        // Registration happens on every bind; because OkServer keys a task's listeners by tag,
        // rebinding the same task replaces its earlier list listener instead of adding another.
        task.register(new ListDownloadListener(tag, holder)).register(new LogDownloadListener());

        // The holder keeps the very String given to the listener, which onProgress compares
        // against.
        holder.setTag(tag);
        holder.setTask(task);
        holder.itemView.setTag(childPosition);
        holder.bind();
        // Draws the current state at once instead of waiting for the next progress callback.
        holder.refresh(task.progress);

    }
    @Override
    public void onClick(View view) {

    }
    /**
     * Tags are rebuilt with the current type, so only listeners registered under that type are
     * matched.
     */
    public void unRegister(){
        Map<String, DownloadTask> taskMap = OkDownload.getInstance().getTaskMap();
        for (DownloadTask t : taskMap.values()) {
            t.unRegister(createTag(t));
        }
    }
    private String createTag(DownloadTask task) {
        return type + "_" + task.progress.tag;
    }
    /**
     * Forwards one task's callbacks to the holder it was bound with; its tag is the String passed
     * to super.
     */
    private class ListDownloadListener extends DownloadListener {
        private DownloadAdapter.ChildViewHolder holder;

        ListDownloadListener(Object tag, DownloadAdapter.ChildViewHolder holder) {
            super(tag);
            this.holder = holder;
        }

        @Override
        public void onStart(Progress progress) {
        }

        @Override
        public void onProgress(Progress progress) {
            // This is a reference check: each bind passes the same String object to both the
            // listener and the holder, so once the holder is bound to another row it holds a new
            // String and this listener's updates are dropped.
            if (tag == holder.getTag())
                holder.refresh(progress);
        }

        @Override
        public void onError(Progress progress) {
            Throwable throwable = progress.exception;
            if (throwable != null) throwable.printStackTrace();
        }

        @Override
        public void onFinish(File file, Progress progress) {
            // Rebuilds every list, which moves the finished task from the downloading group to the
            // finished group.
            updateData(type,true);
        }

        @Override
        public void onRemove(Progress progress) {
        }
    }

    /**
     * Header row holding only the section title.
     */
    public class ParentViewHolder extends RecyclerView.ViewHolder{
        TextView mTvTranTitle;
        public ParentViewHolder(View itemView) {
            super(itemView);
            mTvTranTitle = (TextView) itemView.findViewById(R.id.tv_tran_title);
        }
    }

    /**
     * One task row; setTask must run before the status click handler or refresh is used, since
     * both read task.
     */
    public class ChildViewHolder extends  RecyclerView.ViewHolder{
        View mViewLine;
        private RelativeLayout mRlDownloadStatus;
        ImageView mIvFileCover;
        TextView mTvTitle;
        TextView mTvContent;
        TextView mTvNetSpeed;
        ImageView mIvStatus;
        CircleProgressBar mCpProgress;
        private DownloadTask task;
        private String tag;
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

            mIvStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Acts on the current state: paused, never-started and failed tasks start, a
                    // running one pauses, and a finished one is removed together with its file
                    // before the lists are rebuilt; other states change nothing.
                    Progress progress = task.progress;
                    switch (progress.status) {
                        case Progress.PAUSE:
                        case Progress.NONE:
                        case Progress.ERROR:
                            task.start();
                            break;
                        case Progress.LOADING:
                            task.pause();
                            break;
                        case Progress.FINISH:
                            task.remove(true);
                            updateData(type, true);
                            break;
                    }
                    // Redraws right away from the task's own Progress, before any listener
                    // callback arrives.
                    refresh(progress);

                }
            });
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }
        public void setTask(DownloadTask task) {
            this.task = task;
        }


        /**
         * Only the title is set here; refresh fills the rest. The task's extra1 must hold a
         * NASFile or the cast fails.
         */
        public void bind() {
            Progress progress = task.progress;
            NASFile file = (NASFile) progress.extra1;
            mTvTitle.setText(file.getName());

        }
        private void refresh(Progress progress) {
            NASFile file = (NASFile) progress.extra1;
            // fraction runs from 0 to 1, so 0.456 becomes 45 after the int cast.
            mCpProgress.setmProgress((int) (progress.fraction*100));
            // 设置内容，显示已下载大小和总大小
            String currentSize = Formatter.formatFileSize(mContext, progress.currentSize);
            String totalSize = Formatter.formatFileSize(mContext, progress.totalSize);
            mTvContent.setText(currentSize +"/" + totalSize);
            //根据不同状态，设置不同的文字和图标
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
                    mTvNetSpeed.setText(R.string.download_error);
                    mIvStatus.setImageResource(R.drawable.download_pause);
                    break;
                case Progress.WAITING:
                    mTvNetSpeed.setText(R.string.waiting);
                    mIvStatus.setImageResource(R.drawable.download_pause);
                    break;
                // Nothing is set for FINISH here; the block below hides the status views instead.
                case Progress.FINISH:
                    break;
                case Progress.LOADING:
                    String speed = Formatter.formatFileSize(mContext, progress.speed);
                    mTvNetSpeed.setText(String.format("%s/s", speed));
                    mIvStatus.setImageResource(R.drawable.downloading);
                    break;
            }

            // Finished rows hide the speed, button and progress area and show the total size
            // followed by the file's time instead.
            if (task.progress.status == Progress.FINISH) {
                mIvStatus.setVisibility(View.GONE);
                mRlDownloadStatus.setVisibility(View.GONE);
                mTvContent.setText(totalSize + " " + file.getTime());
                mTvNetSpeed.setVisibility(View.GONE);

            } else {
                mIvStatus.setVisibility(View.VISIBLE);
                mRlDownloadStatus.setVisibility(View.VISIBLE);
                mTvNetSpeed.setVisibility(View.VISIBLE);
            }
            // 根据不同的文件类型加载封面图片
            if (file.getFileType() == I.TYPE_IMAGE || file.getFileType() == I.TYPE_VIDEO)
                Glide.with(ZeyunApplication.getAppContext()).load(file.getThumbnail()).into(mIvFileCover);
            else if (file.getFileType() == I.TYPE_AUDIO) {
                // Audio and document rows use fixed drawables, while image and video rows above
                // load the thumbnail through Glide with the application Context.
                mIvFileCover.setImageResource(R.drawable.icon_music);
            } else if (file.getFileType() == I.TYPE_DOCUMENT) {
                mIvFileCover.setImageResource(R.drawable.wps);
            }

        }
    }

}
