/*
 * Shows a grid of image folders and lets the user open, select, delete, sort and create them.
 * onCreate binds the views, initView reads the "isFromNAS" extra and the user token, and initData
 * then fetches the folder list only when that flag is true. The parsed list, kept in
 * mNASImageFolderFile, is shared by the adapter, the item click handlers and the sort popup. A
 * long press toggles isEdit, which switches the adapter into selection mode and shows the bottom
 * operator menu; the back button, the back key and the menu buttons leave that mode again.
 * Successful delete and create requests call initData so the grid is rebuilt from a fresh server
 * list.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lzy.okgo.model.Response;
import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.application.I;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.controller.adapter.ImageFolderAdapter;
import com.dorsavik.zeyun.zexabox.model.bean.NASFile;
import com.dorsavik.zeyun.zexabox.model.net.ModelNAS;
import com.dorsavik.zeyun.zexabox.model.net.callback.DialogCallback;
import com.dorsavik.zeyun.zexabox.model.net.callback.JsonCallback;
import com.dorsavik.zeyun.zexabox.model.utils.AndroidUtil;
import com.dorsavik.zeyun.zexabox.model.utils.FileComparator;
import com.dorsavik.zeyun.zexabox.model.utils.MFGT;
import com.dorsavik.zeyun.zexabox.model.utils.ResultUtil;
import com.dorsavik.zeyun.zexabox.model.utils.SharePreUtil;
import com.dorsavik.zeyun.zexabox.view.CustomDialog;
import com.dorsavik.zeyun.zexabox.view.EditDialog;
import com.dorsavik.zeyun.zexabox.view.FileListBottomOperatorMenu;
import com.dorsavik.zeyun.zexabox.view.SortPop;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageFolderActivity extends BaseActivity {

    @BindView(R.id.gv_image_folder)
    PullToRefreshGridView mGvImageFolder;
    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.more)
    RelativeLayout mMore;
    @BindView(R.id.search)
    RelativeLayout mSearch;
    @BindView(R.id.file_list_bottom_menu)
    FileListBottomOperatorMenu mFileListBottomMenu;
    /**
     * Sorted in place and handed to the adapter as the same object, so re-sorting it and calling
     * notifyDataSetChanged reorders the grid. It stays null until a successful load, and so stays
     * null when isFromNAS is false.
     */
    private List<NASFile> mNASImageFolderFile;
    private ImageFolderAdapter mImageFolderAdapter;
    /**
     * True while selection mode is on; each change is passed on to the adapter through EditSelect.
     */
    private boolean isEdit;
    private RadioButton mRbBackup;
    private RadioButton mRbDelete;
    private RadioButton mRbDownload;
    private RadioButton mRbShare;
    private ModelNAS modelNAS;
    private String token;
    /**
     * Cell width handed to the adapter, computed once in initView from the display width.
     */
    private int wide;
    private boolean isFromNAS;
    private SortPop mSortPop;
    /**
     * Rewritten from isFromNAS on every tap outside selection mode, just before it is passed to
     * the image screen.
     */
    private int fileFrom=I.FROM_CLOUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_folder);
        ButterKnife.bind(this);
        // initView must precede initData, which reads the isFromNAS flag that initView takes from
        // the intent; both rely on ButterKnife.bind having filled the annotated fields.
        initView();
        initData();
        initListener();
    }

    /**
     * Also serves as the refresh after a delete or create; when isFromNAS is false no request is
     * made and the list is left as it was.
     */
    private void initData() {
        if (isFromNAS) {
            getImageFolder();
        }
    }

    private void initListener() {
        mGvImageFolder.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press on any cell flips selection mode on or off; the pressed folder
                // itself is not marked.
                isEdit = !isEdit;
                mImageFolderAdapter.EditSelect(isEdit);
                if (isEdit) {
                    mFileListBottomMenu.setVisibility(View.VISIBLE);
                } else {
                    mFileListBottomMenu.setVisibility(View.GONE);
                }
                // Returning true consumes the long press, so the release delivers no item click.
                return true;
            }
        });
        mGvImageFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // In selection mode a tap flips that folder's check state instead of opening it.
                if (isEdit) {
                    boolean isCheck = mNASImageFolderFile.get(index).isCheck();
                    if (!isCheck) {
                        isCheck = true;
                    } else {
                        isCheck = false;
                    }
                    mImageFolderAdapter.setItemCheck(index, isCheck);
                    // Passing the tapped cell's own view back to getView lets the adapter rebind
                    // just that cell with the new check state, without notifying the whole grid.
                    mImageFolderAdapter.getView(index, view, mGvImageFolder);
                } else {
                    // Outside selection mode the tap opens the folder, passing its name and id
                    // together with the source chosen from isFromNAS.
                    if(isFromNAS){
                        fileFrom=I.FROM_NAS;
                    }else{
                        fileFrom=I.FROM_CLOUD;
                    }
                    MFGT.gotoImageActivity(ImageFolderActivity.this,fileFrom, mNASImageFolderFile.get(index).getName(),mNASImageFolderFile.get(index).getId(), isFromNAS);
                }
            }
        });
    }

    private void initView() {
        // Pull-to-refresh is turned off, so the list is reloaded only through initData.
        mGvImageFolder.setMode(PullToRefreshBase.Mode.DISABLED);

        // The menu's buttons are looked up inside the menu view and kept so each action can
        // uncheck its button afterwards.
        mRbBackup = (RadioButton) mFileListBottomMenu.findViewById(R.id.rb_backup);
        mRbDelete = (RadioButton) mFileListBottomMenu.findViewById(R.id.rb_delete);
        mRbDownload = (RadioButton) mFileListBottomMenu.findViewById(R.id.rb_download);
        mRbShare = (RadioButton) mFileListBottomMenu.findViewById(R.id.rb_share);
        mTvTitle.setText(R.string.picture);
        // Three columns share the display width minus 80 px; for a 1080 px wide display this gives
        // (1080 - 80) / 3 = 333, integer division dropping the remainder.
        wide = (getWindowManager().getDefaultDisplay().getWidth() - 80) / 3;
        // Read once here and reused by every request this screen sends.
        token = ZeyunApplication.getInstance().getUserToken();
        mTvTitle.setText(R.string.picture);
        modelNAS = new ModelNAS();
        // Defaults to false when the extra is absent, in which case initData fetches nothing.
        isFromNAS = getIntent().getBooleanExtra("isFromNAS", false);
    }

    private void getImageFolder() {
        modelNAS.getNASImage(token, "0", new DialogCallback<String>(this, getString(R.string.loading_image_folder)) {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject resultObject = null;
                try {
                    resultObject = new JSONObject(response.body());
                    // optInt returns 0 when "code" is missing or not a number, which takes the
                    // success branch, while getString throws JSONException if "message" is
                    // missing; that case is only logged and the screen does not change.
                    int code = resultObject.optInt("code");
                    String msg = resultObject.getString("message");
                    if (code == 0) {
                        // 5 selects image entries
                        mNASImageFolderFile = ResultUtil.getNASFileListFromJson(response.body(), I.TYPE_IMAGE_FOLDER, isFromNAS);
                        if (mNASImageFolderFile != null) {
                            // Sorted before it reaches the adapter so the first draw is already in
                            // order.
                            Collections.sort(mNASImageFolderFile, new FileComparator(isFromNAS));
                        }
                        // A new adapter is built on every successful load, replacing the one from
                        // any earlier load.
                        mImageFolderAdapter = new ImageFolderAdapter(ImageFolderActivity.this, mNASImageFolderFile, wide, true);
                        mGvImageFolder.setAdapter(mImageFolderAdapter);
                        mImageFolderAdapter.notifyDataSetChanged();
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(Response<String> response) {
                // The failure toast joins the connection error text with the response body.
                showToast(getString(R.string.connect_error) + response.body());
            }
        });
    }

    @OnClick({R.id.more, R.id.rl_back, R.id.rb_backup, R.id.rb_delete, R.id.rb_download, R.id.rb_share, R.id.search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                // Back leaves selection mode when it is on and closes the screen only otherwise;
                // onKeyDown repeats the same rule for the hardware key.
                if (isEdit) {
                    isEdit = isEdit ? false : true;
                    mImageFolderAdapter.EditSelect(isEdit);
                    mFileListBottomMenu.setVisibility(View.GONE);
                } else {
                    finish();
                }
                break;
            case R.id.more:
                // A new popup is built on each tap and then shown with the tapped view passed as
                // its location.
                showSortPop();
                mSortPop.showSortPopLocation(view);
                break;
            case R.id.rb_backup:
                // Backup, download and share only leave selection mode and uncheck their radio
                // button; no request is sent for them here.
                resetView();
                mRbBackup.setChecked(false);
                break;
            case R.id.rb_delete:
                delete();
                break;
            case R.id.rb_download:
                resetView();
                mRbDownload.setChecked(false);
                break;
            case R.id.rb_share:
                resetView();
                mRbShare.setChecked(false);
                break;
            case R.id.search:
                // Search always passes the image type with the NAS source, whatever isFromNAS
                // holds.
                MFGT.gotoSearchActivity(this,I.TYPE_IMAGE,I.FROM_NAS);
                break;
        }
    }

    private void resetView() {
        // Flips isEdit rather than clearing it, then hides the menu; its callers are the menu
        // buttons, which are shown while selection mode is on.
        isEdit = !isEdit;
        setAdapterEditStatus();
        mFileListBottomMenu.setVisibility(View.GONE);
    }

    private void setAdapterEditStatus() {
        // The adapter exists only after a successful load, hence the null check.
        if (mImageFolderAdapter != null) {
            mImageFolderAdapter.EditSelect(isEdit);
        }
    }

    private void delete() {
        resetView();
        mRbDelete.setChecked(false);
        // The selection is read after resetView has called EditSelect, so this relies on
        // getSelectFileList still returning the checked folders at that point.
        List<NASFile> deleteFileList = mImageFolderAdapter.getSelectFileList();
        // One request is sent per selected folder and only the last one carries isLast, so for
        // three folders only the third response reloads the list and shows the success toast. An
        // empty selection sends nothing and shows nothing.
        for (int i = 0; i < deleteFileList.size(); i++) {
            NASFile file = deleteFileList.get(i);
            boolean isLast = (i == deleteFileList.size() - 1);
            deleteFolder(isLast, file.getId());
        }
    }

    private void deleteFolder(final boolean isLast, String id) {
        final HashMap<String, Integer> params = new HashMap<>();
        // The id must parse as a decimal int, since Integer.valueOf throws NumberFormatException
        // otherwise, before any request is sent. The map becomes the JSON body {"dirid": n}.
        params.put("dirid", Integer.valueOf(id));
        JSONObject paramObject = new JSONObject(params);
        modelNAS.postFolderDelete(token, paramObject, new JsonCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.getString("message");
                    // A failed delete shows its own server message, while a successful one that is
                    // not the last does nothing visible.
                    if (code == 0) {
                        if (isLast) {
                            initData();
                            showToast(R.string.delete_file_success);
                        }
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showSortPop() {
        mSortPop = new SortPop(this, getString(R.string.upload_image), false, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed first, then the tapped entry decides the action.
                mSortPop.dismiss();
                // Sort by time switches the stored type between 1 and 0, and sort by upload time
                // switches it between 2 and 3. Any other stored value becomes 1 or 2 respectively;
                // for example, a stored 2 followed by a tap on sort by time gives 1.
                int sortType = SharePreUtil.getSortType(ImageFolderActivity.this);
                switch (v.getId()) {
                    case R.id.tv_sort_by_time:
                        // Without a loaded list the tap changes nothing, not even the stored sort
                        // type.
                        if (mNASImageFolderFile != null) {
                            if (sortType == 1) {
                                SharePreUtil.putSortType(ImageFolderActivity.this, 0);
                            } else {
                                SharePreUtil.putSortType(ImageFolderActivity.this, 1);
                            }
                            // The preference is written before the shared list is re-sorted in
                            // place, and notifyDataSetChanged then redraws the grid from that same
                            // list object.
                            Collections.sort(mNASImageFolderFile, new FileComparator(isFromNAS));
                            mImageFolderAdapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.tv_sort_by_upload_time:
                        if (mNASImageFolderFile != null) {
                            if (sortType == 2) {
                                SharePreUtil.putSortType(ImageFolderActivity.this, 3);
                            } else {
                                SharePreUtil.putSortType(ImageFolderActivity.this, 2);
                            }
                            Collections.sort(mNASImageFolderFile, new FileComparator(isFromNAS));
                            mImageFolderAdapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.tv_upload:
                        // The "upload" entry of this popup opens the create-folder dialog.
                        newFolder();
                        break;
                }
            }
        });
    }

    private void newFolder() {

        final EditDialog mEditDialog = new EditDialog(this);
        mEditDialog.setNegativeButton(getString(R.string.cancel), new CustomDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                mEditDialog.dismiss();
            }
        });
        mEditDialog.setPositiveButton(getString(R.string.newfolder), new CustomDialog.onPositiveOnclickListener() {
            @Override
            public void onYesClick() {
                // The dialog is dismissed before its text is read; an empty name only shows a
                // toast and sends nothing.
                mEditDialog.dismiss();
                String folderName = mEditDialog.getMessage();
                if (AndroidUtil.strIsEmpty(folderName)) {
                    showToast(R.string.folder_name_empty);
                } else {
                    postNewFolder(folderName);
                }
            }
        });
        mEditDialog.show();
    }

    private void postNewFolder(String folderName) {
        final HashMap<String, String> params = new HashMap<>();
        // The request body is {"name": folderName}; on success initData reloads the list, which
        // only happens when isFromNAS is set.
        params.put("name", folderName);
        JSONObject paramsObject = new JSONObject(params);
        modelNAS.postCreateFolder(token, paramsObject, new DialogCallback<String>(this, getString(R.string.creating_folder)) {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.getString("message");
                    if (code == 0) {
                        initData();
                        showToast("创建文件夹成功");
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                showToast(getString(R.string.connect_error) + response.body());
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the back button: it leaves selection mode if that is on and
        // finishes otherwise. super is not called for it, so default back handling is skipped and
        // false is returned; other keys go to super.
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isEdit) {
                    isEdit = !isEdit;
                    mImageFolderAdapter.EditSelect(isEdit);
                    mFileListBottomMenu.setVisibility(View.GONE);
                } else {
                    finish();
                }
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }
}
