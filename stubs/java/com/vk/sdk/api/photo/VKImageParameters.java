// Stand-in for the legacy VK SDK's com.vk.sdk.api.photo.VKImageParameters.
package com.vk.sdk.api.photo;

public class VKImageParameters {
    public static VKImageParameters pngImage() {
        return new VKImageParameters();
    }
}
