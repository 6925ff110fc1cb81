/*
 * Ad-only adapter that plugs the ad layer into the SDK's generic adapter interface. A concrete
 * subclass registers its AbsAdv through setAdv; init then runs AdvMgr.init on the UI thread,
 * invoke forwards every function call to AdvMgr, and exit releases the provider. The account,
 * payment, reporting and lifecycle callbacks required by the base class are left empty, apart from
 * remembering the activity and the user name.
 */
package com.lanvelor.fnsdk.tool.adv;

import android.app.Activity;
import android.content.Intent;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

public abstract class FNAdvAdapter extends SsjjFNAdapter {

    private Activity mActivity;
    /**
     * Holds the name passed to logLoginFinish; it is "0" before any login is logged.
     */
    private String mUid = "0";

    protected void setAdv(AbsAdv adv) {
        // Must be called before init's posted task runs; otherwise AdvMgr.init finds no provider
        // and later ad calls return false.
        AdvMgr.getInstance().setAdv(adv);
    }

    @Override
    public void init(final Activity activity, SsjjFNInitListener listener) {
        mActivity = activity;

        // Provider setup is posted to the UI thread, so init returns before the setup has run.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity = activity;
                long startTime = System.currentTimeMillis();
                // An exception from the provider's init is printed and swallowed; the elapsed time
                // is logged either way, e.g. "initPlugin -> 35ms".
                try {
                    initPlugin(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtil.i("initPlugin -> " + (System.currentTimeMillis() - startTime) + "ms");
            }
        });
    }

    private void initPlugin(Activity activity) {
        AdvMgr.getInstance().init(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent ety) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean invoke(final Activity activity, final String funcName, final SsjjFNParams params, final SsjjFNListener listener) {

        // Returns false when no provider is registered, when a call throws, or when the provider's
        // invokeExt rejects an unknown name.
        return AdvMgr.getInstance().invoke(activity, funcName, params, listener);
    }

    public void exit(final SsjjFNExitListener exitListener) {
        LogUtil.i("adv release");
        // After this, invoke returns false until a provider is registered again with setAdv.
        AdvMgr.getInstance().release();
    }

    @Override
    public void switchUser(Activity activity) {
    }

    @Override
    public void login(final Activity activity) {
        // Only records the activity; this adapter has no login flow.
        mActivity = activity;
    }

    public void logLoginFinish(String userName) {
        mUid = userName;

        LogUtil.i("tool: logLoginFinish(" + userName + ")");
    }

    @Override
    public void setUserListener(SsjjFNUserListener listener) {

    }

    @Override
    public void pay(Activity activity, SsjjFNProduct info, SsjjFNPayListener payListener) {

    }

    @Override
    public void logout(Activity activity) {
    }

    @Override
    public void setOauthData(final Activity activity, String roleId) {
    }

    public void logCreateRole(String serverId, String roleId, String serverName, String roleName) {

    }

    public void logSelectServer(String roleId, String roleName, String serverName) {

    }

    public void logEnterGame(String roleId, String roleGrade, String userName, String serverName, String grade) {

    }

    public void logRoleLevel(String roleId, String serverId) {

    }

    @Override
    public void checkAndUpdateVersion(Activity activity, SsjjFNUpdateListener listener) {
    }

    @Override
    public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {

    }

    @Override
    public void showGameCenter(Activity activity) {

    }

    @Override
    public void showFloatBar(Activity activity) {

    }

    @Override
    public void hideFloatBar(Activity activity){

    }

    @Override
    public void share(Activity activity) {

    }

    @Override
    public void showUserCenter(Activity activity) {

    }

    @Override
    public void showBBS(Activity activity) {

    }
}
