/*
 * Gathers the client's shared constants in one interface: the server root, relative endpoint
 * paths, request parameter keys, source and file-type codes, download status strings, Intent extra
 * keys and sort codes. Nested interfaces group paths and keys by feature and are implicitly
 * static, so callers write I.Account.LOGIN or I.NAS.GET_NAS_LISTS. All fields are implicitly
 * public static final. Every field except DOWNLOAD_FILE is a compile-time constant that javac
 * copies into the classes that use it, so changing a value means recompiling those classes too.
 */
package com.dorsavik.zeyun.zexabox.application;

import android.os.Environment;

public interface I {

    /**
     * Ends in a slash while the feature paths have no leading one, so appending I.Account.ACCOUNT
     * and I.Account.LOGIN gives the root followed by account/login with no doubled slash.
     */
    String SERVER_ROOT = "http://api.cloudstore.example:8010/zfs/";
    String PAGE = "page";
    String PAGE_SIZE = "pageSize";
    /**
     * Held as text, unlike the int PAGE_ONE and PAGE_TWO below.
     */
    String PAGE_NUM = "10";
    int PAGE_ONE = 0;
    int PAGE_TWO = 1;
    /**
     * Source codes run from 1 to 6 with no gaps. The same numbers reappear among the TYPE_ codes,
     * so an int alone doesn't show which set it came from.
     */
    int FROM_CLOUD = 1;
    int FROM_NAS = 2;
    int FROM_SHARE = 3;
    int From_Upload = 4;
    int FROM_RECYCLE = 5;
    int FROM_EXTERNAL= 6;
    String TOKEN = "Authorization";
    String PLATFORM = "android";
    String DOWNLOAD_DOWNLOADING = "download_downloading";
    String DWONLOAD_FINISH = "download_finish";
    /**
     * Values 6 to 9 are distinct only within this group: 6 is also FROM_EXTERNAL and TYPE_RECYCLE.
     */
    int DOWNLOAD_NOTIFY_IMAGE = 6;
    int DOWNLOAD_NOTIFY_VIDEO = 7;
    int DOWNLOAD_NOTIFY_DOCUMENT =8;
    int DOWNLOAD_NOTIFY_AUDIO = 9;
    int TYPE_IMAGE = 1;
    int TYPE_AUDIO = 2;
    int TYPE_DOCUMENT = 3;
    int TYPE_VIDEO = 4;
    int TYPE_IMAGE_FOLDER = 5;
    int TYPE_RECYCLE = 6;

    String DOWNLOAD_FILE = Environment.getExternalStorageDirectory().getAbsolutePath()+"/zeyun/download/";
    //回溯状态码
    int REQUEST_CODE = 1;
    /**
     * Differs from Activity.RESULT_OK, which is -1. In a class that extends Activity and
     * implements I, the bare name RESULT_OK is ambiguous and won't compile, so write I.RESULT_OK.
     */
    int RESULT_OK = 0xa1;


    /**
     * ACCOUNT keeps a trailing slash and the other paths don't, so they join as account/login.
     * Inside this interface PLATFORM hides the outer I.PLATFORM and holds a different string.
     */
    interface Account {
        String ACCOUNT = "account/";
        String LOGIN = "login";
        String LOGIN_SMS = "loginSms";
        String LOGOUT = "logout";
        String REGISTER_BY_SMS = "registerBySms";
        String SMS = "sms";
        String RESET_PASSWORD_BY_SMS = "resetPasswordBySms";
        String UACCOUNT = "uAccount";
        String MAC = "dMac";
        String PLATFORM = "dPlatform";
        String NUMBER = "mNumber";
        String CODE = "mCode";
        String PASSWORD = "aPassword";
        String BIND_DEVICE = "device/bind";
        String SEARCH_DEVICE = "device/search";
        String UNBIND_DEVICE = "device/unbind";
        String BIND_SEARCH_DEVICE = "device/boundSearch";
    }

    interface User {
        String USER = "user";
        String BIRTHDAY = "birthday";
        String GENDER = "gender";
        String NAME = "name";
        String EMAIL = "email";
        String AVATAR = "avatar";
        String BONUS = "bonus";
        String BONUS_LIST = "bonus/list";
        String UPDATE_AVATAR="user/avatar/update";
    }

    /**
     * The TYPE_ fields here are Strings while I.TYPE_IMAGE and its siblings are ints. Inside this
     * interface the simple name resolves to the String one.
     */
    interface CLOUD{
        String CLOUD = "cloud/";
        String GET_CLOUD_FILE = "query";
        String DOWNLOAD = "download";
        String UPLOAD = "local/upload";
        String SEARCH = "search";
        String DELETE = "delete";
        String TYPE_TEXT = "text";
        String TYPE_IMAGE = "image";
        String TYPE_AUDIO = "audio";
        String TYPE_VIDEO = "video";
        String NAME = "name";
        String FILETYPE = "filetype";
        String ID = "id";
    }
    interface FOLDER{
        String POST_FOLDER_CREATES = "folder/createS";
        String POST_FOLDER_DELETES = "folder/deleteS";
        String POST_FOLDER_UPDATES = "folder/updateS";
    }


    interface NAS{
        String GET_NAS_LISTS = "nas/listS";
        String GET_IMAGE = "nas/imageS";
        String GET_NAS_COUNT = "nas/count";
        String GET_FILE_SERVER = "file/server";
        String GET_NAS_SEARCH = "nas/search";
        String POST_NAS_FILE_DELETE = "nas/file/delete";
        String POST_NAS_FILE_SHARE = "nas/file/share/create";
        String POST_NAS_INVITE = "nas/invite";
        String POST_NAS_UPLOADS = "nas/uploadS";
        String POST_NAS_IMAGE_UPLOAD = "nas/image/uploadS";
        String POST_NAS_BACKUP_ADDRESSBOOK = "nas/backup/addressbook";
        String POST_NAS_BACKUP_SMS = "nas/backup/sms";
        String POST_NAS_BACKUP_FILE = "nas/backup/file";
        /**
         * Equal to POST_NAS_BACKUP_ADDRESSBOOK, as the SMS pair is equal too, so the strings alone
         * can't tell the two calls apart.
         */
        String GET_NAS_BACKUP_ADDRESSBOOK = "nas/backup/addressbook";
        String GET_NAS_BACKUP_SMS = "nas/backup/sms";
        String GET_CAMERA_RTSP = "camera/rtsp";
        String GET_CAMERA_SCAN = "camera/scan";
        String POST_CAMERA_CONNECT = "camera/connect";
        String TYPE_TEXT = "text";
        String TYPE_IMAGE = "image";
        String TYPE_AUDIO = "audio";
        String TYPE_VIDEO = "video";
        String DIR_ID = "dir_id";
        String NAME = "name";
        String FILETYPE = "filetype";

        //外设存储
        String GET_NAS_EXTERNAL_LIST = "nas/external/list";
        String GET_NAS_EXTERNAL_FILE_LIST = "nas/external/file/list";
        String POST_EXTERNAL_MOUNT = "nas/external/mount";
        String POST_EXTERNAL_UMOUNT = "nas/external/umount";
        String POST_EXTERNAL_COPY = "nas/external/copy";
        String POST_COPY_EXTERNAL_TO_DEVICE  = "nas/external/copy/external2device";
        String POST_COPY_DEVICE_TO_EXTERNAL  = "nas/external/copy/device2external";

    }


    interface SETTING {

        String GET_SETTING_ABOUT_US  = "setting/aboutUs";
        String GET_SETTING_BONUS = "setting/bonus";
        /**
         * Same string as POST_SETTING_VERSION.
         */
        String GET_SETTING_VERSION = "setting/version";
        String POST_SETTING_CAPACITY = "setting/capacity";
        String POST_SETTING_NAS_PERMISSION = "setting/nasPermission";
        String POST_SETTING_VERSION = "setting/version";

    }

    interface RECYCLE {

        String GET_RECYCLE_LIST = "recycle/list";
        String POST_RECYCLE_RESTORE = "recycle/restore";
        String POST_RECYCLE_DELETE = "recycle/delete";
        String FILE_ID = "file_id";

    }
    interface Member{
        String GET_MENBER_LIST = "member/list";
        String GET_MEMBER_TAG_LIST = "member/tag/list";
        String POST_MEMBER_DELETE = "member/delete";
        String POST_MEMBER_TAG_BIND = "member/tag/bind";
    }

    interface Sharespace{
        String GET_SHARE_LIST = "sharespace/list";
        //添加共享空间
        String POST_SHARE_ADD = "sharespace/add";
        //退出共享空间
        String POST_SHARE_DELETE = "sharespace/delete";
        //创建和共享空间
        String POST_SHARE_SHARE = "sharespace/share";
        //备份到云盘
        String POST_SHARE_BACKUP2CLOU = "sharespace/backup2cloud";
        //从云盘保存到设备
        String POST_SHARE_BACKUP2DEVICE = "sharespace/backup2device";
    }
    /**
     * Its TYPE_ values 1 to 4 match the outer TYPE_ values. In a class implementing I, the simple
     * name Intent resolves to this interface rather than an imported android.content.Intent.
     */
    interface Intent{
        int TYPE_IMAGE = 1;
        int TYPE_AUDIO = 2;
        int TYPE_DOCUMENT = 3;
        int TYPE_VIDEO = 4;
        String FOLDER_NAME="folder_name";
        String FILE_TYPE="file_type";
        String TITLE="title";
        String File_ID="file_id";
        String FROM_NAS="isFromNAS";
        String IS_BIND_DEVICE="is_bind_device";
        String IS_DOCUMENT="is_document";
        String FILE_FROM="file_from";
    }
    /**
     * In a class implementing I, the simple name Comparator means this interface and hides
     * java.util.Comparator, which then needs its full name. Each even code is an UP variant and
     * the odd code after it the matching DOWN.
     */
    interface Comparator {
        int SORT_TYPE_BY_NAME_UP = 0;
        int SORT_TYPE_BY_NAME_DOWN = 1;
        int SORT_TYPE_BY_TIME_UP = 2;
        int SORT_TYPE_BY_TIME_DOWN = 3;
        int SORT_TYPE_BY_SIZE_UP = 4;
        int SORT_TYPE_BY_SIZE_DOWN = 5;
    }
}
