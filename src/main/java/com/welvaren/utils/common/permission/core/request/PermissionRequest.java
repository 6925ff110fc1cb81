package com.welvaren.utils.common.permission.core.request;

/** A pending permission request as the permission activity sees it. */
public interface PermissionRequest {
    /**
     * PermissionFlow returns its permission list here.
     */
    String getDescription();
}
