package com.dorsavik.zeyun.zexabox.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.controller.adapter.FileInfoAdapter;
import com.dorsavik.zeyun.zexabox.core.entity.FileInfo;
import com.dorsavik.zeyun.zexabox.model.bean.NASFile;
import com.dorsavik.zeyun.zexabox.model.utils.AndroidUtil;
import com.dorsavik.zeyun.zexabox.model.utils.FileManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lists the phone's documents for a face-to-face transfer. With "isChooseFile" a tap checks or
 * unchecks a file in the application's send list; without it the screen is the recent-file list.
 */
public class ChooseFileActivity extends BaseActivity {

    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.lv_choose_file)
    ListView mLvChooseFile;
    private List<FileInfo> mFileInfoList = new ArrayList<>();
    private FileInfoAdapter mFileInfoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_file);
        ButterKnife.bind(this);
        final boolean isChooseFile = getIntent().getBooleanExtra("isChooseFile", false);
        mTvTitle.setText(isChooseFile ? R.string.plz_choose_file : R.string.recent_file);
        List<NASFile> documents = FileManager.getInstance(this).getFilesByType();
        if (documents != null) {
            for (NASFile nasFile : documents) {
                mFileInfoList.add(new FileInfo(nasFile.getUrl(), nasFile.getName(),
                        AndroidUtil.formatSize(this, nasFile.getSize()), nasFile.getTime()));
            }
        }
        // Type 5: documents.
        mFileInfoAdapter = new FileInfoAdapter(this, mFileInfoList, 5, isChooseFile);
        mLvChooseFile.setAdapter(mFileInfoAdapter);
        mLvChooseFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isChooseFile) {
                    chooseFile(mFileInfoList.get(position));
                }
            }
        });
    }

    /**
     * The send list matches files by path, as ZeyunApplication.isExist does.
     */
    private void chooseFile(FileInfo fileInfo) {
        List<FileInfo> sendList = ZeyunApplication.getInstance().getSendFileInfos();
        if (ZeyunApplication.getInstance().isExist(fileInfo)) {
            Iterator<FileInfo> iterator = sendList.iterator();
            while (iterator.hasNext()) {
                if (fileInfo.getFilePath().equals(iterator.next().getFilePath())) {
                    iterator.remove();
                }
            }
        } else {
            sendList.add(fileInfo);
        }
        mFileInfoAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.rl_back)
    public void onViewClicked(View view) {
        finish();
    }
}
