package com.welvaren.third.bean;

/**
 * What is shared to VK: text, a link with its title, and an image (url or local path).
 */
public class ShareParams {
    /**
     * This is either a web address or a local file path.
     */
    public String image;
    public String title;
    public String link;
    public String text;
}
