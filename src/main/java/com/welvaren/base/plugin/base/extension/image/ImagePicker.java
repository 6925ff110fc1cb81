/*
 * Drives image picking, camera capture, cropping, uploading and downloading for a host Activity,
 * and reports each outcome to an SsjjHaiWaiListener with code 0 for success, 1 for failure and 2
 * for a user cancel. pickImage, takePhoto and cropImage validate their input, request permissions
 * through CameraPermissionHelper, then launch another activity for a result under one of three
 * request codes. The host must pass its activity results to onActivityResult, which routes them by
 * those codes and answers the stored listener. uploadImage and uploadResizedImage decode a file,
 * optionally scale it, and post it as PNG through HttpHelper, while downloadImage fetches a bitmap
 * inside a TaskExecutor runnable. The shared singleton keeps the activity, the listener and the
 * camera and crop URIs and paths between a launch and its result, so each new call replaces the
 * listener that a still-pending result will reach.
 */
package com.welvaren.base.plugin.base.extension.image;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.welvaren.base.plugin.base.SelMIMEActivity;
import com.welvaren.base.plugin.base.extension.permission.CameraPermissionHelper;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.utils.TaskExecutor;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.sdk.ResponseParser;
import com.welvaren.utils.sdk.ResponseParser.ResultCallback;
import com.welvaren.utils.sdk.report.ReportManager;
import com.welvaren.utils.sdk.request.RequestParams;
import com.welvaren.utils.common.error.storage.StorageException;
import com.welvaren.utils.common.file.FileUtils2;
import com.welvaren.utils.common.file.output.FileTypes;
import com.welvaren.utils.common.file.output.OutputFile;
import com.welvaren.utils.common.file.output.OutputFileCreator;
import com.welvaren.utils.common.file.output.type.ImageTypes;
import com.welvaren.utils.common.log.Logger;
import com.welvaren.utils.common.permission.PermissionType;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ImagePicker {
    private static final String TAG = "ssjjImg";
    /**
     * The three request codes must stay distinct, because onActivityResult picks the camera,
     * gallery or crop branch only by comparing against them.
     */
    private static final int IMAGE_PICKER_REQUEST_CODE_CAMERA = 439910000;
    private static final int IMAGE_PICKER_REQUEST_CODE_LOCAL = 439910001;
    private static final int IMAGE_PICKER_REQUEST_CODE_CROP = 439910002;

    /**
     * Created lazily by getInstance; every public entry point writes its activity and listener
     * into this single object.
     */
    private static ImagePicker instance = null;
    /**
     * Maps a lowercased Build.BRAND to a package-name fragment; startCrop sends the crop intent to
     * the first resolving activity whose package contains that fragment.
     */
    private static final Map<String, String> galleryPackages = new HashMap<>();
    private Activity activity = null;
    /**
     * Overwritten by every public call and read later by onActivityResult and by the upload
     * callbacks, so only the most recent caller is answered.
     */
    private SsjjHaiWaiListener listener;

    /**
     * cameraUri and cropUri are the pre-created output targets handed to the camera and crop
     * activities; they are also what a cancel deletes and what the media scanner broadcast names.
     */
    private Uri cameraUri, sourceUri, pickedUri, cropUri;
    /**
     * Start empty and are replaced by the paths that OutputFileCreator actually created; these,
     * not the caller's raw arguments, are what the success callbacks report.
     */
    private String cameraPath = "", cropPath = "";
    /**
     * Static, and reset to false on every getInstance call; while true, a crop result is uploaded
     * through uploadResizedImage instead of being returned as a path.
     */
    private static boolean cropRetry;

    static {
        galleryPackages.put("xiaomi", "com.miui.gallery");
        galleryPackages.put("poco", "com.miui.gallery");
        galleryPackages.put("redmi", "com.miui.gallery");
        galleryPackages.put("samsung", "com.sec.android.gallery3d");
        galleryPackages.put("huawei", "com.huawei.photos");
        galleryPackages.put("honor", "com.huawei.photos");
        galleryPackages.put("oppo", "com.coloros.gallery3d");
        galleryPackages.put("realme", "com.coloros.gallery3d");
        galleryPackages.put("vivo", "com.vivo.gallery");
        galleryPackages.put("tecno", "com.transsion.gallery");
    }

    public static ImagePicker getInstance() {
        // The reset runs before the null check, so it happens on every access and not only the
        // first.
        cropRetry = false;
        if (instance == null) {
            // Double-checked locking: the second null test inside the lock stops two threads that
            // both saw null from building two instances.
            synchronized (ImagePicker.class) {
                if (instance == null) {
                    instance = new ImagePicker();
                }
            }
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void pickImage(Activity activity, SsjjHaiWaiListener listener) {
        // A null activity is rejected at once with code 1, and the stored activity and listener
        // are left untouched.
        if (null == activity) {
            if (null != listener)
                listener.onCallback(
                        1,
                        LanguageUtils.translate("參數錯誤"),
                        new SsjjHaiWaiParams());
            return;
        }
        this.activity = activity;
        this.listener = listener;

        // The SD-card read/write permission prompt is used only when either version value is below
        // 33; when both are at least 33 the custom MIME picker is launched with no prompt.
        if (Ut.getTargetVersion(activity) < 33 || Ut.getOsVersion() < 33) {
            CameraPermissionHelper.requestPermissionTypes(this.activity, LanguageUtils.translate("打開相冊功能需要授予SD卡讀寫許可權"),
                    new PermissionType[]{PermissionType.IMAGE}, new SsjjHaiWaiListener() {
                        @Override
                        public void onCallback(int code, String msg, SsjjHaiWaiParams params1) {
                            if (code == 0) {
                                Intent getImage;
                                if (android.os.Build.VERSION.SDK_INT < 19) {
                                    getImage = new Intent(Intent.ACTION_GET_CONTENT);
                                    getImage.setType("image/*");
                                } else {
                                    getImage = new Intent(
                                            Intent.ACTION_PICK,
                                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                }
                                // Both intents share the LOCAL request code, so their results take
                                // the same path in onActivityResult.
                                ImagePicker.this.activity.startActivityForResult(getImage, IMAGE_PICKER_REQUEST_CODE_LOCAL);
                            }
                        }
                    });
        } else {
            // SelMIMEActivity is started under the LOCAL request code as well, so its returned URI
            // is resolved and then copied into app storage by the 33-and-above branch of
            // onActivityResult.
            startMimePicker(this.activity);
        }
    }

    public void takePhoto(final Activity activity, String outputPath,
                          final SsjjHaiWaiParams params, final SsjjHaiWaiListener callback) {
        // Rejects a null activity, a null or blank output path, and unmounted external storage,
        // answering code 1 without touching shared state.
        if (null == activity || !checkOutputPath(outputPath)) {
            if (null != callback)
                callback.onCallback(
                        1,
                        LanguageUtils.translate("參數錯誤"),
                        new SsjjHaiWaiParams());
            return;
        }
        this.activity = activity;
        this.listener = callback;
        // Only the requested path for now; it is replaced below by the path OutputFileCreator
        // reports once the permission is granted.
        this.cameraPath = outputPath;

        CameraPermissionHelper.requestCameraPermission(activity, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams callbackParams) {
                if (code == 0) {
                    String fileType;
                    // The file type comes from hw_param_camera_fileType after FileTypes.normalize;
                    // a null params, or a value that normalizes to empty, falls back to
                    // ImageTypes.getDefault.
                    if (params == null) {
                        fileType = ImageTypes.getDefault();
                    } else {
                        String s_fileType = params.get("hw_param_camera_fileType");
                        if (Ut.isStringEmpty(FileTypes.normalize(s_fileType))) {
                            fileType = ImageTypes.getDefault();
                        } else {
                            fileType = FileTypes.normalize(s_fileType);
                        }
                    }
                    try {
                        // Creates the output file ahead of the capture, because the camera app
                        // writes into the URI it is given and does not hand back a path.
                        OutputFile uriResult = OutputFileCreator.with(ImagePicker.this.activity, cameraPath, fileType).create();
                        cameraUri = uriResult.getUri();
                        cameraPath = uriResult.getPath();
                    } catch (StorageException e) {
                        Ut.logBaseException(TAG, e);
                    }

                    // A StorageException is only logged above, so this test is where a failed file
                    // creation turns into a code 1 callback.
                    if (cameraUri == null) {
                        Ut.logBaseE("获得Uri为空");
                        if (callback != null)
                            callback.onCallback(1, "Uri is NULL", new SsjjHaiWaiParams());
                        return;
                    }

                    //调用相机
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The grant flags let the camera app write into a content URI owned by this
                    // app.
                    openCameraIntent.addFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // With EXTRA_OUTPUT set, the full-size photo is written to cameraUri, which is
                    // why the camera branch of onActivityResult ignores the returned Intent.
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    try {
                        // A launch failure, for example when no activity handles
                        // ACTION_IMAGE_CAPTURE, is caught here and reported as code 1 instead of
                        // escaping from the permission callback.
                        ImagePicker.this.activity.startActivityForResult(
                                openCameraIntent,
                                IMAGE_PICKER_REQUEST_CODE_CAMERA);
                    } catch (Throwable e) {
                        Ut.logBaseException(e);
                        if (callback != null)
                            callback.onCallback(1, "internal error", new SsjjHaiWaiParams());
                    }
                } else {
                    if (callback != null)
                        callback.onCallback(1, "permission deny", new SsjjHaiWaiParams());
                }
            }
        });
    }

    /**
     * 裁切指定的图片
     */
    public void cropImage(final Activity activity, final String inputPath, String outputPath, final SsjjHaiWaiParams params,
                          final SsjjHaiWaiListener callback) {
        // Both paths must be non-blank and external storage must be mounted; otherwise the caller
        // gets code 1 before any state changes.
        if (null == activity || !checkInputOutputPaths(inputPath, outputPath)) {
            if (null != callback)
                callback.onCallback(
                        1,
                        LanguageUtils.translate("參數錯誤"),
                        new SsjjHaiWaiParams());
            return;
        }

        this.listener = callback;
        this.activity = activity;
        this.cropPath = outputPath;

        // When Ut.isOpenScopeStorage holds and Ut.isPrivatePath accepts the converted output path,
        // the crop is refused with code 1 plus a toast, since the crop runs in another app that
        // receives only a file URI for that path.
        if (Ut.isOpenScopeStorage(activity)) {
            Activity act = this.activity;
            if (Ut.isPrivatePath(act, Ut.convertUnifiedRootPath(act, outputPath))) {
                if (null != callback)
                    callback.onCallback(
                            1,
                            LanguageUtils.translate("參數錯誤"),
                            new SsjjHaiWaiParams());
                Ut.toastMsg(this.activity, "output crop image path can not use private path!");
                return;
            }
        }

        // Same version rule as pickImage: a permission prompt only when either value is below 33,
        // and a denial answers code 1 with "permission deny".
        if (Ut.getTargetVersion(activity) < 33 || Ut.getOsVersion() < 33) {
            CameraPermissionHelper.requestPermissionTypes(this.activity, LanguageUtils.translate("打開相冊功能需要授予SD卡讀寫許可權"),
                    new PermissionType[]{PermissionType.IMAGE}, new SsjjHaiWaiListener() {
                        @Override
                        public void onCallback(int code, String msg, SsjjHaiWaiParams callbackParams) {
                            if (code == 0) {
                                startCrop(inputPath, params, callback);
                            } else {
                                if (callback != null)
                                    callback.onCallback(1, "permission deny", new SsjjHaiWaiParams());
                            }
                        }
                    });
        } else {
            startCrop(inputPath, params, callback);
        }
    }

    public void uploadImage(String imgPath, SsjjHaiWaiParams params, SsjjHaiWaiListener callback) {
        // The listener is stored before the activity check, so even a rejected call replaces
        // whatever listener a pending operation would have used.
        this.listener = callback;
        // No activity is passed in here, so one must already be set through setActivity or an
        // earlier pick, photo or crop call.
        if (null == this.activity) {
            if (null != callback)
                callback.onCallback(
                        1,
                        "Activity is null",
                        new SsjjHaiWaiParams());
            return;
        }

        // Defaults used when compression is off, when no custom size is given, or when parsing
        // fails.
        int imgWidth = 200;
        int imgHeight = 200;
        boolean isCompress = Ut.parseBoolean(params.get("hw_param_imageIsCompress"), true);
        String imgType = params.get("hw_param_imageType");
        String areaId = params.get("hw_param_areaId");

        String imgCustomSize;
        if (isCompress) {
            imgCustomSize = params.get("hw_param_imageCustomSize");
            if (!Ut.isStringEmpty(imgCustomSize)) {
                // For example "300*400" splits into 300 and 400, giving a 300x400 target; "5*400"
                // gives 200x400, because any side below 10 is replaced by 200.
                if (imgCustomSize.contains("*")) {
                    try {
                        String[] imgStr = imgCustomSize.split("\\*");
                        if (imgStr.length == 2) {
                            // Width is assigned before height is parsed, so "300*abc" leaves width
                            // 300 and height at its default 200 when the exception is caught.
                            imgWidth = Integer.parseInt(imgStr[0]) < 10 ? 200 : Integer.parseInt(imgStr[0]);
                            imgHeight = Integer.parseInt(imgStr[1]) < 10 ? 200 : Integer.parseInt(imgStr[1]);
                        }
                    } catch (Exception e) {
                        Ut.logBaseException(TAG, e);
                        Ut.toastMsg(activity, "customSize format is error");
                    }
                } else {
                    // A value without "*", such as "300x400", only shows a toast; the upload still
                    // goes ahead at the defaults.
                    Ut.toastMsg(activity, "customSize format is error");
                }
            }
        }

        requestUpload(imgPath, imgType, areaId, imgWidth, imgHeight, isCompress);
    }

    public void uploadResizedImage(String imgPath, String imgType, SsjjHaiWaiParams params, boolean isCompress, SsjjHaiWaiListener callback) {
        this.listener = callback;
        if (null == this.activity) {
            if (null != callback)
                callback.onCallback(1, "Activity is null", new SsjjHaiWaiParams());
            return;
        }

        // Same rule as uploadImage: sizes below 10 become 200, and a parse failure keeps 200x200
        // but does not stop the upload.
        int imgWidth = 200;
        int imgHeight = 200;
        if (isCompress && params != null) {
            try {
                // Both keys must be present; a single key alone is ignored.
                if (params.get("imgWidth") != null && params.get("imgHeight") != null) {
                    imgWidth = Integer.parseInt(params.get("imgWidth")) < 10 ? 200 : Integer.parseInt(params.get("imgWidth"));
                    imgHeight = Integer.parseInt(params.get("imgHeight")) < 10 ? 200 : Integer.parseInt(params.get("imgHeight"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // An empty areaId means uploadBitmap adds no area_id parameter.
        requestUpload(imgPath, imgType, "", imgWidth, imgHeight, isCompress);
    }

    public void downloadImage(Activity actiity, final String url, final SsjjHaiWaiListener callback) {
        // The whole fetch runs inside the executor's runnable, and the callback is invoked from
        // that same runnable.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SsjjHaiWaiParams result = new SsjjHaiWaiParams();
                try {
                    URL netUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) netUrl.openConnection();
                    // Only the connect step has a 6-second limit; no read timeout is set.
                    conn.setConnectTimeout(6000);    //设置超时间为6秒
                    conn.setDoInput(true);
                    conn.setUseCaches(false);        //不缓存
                    conn.connect();
                    InputStream is = conn.getInputStream();//获取返回的输入流
                    Bitmap bitmap = BitmapFactory.decodeStream(is);//使用工厂把网络的输入流生产Bitmap
                    is.close();
                    // The bitmap is passed as an object under imageData instead of being written
                    // to a file.
                    result.addObj("imageData", bitmap);

                    if (callback != null) {
                        callback.onCallback(0, "successful", result);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onCallback(1, LanguageUtils.translate("失败"), result);
                    }
                }
            }
        });
    }

    /**
     * 处理拍照、选图与裁剪的返回结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code is answered once per result: code 0 with a path on success, 2 on
        // cancel, and 1 with null params for any other result code.
        if (resultCode == Activity.RESULT_OK) {
            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
            String filePath = "";
            switch (requestCode) {
                case IMAGE_PICKER_REQUEST_CODE_LOCAL:
                    if (null != data) {
                        // The chosen image URI is turned into a file path, from the DATA column
                        // when possible and from the URI's own path otherwise.
                        pickedUri = data.getData();
                        if (pickedUri != null) {
                            filePath = getPathFromUri(activity, pickedUri);
                        }
                    }

                    // When both version values are at least 33, the picked file is copied into the
                    // app's external "pick" folder, named with Ut.getCurrentTime placed between
                    // base name and extension, for example photo plus that value plus ".jpg"; if
                    // the copy fails, the original path is returned instead.
                    if (Ut.getTargetVersion(activity) >= 33 && Ut.getOsVersion() >= 33) {
                        try {
                            String filename = FileUtils2.getBaseName(filePath) + Ut.getCurrentTime() + "." + FileUtils2.getExtension(filePath);
                            File cloneFile = new File(activity.getExternalFilesDir("pick"), filename);
                            FileUtils2.copyFile(filePath, cloneFile.getPath());
                            Ut.logBaseI("cloneFile:" + cloneFile.getAbsolutePath());
                            filePath = cloneFile.getPath();
                        } catch (Exception ex) {
                            Ut.logBaseException(ex);
                        }
                    }

                    // The new params object is already empty here; clear does nothing.
                    params.clear();
                    params.add("hw_param_local_outputPath", filePath);
                    if (null != listener)
                        listener.onCallback(0, "选择图片成功", params);
                    break;
                case IMAGE_PICKER_REQUEST_CODE_CAMERA:
                    params.clear();
                    // Reports cameraPath, the path OutputFileCreator created in takePhoto, since
                    // the camera wrote into cameraUri.
                    params.add("hw_param_camera_outputPath", cameraPath);
                    if (null != listener)
                        listener.onCallback(0, "拍照成功", params);

                    //通知相册更新
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, cameraUri));
                    break;
                case IMAGE_PICKER_REQUEST_CODE_CROP:
                    // In retry mode the crop output is uploaded at the default 200x200 with
                    // compression, and the listener receives the upload result rather than the
                    // crop path.
                    if (cropRetry) {
                        uploadResizedImage(cropPath, null, null, true, listener);
                        break;
                    }

                    params.clear();
                    params.add("hw_param_crop_outputPath", cropPath);
                    if (null != listener)
                        listener.onCallback(0, "裁剪成功", params);

                    //通知相册更新
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, cropUri));
                // The crop case has no break and falls into default, which only breaks, so nothing
                // more runs.
                default:
                    break;
            }

        } else if (resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_PICKER_REQUEST_CODE_CAMERA:
                    notifyCancel();
                    // Deletes the empty file that takePhoto created in advance, so a cancelled
                    // capture leaves no placeholder behind.
                    FileUtils2.deleteUri(activity, cameraUri);
                    break;
                case IMAGE_PICKER_REQUEST_CODE_LOCAL:
                    // A cancelled gallery pick created no file, so there is nothing to delete.
                    notifyCancel();
                    break;
                case IMAGE_PICKER_REQUEST_CODE_CROP:
                    notifyCancel();
                    // On crop cancel, the pre-created output is deleted; the caller's source image stays.
                    FileUtils2.deleteUri(activity, cropUri);
                default:
                    break;
            }
        } else {
            switch (requestCode) {
                // Unlike the success and cancel paths, these failure callbacks pass null instead
                // of an empty params object.
                case IMAGE_PICKER_REQUEST_CODE_CAMERA:
                    if (null != listener)
                        listener.onCallback(1, "pickImageFromCamera failed", null);
                    break;
                case IMAGE_PICKER_REQUEST_CODE_LOCAL:
                    if (null != listener)
                        listener.onCallback(1, "pickImageFromLocal failed", null);
                    break;
                case IMAGE_PICKER_REQUEST_CODE_CROP:
                    if (null != listener)
                        listener.onCallback(1, "pickImageFromCrop failed", null);
                    break;
                default:
                    break;
            }
        }
    }

    private void requestUpload(String imgPath, String imgType, String areaId, int width, int height, boolean isCompress) {
        // Permission is prompted for only when either version value is below 33; on a denial, the
        // stored listener gets code 1 with null params.
        if (Ut.getOsVersion() < 33 || Ut.getTargetVersion(activity) < 33) {
            CameraPermissionHelper.requestPermissionTypes(this.activity, LanguageUtils.translate("上傳圖片功能需要授予SD卡讀寫許可權"),
                    new PermissionType[]{PermissionType.IMAGE}, new SsjjHaiWaiListener() {
                        @Override
                        public void onCallback(int code, String msg, SsjjHaiWaiParams callbackParams) {
                            if (code == 0) {
                                scaleAndUpload(imgPath, imgType, areaId, width, height, isCompress);
                            } else {
                                if (listener != null)
                                    listener.onCallback(1, "permission deny", null);
                            }
                        }
                    });
        } else {
            scaleAndUpload(imgPath, imgType, areaId, width, height, isCompress);
        }
    }

    private void scaleAndUpload(String imgPath, String imgType, String areaId, int width, int height, boolean isCompress) {
        Bitmap b;
        // With compression, the image is stretched to exactly width by height without keeping its
        // aspect ratio, so a 4000x3000 photo becomes 200x200 at the defaults; without it, the
        // image is decoded at full size.
        if (isCompress) {
            b = decodeScaledBitmap(imgPath, width, height);
        } else {
            b = decodeBitmap(imgPath);
        }

        // Only logs the size; a null bitmap still goes to uploadBitmap, whose catch turns it into
        // a code 1 callback.
        if (b != null) {
            Ut.logBaseI(TAG, "width = " + b.getWidth() + ", height = " + b.getHeight());
        }
        uploadBitmap(b, imgType, areaId);
    }

    private void startCrop(String inputPath, SsjjHaiWaiParams params, SsjjHaiWaiListener callback) {
        Intent intent = new Intent();
        // The crop activity is addressed by action string alone, so any app declaring this action
        // may handle it unless a component is set below.
        intent.setAction("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // sourceUri is also the URI that grantIntentUriPermission opens to every resolving crop
        // activity.
        this.sourceUri = Ut.getFileUri(activity, new File(inputPath));
        intent.setDataAndType(sourceUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);

        // Aspect and output-size extras are added only when valid; otherwise the crop app uses its
        // own defaults.
        applyCropParams(intent, params);

        intent.putExtra("noFaceDetection", true);
        // return-data false asks for the result in the output file instead of in the returned
        // Intent, matching EXTRA_OUTPUT below.
        intent.putExtra("return-data", false);

        // For example BRAND "Xiaomi" lowercases to "xiaomi" and maps to com.miui.gallery; unmapped
        // brands skip this block and leave the intent implicit.
        String brand = android.os.Build.BRAND.toLowerCase();
        String galleryPackage = galleryPackages.get(brand);
        if (!Ut.isStringEmpty(galleryPackage)) {
            try {
                List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                // Takes the first activity whose package name contains the fragment, grants it
                // access to sourceUri and pins the intent to it; a lookup error is swallowed and
                // the intent stays implicit.
                for (ResolveInfo res : list) {
                    String packageName = res.activityInfo.packageName;
                    if (packageName.contains(galleryPackage)) {
                        String cn = res.activityInfo.name;
                        activity.grantUriPermission(packageName, sourceUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.setComponent(new ComponentName(packageName, cn));
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        String fileType;
        // Same file-type rule as takePhoto, read from hw_param_crop_fileType.
        if (params == null) {
            fileType = ImageTypes.getDefault();
        } else {
            String s_fileType = params.get("hw_param_crop_fileType");
            if (Ut.isStringEmpty(FileTypes.normalize(s_fileType))) {
                fileType = ImageTypes.getDefault();
            } else {
                fileType = FileTypes.normalize(s_fileType);
            }
        }

        try {
            // cropPath is replaced by the created file's path, and cropUri is a file URI built
            // from it, which is the path the crop callback reports.
            OutputFile uriResult = OutputFileCreator.with(activity, cropPath, fileType).create();
            cropPath = uriResult.getPath();
            cropUri = Uri.fromFile(new File(cropPath));
            Ut.logBaseI(TAG, "Crop Uri：" + cropUri);
        } catch (StorageException e) {
            Ut.logBaseException(TAG, e);
        }

        // Without an output URI the crop app would have nowhere to write, so the caller gets code
        // 1 and nothing is launched.
        if (cropUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
            // The output format extra is JPEG whatever file type was chosen above.
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            grantIntentUriPermission(intent, sourceUri);
            if (null != activity) {
                try {
                    activity.startActivityForResult(
                            intent, IMAGE_PICKER_REQUEST_CODE_CROP);
                } catch (Throwable e) {
                    // Logs the process uid on a launch failure, then answers code 1.
                    Logger.log("当前uid：" + android.os.Process.myUid());
                    Ut.logBaseException(e);
                    if (callback != null)
                        callback.onCallback(1, "internal error", new SsjjHaiWaiParams());
                }
            } else {
                if (null != callback)
                    callback.onCallback(1, "internal error", new SsjjHaiWaiParams());
            }
        } else {
            if (null != callback)
                callback.onCallback(1, "the picture path is error", new SsjjHaiWaiParams());
        }
    }

    /**
     * 授权 outputUri 读、写权限给相应的 activity
     */
    private void grantIntentUriPermission(Intent intent, Uri outputUri) {
        // Grants read and write on the given URI to every package that can resolve the intent, so
        // whichever crop app the user picks can open it; startCrop passes sourceUri here.
        List<ResolveInfo> resInfoList =
                activity.getPackageManager()
                        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            activity.grantUriPermission(
                    packageName,
                    outputUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    private void startMimePicker(Activity activity) {
        Intent imagePickerIntent = new Intent(activity, SelMIMEActivity.class);
        // The "image" type extra tells SelMIMEActivity what to offer; its result comes back under
        // the LOCAL request code.
        imagePickerIntent.putExtra("type", "image");
        activity.startActivityForResult(imagePickerIntent, IMAGE_PICKER_REQUEST_CODE_LOCAL);
    }

    private void uploadBitmap(Bitmap b, String type, String areaId) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect; the whole bitmap is held in
            // memory as bytes.
            b.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] bs = stream.toByteArray();

            // A null or empty type is sent as use_type "1".
            String finalImgType = Ut.isStringEmpty(type) ? "1" : type;

            RequestParams iParams = AppInfo.getInstance().getCommonHttpRequestInfo("", false, true);
            // The part name given to addFile matches the file_key value, which names the multipart
            // field that carries the image bytes.
            HttpRequest httpRequest = new HttpRequest.HttpRequestBuilder()
                    .setUrl(NetUrlConfig.sUploadImgUrl)
                    .setMethod(HttpRequest.HttpMethod.POST)
                    .setEncrypt(false)
                    .addParams(iParams.getQueryParams())
                    .addParam("use_type", finalImgType)
                    .addParam("file_key", "input_upload_file")
                    .addParam("name", "1")
                    .addParam("public", "yes")
                    .addParam("server_id", AppInfo.getInstance().getServerId())
                    .addParam("role_id", AppInfo.getInstance().getRoleId())
                    .addFile("input_upload_file", NetUrlConfig.sUploadImgUrl, bs, new HttpCallback() {
                        @Override
                        public void onSuccess(HttpResponse response) {
                            final String content = response.getBody();

                            // Transport success is parsed further: ResponseParser decides whether
                            // the body is a success result, and only then are the id and URL read.
                            ResponseParser.parseObject(content, new ResultCallback<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject result) {
                                    SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                                    String id = Ut.getJsonString(result, "user_img_id", "");
                                    String url = Ut.getJsonString(result, "url", "");
                                    // The id and URL are put under both the hw_param_ keys and the
                                    // shorter imageId and url keys, and the raw body is passed as
                                    // the message.
                                    params.add("hw_param_imageId", id);
                                    params.add("hw_param_imageUrl", url);

                                    params.add("imageId", id);
                                    params.add("url", url);
                                    Ut.logBaseI(TAG, "url = " + url);
                                    if (listener != null)
                                        listener.onCallback(0, content, params);
                                }

                                @Override
                                public void onFailed(String errorMsg, JSONObject result) {
                                    if (listener != null) {
                                        listener.onCallback(1, errorMsg, new SsjjHaiWaiParams());
                                    }
                                    // Parse-level failures are reported under 106005, transport
                                    // failures below under 206006, so the two can be told apart.
                                    ReportManager.getInstance().report(106005, errorMsg);
                                }

                                @Override
                                public void onException(Exception e) {
                                    if (listener != null) {
                                        listener.onCallback(1, e.getMessage(), new SsjjHaiWaiParams());
                                    }
                                    ReportManager.getInstance().report(106005, e.getMessage());
                                }
                            });
                        }

                        @Override
                        public void onFailure(HttpError error) {
                            if (listener != null) {
                                listener.onCallback(1, error.getMessage(), new SsjjHaiWaiParams());
                            }
                            ReportManager.getInstance().report(206006, error.getMessage());
                        }
                    })
                    .build();

            // area_id is added after build, directly into the request's params, and only when
            // non-empty.
            if (!Ut.isStringEmpty(areaId)) {
                httpRequest.getParams().putParam("area_id", areaId);
            }

            HttpHelper.getInstance().execute(httpRequest);
        } catch (Exception e) {
            if (null != listener)
                listener.onCallback(1, "无法找到图片", new SsjjHaiWaiParams());
        }
    }

    private String getPathFromUri(Activity act, Uri uri) {
        // Reads only the DATA column; the cursor is closed whether or not a row was found.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = act.getContentResolver().query(uri, proj, null, null, null);
        String path = "";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndex(proj[0]);
                path = cursor.getString(column_index);
            }
            cursor.close();
        }

        if (path == null || !new File(path).exists()) {
            path = uri.getPath();
        }

        return path;
    }

    private void notifyCancel() {
        // Code 2 marks a user cancel, distinct from code 1 failures.
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        if (null != listener)
            listener.onCallback(2, "user cancel", params);
    }

    private boolean isSdCardMounted() {
        // Compares the external storage state with MEDIA_MOUNTED, so a removed or read-only card
        // returns false.
        return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }

    private Bitmap decodeBitmap(String path) {
        Bitmap bitmap = null;
        try {
            // Decodes at full size; any exception leaves null, which the upload path reports as
            // code 1.
            bitmap = BitmapFactory.decodeStream(new FileInputStream(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    private Bitmap decodeScaledBitmap(String path, int width, int height) {
        Bitmap bitmap = null;
        try {
            // If decoding returns null, createScaledBitmap throws, the catch swallows it, and null
            // is returned; the final filter argument false selects nearest-neighbour scaling.
            bitmap = BitmapFactory.decodeStream(new FileInputStream(path));
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private boolean checkOutputPath(String outputPath) {
        // A path of only spaces trims to length zero and is rejected like null.
        if (null == outputPath || outputPath.trim().length() == 0) {
            Ut.logBaseE(TAG, "输出路径不可为空");
            return false;
        }

        if (!isSdCardMounted()) {
            Ut.logBaseE(TAG, "沒有SD卡");
            return false;
        }
        return true;
    }

    private boolean checkInputOutputPaths(String inputPath, String outputPath) {
        // Checks run in order of input path, output path, then storage, and the first failure logs
        // and returns false.
        if (inputPath == null || inputPath.trim().length() == 0) {
            Ut.logBaseE(TAG, "输入路径不可为空");
            return false;
        }

        if (outputPath == null || outputPath.trim().length() == 0) {
            Ut.logBaseE(TAG, "输出路径不可为空");
            return false;
        }

        if (!isSdCardMounted()) {
            Ut.logBaseE(TAG, "沒有SD卡");
            return false;
        }
        return true;
    }

    private void applyCropParams(Intent outIntent, SsjjHaiWaiParams params) {
        if (params != null) {
            // Both aspect keys must be present; values are parsed as doubles and truncated, so
            // "16" gives 16, "1.5" gives 1, and "0.5" gives 0, which is rejected with a toast.
            if (params.get("hw_param_crop_aspectW") != null && params.get("hw_param_crop_aspectH") != null) {
                try {
                    int width = Double.valueOf(params.get("hw_param_crop_aspectW")).intValue();
                    int height = Double.valueOf(params.get("hw_param_crop_aspectH")).intValue();
                    if (width > 0 && height > 0) {
                        outIntent.putExtra("aspectX", width);
                        outIntent.putExtra("aspectY", height);
                        Ut.logBaseI(TAG, "aspectX = " + width);
                        Ut.logBaseI(TAG, "aspectY = " + height);
                    } else {
                        Ut.showLogToast(activity, "裁剪比例参数需大于0");
                    }
                } catch (Exception dx) {
                    Ut.showLogToast(activity, "裁剪比例参数解析错误，请检查是否参数符合要求");
                }
            }

            // Output size follows the same rule: both keys present, truncated to int, each above
            // zero, or a toast and no extra.
            if (params.get("hw_param_crop_outputW") != null && params.get("hw_param_crop_outputH") != null) {
                try {
                    int oWidth = Double.valueOf(params.get("hw_param_crop_outputW")).intValue();
                    int oHeight = Double.valueOf(params.get("hw_param_crop_outputH")).intValue();
                    if (oWidth > 0 && oHeight > 0) {
                        outIntent.putExtra("outputX", oWidth);
                        outIntent.putExtra("outputY", oHeight);
                        Ut.logBaseI(TAG, "outputX = " + oWidth);
                        Ut.logBaseI(TAG, "outputY = " + oHeight);
                    } else {
                        Ut.showLogToast(activity, "图片尺寸参数需大于0");
                    }
                } catch (Exception sx) {
                    Ut.showLogToast(activity, "图片尺寸参数解析错误，请检查是否参数符合要求");
                }
            }
        }
    }
}
