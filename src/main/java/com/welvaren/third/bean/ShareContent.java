package com.welvaren.third.bean;

/**
 * What is shared to Facebook: a link with its title, text and image url.
 */
public class ShareContent {
    public String title;
    public String text;
    public String link;
    /**
     * This is a web address or a path on the device. FacebookSocialImpl treats the two
     * differently.
     */
    public String image;
}
