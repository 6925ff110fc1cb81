// Stand-in for Kakao SDK v2's template Social (like/comment counts; none set here).
package com.kakao.sdk.template.model;

public class Social {
}
