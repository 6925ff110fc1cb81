/*
 * Loads an image into an ImageView from the fastest source that has it: the in-memory LRU cache,
 * then the decoded disk file, then a network download that fills the view later. Both caches are
 * created here and shared with the disk layer.
 */
package com.welvaren.base.plugin.base.pay.third.core.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.welvaren.utils.Ut;

public class ImageLoader {

    private final MemoryImageCache imageCache;
    private final ImageDiskCache diskCache;

    public ImageLoader() {
        imageCache = new MemoryImageCache();
        diskCache = new ImageDiskCache(imageCache);
    }

    public void load(Context context, ImageView imageView, String imageUrl, Drawable defaultDrawable) {
        String tag = imageUrl;
        // The tag is set first so that a late download for an older URL is ignored by this view.
        imageView.setTag(tag);// 防止乱序

        Bitmap cacheBitmap = imageCache.get(imageUrl);
        if (cacheBitmap != null) {
            Ut.logBaseI("BitmapUtil", "获取内存缓存成功：" + imageUrl);
            imageView.setImageBitmap(cacheBitmap);
            return;
        }

        Bitmap localBitmap = diskCache.getLocalBitmap(context, imageUrl);
        if (localBitmap != null) {
            Ut.logBaseI("BitmapUtil", "获取本地缓存成功：" + imageUrl);
            imageView.setImageBitmap(localBitmap);
            // 获取本地缓存成功后，自动加入内存缓存中
            imageCache.put(imageUrl, localBitmap);
            return;
        }

        // 既无内存缓存也没有本地缓存，就只能再去加载网络图片。
        Ut.logBaseI("BitmapUtil", "没有缓存，开始下载图片："+imageUrl);
        // The view is filled asynchronously; defaultDrawable is used only on download failure or
        // an undecodable file.
        diskCache.loadFromNetwork(context, imageView, imageUrl, defaultDrawable);
    }

}
