/*
 * Lets a user pick an image from the gallery, crop it and hand the file path to a listener for
 * upload. The constructor chooses a cache directory, target file and crop sizes for the avatar or
 * cover type. onClickAvatarImage shows a menu and, on its first entry once storage permission is
 * granted, opens the gallery picker. The host must forward onActivityResult here: a picked image
 * goes to TCCropImageActivity under request code 23, and that page's return passes mCroppedFile to
 * uploadHead, which may shrink it before calling the listener.
 */
package com.ss.android.evvidex.common.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.common.TCCropImageActivity;
import com.ss.android.evvidex.common.base.BaseActivity;
import com.ss.android.evvidex.common.base.BaseFragment;
import com.ss.android.evvidex.common.base.TCPermissionDelegate;
import com.ss.android.evvidex.common.util.AppUtil;
import com.ss.android.evvidex.common.util.FileUtil;
import com.ss.android.evvidex.common.util.ImageUtils;
import com.ss.android.evvidex.common.util.LogcatUtils;
import com.ss.android.evvidex.common.util.glide.StorageUtils;
import com.ss.android.evvidex.util.WeakHandler;

import java.io.File;

import platform.android.util.ToastUtils;
import platform.android.util.UiUtils;
import platform.http.PageLifecycle;

public class AccountHelper {
    public static final String IMAGE_TYPE_AVATAR = "avatar";
    public static final String IMAGE_TYPE_COVER = "cover";
    /**
     * Request codes passed to startActivityForResult; gallery picks come back under
     * REQUEST_CODE_USER_GALLERY, while crops are started with the literal 23 handled in
     * onActivityResult.
     */
    private final int REQUEST_CODE_USER_CAMERA = 10005;
    private final int REQUEST_CODE_USER_GALLERY = 10006;
    private final int REQUEST_CODE_CROP_IMAGE = 10007;
    private Resources mRes;

    private int aspectX;
    private int aspectY;
    private int outputX;
    private int outputY;

    final Activity mActivity;
    final Fragment mFragment;
    final WeakHandler mHandler;
    private File mImageFile;
    private File mCroppedFile;
    final AccountHelperListener mListener;

    public interface AccountHelperListener {
        void onUploadImage(String url);
    }

    private String mFileType;

    /**
     * fileType must be IMAGE_TYPE_COVER or IMAGE_TYPE_AVATAR; any other value leaves dir null and
     * returns early with mCroppedFile and mRes unset, and a null fileType makes the string switch
     * throw.
     */
    public AccountHelper(Activity activity, Fragment fragment, String fileType, WeakHandler handler, AccountHelperListener listener) {
        mActivity = activity;
        mFragment = fragment;
        mHandler = handler;
        mListener = listener;
        mFileType = fileType;

        File dir = null;
        switch (fileType) {
            case IMAGE_TYPE_COVER:
                dir = StorageUtils.getIndividualCacheDirectory(EvviDexApplication.instance(), IMAGE_TYPE_COVER);
                mImageFile = new File(dir, "cover.jpg");
                int screenWidth = UiUtils.getScreenWidth(activity);
                int height = activity.getResources().getDimensionPixelOffset(R.dimen.user_pager_header_height);
                // Cover crops keep the header's shape, for example 1080 by 600 pixels on a
                // 1080-pixel-wide screen with a 600-pixel header, at that same output size.
                aspectX = screenWidth;
                aspectY = height;
                outputX = screenWidth;
                outputY = height;
                break;
            case IMAGE_TYPE_AVATAR:
                dir = StorageUtils.getIndividualCacheDirectory(EvviDexApplication.instance(), IMAGE_TYPE_AVATAR);
                mImageFile = new File(dir, "avatar.jpg");
                // Avatars are square, 1:1 at 360 by 360 pixels.
                aspectX = 1;
                aspectY = 1;
                outputX = 360;
                outputY = 360;
                break;
        }
        if (dir == null) {
            return;
        }
        mCroppedFile = new File(dir, "cropped.jpg");
        if (!dir.exists()) {
            boolean result = dir.mkdir();
        }
        mRes = EvviDexApplication.instance().getResources();
    }

    public void onClickAvatarImage(String fileType) {
        // fileType is used only as the dialog title; menu entries come from
        // R.array.account_avatar_type.
        final String[] menuItems = mRes.getStringArray(R.array.account_avatar_type);
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(fileType);
        builder.setItems(menuItems, (dialog, which) -> {
            BaseFragment baseFragment = null;
            BaseActivity baseActivity = null;
            TCPermissionDelegate permissionDelegate = null;
            // The fragment's delegate wins over the activity's; if neither is a BaseFragment or
            // BaseActivity, permissionDelegate stays null and choosing an entry does nothing.
            if (mFragment instanceof BaseFragment) {
                permissionDelegate = ((BaseFragment) mFragment).getPermissionDelegate();
                baseFragment = (BaseFragment) mFragment;
            } else if (mActivity instanceof BaseActivity) {
                permissionDelegate = ((BaseActivity) mActivity).getPermissionDelegate();
                baseActivity = (BaseActivity) mActivity;
            }
            if(permissionDelegate != null){
                // Only the first menu entry is acted on; other choices close the dialog with no
                // effect.
                if (which == 0) {//gallery
                    permissionDelegate.checkAndRequestOnAllGranted((PageLifecycle) (baseFragment != null ? baseFragment : baseActivity), new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, result -> {
                        if (result) {
                            // Points mImageFile at avatar.jpg in the avatar cache directory
                            // whatever mFileType is.
                            updateImageFileToAvatar();
                            Intent pickImageItent = new Intent(Intent.ACTION_PICK, null);
                            pickImageItent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    "image/*");
                            // Starting from the fragment when there is one sends the result to the
                            // fragment's onActivityResult, which must forward it to this class.
                            if (mFragment != null) {
                                mFragment.startActivityForResult(pickImageItent, REQUEST_CODE_USER_GALLERY);
                            } else {
                                mActivity.startActivityForResult(pickImageItent, REQUEST_CODE_USER_GALLERY);
                            }
                        } else {
                            ToastUtils.show(mActivity.getString(R.string.default_permission_request_toast_hint_text, "存储"));
                        }
                        return null;
                    });
                }
            }

        });
        builder.show();

    }

    private void updateImageFileToAvatar() {
        File dir = StorageUtils.getIndividualCacheDirectory(EvviDexApplication.instance(), IMAGE_TYPE_AVATAR);
        mImageFile = new File(dir, "avatar.jpg");
    }


    /**
     * Returns true when the result was handled or was not RESULT_OK, whatever its request code;
     * false only for an OK result with a code this class doesn't know, so the caller can route it
     * elsewhere.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return true;
        }

        switch (requestCode) {
            case REQUEST_CODE_USER_CAMERA:
                try {
                    LogcatUtils.logBitmapFile("AccountHelper camera", mImageFile);
                    Intent intent = TCCropImageActivity.makeIntent(mCroppedFile.getAbsolutePath(), mImageFile.getAbsolutePath());
                    if (mFragment != null) {
                        mFragment.startActivityForResult(intent, 23);
                    } else if (mActivity != null) {
                        mActivity.startActivityForResult(intent, 23);
                    }
                } catch (Throwable e) {
                    LogcatUtils.logException(e);
                }
                break;
            case REQUEST_CODE_USER_GALLERY:
                // Resolves the picked URI to a file path; an empty path or a missing file shows
                // the no-photo toast and ends handling.
                String fileName = AppUtil.convertUriToPath(data.getData());
                if (TextUtils.isEmpty(fileName)) {
                    UiUtils.displayToastWithIcon(EvviDexApplication.instance(), R.drawable.all_tag_close, R.string.photo_error_no_photo);
                    return true;
                }
                File imageFile = new File(fileName);
                if (!imageFile.exists()) {
                    UiUtils.displayToastWithIcon(EvviDexApplication.instance(), R.drawable.all_tag_close, R.string.photo_error_no_photo);
                    return true;
                }
                // Removes any earlier crop first, so the exists check in the 23 branch only passes
                // for output from this crop.
                FileUtil.deleteFile(mCroppedFile.getAbsolutePath());
                Intent intent = TCCropImageActivity.makeIntent(mCroppedFile.getAbsolutePath(), imageFile.getAbsolutePath());
                if (mFragment != null) {
                    mFragment.startActivityForResult(intent, 23);
                } else if (mActivity != null) {
                    mActivity.startActivityForResult(intent, 23);
                }
                break;
            case REQUEST_CODE_CROP_IMAGE:
                // Prefers a non-empty mCroppedFile; otherwise falls back to the path behind the
                // returned URI, which must exist and be non-empty.
                if (mCroppedFile.exists() && mCroppedFile.length() > 0) {
                    LogcatUtils.logBitmapFile("AccountHelper after crop", mCroppedFile);
                    uploadHead(mCroppedFile.getAbsolutePath());
                } else {
                    String imageName = AppUtil.convertUriToPath(data.getData());
                    LogcatUtils.e("AccountHelper after crop imageName $imageName");
                    if (TextUtils.isEmpty(imageName)) {
                        UiUtils.displayToastWithIcon(EvviDexApplication.instance(), R.drawable.all_tag_close, R.string.photo_error_no_photo);
                        return true;
                    }
                    File imageFile2 = new File(imageName);
                    if (!imageFile2.exists() || imageFile2.length() <= 0) {
                        UiUtils.displayToastWithIcon(EvviDexApplication.instance(), R.drawable.all_tag_close, R.string.photo_error_no_photo);
                        return true;
                    }
                    LogcatUtils.logBitmapFile("AccountHelper after crop image name", imageFile2);
                    uploadHead(imageFile2.getAbsolutePath());
                }
                break;
            // Return from TCCropImageActivity: uploads mCroppedFile if it exists, else shows the
            // no-photo toast.
            case 23://裁剪页面返回
                if (mCroppedFile != null && mCroppedFile.exists()) {
                    uploadHead(mCroppedFile.getAbsolutePath());
                } else {
                    UiUtils.displayToastWithIcon(EvviDexApplication.instance(), R.drawable.all_tag_close, R.string.photo_error_no_photo);
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Hands the listener exactly one path per call: a downscaled copy when that succeeds,
     * otherwise the original path.
     */
    private void uploadHead(String filePath) {
        // Size is read with FileUtil's unit 2 and compared against 4095 in that same unit.
        double size = FileUtil.getFileOrFilesSize(filePath, 2);
        double limitSize = 4095;
        boolean result = false;
        if (size > limitSize) {
            // Scaling both sides by the square root of the size ratio targets about the limit in
            // area: for example size 16380 gives ratio 4 and factor 2, so a 2000 by 1000 image is
            // decoded at 1000 by 500, a quarter of the pixels.
            double target = size / limitSize;
            double sizeplus = Math.sqrt(target);
            int[] imagesize = ImageUtils.getImageSize(filePath, true);
            if (imagesize != null) {
                File dir = StorageUtils.getIndividualCacheDirectory(EvviDexApplication.instance(), "avatar");
                // A nanoTime name gives each compressed copy its own file in the avatar cache
                // directory rather than overwriting an earlier one.
                File file2 = new File(dir, System.nanoTime() + ".jpg");
                Bitmap bitmap = ImageUtils.compressImage(filePath, (float) (imagesize[0] / sizeplus), (float) (imagesize[1] / sizeplus));
                if (bitmap != null && !bitmap.isRecycled()) {
                    // Saved at quality 95; a failed save leaves result false.
                    result = ImageUtils.saveBitmapToFile(bitmap, file2.getAbsolutePath(), 95);
                    if (result) {
                        LogcatUtils.logBitmapFile("AccountHelper uploadHead compress", file2);
                        mListener.onUploadImage(file2.getAbsolutePath());
                    }
                }
            }
        }
        // Covers every path where no compressed copy was handed over: small files, unknown image
        // size, a null or recycled bitmap, or a failed save.
        if (!result) {
            mListener.onUploadImage(filePath);
        }
    }

    public String getFileType() {
        return mFileType;
    }
}
