// Stand-in for Kakao SDK v2's LinkClient: KakaoTalk link needs the com.kakao.talk app; an image upload answers with
// a URL for an existing file; a template becomes a KakaoTalk send intent carrying its fields and the callback args.
package com.kakao.sdk.link;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.kakao.sdk.link.model.ImageInfo;
import com.kakao.sdk.link.model.ImageInfos;
import com.kakao.sdk.link.model.ImageUploadResult;
import com.kakao.sdk.link.model.LinkResult;
import com.kakao.sdk.template.model.FeedTemplate;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class LinkClient {
    public static final String KAKAOTALK_PACKAGE = "com.kakao.talk";
    private static final LinkClient sInstance = new LinkClient();

    public static LinkClient getInstance() {
        return sInstance;
    }

    public boolean isKakaoLinkAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(KAKAOTALK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void uploadImage(File image, boolean secureResource, Function2<ImageUploadResult, Throwable, Unit> callback) {
        if (image == null || !image.isFile()) {
            callback.invoke(null, new FileNotFoundException(String.valueOf(image)));
            return;
        }
        // No upload happens: the URL is built from the file name alone, while Kakao's server
        // returns the uploaded image's address.
        String url = (secureResource ? "https" : "http") + "://k.kakaocdn.net/dn/" + image.getName();
        callback.invoke(new ImageUploadResult(new ImageInfos(new ImageInfo(url))), null);
    }

    public void defaultTemplate(Context context, FeedTemplate template, Map<String, String> serverCallbackArgs,
                                Function2<LinkResult, Throwable, Unit> callback) {
        if (template == null || template.content == null) {
            callback.invoke(null, new IllegalArgumentException("template has no content"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(KAKAOTALK_PACKAGE);
        intent.putExtra("title", template.content.title);
        intent.putExtra("description", template.content.description);
        intent.putExtra("imageUrl", template.content.imageUrl);
        // Only the web URL is sent; mobileWebUrl, the social counts and the buttons are dropped,
        // though Kakao's template carries them.
        intent.putExtra("link", template.content.link == null ? null : template.content.link.webUrl);
        if (serverCallbackArgs != null) {
            for (Map.Entry<String, String> e : serverCallbackArgs.entrySet()) {
                intent.putExtra("arg_" + e.getKey(), e.getValue());
            }
        }
        callback.invoke(new LinkResult(intent), null);
    }
}
