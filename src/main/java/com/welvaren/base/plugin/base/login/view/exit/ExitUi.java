/*
 * Shows an exit dialog whose banner image and click target come from a remote config. The dialog
 * can then log the user out, close, or open a web, Facebook or Google Play link. `init` stores the
 * context and `AppInfo` that `show`, `fetchExitUi` and the image path helpers rely on.
 * `fetchExitUi` posts a request and parses the reply into the static item fields. It also resolves
 * a cached banner file or downloads one. `show` builds the view by reflection, falling back to the
 * factory, and wires its buttons to those fields and the logout listener.
 */
package com.welvaren.base.plugin.base.login.view.exit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.welvaren.base.plugin.base.SdkType;
import com.welvaren.base.plugin.base.extension.webview.WelvarenWebViewActivity;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.login.view.LoginViewClasses;
import com.welvaren.base.plugin.base.login.view.base.LoginViewFactory;
import com.welvaren.base.plugin.base.login.view.exit.view.ExitUiView;
import com.welvaren.base.plugin.base.utils.BrowserLauncher;
import com.welvaren.base.plugin.base.utils.DialogUtils;
import com.welvaren.base.plugin.base.utils.StorageUtils;
import com.welvaren.net.WelvarenLogoutListener;
import com.welvaren.net.WelvarenParameters;
import com.welvaren.utils.Ut;
import com.welvaren.utils.sdk.ResponseParser;
import com.welvaren.utils.sdk.request.RequestParams;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpResponse;
import com.welvaren.utils.http.core.error.HttpError;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.List;

import org.json.JSONObject;

public class ExitUi {

    /**
     * Must be set by `init`; `fetchExitUi` and the web branch of the banner click return early
     * while it is null.
     */
    public static AppInfo appInfo;

    private static Context context;

    private static Dialog dialog;
    private static WelvarenLogoutListener logoutListener = null;
    /**
     * The `item*` fields start with defaults but are replaced by `parseExitUi`, which writes ""
     * for any key missing from the reply.
     */
    private static String itemUrl = "";
    private static String itemClick = "open_web";
    private static String itemExtra = "";
    private static long lastKeyTime;
    /**
     * Stays empty until `parseExitUi` finds the banner file on disk or `downloadImage` finishes,
     * so a dialog shown before that gets no image path.
     */
    private static String imagePath = "";
    /**
     * Records the time of a back press only when more than 1000 ms have passed since the last
     * recorded one. Returning false leaves the dialog's own back handling, cancelable here, in
     * charge.
     */
    private static DialogInterface.OnKeyListener keyListener = (dialog, keyCode, event) -> {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - lastKeyTime) < 1000) {
            } else {
                lastKeyTime = System.currentTimeMillis();
            }
        }
        return false;
    };

    private static List<String> getClassNames() {
        return LoginViewClasses.logoutViewClasses;
    }

    /**
     * Must run before `show` and `fetchExitUi`: the dialog is created from this context rather
     * than the activity, and the image directory is derived from it.
     */
    public static void init(Context context) {
        ExitUi.context = context;
        appInfo = AppInfo.getInstance();
    }

    public static void show(Activity activity, WelvarenLogoutListener logoutListener) {
        ExitUi.logoutListener = logoutListener;
        // 初始化dialog
        dialog = DialogUtils.createDialog(context);
        dialog.setOnKeyListener(keyListener);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        Window window = dialog.getWindow();
        window.setWindowAnimations(0);

        // 退出界面
        ExitUiView exitUiView = createExitView(activity);
        ViewGroup view = exitUiView.createView(activity, imagePath);
        // 设置dialog属性
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = view.getLayoutParams().width;
        params.height = view.getLayoutParams().height;
        dialog.getWindow().setAttributes(params);
        dialog.setContentView(view);

        // 注册点击事件
        if (exitUiView.btnLogout != null) {
            exitUiView.btnLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (ExitUi.logoutListener != null) {
                        ExitUi.logoutListener.onLogout();
                    }
                }
            });
        }
        if (exitUiView.btnClose != null) {
            exitUiView.btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
        if (exitUiView.btnFrame != null) {
            exitUiView.btnFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dispatch on `item_click`: "open_fb" and "open_gp" are special-cased, and any
                    // other value, including "" from a missing key, opens `itemUrl` in the in-app
                    // web view.
                    if ("open_fb".equals(itemClick)) {//进入facebook
                        if ("".equals(itemExtra)) {
                            return;
                        }
                        if (context != null) {
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW
                                        , Uri.parse("fb://page/" + itemExtra)));

                            } catch (Exception e) {
                                Ut.openBrowser(context, itemUrl);
                            }
                        }
                    } else if ("open_gp".equals(itemClick)) {//进入google play
                        if ("".equals(itemUrl)) {
                            return;
                        }
                        if (context != null) {
                            BrowserLauncher.open(context, itemUrl);
                        }
                    } else {//原url跳转
                        if ("".equals(itemUrl)) {
                            return;
                        }
                        // The trimmed URL is written back to the field, so later clicks reuse it.
                        itemUrl = itemUrl.trim();
                        WelvarenParameters parameters = new WelvarenParameters();
                        if (appInfo == null) return;
                        // Builds the final address from `itemUrl` plus the common request info
                        // before opening it in the web view activity.
                        String url = AppInfo.getInstance().getCommonHttpRequestInfo("", false, true).buildUrl(itemUrl);
                        WelvarenWebViewActivity.openUrl(context, url, "");
                    }
                }
            });
        }
        // 展示dialog
        dialog.show();
    }

    //获取退出界面
    public static void fetchExitUi() {
        if (appInfo == null) return;

        RequestParams params = appInfo.getCommonHttpRequestInfo("");
        HttpRequest request = new HttpRequest
                .HttpRequestBuilder().setMethod(HttpRequest.HttpMethod.POST)
                .setUrl(NetUrlConfig.sExitUiUrl)
                .setCacheable(true)
                .setParams(params.getParams())
                .setQueryParams(params.getQueryParams())
                .build();
        HttpHelper.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                String result = response.getBody();
                Ut.logBaseI("result:" + result);

                ResponseParser.parseNestedObject(result, new ResponseParser.ResultCallback() {
                    @Override
                    public void onSuccess(Object rootObject) {
                        // The parser hands back the nested object as a `JSONObject` holding the
                        // exit UI keys.
                        parseExitUi((JSONObject) rootObject);
                    }

                    @Override
                    public void onFailed(String err, JSONObject rootObject) {
                        Ut.logBaseE("get exit ui error:" + err);
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseE("get exit ui exception:" + e.getMessage());
                    }
                });
            }

            @Override
            public void onFailure(HttpError error) {
                Ut.logBaseE("exit ui 获取配置信息失败：" + error.getMessage());
            }
        });
    }

    /**
     * The file name is the MD5 of the picture URL, so an image fetched in an earlier run is reused
     * instead of downloaded again.
     */
    private static void parseExitUi(JSONObject json) {
        itemUrl = Ut.getJsonString(json, "item_url", "");
        itemClick = Ut.getJsonString(json, "item_click", "");
        itemExtra = Ut.getJsonString(json, "item_extra", "");

        String imageUrl = Ut.getJsonString(json, "picture_url", "");
        if (!Ut.isStringEmpty(imageUrl)) {
            String imagePath = getImageDir(context) + getImageFileName(imageUrl);
            Ut.logBaseI("exit Ui path：" + imagePath);
            if (Ut.isStringEmpty(imagePath)) {
                return;
            }
            File targetFile = new File(imagePath);
            if (targetFile.exists()) {
                // A cached file is usable at once; otherwise `imagePath` is set only later by the
                // download callback.
                ExitUi.imagePath = imagePath;
            } else {
                // 开始下载图片
                downloadImage(imageUrl, getImageDir(context), getImageFileName(imageUrl));
            }
        }
    }

    /**
     * Chooses external storage when read/write permission is granted, else the app's files dir.
     * Both end in "/welvaren/cache/haiwai/<sdkType>/", so a file name can be appended directly.
     * Returns null without a context.
     */
    private static String getImageDir(Context context) {
        if (context != null) {
            if (Ut.hasRWSdCardPermission(context)) {
                Ut.logBaseI("exit_ui有sd卡权限");
                String sdCardDir = StorageUtils.getRootPath(context, "");
                return sdCardDir + "/welvaren/cache/haiwai/" + SdkType.getSdkType() + "/";
            } else {
                Ut.logBaseI("exit_ui没有sd卡权限");
                String cacheDir = context.getFilesDir() + "/welvaren/cache/haiwai/" + SdkType.getSdkType() + "/";
                return cacheDir;
            }
        } else {
            return null;
        }
    }

    /**
     * Hashing the URL gives a stable, path-safe name; an empty URL logs an error and yields null.
     */
    private static String getImageFileName(String imgUrl) {
        if (!Ut.isStringEmpty(imgUrl)) {
            return Ut.md5(imgUrl);
        } else {
            Ut.logBaseE("exit_ui传入参数非法:imgUrl:" + imgUrl);
            return null;
        }
    }

    /**
     * 下载图片
     *
     * @param imgUrl   图片地址
     * @param filePath 保存文件的路径
     * @param fileName 保存文件的名称
     */
    private static void downloadImage(String imgUrl, String filePath, String fileName) {
        HttpRequest request = new HttpRequest.HttpRequestBuilder()
                .setMethod(HttpRequest.HttpMethod.POST)
                .download(imgUrl, filePath, fileName, new HttpCallback() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        // Produces the same dir-plus-name path that `parseExitUi` checks for, so
                        // the next parse finds this file as cached.
                        imagePath = filePath + fileName;
                        Ut.logBaseI("exitUi文件下载成功：" + imagePath);
                    }

                    @Override
                    public void onFailure(HttpError error) {
                        Ut.logBaseE("exitUi文件下载失败：" + error.getMessage());
                    }
                })
                .build();
        HttpHelper.getInstance().submit(request);
    }

    /**
     * Drops the context, listener and dialog but keeps `appInfo`, the parsed item fields and
     * `imagePath`; `init` must be called again before the next `show`.
     */
    public static void release() {
        context = null;
        logoutListener = null;
        dialog = null;
    }

    /**
     * Tries each configured class name in list order and returns the first that loads; returns
     * null when none do or the list is empty.
     */
    private static Class<?> findViewClass() {
        List<String> classNames = getClassNames();
        for (String className : classNames) {
            try {
                Class<?> clazz = Class.forName(className);
                return clazz;
            } catch (ClassNotFoundException e) {
            }
        }
        return null;
    }

    /**
     * The chosen class needs a public constructor taking a single `Context`. Any reflection or
     * cast failure is logged and the factory's default exit view is used.
     */
    private static ExitUiView createExitView(Context context) {
        Class<?> clazz = findViewClass();
        if (clazz != null) {
            try {
                Constructor<?> constructor = clazz.getConstructor(Context.class);
                ExitUiView view = (ExitUiView) constructor.newInstance(context);
                return view;
            } catch (Exception e) {
                Ut.logBaseException(e);
            }
        }
        return LoginViewFactory.getInstance().createExitView(context);
    }

}
