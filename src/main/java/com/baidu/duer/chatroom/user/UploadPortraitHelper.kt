/*
 * Lets the user choose a new portrait from the camera or the gallery, crops it, and uploads it.
 * showUploadDialog calls uploadByTakePhoto or uploadByAlbum once permissions are granted. The host
 * activity must pass its onActivityResult arguments to handleSelectPortraitResult, which sends the
 * image through cropImage and then the cropped bytes to savePortrait. Separately,
 * setImageCropCallback lets the passport SDK request crops through the same crop activity: it
 * keeps the SDK's pending result in mImageCropResult and completes it with base64 data. Both paths
 * use REQUEST_CROP_IMAGE.
 */
package com.baidu.duer.chatroom.user

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import com.baidu.chatroom.common.ContextUtil
import com.baidu.duer.chatroom.commonui.CommonBottomDialog
import com.baidu.duer.chatroom.core.permission.PermissionUtil
import com.baidu.duer.chatroom.core.permission.SuperPermissionCallback
import com.baidu.duer.chatroom.service.user.BdussExpiredEvent
import com.baidu.duer.chatroom.user.passport.ImageCropActivity
import com.baidu.duer.chatroom.utils.SystemUtils
import com.baidu.sapi2.PassportSDK
import com.baidu.sapi2.SapiAccountManager
import com.baidu.sapi2.callback.ActivityResultCallback
import com.baidu.sapi2.callback.ImageCropCallback
import com.baidu.sapi2.callback.SetPortraitCallback
import com.baidu.sapi2.dto.SetPortraitDTO
import com.baidu.sapi2.provider.FileProvider
import com.baidu.sapi2.result.SetPortraitResult
import com.baidu.sapi2.utils.SapiDeviceUtils
import com.orhanobut.logger.Logger

import java.io.File

import org.greenrobot.eventbus.EventBus

/**
 * 通过拍照或相册获取并上传头像
 */
class UploadPortraitHelper {
    /**
     * Set on each SDK crop request and read when the crop activity returns. It is never cleared,
     * so a later result goes to the most recent request.
     */
    private var mImageCropResult: ImageCropCallback.ImageCropResult? = null

    companion object {
        private const val TAG = "UploadPortraitHelper"

        /**
         * The capture launch and the capture result both build this file in the external storage
         * root, so they must agree on the name.
         */
        private const val CAPTURE_IMAGE_FILE = "camera_temp_image.jpg"

        /**
         * These request codes tell results apart in handleSelectPortraitResult and in the SDK
         * activity-result callback.
         */
        private const val REQUEST_TAKE_PHOTO = 1001

        private const val REQUEST_PICK_PHOTO = 1002

        private const val REQUEST_CROP_IMAGE = 1003
    }

    /**
     * Registers callbacks on the SDK instance; the anonymous objects keep a reference to this
     * helper.
     */
    fun setImageCropCallback() {
        val sapiAccountManager = PassportSDK.getInstance()
        sapiAccountManager.setImageCropCallback(object : ImageCropCallback() {
            override fun onImageCrop(context: Context, uri: Uri, width: Int, height: Int, result: ImageCropCallback.ImageCropResult) {
                mImageCropResult = result
                // cropImage casts this SDK-supplied context to Activity.
                cropImage(context, uri)
            }
        })
        sapiAccountManager.setActivityResultCallback(object : ActivityResultCallback() {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                if (requestCode == REQUEST_CROP_IMAGE) {
                    if (resultCode == Activity.RESULT_OK) {
                        // The cropped bytes are base64-encoded before they reach the SDK. An OK
                        // result without bytes completes nothing.
                        val image = data?.getByteArrayExtra("extra_image")
                        if (image != null) {
                            if (mImageCropResult != null) {
                                mImageCropResult!!.onImageResult(SapiDeviceUtils.DeviceCrypto.
                                        base64Encode(image))
                            }
                        }
                    } else {
                        if (mImageCropResult != null) {
                            mImageCropResult!!.onImageResult(null)
                        }
                    }
                }
            }
        })
    }

    fun showUploadDialog(activity: Activity) {
        val bottomDialog = CommonBottomDialog(activity)
        // The order of the items fixes the positions: 0 is the camera and 1 is the album. Any
        // other position, or a cancel, does nothing.
        val info: ArrayList<CommonBottomDialog.Info> = arrayListOf(CommonBottomDialog.Info(activity
                .resources.getString(R.string.user_upload_portrait_photo), null)
                , (CommonBottomDialog.Info(activity.resources
                .getString(R.string.user_upload_portrait_album), null)))

        bottomDialog.setInfo(info)
        bottomDialog.setOnItemClickListener(object : CommonBottomDialog.OnItemClickListener {
            override fun onItemClick(position: Int) {
                when (position) {
                    0 -> uploadByTakePhoto(activity)
                    1 -> uploadByAlbum(activity)
                }
            }

            override fun onCancel() {

            }

        })
        bottomDialog.show()
    }

    /**
     * 处理拍照、相册选取及裁剪头像的回调data
     */
    fun handleSelectPortraitResult(requestCode: Int, resultCode: Int, data: Intent?, activity:
    Activity) {
        when (requestCode) {
            REQUEST_TAKE_PHOTO -> {
                // The camera was told to write to the fixed file through EXTRA_OUTPUT, so the
                // photo is read back from that path rather than from the returned data.
                if (resultCode == Activity.RESULT_OK) {
                    val imgFile = File(Environment.getExternalStorageDirectory(),
                            CAPTURE_IMAGE_FILE)
                    val imgUri = Uri.fromFile(imgFile)
                    Logger.t(TAG).d("handleSelectPortraitResult:: REQUEST_TAKE_PHOTO:: $imgUri")
                    cropImage(activity, imgUri)
                }
            }
            // Nothing happens unless the result is OK and carries a URI.
            REQUEST_PICK_PHOTO -> {
                var imageUri: Uri? = null
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        imageUri = data.data
                    }
                    Logger.t(TAG).d("handleSelectPortraitResult:: REQUEST_PICK_PHOTO:: $imageUri")
                    if (imageUri != null) {
                        cropImage(activity, imageUri)
                    }
                }
            }
            // The result code is not checked here; only the presence of the image extra decides
            // whether an upload happens.
            REQUEST_CROP_IMAGE-> {
                var imgByte: ByteArray? = null
                if (data != null) {
                    imgByte = data.getByteArrayExtra("extra_image")
                }
                Logger.t(TAG).d("handleSelectPortraitResult:: REQUEST_CROP_IMAGE")
                if (imgByte != null) {
                    savePortrait(imgByte)
                }
            }
        }
    }

    /**
     * 更新用户头像
     *
     * @param headImage 裁剪后的头像二进制数据
     */
    private fun savePortrait(headImage: ByteArray) {
        // The upload is authenticated with the current session's bduss. Callbacks arrive
        // asynchronously.
        val accountManager = SapiAccountManager.getInstance()
        val sapiAccount = accountManager.session
        val requestDTO = SetPortraitDTO()
        requestDTO.bduss = sapiAccount.bduss
        requestDTO.file = headImage
        requestDTO.portraitType = 0
        accountManager.accountService.setPortrait(requestDTO, object : SetPortraitCallback() {
            override fun onStart() {
                Logger.t(TAG).d("savePortrait:: onStart")
            }

            override fun onFinish() {
                Logger.t(TAG).d("savePortrait:: onFinish")

            }

            override fun onBdussExpired(result: SetPortraitResult?) {
                Logger.t(TAG).d("savePortrait:: onBdussExpired")
                // An expired session is announced on the default EventBus with TAG as the source,
                // and no toast is shown.
                EventBus.getDefault().post(BdussExpiredEvent(TAG))

            }

            override fun onSuccess(result: SetPortraitResult?) {
                // After the server message is shown (empty if result is null), user info is synced
                // so the new portrait can be picked up.
                Logger.t(TAG).d("savePortrait:: onSuccess:: " + result?.portraitHttps)
                SystemUtils.showToast(ContextUtil.getInstance().context, result?.resultMsg ?: "")
                UserManager.syncUserInfo()
            }

            override fun onFailure(result: SetPortraitResult?) {
                Logger.t(TAG).d("savePortrait:: onFailure:: " + result?.resultMsg)
                SystemUtils.showToast(ContextUtil.getInstance().context, result?.resultMsg ?: "")
            }
        })
    }

    /**
     * 通过拍照更新用户头像
     */
    private fun uploadByTakePhoto(activity: Activity) {
        // The capture starts only after both permissions are granted.
        checkPermission(activity, arrayOf(Manifest.permission.CAMERA, Manifest.permission
                .WRITE_EXTERNAL_STORAGE)) {
            try {
                val imgFile = File(Environment.getExternalStorageDirectory(),
                        CAPTURE_IMAGE_FILE)
                // The old file is deleted so a photo left from an earlier capture cannot be
                // cropped as the new one.
                if (imgFile.exists()) {
                    imgFile.delete()
                }
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intent.action = MediaStore.ACTION_IMAGE_CAPTURE
                if (Build.VERSION.SDK_INT >= 24 && activity.applicationInfo.targetSdkVersion >=
                        24) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider
                            .getUriForFile(activity, activity.packageName.toString()
                                    + ".passfileprovider", imgFile))
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile))
                }

                intent.putExtra("orientation", 0)
                activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO)
            } catch (e: Exception) {
                Logger.t(TAG).e(e, "uploadByTakePhoto:: failed to start capture")
                SystemUtils.showToast(ContextUtil.getInstance().context, "无法启动相机")
            }
        }
    }

    /**
     * 通过相册更新用户头像
     */
    private fun uploadByAlbum(activity: Activity) {
        checkPermission(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val intent = Intent()
            intent.type = "image/*"
            intent.action = Intent.ACTION_GET_CONTENT
            activity.startActivityForResult(intent, REQUEST_PICK_PHOTO)
        }
    }

    /**
     * 跳转至裁剪头像界面
     */
    private fun cropImage(context: Context, uri: Uri) {
        // The context must be an Activity, because the result goes back to it with
        // REQUEST_CROP_IMAGE.
        val intent = Intent(context, ImageCropActivity::class.java)
        intent.putExtra("extra_business_from", 1)
        intent.data = uri
        (context as Activity).startActivityForResult(intent, REQUEST_CROP_IMAGE)
    }

    /**
     * Runs callback only on grant. Everything else is left to SuperPermissionCallback, whose
     * onGranted runs first.
     */
    private fun checkPermission(activity: Activity, permission: Array<String>,
                                callback: () -> Unit) {
        PermissionUtil.checkAndRequestPermissions(activity, permission,
                object : SuperPermissionCallback(activity) {
                    override fun onGranted(permissions: Array<out String>) {
                        super.onGranted(permissions)
                        callback()
                    }
                })
    }
}
