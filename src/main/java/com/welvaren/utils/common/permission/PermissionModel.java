package com.welvaren.utils.common.permission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A permission as shown to the player: name and purpose (source texts for translation). */
public class PermissionModel {
    private static final String[][] KNOWN = {
            {"android.permission.CAMERA", "相機", "用於拍照上傳圖片"},
            {"android.permission.READ_EXTERNAL_STORAGE", "儲存空間", "用於讀取和保存遊戲圖片"},
            {"android.permission.WRITE_EXTERNAL_STORAGE", "儲存空間", "用於讀取和保存遊戲圖片"},
            {"android.permission.READ_MEDIA_IMAGES", "照片", "用於選擇和上傳圖片"},
            {"android.permission.RECORD_AUDIO", "麥克風", "用於語音功能"},
            {"android.permission.POST_NOTIFICATIONS", "通知", "用於接收活動提醒"},
    };

    public final String name;
    public final String description;

    private PermissionModel(String name, String description) {
        this.name = name;
        this.description = description;
    }

    /** The models of the known permissions among the given ones, each name once. */
    public static List<PermissionModel> fromPermissions(Collection<String> permissions) {
        List<PermissionModel> list = new ArrayList<PermissionModel>();
        List<String> names = new ArrayList<String>();
        for (String[] k : KNOWN) {
            if (permissions.contains(k[0]) && !names.contains(k[1])) {
                names.add(k[1]);
                list.add(new PermissionModel(k[1], k[2]));
            }
        }
        return list;
    }
}
