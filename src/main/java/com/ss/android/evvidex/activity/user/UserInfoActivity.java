/*
 * Shows and edits the signed-in user's profile: avatar, name, description and location. On create
 * it fills the views from values cached in AppUtil, then asks the server for the profile, and the
 * reply is posted to mHandler, which updates the cache and the views. An avatar change goes from
 * the gallery or the camera to the system crop activity, which writes into mHeaderFile. That file
 * is then uploaded, and the JSON reply's icon URL is cached. Name and description edits open
 * UpdateUserInfoActivity, and address changes arrive through onNewIntent. RESULT_OK_CODE records
 * whether anything changed and is what the caller gets on back.
 */
package com.ss.android.evvidex.activity.user;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.UIUtils;
import com.ss.android.common.util.WeakContainer;
import com.ss.android.common.util.WeakHandler;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.activity.publish.UploadImagesThread;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.base.BaseActivity;
import com.ss.android.evvidex.entity.UserInfoEntity;
import com.ss.android.evvidex.entity.UserResultEntity;
import com.ss.android.evvidex.entity.UserSettingEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.http.patch.UploadImageHelps;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.util.ImageLoaderUtils;
import com.ss.android.evvidex.util.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements WeakHandler.IHandler, View.OnClickListener, Response.Listener<UserSettingEntity>, Response.ErrorListener {
    /**
     * Runs messages posted to mHandler. The profile message copies mUserInfo into AppUtil's cache
     * and into the description and location views, and takes name_update as the name-edit
     * permission. The avatar message reloads the newly cached icon. Both mark RESULT_OK_CODE, so
     * leaving the screen reports RESULT_OK.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
        case MSG_WHAT_UPDATE_PROFILE:
            if (null != mUserInfo) {

                AppUtil.setUserInfoData(mUserInfo);
                mChangeName = mUserInfo.name_update;
                mUserDescText.setText(mUserInfo.description);
                mUserAddressText.setText(mUserInfo.user_location);
                RESULT_OK_CODE = RESULT_OK;
            }
            break;
        case MSG_WHAT_UPDATE_AVATAR_SUCCESS:
            if (null != mAvatarImg) {
                ImageLoaderUtils.displayImage(AppUtil.getUserIcon(), mAvatarImg, R.drawable.all_head64);
                RESULT_OK_CODE = RESULT_OK;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Request codes told apart in onActivityResult; the crop code is reached from both the gallery
     * and the camera paths.
     */
    private final int REQUEST_CODE_USER_CAMERA = 10000;
    private final int REQUEST_CODE_USER_GALLERY = 10001;
    private final int REQUEST_CODE_CROP_IMAGE = 10002;
    private final int REQUEST_CODE_USER_NAME = 10003;
    private final int REQUEST_CODE_USER_DESC = 10004;

    protected Handler mHandler = new WeakHandler(this);
    /**
     * Message codes that handleMsg switches on.
     */
    private final int MSG_WHAT_UPDATE_PROFILE = 1001;
    private final int MSG_WHAT_UPDATE_AVATAR_SUCCESS = 1002;
    private final int MSG_WHAT_UPDATE_AVATAR_ERROR = 1003;
    /**
     * Result handed to setResult in onBackPressed; it starts as RESULT_CANCELED and becomes
     * RESULT_OK after a profile load, avatar refresh or address update.
     */
    private int RESULT_OK_CODE = RESULT_CANCELED;

    private WeakContainer<UploadImagesThread> uploadThreads = new WeakContainer<UploadImagesThread>();

    private ImageView mAvatarImg;
    private TextView mUserNameText;
    private TextView mUserDescText;
    private TextView mUserAddressText;
    /**
     * Shared image file: the camera writes the photo here, the crop activity writes its output
     * here, and uploadHead sends it.
     */
    private File mHeaderFile;
    private String mHeadFilename;
    private String mUserId;
    private String mUserName;

    private UserInfoEntity mUserInfo;

    /**
     * Gate for the name row; it stays false until a profile reply supplies name_update, so before
     * that a tap only shows a toast.
     */
    private boolean mChangeName  = false;

    /**
     * Reply handler for updateUserInfo: on a case-insensitive "SUCCESS" it sets RESULT_OK, and
     * either way it shows a toast and leaves the screen. A null reply does nothing. onBackPressed
     * then sets the result again from RESULT_OK_CODE, so that value is what the caller finally
     * receives.
     */
    private Response.Listener<UserResultEntity> mUpdateUserLinstener = new Response.Listener<UserResultEntity>() {
        @Override
        public void onResponse(UserResultEntity response) {
            if (null != response) {
                if ("SUCCESS".equalsIgnoreCase(response.result)) {
                    ToastUtils.showToast(UserInfoActivity.this, "修改成功");
                    setResult(RESULT_OK);
                    UserInfoActivity.this.onBackPressed();
                } else {
                    ToastUtils.showToast(UserInfoActivity.this, "修改失败,请稍后再试!");
                    UserInfoActivity.this.onBackPressed();
                }
            }
        }

    };
    /**
     * Reply handler for updateUserAvatar, with the same success and failure handling as
     * mUpdateUserLinstener.
     */
    private Response.Listener<UserResultEntity> mUpdateUserAvatarLinstener = new Response.Listener<UserResultEntity>() {
        @Override
        public void onResponse(UserResultEntity response) {
            if (null != response) {
                if ("SUCCESS".equalsIgnoreCase(response.result)) {
                    ToastUtils.showToast(UserInfoActivity.this, "修改成功");
                    setResult(RESULT_OK);
                    UserInfoActivity.this.onBackPressed();
                } else {
                    ToastUtils.showToast(UserInfoActivity.this, "修改失败,请稍后再试!");
                    UserInfoActivity.this.onBackPressed();
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The name is fixed, so each capture or crop overwrites the previous image in the "head"
        // cache directory.
        File cacheDir = StorageUtils.getIndividualCacheDirectory(this, "head");
        mHeadFilename = "avatar.jpg";
        mHeaderFile = new File(cacheDir, mHeadFilename);

        View mLoadStatelView = findViewById(R.id.loading_view);
        setLoadView(mLoadStatelView);
        TextView title = (TextView) findViewById(R.id.page_title);
        title.setText("个人信息");
        View backBtn = findViewById(R.id.left_btn);
        backBtn.setOnClickListener(this);
        mAvatarImg = (ImageView) findViewById(R.id.userinfo_avartar);
        mUserNameText = (TextView) findViewById(R.id.userinfo_name);
        mUserDescText = (TextView) findViewById(R.id.userinfo_desc);
        mUserAddressText = (TextView) findViewById(R.id.userinfo_address);

        findViewById(R.id.userinfo_avartar_layout).setOnClickListener(this);
        findViewById(R.id.userinfo_name_layout).setOnClickListener(this);
        findViewById(R.id.userinfo_desc_layout).setOnClickListener(this);
        findViewById(R.id.userinfo_address_layout).setOnClickListener(this);

        // Cached values are shown first, so the screen has content while the request runs; empty
        // values leave the layout defaults in place.
        mUserId = AppUtil.getAccountIdentity();
        String icon = AppUtil.getUserIcon();
        String name = AppUtil.getUserName();
        String address = AppUtil.getUserAddress();
        String description = AppUtil.getUserDescription();

        if (!TextUtils.isEmpty(icon)) {
            ImageLoaderUtils.displayImage(icon, mAvatarImg, R.drawable.all_head64);
        }
        if (!TextUtils.isEmpty(name)) {
            mUserNameText.setText(name);
        }
        if (!TextUtils.isEmpty(description)) {
            mUserDescText.setText(description);
        }
        if (!TextUtils.isEmpty(address)) {
            mUserAddressText.setText(address);
        }

        // Fetches the fresh profile; its reply arrives in onResponse.
        fristLoad();
    }

    @Override
    protected int getViewLayout() {
        return R.layout.userinfo_activity;
    }

    /**
     * A non-null new intent is taken to mean the cached address changed. The address is shown,
     * sent to the server as "user_location", and the screen is marked as changed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (null != intent) {
            mUserAddressText.setText(AppUtil.getUserAddress());
            updateUserInfo("user_location", AppUtil.getUserAddress());
            RESULT_OK_CODE = RESULT_OK;
        }
    }

    @Override
    protected void fristLoad() {
        postUserInfoData();
    }

    /**
     * Sends empty params, because the URL is fixed in UserSettingResquest; both the reply and any
     * error come back to this activity's listener methods.
     */
    private void postUserInfoData() {
        Map<String, String> userParams = new HashMap<String, String>();
        UserSettingResquest userRequest = new UserSettingResquest(userParams, this, this);
        userRequest.submit();
    }

    /**
     * Updates one profile field. The URL is Urls.TC_USER_GET_UPDATE_INFO formatted with mUserId,
     * and the map holds only the given pair, for example "user_location" with the cached address.
     */
    private void updateUserInfo(String key, String value) {
        Map<String, String> userParams = new HashMap<String, String>();
        userParams.put(key, value);
        String userUrl = String.format(Urls.TC_USER_GET_UPDATE_INFO, mUserId);
        UpdateUserResquest updateUserResquest = new UpdateUserResquest(userUrl, userParams, mUpdateUserLinstener,  this);
        updateUserResquest.submit();
    }

    /**
     * Same as updateUserInfo, but it uses the avatar URL, the "logo" key and its own reply
     * handler.
     */
    private void updateUserAvatar(String logo) {
        Map<String, String> userParams = new HashMap<String, String>();
        userParams.put("logo", logo);
        String userUrl = String.format(Urls.TC_USER_PATCH_UPDATE_AVATAR, mUserId);
        UpdateUserResquest updateUserAvatarResquest = new UpdateUserResquest(userUrl, userParams, mUpdateUserAvatarLinstener,  this);
        updateUserAvatarResquest.submit();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.left_btn:
            onBackPressed();
            break;
        case R.id.userinfo_avartar_layout:
            onClickAvatarImage();
            break;

        case R.id.userinfo_name_layout:
            // Only when the server allows a name change; the type extra is 0 here and 1 for the
            // description row below.
            if (mChangeName) {
            Intent intent = new Intent(UserInfoActivity.this, UpdateUserInfoActivity.class);
            intent.putExtra("user_text", mUserNameText.getText());
            intent.putExtra("type", 0);
            startActivityForResult(intent, REQUEST_CODE_USER_NAME);
            } else {
                Toast.makeText(UserInfoActivity.this, "一个月内只可以修改一次名字", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.userinfo_desc_layout:
            Intent descIntent = new Intent(UserInfoActivity.this, UpdateUserInfoActivity.class);
            descIntent.putExtra("user_text", mUserDescText.getText());
            descIntent.putExtra("type", 1);
            startActivityForResult(descIntent, REQUEST_CODE_USER_DESC);
            break;
        // Started without a result code; the chosen address is picked up in onNewIntent instead.
        case R.id.userinfo_address_layout:
            Intent addressIntent = new Intent(UserInfoActivity.this, AddressListActivity.class);
            addressIntent.putExtra("type", 1);
            startActivity(addressIntent);
            break;
        default:
            break;
        }
    }

    /**
     * Dialog items come from R.array.account_avatar_type. Index 0 opens a content picker for
     * images, index 1 opens the camera, and any other index does nothing.
     */
    public void onClickAvatarImage() {
        String[] choseAvatar = getResources().getStringArray(R.array.account_avatar_type);
        AlertDialog.Builder builder = new AlertDialog.Builder(UserInfoActivity.this);
        builder.setItems(choseAvatar, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                switch (which) {
                case 0:
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    UserInfoActivity.this.startActivityForResult(intent, REQUEST_CODE_USER_GALLERY);
                    break;
                case 1:
                    Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full image into mHeaderFile, so the camera result is
                    // read from that file rather than from the returned intent.
                    intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mHeaderFile));
                    UserInfoActivity.this.startActivityForResult(intent2, REQUEST_CODE_USER_CAMERA);
                    break;
                default:
                    break;
                }
            }
        });
        builder.show();
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    /**
     * Profile reply: "SUCCESS" stores the user and posts the profile message, code 1 signs the
     * user out, and any other reply is ignored.
     */
    @Override
    public void onResponse(UserSettingEntity response) {
        if (null != response) {
            if ("SUCCESS".equalsIgnoreCase(response.result)) {
                mUserInfo = response.user;
                mHandler.sendEmptyMessage(MSG_WHAT_UPDATE_PROFILE);
            } else if (response.code == 1) {
                // Ends this screen, drops all stored accounts and opens the login flow with a
                // bottom slide-in animation.
                finish();
                AppUtil.clearAllAccount();
                IntentUtils.startLoginStartActivity(this, PAGE_TAG, PAGE_TAG, null);
                overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
            }
        }
    }

    /**
     * Only RESULT_OK results are handled, so cancelled picks change nothing. The steps are gallery
     * to crop, camera to crop, crop to upload, and a name or description edit refreshes its view
     * from the cache.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_USER_GALLERY) {
                Uri uri = data.getData();
                // The resolved path is used to check that the picked file exists; a file: URI is
                // swapped for one built from that path before cropping.
                String fileName = AppUtil.convertUriToPath(this, uri);
                if (StringUtils.isEmpty(fileName)) {
                    UIUtils.displayToastWithIcon(this, R.drawable.all_tag_close, R.string.photo_error_no_photo);
                    return;
                }
                File file = new File(fileName);
                if (!file.exists()) {
                    UIUtils.displayToastWithIcon(this, R.drawable.all_tag_close, R.string.photo_error_no_photo);
                    return;
                }
                if ("file".equals(uri.getScheme())) {
                    uri = AppUtil.convertPathToUri(this, fileName);
                }
                startCropImageActivity(uri, false);
            }
            if (requestCode == REQUEST_CODE_CROP_IMAGE) {
                if (data == null) {
                    UIUtils.displayToastWithIcon(this, R.drawable.all_tag_close, R.string.photo_error_no_photo);
                    return;
                }
                // The crop is asked not to return data, so the image is read from mHeaderFile; a
                // missing or empty file means nothing is uploaded.
                if (mHeaderFile.exists() && mHeaderFile.length() > 0) {
                    uploadHead(mHeaderFile.getAbsolutePath());
                }
            }
            if (requestCode == REQUEST_CODE_USER_CAMERA) {
                try {
                    Uri takePhotoUri = Uri.fromFile(mHeaderFile);
                    startCropImageActivity(takePhotoUri, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (requestCode == REQUEST_CODE_USER_NAME) {
                mUserNameText.setText(AppUtil.getUserName());
                // Re-fetches the profile, which also refreshes mChangeName after the rename.
                postUserInfoData();
            }
            if (requestCode == REQUEST_CODE_USER_DESC) {
                mUserDescText.setText(AppUtil.getUserDescription());
            }
        }
    }

    /**
     * Launches the system crop for a square 360x360 JPEG written to mHeaderFile. Camera URIs are
     * passed as they are. Gallery URIs from the media documents provider are rebuilt as external
     * image URIs, and other gallery URIs are passed unchanged.
     */
    void startCropImageActivity(Uri data, boolean isFromCamera) {

        if (data != null) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            try {
                Uri realData;
                if (isFromCamera) {
                    realData = data;
                } else {
                    String photoId = data.getLastPathSegment();
                    // From API 19, document ids can look like "image:42"; the split keeps "42",
                    // which then becomes the external images URI with id 42 appended.
                    if (Build.VERSION.SDK_INT >= 19 && !StringUtils.isEmpty(photoId)) {// 19即是安卓4.4的版本号
                        if (photoId.contains(":")) {
                            final String[] split = photoId.split(":");
                            photoId = split[1];
                        }
                    }
                    // A non-numeric id makes parseLong throw. The catch below then shows a toast
                    // and the crop is not launched. Only media documents are mapped to the
                    // external images URI; other providers keep their own URI.
                    realData = "com.android.providers.media.documents".equals(data.getAuthority())
                            ? ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            Long.parseLong(photoId)) : data;
                }

                // With return-data false the crop result comes through EXTRA_OUTPUT rather than as
                // a bitmap in the intent.
                intent.putExtra("return-data", false);
                intent.setDataAndType(realData, "image/*");
                // Lets the crop activity read the content URI it is given.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra("crop", "true");
                intent.putExtra("scale", true);
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 360);
                intent.putExtra("outputY", 360);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", true); // no face detection
                intent.putExtra("scaleUpIfNeeded", true);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mHeaderFile));
            } catch (Exception e) {
                e.printStackTrace();
                UIUtils.displayToastWithIcon(this, R.drawable.all_tag_close, R.string.photo_error_no_photo);
                return;
            }

            // If no activity handles the crop action, the catch uploads whatever mHeaderFile holds
            // without cropping.
            try {
                startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
            } catch (Exception e) {
                uploadHead(mHeaderFile.getAbsolutePath());
            }
        }
    }

    /**
     * Handles the avatar upload reply. A case-sensitive "SUCCESS" with a non-empty site.logo.tiny
     * URL caches that URL and posts the avatar message. A missing site or logo, or an empty URL,
     * changes nothing. Another result shows a failure toast, and malformed JSON is only logged.
     */
    private Response.Listener<String> mResonseListenerString = new Response.Listener<String>() {
        @Override
        public void onResponse(String result) {
            try {
                JSONObject response = new JSONObject(result);
                String responseCode = response.optString("result");
                if (TextUtils.equals("SUCCESS", responseCode)) {
                    if (response.has("site")) {
                        response = response.getJSONObject("site");
                        if (response.has("logo")) {
                            String iconUrl = response.getJSONObject("logo").optString("tiny");
                            if (!TextUtils.isEmpty(iconUrl)) {
                                AppUtil.setUserIcon(iconUrl);
                                mHandler.sendEmptyMessage(MSG_WHAT_UPDATE_AVATAR_SUCCESS);
                            }
                        }
                    }
                } else {
                    Toast.makeText(UserInfoActivity.this, "修改失败,请稍后再试!", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    };

    @Override
    public void onBackPressed() {
        // Always overwrites any earlier setResult with RESULT_OK_CODE before the activity closes.
        setResult(RESULT_OK_CODE);
        super.onBackPressed();
    }

    /**
     * Uploads the file at filepath to Urls.TC_USER_PATCH_UPDATE_AVATAR formatted with mUserId. The
     * reply goes to mResonseListenerString and errors go to onErrorResponse.
     */
    void uploadHead(String filepath) {
        String url = String.format(Urls.TC_USER_PATCH_UPDATE_AVATAR, mUserId);
        UploadImageHelps.patchUploadAvartar(UserInfoActivity.this, url, filepath, mResonseListenerString, this);
    }

}
