/*
 * Shows the user's recycle bin as a checkable list and lets them restore or permanently delete the
 * checked files. onCreate binds views and runs initView, which builds the model and reads the
 * token before the first list request; it then attaches the row click listener. Row clicks toggle
 * a file's check state in the adapter and refresh mChooseFileList, which the menu popup reads to
 * decide whether restore or delete may go ahead. Each restore or delete sends one request per
 * checked file, and only the callback of the request issued last shows the summary toast and
 * reloads the list, which also clears the selection.
 */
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

import com.lzy.okgo.model.Response;
import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.application.I;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.controller.adapter.AudioAdapter;
import com.dorsavik.zeyun.zexabox.model.bean.NASFile;
import com.dorsavik.zeyun.zexabox.model.net.ModelRecycleBin;
import com.dorsavik.zeyun.zexabox.model.net.callback.DialogCallback;
import com.dorsavik.zeyun.zexabox.model.utils.ResultUtil;
import com.dorsavik.zeyun.zexabox.view.CustomDialog;
import com.dorsavik.zeyun.zexabox.view.RecyclePop;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecycleBinActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.lv_recycle_bin)
    ListView mLvRecycleBin;
    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.search)
    RelativeLayout mSearch;
    @BindView(R.id.more)
    RelativeLayout mMore;
    private ModelRecycleBin mModelRecycleBin;
    /**
     * Files parsed from the last successful list response; the adapter is built over this same
     * list, so row positions index into it directly.
     */
    private List<NASFile> mRecycleBinFileList;
    private AudioAdapter mRecycleAdapter;
    /**
     * Checked files as reported by the adapter; null until a row is clicked and set back to null
     * on every reload, which the popup treats the same as an empty selection.
     */
    private List<NASFile> mChooseFileList;
    /**
     * Built anew on every menu click rather than reused.
     */
    private RecyclePop mRecyclePop;
    private String token;
    /**
     * Confirmation dialog for deletion, created on first use and reused after that; the restore
     * path builds its own local dialog instead.
     */
    private CustomDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_bin);
        ButterKnife.bind(this);
        // Must run before the request below, because it creates mModelRecycleBin and reads token.
        initView();
        getRecycleBinFile();
        initListener();
    }

    private void initListener() {
        mLvRecycleBin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The current state is read from the backing list and its inverse passed to the
                // adapter, so each click flips the row between checked and unchecked.
                boolean isCheck = mRecycleBinFileList.get(position).isCheck();
                mRecycleAdapter.setItemCheck(position, !isCheck);
                // Rebinds the clicked row's existing view so the new check state shows without
                // redrawing the whole list.
                mRecycleAdapter.getView(position, view, mLvRecycleBin);
                // Read again after every toggle so the menu always acts on the current selection.
                mChooseFileList = mRecycleAdapter.getSelectFileList();
            }
        });
    }

    private void getRecycleBinFile() {
        // Requests the recycle bin contents with the user token, showing the loading text while
        // the request runs.
        mModelRecycleBin.getRecycleList(token, new DialogCallback<String>(RecycleBinActivity.this, getString(R.string.loading_recyclebin)) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject resultObject = new JSONObject(response.body());
                    // optInt yields 0 when "code" is absent or not numeric, so such a body is
                    // handled as success; getString throws when "message" is missing, which lands
                    // in the catch below and shows nothing.
                    int code = resultObject.optInt("code");
                    String msg = resultObject.getString("message");
                    if (code == 0) {
                        // A fresh list and adapter replace the old ones on every reload, so check
                        // marks from before the reload are not carried over.
                        mRecycleBinFileList = ResultUtil.getNASFileListFromJson(response.body(), I.TYPE_RECYCLE, true);
                        mRecycleAdapter = new AudioAdapter(RecycleBinActivity.this, mRecycleBinFileList, 1, I.FROM_RECYCLE);
                        // The old selection referred to the previous list, so it is dropped and
                        // the menu asks the user to choose files again.
                        mChooseFileList = null;
                        mLvRecycleBin.setAdapter(mRecycleAdapter);
                        mRecycleAdapter.notifyDataSetChanged();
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

    private void initView() {
        mSearch.setVisibility(View.INVISIBLE);
        mTvTitle.setText(R.string.recycle_bin);
        mModelRecycleBin = new ModelRecycleBin();
        token = ZeyunApplication.getInstance().getUserToken();
    }

    @OnClick({R.id.more, R.id.rl_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.more://菜单
                // Must come before the next line, since showRecyclePop is what assigns
                // mRecyclePop.
                showRecyclePop();
                mRecyclePop.showRecyclePopLocation(view);
                break;
            case R.id.rl_back:
                finish();
                break;
        }
    }

    private void showRecyclePop() {
        mRecyclePop = new RecyclePop(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both actions need at least one checked file; with none, the popup stays open and
                // a toast asks the user to choose.
                if (mChooseFileList != null && mChooseFileList.size() != 0) {

                    mRecyclePop.dismiss();

                    switch (v.getId()) {
                        case R.id.bt_revert://还原
                            // A local dialog that shadows the dialog field, so each restore gets a
                            // new one.
                            final CustomDialog dialog = new CustomDialog(RecycleBinActivity.this);
                            dialog.setMessage(getString(R.string.is_restore));
                            dialog.setPositiveButton(getString(R.string.restore), new CustomDialog.onPositiveOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    dialog.dismiss();
                                    // Only the final index gets isLast true: with three checked
                                    // files, indexes 0 and 1 pass false and index 2 passes true,
                                    // so one toast and one reload follow the batch.
                                    for (int i = 0; i < mChooseFileList.size(); i++) {
                                        boolean isLast = false;
                                        if (i == mChooseFileList.size() - 1) {
                                            isLast = true;
                                        }
                                        // Requests are fired back to back without waiting for
                                        // earlier responses.
                                        revertRecycle(isLast, mChooseFileList.get(i).getId());
                                    }
                                }
                            });
                            dialog.setNegativeButton(getString(R.string.cancel), new CustomDialog.onNoOnclickListener() {
                                @Override
                                public void onNoClick() {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();

                            break;
                        case R.id.bt_delete://删除
                            // Deletion cannot be undone, so it goes through its own confirmation
                            // dialog.
                            deleteRecycle();
                            break;
                    }
                } else {
                    showToast(R.string.plz_choose_file);
                }
            }
        });
    }

    private void deleteRecycle() {
        if (dialog == null) {
            dialog = new CustomDialog(this);
        }
        // Message and both listeners are set again on each call, replacing those left from the
        // previous use of the shared dialog.
        dialog.setMessage(getString(R.string.delete_file_will_no_revert));
        dialog.setPositiveButton(getString(R.string.delete), new CustomDialog.onPositiveOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                // Same per-file loop as restore: one delete request per checked file, with the
                // last index flagged.
                for (int i = 0; i < mChooseFileList.size(); i++) {
                    NASFile nasFile = mChooseFileList.get(i);
                    boolean isLast = false;
                    if (i == mChooseFileList.size() - 1) {
                        isLast = true;
                    }
                    deleteFile(isLast, nasFile.getId());
                }
            }
        });
        dialog.setNegativeButton(getString(R.string.cancel), new CustomDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void deleteFile(final boolean isLast, String id) {
        Map<String, Integer> params = new HashMap<>();
        // Integer.valueOf throws NumberFormatException when the id is not a decimal integer; the
        // server receives the id as a JSON number under "file_id".
        params.put("file_id", Integer.valueOf(id));
        JSONObject paramObject = new JSONObject(params);
        mModelRecycleBin.postRecycleDelete(token, paramObject, new DialogCallback<String>(RecycleBinActivity.this, getString(R.string.deleting_file)) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject resultObject = new JSONObject(response.body());
                    int code = resultObject.optInt("code");
                    String msg = resultObject.getString("message");
                    if (code == 0) {
                        //删除成功
                        if (isLast) {
                            // A successful request that is not the flagged one stays silent; only
                            // the flagged one reports and reloads.
                            showToast(R.string.delete_file_success);
                            //重新获取文件列表
                            getRecycleBinFile();
                        }
                    } else {
                        showToast(msg);
                        // The flagged request reloads the list on a server error too, so the view
                        // shows whatever the batch actually changed.
                        if (isLast) getRecycleBinFile();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                showToast(getString(R.string.connect_error) + response.body());
                // Also reloads after a connection error on the flagged request.
                if (isLast) getRecycleBinFile();
            }
        });
    }

    private void revertRecycle(final boolean isLast, String id) {
        Map<String, Integer> params = new HashMap<>();
        // Same numeric "file_id" body as in deleteFile, sent to the restore endpoint.
        params.put("file_id", Integer.valueOf(id));
        JSONObject paramObject = new JSONObject(params);
        mModelRecycleBin.postRecycleRestore(token, paramObject, new DialogCallback<String>(RecycleBinActivity.this, getString(R.string.reverting)) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject resultObject = new JSONObject(response.body());
                    int code = resultObject.optInt("code");
                    String msg = resultObject.getString("message");
                    if (code == 0) {
                        //还原文件成功
                        if (isLast) {
                            showToast(R.string.revert_success);
                            //重新获取文件列表
                            getRecycleBinFile();
                        }
                    } else {
                        showToast(msg);
                        // As with deletion, the flagged request reloads the list whether its own
                        // restore succeeded or not.
                        if (isLast) getRecycleBinFile();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                showToast(getString(R.string.connect_error) + response.body());
                if (isLast) getRecycleBinFile();
            }
        });
    }
}
