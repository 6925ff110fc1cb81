/*
 * Downloads images to a file named by the URL's MD5 under the app's files directory and fills the
 * ImageViews waiting on them. The first call for a URL registers its view in pendingViews and
 * starts one download, and later calls for that URL join the list. On success the file is decoded
 * once, set on each waiting view still tagged with the URL, and put in the shared memory cache. On
 * failure those views get the default drawable and the entry is removed, so a later call downloads
 * again.
 */
package com.welvaren.base.plugin.base.pay.third.core.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.UiThreadUtils;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpResponse;
import com.welvaren.utils.http.core.error.HttpError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片本地缓存，同一 URL 的下载只发起一次，等待中的 ImageView 统一回填
 */
class ImageDiskCache {

    /**
     * Same instance that ImageLoader reads first, so a bitmap decoded after a download is found
     * there next time.
     */
    private final MemoryImageCache memoryCache;
    /**
     * Maps a URL to the views awaiting its download; entries are removed only on failure or an
     * undecodable file.
     */
    private HashMap<String, List<ImageView>> pendingViews = new HashMap<>();

    public ImageDiskCache(MemoryImageCache imageCache) {
        this.memoryCache = imageCache;
    }

    public void loadFromNetwork(final Context context, final ImageView imageView, String imageUrl, Drawable defaultDrawable) {
        // 以URL的MD5作为文件名
        String pathAbs = context.getFilesDir() + "/welvaren/cache/haiwai/";
        String fileName = Ut.md5(imageUrl);
        cacheAndLoad(context, imageView, imageUrl, pathAbs, fileName, defaultDrawable);
    }

    public Bitmap getLocalBitmap(Context context, String imageUrl) {
        String pathAbs = context.getFilesDir() + "/welvaren/cache/haiwai/";
        String fileName = Ut.md5(imageUrl);
        String filePath = pathAbs + fileName;
        File file = new File(filePath);
        if (file.exists()) {
            // May still be null when the file exists but cannot be decoded, and the loader then
            // falls through to the network.
            return BitmapFactory.decodeFile(filePath);
        }
        return null;
    }

    private void cacheAndLoad(final Context context, final ImageView imageView, final String url, final String localPath, final String fileName, final Drawable defaultDrawable) {
        String filePath = localPath + fileName;
        // A download for this URL is already registered: if its file is on disk it is used now,
        // otherwise the view is queued without a second request.
        if (pendingViews.containsKey(url)) {
            if (Ut.isFileExist(filePath)) {
                imageView.setImageBitmap(BitmapFactory.decodeFile(filePath));
                return;
            }
            Ut.logBaseI("LocalCacheUtil", "存在重复url，加入列表");
            List<ImageView> imageViewList = pendingViews.get(url);
            if (imageViewList != null && !imageViewList.contains(imageView)) {
                imageViewList.add(imageView);
            }
            return;
        }

        // Registered before the request is sent, so a call for the same URL arriving before the
        // response joins this list.
        List<ImageView> imageViewList = new ArrayList<>();
        imageViewList.add(imageView);
        pendingViews.put(url, imageViewList);
        Ut.logBaseI("LocalCacheUtil", "图片保存路径：" + filePath);

        HttpRequest httpRequest = new HttpRequest.HttpRequestBuilder()
                .method(HttpRequest.HttpMethod.POST)
                .withCommonParams(false)
                .download(url, localPath, fileName, new HttpCallback() {
                    @Override
                    public void onSuccess(HttpResponse httpResponse) {
                        Ut.logBaseI("LocalCacheUtil", "图片下载成功：" + filePath);
                        List<ImageView> imageViewList = pendingViews.get(url);
                        if (imageViewList == null || imageViewList.isEmpty()) {
                            return;
                        }
                        final Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                        for (final ImageView pendingView : imageViewList) {

                            String tag = pendingView != null ? (String) pendingView.getTag() : null;

                            // A view reused for another URL has a different tag and is skipped;
                            // for example, a row that loads A and then B keeps B's image when A
                            // finishes late.
                            if (url.equals(tag) && pendingView != null) {// 防止乱序,防止view重用
                                UiThreadUtils.runOnUiThread(context, new Runnable() {
                                    @Override
                                    public void run() {
                                        if (bitmap != null) {
                                            pendingView.setImageBitmap(bitmap);
                                        } else {
                                            pendingView.setImageDrawable(defaultDrawable);
                                            // Removing the entry when the file cannot be decoded
                                            // lets the next call start a fresh download instead of
                                            // joining this one.
                                            pendingViews.remove(url);
                                        }
                                    }
                                });
                            }
                        }
                        // 加入内存缓存
                        memoryCache.put(url, bitmap);
                    }

                    @Override
                    public void onFailure(HttpError httpError) {
                        Ut.logBaseE("LocalCacheUtil", "图片下载失败：" + httpError.getMessage());
                        // Every view still waiting for this URL gets the caller's default drawable.
                        final List<ImageView> failedViews = pendingViews.get(url);
                        if (failedViews != null) {
                            UiThreadUtils.runOnUiThread(context, new Runnable() {
                                @Override
                                public void run() {
                                    for (ImageView view : failedViews) {
                                        if (view != null && url.equals(view.getTag())) {
                                            view.setImageDrawable(defaultDrawable);
                                        }
                                    }
                                }
                            });
                        }
                        // With the entry gone, the next call for this URL starts a new download.
                        pendingViews.remove(url);
                    }
                }).build();
        HttpHelper.getInstance().download(httpRequest);
    }

}
