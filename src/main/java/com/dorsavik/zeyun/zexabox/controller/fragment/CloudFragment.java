/*
 * Shows the cloud screen. It inflates fragment_cloud, binds its rows with ButterKnife and sets the
 * title, then routes taps on the document, music, picture and video rows to MFGT calls that all
 * pass I.FROM_CLOUD. The upload row builds an UploadPop whose items dismiss it and start an upload
 * flow, also tagged FROM_CLOUD. The settings row asks the host MainActivity to showLeft. Bound
 * views are usable only between onCreateView and onDestroyView, where the Unbinder clears them.
 */
package com.dorsavik.zeyun.zexabox.controller.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.application.I;
import com.dorsavik.zeyun.zexabox.controller.activity.MainActivity;
import com.dorsavik.zeyun.zexabox.model.utils.MFGT;
import com.dorsavik.zeyun.zexabox.view.UploadPop;

public class CloudFragment extends Fragment {

    @BindView(R.id.mViewDocument)
    RelativeLayout mMViewDocument;
    @BindView(R.id.mViewMusic)
    RelativeLayout mMViewMusic;
    @BindView(R.id.mViewPicture)
    RelativeLayout mMViewPicture;
    @BindView(R.id.mViewVideo)
    RelativeLayout mMViewVideo;
    @BindView(R.id.mViewExternalDevices)
    RelativeLayout mMViewExternalDevices;
    @BindView(R.id.mViewBackup)
    RelativeLayout mMViewBackup;
    @BindView(R.id.mViewRealTimeCarmer)
    RelativeLayout mMViewRealTimeCarmer;
    @BindView(R.id.mViewFace2Face)
    RelativeLayout mMViewFace2Face;
    @BindView(R.id.mViewSpaceShares)
    RelativeLayout mMViewSpaceShares;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; it is null until
     * the view is first created.
     */
    Unbinder unbinder;
    @BindView(R.id.rl_upload)
    RelativeLayout mRlUpload;
    @BindView(R.id.rl_personal_setting)
    RelativeLayout mRlPersonalSetting;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    /**
     * Set in initView by casting getActivity, so the fragment must be hosted by a MainActivity or
     * that cast throws ClassCastException.
     */
    private MainActivity mActivity = null;

    /**
     * Replaced by a new instance on every upload tap; null until the first one.
     */
    private UploadPop mUploadPop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cloud, container, false);
        // Binding must come before initView, which writes to the bound mTvTitle.
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;

    }

    private void initView() {

        mActivity = (MainActivity) getActivity();
        mTvTitle.setText(R.string.cloud);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.mViewDocument, R.id.mViewMusic, R.id.mViewPicture, R.id.rl_personal_setting, R.id.mViewVideo, R.id.rl_upload, R.id.mViewExternalDevices})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mViewDocument:
                // The document and music rows differ only in the third argument, which is true
                // here and false for music. The fourth is false, where PersonalCenterFragment
                // passes true with FROM_NAS.
                MFGT.gotoDocumentActivity(getActivity(), I.FROM_CLOUD, true, false);

                break;
            case R.id.mViewMusic:
                MFGT.gotoDocumentActivity(getActivity(), I.FROM_CLOUD, false, false);

                break;
            case R.id.mViewPicture:
                MFGT.gotoImageActivity(getActivity(), I.FROM_CLOUD, this.getString(R.string.picture), "0", false);
                break;
            case R.id.mViewVideo:
                MFGT.gotoVideoActivity(getActivity(), I.FROM_CLOUD, false);

                break;

            case R.id.rl_personal_setting:
                mActivity.showLeft();
                break;
            case R.id.rl_upload:
                // showUploadPop must run first because it creates mUploadPop, which would
                // otherwise be null on the first tap; the tapped view is then handed to
                // showUploadPopLocation.
                showUploadPop();
                mUploadPop.showUploadPopLocation(view);
                break;
        }
    }

    /**
     * Builds a fresh popup with one shared listener. Each item tap first dismisses the popup, then
     * picks the upload flow by the clicked view's id; an id with no case only dismisses.
     */
    private void showUploadPop() {
        mUploadPop = new UploadPop(getActivity(), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUploadPop.dismiss();
                switch (v.getId()) {
                    case R.id.ll_uploadImage:
                        MFGT.gotoUploadImageFolderActivity(getActivity(), false, "0", I.FROM_CLOUD);

                        break;
                    case R.id.ll_uploadVideo:
                        MFGT.gotoUploadVideoActivity(getActivity(), I.FROM_CLOUD);
                        break;
                    case R.id.ll_uploadDocument:
                        MFGT.gotoUploadDocumentActivity(getActivity(), true, false, I.FROM_CLOUD);
                        break;
                    case R.id.ll_uploadAudio:
                        MFGT.gotoUploadDocumentActivity(getActivity(), false, false, I.FROM_CLOUD);
                        break;
                }
            }
        });
    }
}
