/*
 * Launches app screens from a calling Activity through static helpers. Every path ends in
 * startActivity(Activity, Intent). Plain helpers pass a target class to the Class overload, which
 * builds a bare explicit Intent. The other helpers build the Intent themselves and attach extras
 * under literal string keys, which the target screen must read back with the same key and type.
 * The class keeps no state, so calls can be made in any order. Each launch stacks the new screen
 * above the caller, because no flags are set and nothing calls finish().
 */
package com.dorsavik.zeyun.zexabox.model.utils;

import android.app.Activity;
import android.content.Intent;

import com.dorsavik.zeyun.zexabox.controller.activity.AboutUsActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.AudioActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.AvailableCameraActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.BindDeviceActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.CameraActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.ChangePwdActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.ChooseFileActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.ChooseReceiverActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.ContactBackupActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.DeleteUserActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.DeviceManageActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.DocumentActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.ExterDevicesFileActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.ExternalDevicesActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.FaceToFacePassActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.FileReceiverActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.FileSenderActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.GetBackPwdActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.ImageActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.ImageFolderActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.IntegralManageActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.InviteUserActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.MainActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.PersonalInfoActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.PhoneBackupActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.PhoneVerCodeActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.PwdLoginActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.RealTimeCameraActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.ReceiverWaitingActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.RecycleBinActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.RegisterActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.RegisterProtocolActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.SearchActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.SettingActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.SettingSpaceSizeActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.SettingUserMarkActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.SharingPersonalCenterActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.SmsBackupActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.SpaceSharingActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.SplashActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.TranListActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.UploadDocumentActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.UploadImageActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.UploadImageFolderActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.UploadVideoActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.VideoActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.VideoPlayerActivity;

/**
 * Has only static methods and no fields, so callers use it without an instance and no data carries
 * over between launches.
 */
public class MFGT {
    /**
     * Builds an explicit Intent from the caller and the target class, with no extras and no flags,
     * then hands it to the Intent overload.
     */
    public static void startActivity(Activity context, Class<?> cla) {
        context.startActivity(new Intent(context, cla));
    }

    /**
     * Every other helper ends here, so a change to this method changes every launch in the class.
     */
    public static void startActivity(Activity context, Intent intent) {
        context.startActivity(intent);
    }

    /**
     * Uses the caller's runtime class, so a call from MainActivity starts another MainActivity
     * above the current one.
     */
    public static void startActivity(Activity context) {
        startActivity(context, context.getClass());
    }

    /**
     * Like the other no-argument helpers, this only names a target class; the target gets no
     * intent data from here.
     */
    public static void gotoPwdLoginActivity(Activity context) {
        startActivity(context, PwdLoginActivity.class);
    }

    public static void gotoMainActivity(Activity context) {
        startActivity(context, MainActivity.class);
    }

    public static void gotoAboutUsActivity(Activity context) {
        startActivity(context, AboutUsActivity.class);
    }

    public static void gotoChangePwdActivity(Activity context) {
        startActivity(context, ChangePwdActivity.class);
    }

    public static void gotoFaceToFacePassActivity(Activity context) {
        startActivity(context, FaceToFacePassActivity.class);
    }

    public static void gotoGetBackPwd(Activity context) {
        startActivity(context, GetBackPwdActivity.class);
    }

    public static void gotoPersonalInfoActivity(Activity context) {
        startActivity(context, PersonalInfoActivity.class);
    }

    public static void gotoPhoneVerCodeActivity(Activity context) {
        startActivity(context, PhoneVerCodeActivity.class);
    }

    public static void gotoRegisterActivity(Activity activity) {
        startActivity(activity, RegisterActivity.class);
    }

    /**
     * The receiver must read "file_from" as an int and "isFromNAS" as a boolean. If file_id or
     * folder_name is null, the null is stored, and getStringExtra on that key returns null.
     */
    public static void gotoImageActivity(Activity activity, int FILE_FROM, String folder_name, String file_id,
                                         boolean isFromNAS) {
        Intent intent = new Intent(activity, ImageActivity.class);
        intent.putExtra("isFromNAS", isFromNAS);
        intent.putExtra("folder_name", folder_name);
        intent.putExtra("file_from", FILE_FROM);
        intent.putExtra("file_id", file_id);
        startActivity(activity, intent);
    }

    /**
     * Writes the same four keys as gotoImageActivity, but the parameters come in a different
     * order: folder name, NAS flag, id, then source. Swapping the two String arguments still
     * compiles, and the values then land under the wrong keys.
     */
    public static void gotoUploadImageActivity(Activity activity, String folder_name, boolean isFromNAS, String file_id,
                                               int FILE_FROM) {
        Intent intent = new Intent(activity, UploadImageActivity.class);
        intent.putExtra("file_id", file_id);
        intent.putExtra("isFromNAS", isFromNAS);
        intent.putExtra("file_from", FILE_FROM);
        intent.putExtra("folder_name", folder_name);
        startActivity(activity, intent);
    }

    /**
     * The keys mix naming styles ("is_document" vs "isFromNAS"), so copy them exactly when reading
     * them in the target. Here the int source comes first, while gotoUploadDocumentActivity takes
     * it last.
     */
    public static void gotoDocumentActivity(Activity activity, int FILE_FROM, boolean isDocument,
                                            boolean isFromNAS) {
        Intent intent = new Intent(activity, DocumentActivity.class);
        intent.putExtra("file_from", FILE_FROM);
        intent.putExtra("isFromNAS", isFromNAS);
        intent.putExtra("is_document", isDocument);
        startActivity(activity, intent);
    }

    /**
     * Sends only the NAS flag and the source, with no folder or id.
     */
    public static void gotoVideoActivity(Activity activity, int FILE_FROM, boolean isFromNAS) {
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.putExtra("isFromNAS", isFromNAS);
        intent.putExtra("file_from", FILE_FROM);
        startActivity(activity, intent);
    }

    /**
     * The only extra is the NAS flag.
     */
    public static void gotoImageFolderActivity(Activity activity, boolean isFromNAS) {
        Intent intent = new Intent(activity, ImageFolderActivity.class);
        intent.putExtra("isFromNAS", isFromNAS);
        startActivity(activity, intent);
    }

    /**
     * Takes the same single-flag form as gotoImageFolderActivity.
     */
    public static void gotoAudioActivity(Activity activity, boolean isFromNAS) {
        Intent intent = new Intent(activity, AudioActivity.class);
        intent.putExtra("isFromNAS", isFromNAS);
        startActivity(activity, intent);
    }

    public static void gotoSettingActivity(Activity activity) {
        startActivity(activity, SettingActivity.class);
    }

    public static void gotoSettingUserMarkActivity(Activity activity) {
        startActivity(activity, SettingUserMarkActivity.class);
    }

    public static void gotoSettingSpaceSizeActivity(Activity activity) {
        startActivity(activity, SettingSpaceSizeActivity.class);
    }

    public static void gotoIntegralManageActivity(Activity activity) {
        startActivity(activity, IntegralManageActivity.class);
    }

    public static void gotoSharingPersonalCenter(Activity activity) {
        startActivity(activity, SharingPersonalCenterActivity.class);
    }

    public static void gotoRecycleBinActivity(Activity activity) {
        startActivity(activity, RecycleBinActivity.class);
    }

    public static void gotoExternalDevices(Activity activity) {
        startActivity(activity, ExternalDevicesActivity.class);
    }

    public static void gotoTranListActivity(Activity activity) {
        startActivity(activity, TranListActivity.class);
    }

    /**
     * Both values are Strings, so swapping url and title compiles and the player gets the title
     * under "url".
     */
    public static void gotoVideoPlayerActivity(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(activity, intent);
    }

    public static void gotoBindDeviceActivity(Activity activity) {
        startActivity(activity, BindDeviceActivity.class);
    }

    public static void gotoPhoneBackupActivity(Activity activity) {
        startActivity(activity, PhoneBackupActivity.class);
    }

    /**
     * Both parameters are ints, in type-then-source order. If they are swapped, "file_type"
     * receives the source value with no compile error.
     */
    public static void gotoSearchActivity(Activity activity, int FILE_TYPE, int FILE_FROM) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("file_type", FILE_TYPE);
        intent.putExtra("file_from", FILE_FROM);
        startActivity(activity, intent);
    }

    public static void gotoRealTimeCameraActivity(Activity activity) {
        startActivity(activity, RealTimeCameraActivity.class);
    }

    /**
     * Passes only the source int under "file_from".
     */
    public static void gotoSpaceSharingActivity(Activity activity, int FILE_FROM) {
        Intent intent = new Intent(activity, SpaceSharingActivity.class);
        intent.putExtra("file_from", FILE_FROM);
        startActivity(activity, intent);
    }

    public static void gotoDeviceManager(Activity activity) {
        startActivity(activity, DeviceManageActivity.class);
    }

    public static void gotoDeleteUserActivity(Activity activity) {
        startActivity(activity, DeleteUserActivity.class);
    }

    public static void gotoInviteUserActivity(Activity activity) {
        startActivity(activity, InviteUserActivity.class);
    }

    /**
     * Unlike gotoUploadDocumentActivity, this helper sends no NAS flag, so the target reads only
     * the source.
     */
    public static void gotoUploadVideoActivity(Activity activity, int FILE_FROM) {
        Intent intent = new Intent(activity, UploadVideoActivity.class);
        intent.putExtra("file_from", FILE_FROM);
        startActivity(activity, intent);
    }

    /**
     * Takes the document flag, NAS flag and source in that order, with two booleans next to each
     * other that compile if swapped.
     */
    public static void gotoUploadDocumentActivity(Activity activity, boolean isDocument, boolean isFromNAS, int FILE_FROM) {
        Intent intent = new Intent(activity, UploadDocumentActivity.class);
        intent.putExtra("is_document", isDocument);
        intent.putExtra("isFromNAS", isFromNAS);
        intent.putExtra("file_from", FILE_FROM);
        startActivity(activity, intent);
    }

    /**
     * Starts the splash screen above the caller without clearing the back stack, so the caller
     * stays behind it unless it finishes itself.
     */
    public static void gotoSplashActivity(Activity activity) {
        startActivity(activity, SplashActivity.class);
    }

    /**
     * Writes "file_from", "file_id" and "isFromNAS" but no "folder_name", unlike
     * gotoUploadImageActivity.
     */
    public static void gotoUploadImageFolderActivity(Activity activity, boolean isFromNAS, String file_id, int FILE_FROM) {
        Intent intent = new Intent(activity, UploadImageFolderActivity.class);
        intent.putExtra("file_from", FILE_FROM);
        intent.putExtra("file_id", file_id);
        intent.putExtra("isFromNAS", isFromNAS);
        startActivity(activity, intent);
    }

    public static void gotoAvailableCameraActivity(Activity activity) {
        startActivity(activity, AvailableCameraActivity.class);
    }

    /**
     * The only extra is the "url" String.
     */
    public static void gotoCameraActivity(Activity activity, String url) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("url", url);
        startActivity(activity, intent);
    }

    /**
     * The key "KEY_WEB_TRANSFER_FLAG" is a literal string, not a constant, so the receiver must
     * use exactly this text. The two boolean parameters come in the opposite order to the lines
     * that store them.
     */
    public static void gotoChooseFileActivity(Activity activity, boolean isWebTransfer, boolean isChooseFile) {
        Intent intent = new Intent(activity, ChooseFileActivity.class);
        intent.putExtra("isChooseFile", isChooseFile);
        intent.putExtra("KEY_WEB_TRANSFER_FLAG", isWebTransfer);
        startActivity(activity, intent);
    }

    public static void gotoChooseReceiverActivity(Activity activity) {
        startActivity(activity, ChooseReceiverActivity.class);
    }

    public static void gotoReceiverWaitingActivity(Activity activity) {
        startActivity(activity, ReceiverWaitingActivity.class);
    }

    public static void gotoContactBackupActivity(Activity activity) {
        startActivity(activity, ContactBackupActivity.class);
    }

    public static void gotoRegisterProtocolActivity(Activity activity) {
        startActivity(activity, RegisterProtocolActivity.class);
    }

    public static void gotoSmsBackupActivity(Activity activity) {
        startActivity(activity, SmsBackupActivity.class);
    }

    /**
     * Uses camelCase keys "folderName" and "path", unlike the snake_case "folder_name" in the
     * image helpers.
     */
    public static void gotoExterDevicesFileActivity(Activity activity, String folderName, String path) {
        Intent intent = new Intent(activity, ExterDevicesFileActivity.class);
        intent.putExtra("folderName", folderName);
        intent.putExtra("path", path);
        startActivity(activity, intent);
    }

    /**
     * Sends the address String under "address"; a null is stored as null.
     */
    public static void gotoFileSenderActivity(Activity activity, String address) {
        Intent intent = new Intent(activity, FileSenderActivity.class);
        intent.putExtra("address", address);
        startActivity(activity, intent);
    }

    /**
     * Unlike gotoFileSenderActivity, this helper sends no address.
     */
    public static void gotoFileReceiverActivity(Activity activity) {
        startActivity(activity, FileReceiverActivity.class);
    }
}
