/*
 * Shows the upload tasks in a RecyclerView. The adapter is created and filled in onCreateView, and
 * in onDestroyView it is unregistered before the bound views are released.
 */
package com.dorsavik.zeyun.zexabox.controller.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.controller.adapter.UploadAdapter;

/**
 * 传输列表: 上传任务
 */
public class UploadFragment extends Fragment {
    @BindView(R.id.rv_upload)
    RecyclerView mRvUpload;
    private Unbinder unbinder;
    private UploadAdapter mUploadAdapter;

    public UploadFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload, container, false);
        // The Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        mUploadAdapter = new UploadAdapter(getActivity());
        mRvUpload.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvUpload.setAdapter(mUploadAdapter);
        // Loads every upload task when the view is built.
        mUploadAdapter.updateData(UploadAdapter.TYPE_ALL);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the adapter before the views are released.
        mUploadAdapter.unRegister();
        unbinder.unbind();
    }
}
