/*
 * Shows the download tasks in a RecyclerView, together with a line giving the download folder. The
 * adapter is created and filled in onCreateView. In onDestroyView the adapter is unregistered
 * before the views are unbound.
 */
package com.dorsavik.zeyun.zexabox.controller.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.application.I;
import com.dorsavik.zeyun.zexabox.controller.adapter.DownloadAdapter;

/**
 * 传输列表: 下载任务. 视图由 DownloadFragment_ViewBinding 绑定(本类不用 ButterKnife 注解).
 */
public class DownloadFragment extends Fragment {
    RecyclerView mRvDownload;
    TextView mTvDownloadPlace;
    private Unbinder unbinder;
    private DownloadAdapter mDownloadAdapter;

    public DownloadFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download, container, false);
        // The Unbinder is kept so that the view references can be released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        // Fills the download_place string's format slot with I.DOWNLOAD_FILE.
        mTvDownloadPlace.setText(String.format(getString(R.string.download_place), I.DOWNLOAD_FILE));
        mDownloadAdapter = new DownloadAdapter(getActivity());
        mRvDownload.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvDownload.setAdapter(mDownloadAdapter);
        // Loads every download task into the list as soon as the view is built.
        mDownloadAdapter.updateData(DownloadAdapter.TYPE_ALL, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs before unbind, so the adapter is unregistered while the views are still bound.
        mDownloadAdapter.unRegister();
        unbinder.unbind();
    }
}
