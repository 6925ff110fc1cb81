package com.welvaren.utils.common.permission.callback;

import java.util.List;

public interface PermissionResultCallback {
    void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList);
}
