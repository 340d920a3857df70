/*
 * Lists phone files for a face-to-face transfer in two modes chosen by the "isChooseFile" extra.
 * In choose mode each radio change rebuilds mFileInfoList from FileManager and installs a new
 * FileInfoAdapter. A tap toggles the file in the send list kept by the application object, so the
 * choice outlives this screen. The title's right text moves to the receiver screen only when that
 * list is non-empty. In recent mode the radio group and right text are hidden, the list is filled
 * once from the receive folder of FileReceiver, and taps do nothing.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.controller.adapter.FileInfoAdapter;
import com.dorsavik.zeyun.zexabox.core.FileReceiver;
import com.dorsavik.zeyun.zexabox.core.entity.FileInfo;
import com.dorsavik.zeyun.zexabox.model.bean.ImageFolderBean;
import com.dorsavik.zeyun.zexabox.model.bean.NASFile;
import com.dorsavik.zeyun.zexabox.model.utils.AndroidUtil;
import com.dorsavik.zeyun.zexabox.model.utils.FileManager;
import com.dorsavik.zeyun.zexabox.model.utils.MFGT;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Lists the phone's files by kind for a face-to-face transfer. With "isChooseFile" a tap checks or
 * unchecks a file in the application's send list and the title's right text goes on to the receivers;
 * without it the screen is the recent-file list: the files received face to face.
 */
public class ChooseFileActivity extends BaseActivity {

    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_title_right)
    TextView mTvTitleRight;
    @BindView(R.id.rg_file_type)
    RadioGroup mRgFileType;
    @BindView(R.id.lv_choose_file)
    ListView mLvChooseFile;
    /**
     * Every adapter built here wraps this same list and the item click indexes it by position, so
     * it is cleared and refilled, never replaced.
     */
    private List<FileInfo> mFileInfoList = new ArrayList<>();
    private FileInfoAdapter mFileInfoAdapter;
    /**
     * Read once in onCreate; it decides the title, which controls show, what a tap does and the
     * adapter's choose flag.
     */
    private boolean mIsChooseFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_file);
        ButterKnife.bind(this);
        mIsChooseFile = getIntent().getBooleanExtra("isChooseFile", false);
        mTvTitle.setText(mIsChooseFile ? R.string.plz_choose_file : R.string.recent_file);
        mLvChooseFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mIsChooseFile) {
                    // position indexes the list the current adapter shows, so the tapped row and
                    // the toggled file match.
                    chooseFile(mFileInfoList.get(position));
                }
            }
        });
        if (mIsChooseFile) {
            mRgFileType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    showFiles(checkedId);
                }
            });
            // The listener fires only on later changes, so the first fill is done by hand; with no
            // button checked the id is -1 and the default branch lists documents.
            showFiles(mRgFileType.getCheckedRadioButtonId());
        } else {
            mRgFileType.setVisibility(View.GONE);
            mTvTitleRight.setVisibility(View.GONE);
            showReceivedFiles();
        }
    }

    /**
     * The phone's files of one kind, from the media store. The adapter's type picks the row: 5 documents, 2
     * pictures, 3 music, 1 videos; an adapter keeps its type, so each kind gets a new one.
     */
    private void showFiles(int checkedId) {
        FileManager fileManager = FileManager.getInstance(this);
        List<NASFile> files = new ArrayList<>();
        int type;
        switch (checkedId) {
            case R.id.rb_picture:
                type = 2;
                // Pictures are gathered folder by folder and appended in the order the folders
                // come back.
                for (ImageFolderBean folder : fileManager.getImageFolders()) {
                    files.addAll(fileManager.getImgListByDir(folder.getDir()));
                }
                break;
            case R.id.rb_music:
                type = 3;
                // The other kinds replace the empty list outright with FileManager's result.
                files = fileManager.getMusics();
                break;
            case R.id.rb_video:
                type = 1;
                files = fileManager.getVideos();
                break;
            default:
                type = 5;
                files = fileManager.getFilesByType();
                break;
        }
        // Cleared first so the rows of the previous kind do not stay mixed in.
        mFileInfoList.clear();
        for (NASFile nasFile : files) {
            mFileInfoList.add(new FileInfo(nasFile.getUrl(), nasFile.getName(),
                    AndroidUtil.formatSize(this, nasFile.getSize()), nasFile.getTime()));
        }
        mFileInfoAdapter = new FileInfoAdapter(this, mFileInfoList, type, mIsChooseFile);
        mLvChooseFile.setAdapter(mFileInfoAdapter);
    }

    /**
     * The files received face to face, newest first.
     */
    private void showReceivedFiles() {
        // listFiles returns null when the folder is missing or unreadable; the list then stays
        // empty but an empty adapter is still installed below.
        File[] files = FileReceiver.getReceiveDir().listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    // rhs before lhs sorts newest first: a file modified at time 200 comes before
                    // one at 100.
                    return Long.compare(rhs.lastModified(), lhs.lastModified());
                }
            });
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            for (File file : files) {
                mFileInfoList.add(new FileInfo(file.getPath(), file.getName(),
                        Formatter.formatFileSize(this, file.length()), format.format(new Date(file.lastModified()))));
            }
        }
        // Type 5 and choose flag false: received files show as plain document rows with no check
        // control.
        mFileInfoAdapter = new FileInfoAdapter(this, mFileInfoList, 5, false);
        mLvChooseFile.setAdapter(mFileInfoAdapter);
    }

    /**
     * The send list matches files by path, as ZeyunApplication.isExist does.
     */
    private void chooseFile(FileInfo fileInfo) {
        List<FileInfo> sendList = ZeyunApplication.getInstance().getSendFileInfos();
        // isExist matched a non-null path equal to the tapped one, so fileInfo.getFilePath() below
        // cannot be null.
        if (ZeyunApplication.getInstance().isExist(fileInfo)) {
            // Every entry with that path is removed, not just the first; Iterator.remove avoids
            // the ConcurrentModificationException a for-each with list.remove would throw.
            Iterator<FileInfo> iterator = sendList.iterator();
            while (iterator.hasNext()) {
                if (fileInfo.getFilePath().equals(iterator.next().getFilePath())) {
                    iterator.remove();
                }
            }
        } else {
            sendList.add(fileInfo);
        }
        // Redraws the rows after the send list changes.
        mFileInfoAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.rl_back, R.id.tv_title_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_title_right:
                // Going on with nothing chosen would open the receiver search with nothing to
                // send, so a toast asks for a file instead.
                if (ZeyunApplication.getInstance().getSendFileInfos().isEmpty()) {
                    showToast(R.string.plz_choose_file);
                } else {
                    MFGT.gotoChooseReceiverActivity(this);
                }
                break;
        }
    }
}
