/*
 * Search screen for one file type across three sources (NAS, cloud, share). The launching intent
 * supplies file_type and file_from, and initView turns file_type into a hint and a server
 * searchType. The keyboard's search action and the search icon both call search(), which hides the
 * keyboard and sends the trimmed query to the request for the current source. Every response goes
 * through parseJson, which either fills the list with a new AudioAdapter or shows the empty-result
 * text in its place.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.model.Response;
import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.application.I;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.controller.adapter.AudioAdapter;
import com.dorsavik.zeyun.zexabox.model.bean.NASFile;
import com.dorsavik.zeyun.zexabox.model.bean.SearchBean;
import com.dorsavik.zeyun.zexabox.model.net.ModelCloud;
import com.dorsavik.zeyun.zexabox.model.net.ModelNAS;
import com.dorsavik.zeyun.zexabox.model.net.ModelShare;
import com.dorsavik.zeyun.zexabox.model.net.callback.DialogCallback;
import com.dorsavik.zeyun.zexabox.model.utils.ResultUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

    @BindView(R.id.iv_search)
    ImageView mIvSearch;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.rl_title)
    RelativeLayout mRlTitle;
    @BindView(R.id.lv_search)
    PullToRefreshListView mLvSearch;
    @BindView(R.id.tv_no_more)
    TextView mTvNoMore;
    /**
     * Source chosen by the intent's file_from extra. search() and parseJson both branch on it, and
     * a value matching none of the I.FROM_ constants makes search() send nothing.
     */
    private int mFileFrom;
    private String token;
    /**
     * Server-side type name derived from fileType in initView. It stays null when fileType matches
     * none of the four checked types. Only NAS and share searches send it; the cloud search omits
     * it.
     */
    private String searchType;
    private int fileType;
    /**
     * Paging arguments for NAS and share searches. Nothing in this class changes them, so each
     * request asks for page 0 with up to 50 items.
     */
    private int page = 0;
    private int pageNum = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        initView();
    }


    /**
     * 隐藏软键盘
     */
    private void hideSoftInput() {
        //隐藏键盘
        InputMethodManager inputMethodManager = (InputMethodManager) SearchActivity.this.getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(SearchActivity.this
                    .getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }


    private void initView() {
        // Raises the search icon above its siblings in the parent layout, so an overlapping
        // sibling can neither cover it nor take its clicks.
        mIvSearch.bringToFront();
        token = ZeyunApplication.getInstance().getUserToken();
        // Both extras default to 0 when the caller omits them.
        fileType = getIntent().getIntExtra("file_type", 0);
        mFileFrom = getIntent().getIntExtra("file_from", 0);
        // Each known type gets its own hint text and server type name; document files are searched
        // as "text".
        if (fileType == I.TYPE_IMAGE) {
            mEtSearch.setHint(R.string.search_image);
            searchType = "image";
        } else if (fileType == I.TYPE_VIDEO) {
            mEtSearch.setHint(R.string.search_video);
            searchType = "video";
        } else if (fileType == I.TYPE_AUDIO) {
            mEtSearch.setHint(R.string.search_audio);
            searchType = "audio";
        } else if (fileType == I.TYPE_DOCUMENT) {
            mEtSearch.setHint(R.string.search_document);
            searchType = "text";
        }

        //监听软键盘的搜索键
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                boolean flag = false;
                // Returning true only for the search action consumes it, so other editor actions
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //搜索，业务逻辑代码
                    search();
                    flag = true;
                }
                return flag;
            }
        });
    }

    private void search() {
        // Trimmed so surrounding spaces do not reach the server; an empty query is still sent.
        String searchStr = mEtSearch.getText().toString().trim();
        hideSoftInput();
        // The boolean passed along is true only for NAS. parseJson forwards it to ResultUtil only
        // in its cloud branch, so for NAS and share searches it has no effect there.
        if (mFileFrom == I.FROM_NAS) {//NAS
            searchNAS(searchStr, true);
        } else if (mFileFrom == I.FROM_CLOUD) {//Cloud
            searchCloud(searchStr, false);
        } else if (mFileFrom == I.FROM_SHARE) {
            searchShare(searchStr, false);
        }

    }

    //分享文件搜索
    private void searchShare(String searchStr, final boolean isNAS) {
        ModelShare modelShare = new ModelShare();
        // Share search sends type, query and paging. A failure toast appends the response body to
        // the connection-error text.
        modelShare.getShareSearch(token, searchType, searchStr, page, pageNum, new DialogCallback<String>(SearchActivity.this, getString(R.string.searching)) {
            @Override
            public void onSuccess(Response<String> response) {

                parseJson(response.body(), isNAS);
            }

            @Override
            public void onError(Response<String> response) {
                showToast(getString(R.string.connect_error) + response.body());
            }
        });
    }

    private void searchCloud(String searchStr, final boolean isNAS) {
        ModelCloud modelCloud = new ModelCloud();
        // Cloud search sends only the token and the query, so the request limits results by
        // neither type nor page.
        modelCloud.getCloudSearch(token, searchStr, new DialogCallback<String>(SearchActivity.this, getString(R.string.searching)) {
            @Override
            public void onSuccess(Response<String> response) {
                parseJson(response.body(), isNAS);
            }

            @Override
            public void onError(Response<String> response) {
                showToast(getString(R.string.connect_error) + response.body());
            }
        });
    }

    private void searchNAS(String searchStr, final boolean isNAS) {
        ModelNAS modelNAS = new ModelNAS();
        modelNAS.getNASSearch(token, searchType, page, pageNum, searchStr, new DialogCallback<String>(SearchActivity.this, getString(R.string.searching)) {
            @Override
            public void onSuccess(Response<String> response) {
                parseJson(response.body(), isNAS);
            }

            @Override
            public void onError(Response<String> response) {
                showToast(getString(R.string.connect_error) + response.body());
            }
        });
    }

    /**
     * Common handler for all three sources. With code 0, NAS and share results parse into a
     * SearchBean whose total count decides between the list and the empty text. Cloud results
     * parse straight into a file list, where null or empty counts as no result. A non-zero code
     * shows the server message as a toast.
     */
    private void parseJson(String json, boolean isNAS) {
        try {
            JSONObject resultObject = new JSONObject(json);
            // optInt returns 0 when code is absent or not numeric, so such a response is treated
            // as success. A missing message key throws instead, and the screen is left unchanged
            // with only a printed stack trace.
            int code = resultObject.optInt("code");
            String msg = resultObject.getString("message");
            if (code == 0) {
                List<NASFile> mSearchList;
                if (mFileFrom == I.FROM_SHARE || mFileFrom == I.FROM_NAS) {
                    SearchBean searchBean = ResultUtil.getSearchBeanFromJson(json, fileType);
                    // For NAS and share the empty check uses the server's total count, not the
                    // size of the returned list.
                    if (searchBean.getTotalCount() == 0) {
                        mTvNoMore.setVisibility(View.VISIBLE);
                        mLvSearch.setVisibility(View.GONE);
                    } else {
                        // INVISIBLE keeps the empty text's space in the layout, while the list,
                        // set to GONE in the empty case, gives its space up.
                        mTvNoMore.setVisibility(View.INVISIBLE);
                        mLvSearch.setVisibility(View.VISIBLE);
                        mSearchList = searchBean.getNASFileList();
                        // A fresh adapter per search replaces the previous results rather than
                        // appending to them; AudioAdapter is used for every file type.
                        AudioAdapter audioAdapter = new AudioAdapter(this, mSearchList, fileType, mFileFrom);
                        mLvSearch.setAdapter(audioAdapter);
                        audioAdapter.notifyDataSetChanged();
                    }
                } else {
                    List<NASFile> searchFileList = ResultUtil.getNASFileListFromJson(json, fileType, isNAS);
                    if (searchFileList == null || searchFileList.size() == 0) {
                        mTvNoMore.setVisibility(View.VISIBLE);
                        mLvSearch.setVisibility(View.GONE);
                    } else {
                        mTvNoMore.setVisibility(View.INVISIBLE);
                        mLvSearch.setVisibility(View.VISIBLE);
                        AudioAdapter audioAdapter = new AudioAdapter(this, searchFileList, fileType, mFileFrom);
                        mLvSearch.setAdapter(audioAdapter);
                        audioAdapter.notifyDataSetChanged();
                    }
                }

            } else {
                showToast(msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The icon runs the same search as the keyboard action; cancel closes the screen.
     */
    @OnClick({R.id.iv_search, R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                search();
                break;
            case R.id.tv_cancel:
                finish();
                break;
        }
    }
}
