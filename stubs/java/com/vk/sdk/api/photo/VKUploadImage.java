// Stand-in for the legacy VK SDK's com.vk.sdk.api.photo.VKUploadImage.
package com.vk.sdk.api.photo;

import android.graphics.Bitmap;

public class VKUploadImage {
    public final Bitmap image;

    public VKUploadImage(Bitmap image, VKImageParameters parameters) {
        // The parameters are dropped here; the real class keeps them to encode the image.
        this.image = image;
    }
}
