/*
 * Lets the user pick an image folder from a grid before uploading images from it. The intent
 * extras are read first, then the grid is filled in one of two ways. When file_from equals
 * I.FROM_NAS, the folders come from FileManager. Otherwise they are fetched through ModelNAS and
 * sorted. Tapping a cell opens UploadImageActivity for a result, and this screen closes when that
 * result is code 2.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.application.I;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.controller.adapter.ImageFolderAdapter;
import com.dorsavik.zeyun.zexabox.model.bean.ImageFolderBean;
import com.dorsavik.zeyun.zexabox.model.bean.NASFile;
import com.dorsavik.zeyun.zexabox.model.net.ModelNAS;
import com.dorsavik.zeyun.zexabox.model.net.callback.DialogCallback;
import com.dorsavik.zeyun.zexabox.model.utils.FileComparator;
import com.dorsavik.zeyun.zexabox.model.utils.FileManager;
import com.dorsavik.zeyun.zexabox.model.utils.ResultUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  上传文件夹列表
 */

public class UploadImageFolderActivity extends BaseActivity {
    @BindView(R.id.tv_title_right)
    TextView mTvTitleRight;
    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.more)
    RelativeLayout mMore;
    @BindView(R.id.gv_folder)
    GridView mGvFolder;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    /**
     * Width of one grid cell: a third of the screen width after taking off 80 px, using integer
     * division; a 1080 px screen gives (1080 - 80) / 3 = 333.
     */
    private int wide;
    private boolean isFromNAS;
    private List<ImageFolderBean> mImageFolderBeanList;
    /**
     * The list behind the grid, which the click handler reads by grid position, so it must be the
     * same list that was handed to the adapter.
     */
    private List<NASFile> mNASFileList;
    private ImageFolderAdapter mImageFolderAdapter;
    private int mFileFrom;
    private String fileId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image_folder);
        // Binding has to come before initView, which writes to mTvTitle.
        ButterKnife.bind(this);
        // initView must run before initData, because it reads mFileFrom and creates the list that
        // the FileManager path adds to.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        mGvFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String fileName;
                // Phone folders (file_from 2) are passed on by their path (URL field); others by id.
                if (mFileFrom == I.FROM_NAS) {
                    fileName = mNASFileList.get(position).getUrl();
                } else {
                    fileName = mNASFileList.get(position).getId();
                }
                // Passes the source flags and target id on unchanged, so the next screen knows
                // where the chosen folder comes from.
                Intent intent = new Intent(activity, UploadImageActivity.class);
                intent.putExtra("file_id", fileId);
                intent.putExtra("isFromNAS", isFromNAS);
                intent.putExtra("file_from", mFileFrom);
                intent.putExtra("folder_name", fileName);
                // Request code 1 is the one that onActivityResult checks for.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request returning code 2 closes the screen; any other result, such as pressing
        // back, leaves the folder grid open.
        if (resultCode == 2 && requestCode == 1) {
            finish();
        }
    }

    private void initData() {
        // In this branch each ImageFolderBean becomes a NASFile, with the folder directory as its
        // URL and the first image path as its thumbnail, so the same adapter works for both
        // sources. This list is not sorted.
        if (mFileFrom == I.FROM_NAS) {
            mImageFolderBeanList = FileManager.getInstance(this).getImageFolders();
            for (ImageFolderBean imagefolder : mImageFolderBeanList) {
                NASFile nasFile = new NASFile();
                nasFile.setName(imagefolder.getName());
                nasFile.setUrl(imagefolder.getDir());
                nasFile.setThumbnail(imagefolder.getFistImgPath());
                mNASFileList.add(nasFile);
            }
            // The final true argument is passed the same way in both branches.
            mImageFolderAdapter = new ImageFolderAdapter(this, mNASFileList, wide, true);
            mGvFolder.setAdapter(mImageFolderAdapter);
            mImageFolderAdapter.notifyDataSetChanged();
        }else {
            getImageFolder();
        }
    }

    private void getImageFolder() {
        ModelNAS modelNAS = new ModelNAS();
        // The loading_image_folder text is handed to DialogCallback along with the user token and
        // "0".
        modelNAS.getNASImage(ZeyunApplication.getInstance().getUserToken(), "0", new DialogCallback<String>
                (this, getString(R.string
                        .loading_image_folder)) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject resultObject = new JSONObject(response.body());
                    int code = resultObject.optInt("code");
                    // A missing "message" key throws here and is caught below, where it shows as a
                    // failed request even when code is 0.
                    String msg = resultObject.getString("message");
                    if (code == 0) {
                        // This replaces the list made in initView. Sorting is skipped when the
                        // parser returns null, and that null list still goes to the adapter.
                        mNASFileList = ResultUtil.getNASFileListFromJson(response.body(), I.TYPE_IMAGE_FOLDER, isFromNAS);
                        if (mNASFileList != null) {
                            Collections.sort(mNASFileList, new FileComparator(isFromNAS));
                        }
                        mImageFolderAdapter = new ImageFolderAdapter(UploadImageFolderActivity.this, mNASFileList, wide,
                                true);
                        mGvFolder.setAdapter(mImageFolderAdapter);
                        mImageFolderAdapter.notifyDataSetChanged();
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The raw response body is added to the toast to show what failed to parse.
                    showToast(getString(R.string.request_failed) + response.body());
                }
            }

            @Override
            public void onError(Response<String> response) {
                // On a transport error, the connect_error text and the response body are shown,
                // and the grid stays as it was.
                showToast(getString(R.string.connect_error) + response.body());
            }
        });
    }

    private void initView() {
        // When the extra is missing this is 0, which picks the remote branch unless I.FROM_NAS is
        // 0.
        mFileFrom = getIntent().getIntExtra("file_from", 0);
        wide = (getWindowManager().getDefaultDisplay().getWidth() - 80) / 3;
        isFromNAS = getIntent().getBooleanExtra("isFromNAS", false);
        fileId = getIntent().getStringExtra("file_id");
        mNASFileList = new ArrayList<>();
        mTvTitle.setText(R.string.select_folder);

    }

    @OnClick(R.id.rl_back)
    public void onViewClicked() {
        finish();
    }
}
