package com.baidu.sapi2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.pass.common.SecurityUtil;
import com.baidu.sapi2.bean.UserPhoneBean;
import com.baidu.sapi2.callback.GetContactsCallback;
import com.baidu.sapi2.contact.utils.ContactsFetcher;
import com.baidu.sapi2.contact.utils.ContactsKeyGenerator;
import com.baidu.sapi2.contact.utils.ContactsSmsSender;
import com.baidu.sapi2.dto.GetContactDTO;
import com.baidu.sapi2.dto.SendSmsDTO;
import com.baidu.sapi2.httpwrap.HttpClientWrap;
import com.baidu.sapi2.httpwrap.HttpHandlerWrap;
import com.baidu.sapi2.httpwrap.HttpHashMapWrap;
import com.baidu.sapi2.permissions.AlertDialogInterface;
import com.baidu.sapi2.permissions.PassPermissions;
import com.baidu.sapi2.permissions.PermissionsCallback;
import com.baidu.sapi2.permissions.PermissionsDTO;
import com.baidu.sapi2.result.GetContactResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.utils.AES;
import com.baidu.sapi2.utils.Log;
import com.baidu.sapi2.utils.SapiDeviceUtils;
import com.baidu.sapi2.utils.SapiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取联系人列表信息
 */
public class GetContactsService extends AbstractService {

    private static final String TAG = "GetContactsService";

    /**
     * This page size is used when the caller neither uploads all contacts nor reads local
     * contacts.
     */
    private static final int DEFAULT_PAGE_SIZE = 30;

    /**
     * This page size is used for upload-all and for local reads.
     */
    private static final int ALL_PAGE_SIZE = 1020;
    private Context context;

    /**
     * This holds a single shared instance. relaseContactsSource sets it to null, so the next
     * getInstance builds a fresh service.
     */
    private static GetContactsService instance;

    private ContactsFetcher contactsFetcher;

    /**
     * This maps an encrypted phone to its raw number, and sendSMS reads it. Local pages store an
     * MD5 of the unformatted number, and server pages store the server's encryptPhone.
     */
    private HashMap<String, String> phoneMap = new HashMap<String, String>();

    /**
     * Each page resets this to 0, which allows one retry per page on the upload-all path.
     */
    private int retryCount;

    private HttpClientWrap httpClient;

    /**
     * Contacts from every page of a chain collect here. It is cleared right after onSuccess.
     */
    private List<UserPhoneBean> userPhoneList = new ArrayList<UserPhoneBean>();

    /**
     * get the Singleton
     */
    public static synchronized GetContactsService getInstance(SapiConfiguration configuration, String version) {
        if (instance == null) {
            instance = new GetContactsService(configuration, version);
        }
        return instance;
    }

    /**
     * 构造函数
     *
     * @param configuration 运行时环境+相关配置
     */
    private GetContactsService(SapiConfiguration configuration, String version) {
        super(configuration, version);
        context = configuration.context;
        contactsFetcher = new ContactsFetcher();
    }

    /**
     * 获取联系人
     *
     * @param callback   回调
     * @param contactDto 联系人选择参数封装类
     */
    protected void getContacts(GetContactsCallback callback, GetContactDTO contactDto) {
        SapiUtils.notNull(callback, GetContactsCallback.class.getSimpleName() + " can't be null");
        SapiUtils.notNull(contactDto, GetContactDTO.class.getSimpleName() + " can't be null");
        getContactsWithPermission(callback, contactDto);
    }

    /**
     * 联系人资源释放
     */
    public void relaseContactsSource() {
        phoneMap.clear();
        if (httpClient != null) {
            httpClient.cancelRequest();
            httpClient = null;
        }
        // Later getInstance calls return a new service, and the phone map of this one is no longer
        // reachable through them.
        instance = null;
    }

    /**
     * 发送短信
     *
     * @param sendSmsDto 发送短信数据类
     */
    public void sendSMS(SendSmsDTO sendSmsDto) {
        SapiUtils.notNull(sendSmsDto, SendSmsDTO.class.getSimpleName() + " can't be null");
        List<String> phones = new ArrayList<String>(sendSmsDto.encryptPhones.size());
        for (String encryptPhone : sendSmsDto.encryptPhones) {
            // An encrypted phone that is not in phoneMap adds a null entry to the recipient list.
            phones.add(phoneMap.get(encryptPhone));
        }
        new ContactsSmsSender().sendSms(sendSmsDto.context, sendSmsDto.smsContent, phones);
    }

    /**
     * 申请通讯录权限，获得授权后加载联系人
     */
    private void getContactsWithPermission(final GetContactsCallback callback, final GetContactDTO contactDto) {
        PermissionsDTO permissionsDto = new PermissionsDTO();
        permissionsDto.context = context;
        permissionsDto.permissions = new String[]{Manifest.permission.READ_CONTACTS};
        // A blank title or message from the caller falls back to the built-in text.
        permissionsDto.dialogTitle = TextUtils.isEmpty(contactDto.permissionTitle) ? "权限申请"
                : contactDto.permissionTitle;
        permissionsDto.dialogMsg = TextUtils.isEmpty(contactDto.permissionMsg) ? "为保证您正常地使用此功能，需要获取您的通讯录使用权限，请允许"
                : contactDto.permissionMsg;
        PassPermissions.getInstance().requestPermissions(permissionsDto, new PermissionsCallback() {
            @Override
            public void onSuccess() {
                // 既不上传全部联系人也不获取本地联系人时，每页只拉取30条
                int pageSize = contactDto.isUploadAllContactsData || contactDto.isGetLocalContacts ?
                        ALL_PAGE_SIZE : DEFAULT_PAGE_SIZE;
                loadContactsPage(callback, contactDto.pageNo, pageSize,
                        contactDto.isUploadAllContactsData, contactDto.isGetLocalContacts);
            }

            @Override
            public AlertDialogInterface getDialog(Activity hostActivity) {
                return callback.getDialog(hostActivity);
            }

            @Override
            public void onFailure() {
                SapiResult sapiResult = new GetContactResult();
                // A refused contacts permission is reported as -901.
                sapiResult.setResultCode(-901);
                callback.onFailure(sapiResult);
            }
        });
    }

    /**
     * 加载联系人列表
     *
     * @param callback     回调
     * @param isUploadAll  是否上传全部联系人
     * @param isLocalPhone 是否只获取本地联系人
     */
    private void loadContactsPage(final GetContactsCallback callback, final int pageNo,
                                  final int pageSize, final boolean isUploadAll, final boolean isLocalPhone) {
        contactsFetcher.fetchContacts(context, pageNo, pageSize, isLocalPhone, new ContactsFetcher.Callback() {
            @Override
            public void onCall(final int itemCount, final int pageCount, final boolean needUpload,
                               String contactsVersion, String jsonStr) {
                // A fetch with no contacts fails with -903, and the failure is posted to the main
                // thread.
                if (itemCount == 0) {
                    final GetContactResult sapiResult = new GetContactResult();
                    sapiResult.setResultCode(-903);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(sapiResult);
                        }
                    });
                    return;
                }

                if (isLocalPhone) {
                    final GetContactResult sapiResult = new GetContactResult();
                    try {
                        JSONArray usersJson = new JSONArray(jsonStr);
                        sapiResult.userPhoneBeans = new ArrayList<UserPhoneBean>();
                        int length = usersJson.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject o = usersJson.optJSONObject(i);
                            UserPhoneBean phoneBean = new UserPhoneBean();
                            phoneBean.name = o.optString("name");
                            phoneBean.phones = new ArrayList<UserPhoneBean.Phone>();
                            JSONArray phonesJson = o.optJSONArray("phones");
                            for (int j = 0; j < phonesJson.length(); j++) {
                                UserPhoneBean.Phone phone = UserPhoneBean.Phone.fromJSON(phonesJson.optJSONObject(j));
                                // The hash is taken from the raw number before formatPhone runs,
                                // so phoneMap returns the unformatted number.
                                phone.encryptPhone = SecurityUtil.md5(phone.phone.getBytes(), false);
                                phoneMap.put(phone.encryptPhone, phone.phone);
                                phone.phone = contactsFetcher.formatPhone(phone.phone);
                                phoneBean.phones.add(phone);
                            }
                            sapiResult.userPhoneBeans.add(phoneBean);
                        }

                        userPhoneList.addAll(sapiResult.userPhoneBeans);
                        // 拉取未结束
                        if (pageNo < pageCount - 1) {
                            loadContactsPage(callback, pageNo + 1, pageSize, isUploadAll, true);
                            return;
                        }
                        // 拉取成功
                        sapiResult.setResultCode(0);
                        sapiResult.userPhoneBeans = userPhoneList;
                        sapiResult.pageNo = pageNo;
                        sapiResult.pageSize = pageSize;
                        sapiResult.pageCount = pageCount;
                        sapiResult.itemCount = itemCount;

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(sapiResult);
                                // onSuccess receives the shared userPhoneList, which is cleared as
                                // soon as the callback returns. A caller that needs the contacts
                                // later must copy them.
                                userPhoneList.clear();
                            }
                        });
                        return;
                    } catch (JSONException e) {
                        Log.e(e);
                    } catch (Exception e) {
                        // Any parse failure, including an entry without a phones array, ends the
                        // chain with -904.
                        Log.e(e);
                    }

                    // 拉取失败
                    sapiResult.setResultCode(-904);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(sapiResult);
                        }
                    });
                } else {
                    // Each new page gets its own single retry.
                    retryCount = 0;
                    requestContactsPage(pageNo, pageSize, itemCount, pageCount, needUpload, contactsVersion, jsonStr,
                            isUploadAll, callback);
                }
            }
        });
    }

    /**
     * 上传或获取联系人
     *
     * @param callback    回调
     * @param needUpload  是否上传联系人数据
     * @param isUploadAll 是否上传全部联系人
     */
    private void requestContactsPage(final int pageNo, final int pageSize, final int itemCount,
                                     final int pageCount, final boolean needUpload, final String contactsVersion,
                                     final String jsonStr, final boolean isUploadAll, final GetContactsCallback callback) {

        final GetContactResult sapiResult = new GetContactResult();
        String url;
        HttpHashMapWrap params = new HttpHashMapWrap();
        SapiAccount account = SapiContext.getInstance().getCurrentAccount();
        params.put("clientfrom", "native");
        if (account != null) {
            params.put("bduss", account.bduss);
            params.put("stoken", account.stoken);
        }
        params.put("page_no", "" + pageNo);
        params.put("page_size", "" + pageSize);
        params.put("page_num", "" + pageCount);
        ContactsKeyGenerator keyGenerator = new ContactsKeyGenerator();
        // The random 16-character key is sent only in encrypted form.
        final String key = keyGenerator.randomString(16);

        // contacts_data 的 AES 密钥为原始密钥的反转
        final String contactsAesKey = new StringBuffer(key).reverse().toString();

        String newContactsKey = keyGenerator.encryptKey(key);
        params.put("contacts_key", newContactsKey);

        // 是否上传联系人
        if (needUpload) {
            url = "/v3/ucenter/contacts/upload";
            params.put("need_ret", "1");
            try {
                String contactsData = SapiDeviceUtils.DeviceCrypto.base64Encode(
                        new AES().encrypt(jsonStr, contactsAesKey, key));
                // If encryption fails, the upload goes out without contacts_data.
                params.put("contacts_data", contactsData);
            } catch (Exception e) {
                Log.e(e);
            }
        } else {
            url = "/v3/ucenter/contacts/get";
        }

        // 是否上传全部联系人
        params.put("is_all", (isUploadAll ? "1" : "0"));

        httpClient = new HttpClientWrap();
        // Handlers run on the main looper, so callbacks reach the caller on the main thread. The
        // local path posts to the same looper.
        httpClient.post(url, params, null, getUaInfo(), new HttpHandlerWrap(Looper.getMainLooper()) {

            @Override
            protected void onStart() {
                // In an upload-all chain, onStart fires only for the first page and onFinish only
                // for the last page. The caller therefore sees one start and finish pair for the
                // whole chain.
                if (!isUploadAll || pageNo == 0) {
                    callback.onStart();
                }
            }

            @Override
            protected void onFinish() {
                if (!isUploadAll || pageNo == pageCount - 1) {
                    callback.onFinish();
                }
            }

            @Override
            protected void onFailure(Throwable error, int errCode, String content) {

                // The counter goes up after the request is reissued, so a second failure on the
                // same page goes to onFailure with the HTTP error code.
                if (isUploadAll && retryCount < 1) {
                    requestContactsPage(pageNo, pageSize, itemCount, pageCount, needUpload, contactsVersion, jsonStr,
                            isUploadAll, callback);
                    retryCount++;
                } else {
                    sapiResult.setResultCode(errCode);
                    callback.onFailure(sapiResult);
                }
            }

            @Override
            protected void onSuccess(int statusCode, String content) {
                try {
                    JSONObject jo = new JSONObject(content);
                    // A missing or non-numeric errno throws, and the catch below reports it
                    // through onFailure.
                    int errno = Integer.parseInt(jo.optString("errno"));
                    sapiResult.setResultCode(errno);
                    switch (errno) {
                        case 0:
                            String encryptData = jo.optString("contacts_ret_data");
                            String decryptData = new String(new AES().decrypt(Base64.decode(encryptData, Base64.DEFAULT),
                                    contactsAesKey, key));
                            JSONArray usersJson = new JSONArray(decryptData);
                            sapiResult.userPhoneBeans = new ArrayList<UserPhoneBean>();
                            int length = usersJson.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject o = usersJson.optJSONObject(i);
                                UserPhoneBean phoneBean = new UserPhoneBean();
                                phoneBean.name = o.optString("name");
                                phoneBean.phones = new ArrayList<UserPhoneBean.Phone>();
                                JSONArray phonesJson = o.optJSONArray("phones");
                                for (int j = 0; j < phonesJson.length(); j++) {
                                    UserPhoneBean.Phone phone =
                                            UserPhoneBean.Phone.fromJSON(phonesJson.optJSONObject(j));
                                    // On this path encryptPhone comes from the server response and
                                    // is not hashed locally.
                                    phoneMap.put(phone.encryptPhone, phone.phone);
                                    phone.phone = contactsFetcher.formatPhone(phone.phone);
                                    phoneBean.phones.add(phone);
                                }
                                sapiResult.userPhoneBeans.add(phoneBean);
                            }
                            userPhoneList.addAll(sapiResult.userPhoneBeans);
                            // 最后一页处理成功后更新联系人版本
                            if (pageNo == pageCount - 1) {
                                SapiContext.getInstance().updateContactsVersionWithUid(contactsVersion);
                            }

                            // 拉取本地的可能没拉取完
                            if (isUploadAll && pageNo < pageCount - 1) {
                                // 继续拉取
                                loadContactsPage(callback, pageNo + 1, pageSize, isUploadAll, false);
                            } else {
                                sapiResult.userPhoneBeans = userPhoneList;
                                sapiResult.pageNo = pageNo;
                                sapiResult.pageSize = pageSize;
                                sapiResult.pageCount = pageCount;
                                sapiResult.itemCount = itemCount;
                                callback.onSuccess(sapiResult);
                                userPhoneList.clear();
                            }
                            return;
                        case 2:
                            // Server errno 2 is reported as -902. Any other nonzero errno is
                            // passed through unchanged as the result code.
                            sapiResult.setResultCode(-902);
                            break;
                        default:
                            break;
                    }
                    callback.onFailure(sapiResult);
                } catch (Throwable e) {
                    Log.e(e);
                    callback.onFailure(sapiResult);
                }
            }
        });
    }
}
