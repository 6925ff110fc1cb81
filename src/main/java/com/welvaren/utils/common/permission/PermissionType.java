package com.welvaren.utils.common.permission;

/** Media permissions of Android 13+, by kind. */
public enum PermissionType {
    IMAGE("android.permission.READ_MEDIA_IMAGES");

    private final String permissionName;

    PermissionType(String permissionName) {
        this.permissionName = permissionName;
    }

    public String getPermissionName() {
        return permissionName;
    }
}
