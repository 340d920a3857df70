/*
 * Converts JSON response strings into the app's model beans and lists: users, user profiles,
 * points, search pages, external, NAS and recycle-bin files, contacts, cameras, devices and
 * members. Every method is static and independent, with no shared state. Each one returns null for
 * input shorter than three characters, parses a top-level object and reads a fixed key, mostly
 * "data". It copies each field that is present and not JSON null into the bean through its setter,
 * and prefixes relative media paths with a host. JSON errors are caught and printed, so the caller
 * gets whatever had been built before the failure.
 */
package com.dorsavik.zeyun.zexabox.model.utils;

import com.dorsavik.zeyun.zexabox.application.I;
import com.dorsavik.zeyun.zexabox.model.bean.Camera;
import com.dorsavik.zeyun.zexabox.model.bean.ContactInfo;
import com.dorsavik.zeyun.zexabox.model.bean.Device;
import com.dorsavik.zeyun.zexabox.model.bean.ExternalFile;
import com.dorsavik.zeyun.zexabox.model.bean.Member;
import com.dorsavik.zeyun.zexabox.model.bean.NASFile;
import com.dorsavik.zeyun.zexabox.model.bean.Point;
import com.dorsavik.zeyun.zexabox.model.bean.RecycleBinFile;
import com.dorsavik.zeyun.zexabox.model.bean.SearchBean;
import com.dorsavik.zeyun.zexabox.model.bean.User;
import com.dorsavik.zeyun.zexabox.model.bean.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回数据解析帮助类
 *
 */
public class ResultUtil {


    /**
     * Builds a User from the "data" object plus three top-level fields. Returns null for short
     * input, and a User that may be partly filled when parsing fails part way.
     */
    public static User getUserFromJson(String jsonStr) {
        User user = null;
        // The length check also covers null and empty input: "{}" has two characters and returns
        // null without being parsed, while "{ }" has three and is parsed.
        if (jsonStr == null || jsonStr.isEmpty() || jsonStr.length() < 3) {
            return null;
        }

        try {
            JSONObject obj = new JSONObject(jsonStr);
            user = new User();
            // The User already exists when this line runs. A response that parses but has no
            // "data" object therefore returns a blank, non-null User rather than null.
            JSONObject userObj = obj.getJSONObject("data");
            if (!userObj.isNull("aUuid")) {
                user.setaUuid(userObj.getString("aUuid"));
            }
            if (!userObj.isNull("mNumber")) {
                user.setmNumber(userObj.getString("mNumber"));
            }
            if (!userObj.isNull("aRole")) {
                user.setaRole(userObj.getString("aRole"));
            }
            if (!userObj.isNull("aMasterid")) {
                user.setaMasterid(userObj.getString("aMasterid"));
            }
            if (!userObj.isNull("aCreateTime")) {
                user.setaCreateTime(userObj.getString("aCreateTime"));
            }
            if (!userObj.isNull("aLastLoginTime")) {
                user.setaLastLoginTime(userObj.getString("aLastLoginTime"));
            }
            if (!userObj.isNull("aUpdateTime")) {
                user.setaUpdateTime(userObj.getString("aUpdateTime"));
            }
            if (!userObj.isNull("aStatus")) {
                user.setaStatus(userObj.getString("aStatus"));
            }
            // Unlike the fields above, rootid, token and account_id come from the top-level
            // object, not from "data". They are reached only if every earlier getString succeeded.
            if (!obj.isNull("rootid")) {
                user.setRootid(obj.getString("rootid"));
            }
            if (!obj.isNull("token")) {
                user.setToken(obj.getString("token"));
            }
            if (!obj.isNull("account_id")) {
                user.setAccount_id(obj.getString("account_id"));
            }
        } catch (JSONException e) {
            // The exception is only printed. The returned User keeps every field set before the
            // failing key and none after it.
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Builds a UserInfo from the "data" object in the same way as getUserFromJson. It returns null
     * for short input and a blank or partial object when the JSON is malformed or "data" is
     * missing.
     */
    public static UserInfo getUserInfoFromJson(String jsonStr) {
        UserInfo user = null;
        if (jsonStr == null || jsonStr.isEmpty() || jsonStr.length() < 3) {
            return null;
        }

        try {
            JSONObject obj = new JSONObject(jsonStr);
            user = new UserInfo();
            JSONObject userObj = obj.getJSONObject("data");
            if (!userObj.isNull("name")) {
                user.setName(userObj.getString("name"));
            }
            if (!userObj.isNull("email")) {
                user.setEmail(userObj.getString("email"));
            }
            if (!userObj.isNull("gender")) {
                user.setGender(userObj.getString("gender"));
            }
            if (!userObj.isNull("birthday")) {
                user.setBirthdat(userObj.getString("birthday"));
            }
            if (!userObj.isNull("avatar")) {
                user.setAvatar("http://media.example:8010" + userObj.getString("avatar"));
            }
            if (!userObj.isNull("role")) {
                user.setRole(userObj.getString("role"));
            }
            if (!userObj.isNull("master_id")) {
                user.setMasterId(userObj.getString("master_id"));
            }
            if (!userObj.isNull("account_id")) {
                user.setAccount_id(userObj.getString("account_id"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * 获取公共方法的返回值
     */
    public static List<Point> getListPointFromJson(String jsonStr) {

        // The list stays null until the "data" array has been read. A malformed string, or one
        // whose "data" is missing or not an array, therefore yields null. A failure inside the
        // loop returns the points parsed so far.
        List<Point> pointList = null;
        if (jsonStr == null || jsonStr.isEmpty() || jsonStr.length() < 3) {
            return null;
        }

        try {
            JSONObject dataObj = new JSONObject(jsonStr);
            JSONArray array = dataObj.getJSONArray("data");
            if (array == null) {
                return null;
            }
            pointList = new ArrayList<Point>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                Point point = new Point();
                if (!obj.isNull("value")) {
                    point.setValue(obj.getString("value"));
                }
                if (!obj.isNull("message")) {
                    point.setMessage(obj.getString("message"));
                }
                // Every array element becomes a Point even when it has neither "value" nor
                // "message", so the list length always equals the number of elements processed.
                pointList.add(point);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pointList;
    }

    /**
     * Parses one page of search results. The caller-supplied fileType is stamped on every NASFile,
     * because the response items carry no type of their own.
     */
    public static SearchBean getSearchBeanFromJson(String jsonStr, int fileType) {
        SearchBean searchBean = null;
        if (jsonStr == null || jsonStr.isEmpty() || jsonStr.length() < 3) {
            return null;
        }

        try {
            JSONObject obj = new JSONObject(jsonStr);
            searchBean = new SearchBean();
            JSONObject bodyObj = obj.getJSONObject("data");

            // optInt gives 0 for a value that cannot be read as an int, so a page field such as
            // "pageSize": "abc" is stored as 0 rather than failing.
            if (!bodyObj.isNull("pageIndex"))
                searchBean.setPageIndex(bodyObj.optInt("pageIndex"));
            if (!bodyObj.isNull("pageSize"))
                searchBean.setPageSize(bodyObj.optInt("pageSize"));
            if (!bodyObj.isNull("totalCount"))
                searchBean.setTotalCount(bodyObj.optInt("totalCount"));

            List<NASFile> mListFile = new ArrayList<NASFile>();
            // If "files" is missing, the exception is thrown after the paging fields were set. The
            // returned SearchBean then has its page numbers but setNASFileList is never called.
            JSONArray array = bodyObj.getJSONArray("files");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject arrOjb = array.getJSONObject(i);
                    NASFile file = new NASFile();
                    file.setFileType(fileType);
                    if (!arrOjb.isNull("id")) {
                        file.setId(arrOjb.getString("id"));
                    }

                    if (!arrOjb.isNull("name")) {
                        file.setName(arrOjb.getString("name"));
                    }

                    if (!arrOjb.isNull("size")) {
                        file.setSize(arrOjb.getString("size"));
                    }

                    if (!arrOjb.isNull("time")) {
                        file.setTime(arrOjb.getString("time"));
                    }

                    if (!arrOjb.isNull("url")) {
                        file.setUrl("http://media.example" + arrOjb.getString("url"));
                    }

                    if (!arrOjb.isNull("thumbnail")) {
                        file.setThumbnail("http://media.example:8010" + arrOjb.getString("thumbnail"));
                    }
                    mListFile.add(file);
                }
            }
            searchBean.setNASFileList(mListFile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return searchBean;
    }

    /**
     * Parses the "data" array into ExternalFile entries and keeps each path and file_type string
     * exactly as sent. A failure before the array is read returns null.
     */
    public static List<ExternalFile> getExternalFileListFromJson(String jsonStr) {
        List<ExternalFile> list = null;
        if (jsonStr == null || jsonStr.isEmpty() || jsonStr.length() < 3) {
            return null;
        }

        try {
            JSONObject obj = new JSONObject(jsonStr);
            JSONArray dataArray = obj.getJSONArray("data");
            if (dataArray != null) {
                list = new ArrayList<ExternalFile>();
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataObj = dataArray.getJSONObject(i);
                    ExternalFile file = new ExternalFile();
                    if (!dataObj.isNull("name")) {
                        file.setName(dataObj.getString("name"));
                    }
                    if (!dataObj.isNull("size")) {
                        // Size is read with getInt, so a value that cannot be read as an int
                        // throws. That ends the whole loop and returns only the entries before it.
                        file.setSize(dataObj.getInt("size"));
                    }
                    if (!dataObj.isNull("time")) {
                        file.setTime(dataObj.getString("time"));
                    }
                    if (!dataObj.isNull("ext")) {
                        file.setExt(dataObj.getString("ext"));
                    }
                    if (!dataObj.isNull("file_type")) {
                        file.setFileType(dataObj.getString("file_type"));
                    }
                    if (!dataObj.isNull("path")) {
                        file.setPath(dataObj.getString("path"));
                    }
                    list.add(file);

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Parses a NAS file listing. whichFragment either fixes the type of every file or, when it is
     * 6, lets each file's name decide. isNAS selects which URL branch runs.
     */
    public static List<NASFile> getNASFileListFromJson(String jsonStr, int whichFragment, boolean isNAS) {
        List<NASFile> fileList = null;
        if (jsonStr == null || jsonStr.isEmpty() || jsonStr.length() < 3) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(jsonStr);
            JSONArray dataArray = obj.getJSONArray("data");
            if (dataArray != null) {
                fileList = new ArrayList<NASFile>();
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject arrOjb = dataArray.getJSONObject(i);
                    NASFile file = new NASFile();
                    // 6: mixed list, the type is derived from the MIME type of the name
                    if (whichFragment != 6) {
                        // Any value other than 6 is copied as the file type unchanged, with no
                        // check against the I.TYPE_* constants.
                        file.setFileType(whichFragment);
                    } else {
                        // A missing or null name has no MIME type, so the file type stays at the
                        // NASFile default.
                        String suffix = FileUtils.getMIMEType(arrOjb.optString("name"));
                        if (!AndroidUtil.strIsEmpty(suffix)) {
                            // Only the four exact strings "text", "audio", "video" and "image" map
                            // to a type. Any other MIME value leaves the NASFile type at its
                            // default.
                            if (suffix.equals("text"))
                                file.setFileType(I.TYPE_DOCUMENT);
                            else if (suffix.equals("audio"))
                                file.setFileType(I.TYPE_AUDIO);
                            else if (suffix.equals("video"))
                                file.setFileType(I.TYPE_VIDEO);
                            else if (suffix.equals("image"))
                                file.setFileType(I.TYPE_IMAGE);
                        }
                    }

                    // A tag_id that is not integer-coercible reads as 0.
                    if (!arrOjb.isNull("tag_id")) {
                        file.setTagID(arrOjb.optInt("tag_id"));
                    }
                    if (!arrOjb.isNull("id")) {
                        file.setId(arrOjb.getString("id"));
                    }
                    if (!arrOjb.isNull("name")) {
                        file.setName(arrOjb.getString("name"));
                    }
                    if (!arrOjb.isNull("size")) {
                        file.setSize(arrOjb.getString("size"));
                    }
                    if (!arrOjb.isNull("time")) {
                        file.setTime(arrOjb.getString("time"));
                    }

                    if (!arrOjb.isNull("uploadTime")) {
                        file.setUploadTime(arrOjb.getString("uploadTime"));
                    }

                    if (!arrOjb.isNull("url") && isNAS) {
                        String urlNAS = "http://media.example" + arrOjb.getString("url");
                        file.setUrl(urlNAS);
                    }

                    if (!arrOjb.isNull("url") && !isNAS) {
                        String urlLocation = "http://media.example" + arrOjb.getString("url");
                        file.setUrl(urlLocation);
                    }

                    if (!arrOjb.isNull("thumbnail") && isNAS) {
                        String thumbnailNAS = "http://media.example:8010" + arrOjb.getString("thumbnail");
                        file.setThumbnail(thumbnailNAS);
                    }

                    if (!arrOjb.isNull("thumbnail") && !isNAS) {
                        String thumbnailLocation = "http://media.example:8010" + arrOjb.getString("thumbnail");
                        file.setThumbnail(thumbnailLocation);
                    }

                    if (!arrOjb.isNull("download")) {
                        String downURL = "http://media.example:8010" + arrOjb.getString("download");
                        file.setDownUrl(downURL);
                    }
                    fileList.add(file);

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fileList;
    }

    /**
     * Parses contacts from an array whose elements map a contact name to an object holding
     * "mNumber". Each element produces exactly one ContactInfo.
     */
    public static List<ContactInfo> getContactListFromJson(String jsonStr) {
        List<ContactInfo> list = null;
        if (jsonStr == null || jsonStr.isEmpty() || jsonStr.length() < 3) {
            return null;
        }

        try {
            JSONObject obj = new JSONObject(jsonStr);
            // Contacts are read from the "message" key, not "data". A response without a "message"
            // array throws here and the method returns null.
            JSONArray dataArray = obj.getJSONArray("message");
            if (dataArray != null) {
                list = new ArrayList<ContactInfo>();
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataObj = dataArray.getJSONObject(i);
                    ContactInfo contactInfo = new ContactInfo();
                    // Each key overwrites the name. The number is overwritten only when that key's
                    // object has a non-null mNumber. With several keys, the last one iterated
                    // gives the name, but the number may come from an earlier key.
                    Iterator<?> iter = dataObj.keys();
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        contactInfo.setName(key);
                        // The value is turned back into text and parsed again, so a value that is
                        // not an object, such as a plain string, throws. That stops the whole
                        // parse and returns the contacts collected so far.
                        JSONObject contactObj = new JSONObject(dataObj.get(key).toString());
                        if (!contactObj.isNull("mNumber")) {
                            contactInfo.setNumber(contactObj.getString("mNumber"));
                        }
                        contactInfo.setName(key);
                    }
                    list.add(contactInfo);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Parses cameras from the "data" array, reading only "name" and "uid". A failure before the
     * list exists returns null.
     */
    public static List<Camera> getCameraListFromJson(String jsonStr) {
        List<Camera> list = null;
        if (jsonStr == null || jsonStr.isEmpty() || jsonStr.length() < 3) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(jsonStr);
            JSONArray array = obj.getJSONArray("data");
            if (array != null) {
                list = new ArrayList<Camera>();
                for (int i = 0; i < array.length(); i++) {
                    Camera camera = new Camera();
                    JSONObject object = array.getJSONObject(i);
                    if (!object.isNull("name")) {
                        camera.setName(object.getString("name"));
                    }
                    if (!object.isNull("uid")) {
                        // The uid is read with getInt, so a value that cannot be read as an int
                        // throws and ends the loop with a partial list.
                        camera.setId(object.getInt("uid"));
                    }
                    list.add(camera);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return list;
    }

    /**
     * Parses recycle-bin entries from the "data" array. A malformed string, or a missing or
     * non-array "data", returns null, and a failure inside the loop returns the entries so far.
     */
    public static List<RecycleBinFile> getRecycleBinFile(String jsonStr) {
        List<RecycleBinFile> pointList = null;
        if (jsonStr == null || jsonStr.isEmpty() || jsonStr.length() < 3) {
            return null;
        }

        try {
            JSONObject dataObj = new JSONObject(jsonStr);
            JSONArray array = dataObj.getJSONArray("data");
            if (array == null) {
                return null;
            }
            pointList = new ArrayList<RecycleBinFile>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                RecycleBinFile recycleBinFile = new RecycleBinFile();
                if (!obj.isNull("id")) {
                    recycleBinFile.setId(obj.getString("id"));
                }
                if (!obj.isNull("name")) {
                    recycleBinFile.setName(obj.getString("name"));
                }

                if (!obj.isNull("size")) {
                    recycleBinFile.setSize(obj.getString("size"));
                }

                if (!obj.isNull("time")) {
                    recycleBinFile.setTime(obj.getString("time"));
                }

                if (!obj.isNull("thumbnail")) {
                    // Unlike the NAS and search thumbnails, this thumbnail is stored without the
                    // media host.
                    recycleBinFile.setThumbnail("" + obj.getString("thumbnail"));
                }

                pointList.add(recycleBinFile);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pointList;
    }


    /**
     * Parses the bound-device list from a flat "data" array. Each entry carries id, mac, peerid
     * and sn, and its status is set to 0.
     */
    public static List<Device> getBindDeviceListFronJson(String jsonStr) {
        List<Device> devices = null;
        if (jsonStr == null || jsonStr.isEmpty() || jsonStr.length() < 3) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(jsonStr);
            JSONArray array = object.getJSONArray("data");
            if (array != null) {
                devices = new ArrayList<Device>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    Device device = new Device();

                    if (!obj.isNull("id")) {
                        device.setId(obj.getString("id"));
                    }

                    if (!obj.isNull("mac")) {
                        device.setMac(obj.getString("mac"));
                    }
                    // Status is always set to 0 here and is never read from the payload, so every
                    // bound device starts with status 0 whatever the server reports.
                    device.setStatus(0);

                    if (!obj.isNull("peerid")) {
                        device.setPeerid(obj.getString("peerid"));
                    }

                    if (!obj.isNull("sn")) {
                        device.setSn(obj.getString("sn"));
                    }

                    devices.add(device);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return devices;
    }


    /**
     * Parses devices from the nested "data" object's "device" array. Unlike the bound-device
     * parser, it never sets status, so Device keeps its default.
     */
    public static List<Device> getDeviceListFromJson(String jsonStr) {
        List<Device> devices = null;
        if (jsonStr == null || jsonStr.isEmpty() || jsonStr.length() < 3) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(jsonStr);
            // Both levels must exist: a missing "data" object or a missing "device" array throws,
            // and null is returned.
            JSONArray array = object.getJSONObject("data").getJSONArray("device");
            if (array != null) {
                devices = new ArrayList<Device>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    Device device = new Device();

                    if (!obj.isNull("id")) {
                        device.setId(obj.getString("id"));
                    }

                    if (!obj.isNull("mac")) {
                        device.setMac(obj.getString("mac"));
                    }

                    if (!obj.isNull("peerid")) {
                        device.setPeerid(obj.getString("peerid"));
                    }

                    if (!obj.isNull("sn")) {
                        device.setSn(obj.getString("sn"));
                    }

                    devices.add(device);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return devices;
    }

    public static List<Member> getMemberListFronJson(String jsonStr) {

        // The list is created before the length check, yet short input still returns null. Once
        // parsing starts, a malformed string or a missing "data" yields an empty list rather than
        // null.
        List<Member> members = new ArrayList<Member>();

        if (jsonStr == null || jsonStr.isEmpty() || jsonStr.length() < 3) {
            return null;
        }

        try {
            JSONObject object = new JSONObject(jsonStr);
            JSONArray dataArray = object.getJSONArray("data");
            if (dataArray != null) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject obj = dataArray.getJSONObject(i);
                    Member member = new Member();
                    // An account_id that cannot be read as an int throws here, stopping the loop.
                    // The members added before that element are still returned.
                    if (!obj.isNull("account_id")) {
                        // account_id and tag_id are read as ints here, unlike the string
                        // account_id in the user parsers; a tag_id that is not numeric reads as 0.
                        member.setAccount_id(obj.getInt("account_id"));
                    }

                    if (!obj.isNull("tag_id")) {
                        member.setTag_id(obj.optInt("tag_id"));
                    }

                    if (!obj.isNull("mNumber")) {
                        member.setNumber(obj.getString("mNumber"));
                    }

                    if (!obj.isNull("mac")) {
                        member.setMac(obj.getString("mac"));
                    }
                    members.add(member);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the other list parsers, the result is never null after a parse failure: callers
        // get an empty or partial list.
        return members;
    }
}
