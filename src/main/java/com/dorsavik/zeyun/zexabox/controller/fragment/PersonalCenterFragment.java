/*
 * Shows the personal-center screen. Each bound row routes to an MFGT call: document, music,
 * picture and video deal with NAS content, and space sharing passes I.FROM_SHARE. The upload row
 * builds an UploadPop whose items dismiss it and start an upload flow tagged FROM_NAS, and the
 * settings row calls showLeft on the host MainActivity. A private helper configures the shared
 * ImagePicker singleton and opens its image grid with request code 100.
 */
package com.dorsavik.zeyun.zexabox.controller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.application.I;
import com.dorsavik.zeyun.zexabox.controller.activity.MainActivity;
import com.dorsavik.zeyun.zexabox.model.utils.MFGT;
import com.dorsavik.zeyun.zexabox.view.GlideImageLoader;
import com.dorsavik.zeyun.zexabox.view.UploadPop;

import java.util.List;

public class PersonalCenterFragment extends Fragment {

    @BindView(R.id.mViewDocument)
    RelativeLayout mViewDocument;
    @BindView(R.id.mViewMusic)
    RelativeLayout mViewMusic;
    @BindView(R.id.mViewPicture)
    RelativeLayout mViewPicture;
    @BindView(R.id.mViewVideo)
    RelativeLayout mViewVideo;
    @BindView(R.id.mViewExternalDevices)
    RelativeLayout mViewExternalDevices;
    @BindView(R.id.mViewBackup)
    RelativeLayout mViewBackup;
    @BindView(R.id.mViewSpaceShare)
    RelativeLayout mViewSpaceShare;
    @BindView(R.id.mViewRealTimeCarmer)
    RelativeLayout mViewRealTimeCarmer;
    @BindView(R.id.mViewFace2Face)
    RelativeLayout mViewFace2Face;
    @BindView(R.id.rl_upload)
    RelativeLayout rlUpload;
    @BindView(R.id.rl_personal_setting)
    RelativeLayout rlPersonalSetting;
    Unbinder unbinder;
    private List<ImageItem> mImageItems;
    /**
     * Cast from getActivity in initView; hosting this fragment in anything but a MainActivity
     * throws ClassCastException there.
     */
    private MainActivity mActivity = null;
    /**
     * Created anew by showUploadPop on each upload tap; null before the first.
     */
    private UploadPop mUploadPop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_center, container, false);
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        mActivity = (MainActivity) getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Each of the eleven bound rows is listed here and has its own case below, so every one of
     * them responds to a tap.
     */
    @OnClick({R.id.mViewDocument, R.id.mViewMusic, R.id.mViewPicture, R.id.mViewVideo, R.id.mViewExternalDevices, R.id.mViewFace2Face, R.id.mViewRealTimeCarmer,
            R.id.mViewSpaceShare, R.id.mViewBackup, R.id.rl_personal_setting, R.id.rl_upload})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mViewDocument:
                // Follows the same two-flag pattern as the cloud screen, but passes FROM_NAS and
                // true as the fourth argument; music differs only by false in the third.
                MFGT.gotoDocumentActivity(getActivity(), I.FROM_NAS, true, true);

                break;
            case R.id.mViewMusic:
                MFGT.gotoDocumentActivity(getActivity(), I.FROM_NAS, false, true);

                break;
            case R.id.mViewPicture:
                // Pictures use gotoImageFolderActivity with true, while the cloud screen calls
                // gotoImageActivity.
                MFGT.gotoImageFolderActivity(getActivity(), true);

                break;
            case R.id.mViewVideo:
                MFGT.gotoVideoActivity(getActivity(), I.FROM_NAS, true);
                break;

            case R.id.mViewBackup:
                MFGT.gotoPhoneBackupActivity(getActivity());

                break;

            case R.id.mViewFace2Face:
                MFGT.gotoFaceToFacePassActivity(getActivity());
                break;
            case R.id.mViewExternalDevices:
                MFGT.gotoExternalDevices(getActivity());
                break;
            case R.id.mViewSpaceShare:
                // The only route here tagged FROM_SHARE rather than FROM_NAS.
                MFGT.gotoSpaceSharingActivity(getActivity(), I.FROM_SHARE);

                break;
            case R.id.mViewRealTimeCarmer:
                MFGT.gotoRealTimeCameraActivity(getActivity());

                break;


            case R.id.rl_personal_setting:
                mActivity.showLeft();
                break;
            case R.id.rl_upload:
                // Must come before the next line, which would dereference a null mUploadPop on the
                // first tap.
                showUploadPop();
                mUploadPop.showUploadPopLocation(view);

                break;

        }
    }

    /**
     * Matches the cloud screen's popup flow, with two differences. Every route passes FROM_NAS.
     * The first boolean of the image call and the second boolean of the document and audio calls
     * are true here and false there.
     */
    private void showUploadPop() {
        mUploadPop = new UploadPop(getActivity(), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUploadPop.dismiss();
                switch (v.getId()) {
                    case R.id.ll_uploadImage:
                        MFGT.gotoUploadImageFolderActivity(getActivity(), true, "0", I.FROM_NAS);
                        break;
                    case R.id.ll_uploadVideo:
                        MFGT.gotoUploadVideoActivity(getActivity(), I.FROM_NAS);
                        break;
                    case R.id.ll_uploadDocument:
                        MFGT.gotoUploadDocumentActivity(getActivity(), true, true, I.FROM_NAS);
                        break;
                    case R.id.ll_uploadAudio:
                        MFGT.gotoUploadDocumentActivity(getActivity(), false, true, I.FROM_NAS);
                        break;
                }
            }
        });
    }


    private void upLoadImage2NAS() {
        initImagePicker();

        // ImageGridActivity reads the singleton set up just above, so initImagePicker must run
        // first. Its result comes back to onActivityResult under request code 100.
        Intent intent = new Intent(getActivity(), ImageGridActivity.class);
        startActivityForResult(intent, 100);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void initImagePicker() {
        // getInstance returns a shared picker, so these settings also apply to any later caller of
        // that instance.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(false);
        // Allows up to 99 images per pick, with the camera tile hidden and cropping off.
        imagePicker.setSelectLimit(99);
        imagePicker.setCrop(false);
    }

}
