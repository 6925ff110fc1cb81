/*
 * Plain share payload that FNShare passes unchanged to the chosen channel and back in its own
 * failure callback.
 */
package com.lanvelor.fnsdk.core.share;

public class FNShareItem {
    /** "link", "image", "text" or "imageWithText". */
    public String shareType;
    public String title;
    public String desc;
    public String link;
    public String imagePath;
    public String imageUrl;
    public String thumbPath;
    public boolean isCompress;
    public String kakaoButtonText;
    public String kakaoButtonLink;
}
