/*
 * Routes game analytics calls such as purchase, login, server choice, role creation, level,
 * retention and play time to a pluggable EventBehavior. Before that, init loads dash-separated
 * schedules from WelvarenLocalConfig and starts the attribution and social SDKs. Install, device
 * and retention events are made one-shot by boolean flags in the sp_third_log preferences file,
 * keyed either by fixed constants or by the event name itself. The install, install-retention and
 * open-game events fire from the AppsFlyer init callback, not from a caller. Play-time events run
 * as a chain of delayed tasks on a private HandlerThread, each task scheduling the next configured
 * minute mark. init must run before any log method, because most of them use mEventBehavior
 * without a null check.
 */
package com.welvaren.base.plugin.base.event;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.welvaren.base.plugin.base.event.state.EventState;
import com.welvaren.base.plugin.base.event.tracker.EventTracker;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.third.af.AppsFlyerEntry;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.tiktok.TikTokEntry;
import com.welvaren.utils.Ut;

import java.util.Date;

/**
 * 打点管理
 */
public class BaseEventAdapterImpl extends EventAdapter {
    private static final String TAG = "BaseEventAdapterImpl";

    //角色等级日志配置
    protected static final String META_DATA_LEVEL_LOG_METE_DATA_NAME = "level_log";
    //游戏时间配置
    protected static final String META_DATA_GAME_TIME_LIST_METE_DATA_NAME = "game_time_log";
    //角色登录配置
    protected static final String META_DATA_ROLE_LOG_METE_DATA_NAME = "role_login_log";
    //安装留存配置
    protected static final String META_DATA_PRESERVER_LOG_DATA_NAME = "preserve_log";

    //各种打点状态存储的管理
    //存放的sp文件
    protected static final String SP_FILE_NAME_WELVAREN_THIRD_LOG = "sp_third_log";
    //是否已经打过安装事件
    protected static final String SP_KEY_HAS_LOG_INSTALL_EVENT = "sp_key_has_install";
    //是否已经打过选服设备事件
    protected static final String SP_KEY_HAS_LOG_DEVICE_SERVER_EVENT = "sp_key_has_log_device_server";
    //是否已经打过注册设备事件
    protected static final String SP_KEY_HAS_LOG_DEVICE_REGISTER_EVENT = "sp_key_has_log_device_register";

    /**
     * Assigned only in init; only logRegisterDevice checks it for null, so every other log method
     * needs init to have run first.
     */
    protected EventBehavior mEventBehavior;

    //角色等级列表
    protected String[] mLevelLogList = null;
    //获取的游戏时间列表
    protected String[] mGameTimeList = null;
    //安装留存列表
    protected String[] mInstallPreserveArray = null;

    //角色登录日志配置文件对应的值
    protected String[] mRolePreserveArray = null;

    //默认配置的标识,不需要打配置的标识
    protected static final String WELVAREN_CONFIG_UNKNOW = "uk";
    //首登缓存key
    protected static final String WELVAREN_FIRST_LOGIN_TIME = "sp_first_log_time";

    //用于延时打游戏时长日志的线程Handler
    private Handler mHandler;
    /**
     * Keeps the play-time chain to one per adapter instance; it is set once the first task is
     * posted and is not cleared in this class.
     */
    private boolean mLogGameTimeIsRun = false;

    /**
     * The order matters: mEventBehavior is assigned before initThirdSdk because the AppsFlyer
     * callback logs through it. initEventConfig runs first so mInstallPreserveArray is filled by
     * the time that callback picks the configured or default retention schedule.
     */
    @Override
    public void init(Context context) {
        //初始化事件状态管理信息和记录器
        EventState.init(context);
        EventKeys.init();
        mEventBehavior = getEventBehavior();
        initEventConfig(context);
        initThirdSdk(context);
    }

    /**
     * 初始化各第三方的sdk
     */
    protected void initThirdSdk(final Context context){
        // The callback arguments are ignored, so these events fire whatever result AppsFlyer
        // reports. Install and each retention day stay one-shot through their preference flags,
        // while open-game is logged on every callback.
        AppsFlyerEntry.getInstance().initEvent(context, new PayListener() {
            @Override
            public void onCallback(int i, String s, ThirdSdkResult thirdSdkResult) {
                //回调后打安装、安装留存和启动事件
                logInstallEvent(context);
                logInstallPreserveEvent(context);
                logOpenGameEvent(context);
                //设置sdk启动成功标识
                EventState.record(context,EventState.STATE_SDK_START);
            }
        });
        TikTokEntry.getInstance().initEvent(context);
        FacebookEntry.getInstance().initEvent(context);
        GoogleEntry.getInstance().initEvent(context);
    }
    /**
     * 返回打点行为的实现，子类可重写以定制打点
     */
    public EventBehavior getEventBehavior(){
        return new BaseEventBehavior();
    }

    /**
     * 打印购买日志
     * @param context
     * @param orderMap
     * @param price
     */
    @Override
    public void logPurchaseEvent(Context context, String orderMap, String price) {
        // Purchases go to two sinks, the behavior and the EventTracker singleton, with the same
        // order string and price.
        mEventBehavior.logPurchase(context,orderMap,price);
        EventTracker.getInstance().logPurchase(context,orderMap,price);
        Ut.logBaseI(TAG,"logPurchaseEvent");
    }

    /**
     * 打印自定义日志
     * @param context
     * @param eventName
     */
    @Override
    public void logEvent(Context context, String eventName, SsjjHaiWaiParams message) {
        mEventBehavior.logEvent(context,eventName,message);
        Ut.logBaseI(TAG,"log custom event :"+eventName);
    }

    /**
     * Overload used by the retention and play-time paths; it passes null parameters typed as
     * SsjjHaiWaiParams and, unlike the three-argument version, writes no Ut log line.
     */
    public void logEvent(Context context, String eventName){
        mEventBehavior.logEvent(context,eventName,(SsjjHaiWaiParams) null);
    }

    /**
     * 打印Facebook事件
     * @param context
     * @param eventName
     * @param message
     */
    public void logFbEvent(Context context, String eventName, SsjjHaiWaiParams message){
        mEventBehavior.logFbEvent(context, eventName, message);
    }

    /**
     * 打印AppsFlyer事件
     * @param context
     * @param eventName
     * @param message
     */
    public void logAfEvent(Context context, String eventName, SsjjHaiWaiParams message){
        mEventBehavior.logAfEvent(context, eventName, message);
    }

    /**
     * 打印Firebase事件
     * @param context
     * @param eventName
     * @param message
     */
    public void logFirebaseEvent(Context context, String eventName, SsjjHaiWaiParams message){
        mEventBehavior.logFirebaseEvent(context, eventName, message);
    }

    /**
     * 打印用户登录日志
     * @param context
     */
    public void logLoginEvent(Context context){
        mEventBehavior.logLogin(context);
        Ut.logBaseI(TAG,"logLoginEvent");
    }

    /**
     * 打印用户注册日志
     * @param context
     */
    public void logRegisterEvent(Context context){
        mEventBehavior.logRegister(context);
        Ut.logBaseI(TAG,"logRegisterEvent");
    }

    /**
     * 打绑定账号
     * @param context
     */
    public void logBindAccount(Context context){
        mEventBehavior.logBindAccount(context);
        Ut.logBaseI(TAG,"logBindAccount");
    }

    /**
     * 绑定邮箱
     * @param context
     */
    public void logBindEmail(Context context){
        mEventBehavior.logBindEmail(context);
        Ut.logBaseI(TAG,"logBindEmail");
    }

    /**
     * Logged at most once per app data, because the flag is written only after the behavior call.
     * If init has not yet set mEventBehavior nothing happens and the flag stays unset, so a later
     * call can still log.
     */
    public void logRegisterDevice(Context context){
        if(mEventBehavior != null && !Ut.getBooleanParam(context,SP_FILE_NAME_WELVAREN_THIRD_LOG,SP_KEY_HAS_LOG_DEVICE_REGISTER_EVENT,false)){
            mEventBehavior.logRegisterDevice(context);

            Ut.setBooleanParam(context,SP_FILE_NAME_WELVAREN_THIRD_LOG,SP_KEY_HAS_LOG_DEVICE_REGISTER_EVENT,true);
            Ut.logBaseI(TAG,"logRegisterDevice");
        }
    }

    /**
     * 角色登录留存日志，需要配置角色留存天数（以-分隔）：
     *      角色首次登录后的天数与配置中的某一项相同时打点
     * @param context
     * @param roleID 角色
     */
    public void logRoleLoginPreserveEvent(Context context, String roleID){
        //设置首登时间
        setFirstLoginTime(context,roleID);

        // Holds the current time, not the first-login time; the gap from the stored first login is
        // truncated to whole days, e.g. a first login 60 hours ago gives 2.
        long roleFirstLoginTime = Ut.getCurrentTime();
        // setFirstLoginTime has just stored a value under this key, so the 0 default is not
        // expected; a role's very first call yields 0 days.
        long firstLoginTime = Ut.getLongParam(context,SP_FILE_NAME_WELVAREN_THIRD_LOG,getSetFirstLoginKey(roleID),0);

        int roleHasLoginDays  = (int)((roleFirstLoginTime - firstLoginTime)/(1000*60*60*24));
        Ut.logBaseI(TAG,"调用角色留存打点");
        Ut.logBaseI(TAG,"roleId:"+roleID+",firstLoginTime:"+firstLoginTime+",daysFromInstall:"+roleHasLoginDays);

        // Entries are compared as text, so "03" would not match day 3. With "1-3-7" and a role
        // first seen 3 days ago, the event name becomes "3" followed by EventKeys.sD_RETAINED.
        if(mRolePreserveArray != null && mRolePreserveArray.length > 0){//配置了
            for(int i = 0;i < mRolePreserveArray.length;i++){
                if(mRolePreserveArray[i].equalsIgnoreCase(roleHasLoginDays+"")){
                    logRoleLoginPreserve(context,roleHasLoginDays + EventKeys.sD_RETAINED,roleID);
                    break;
                }
            }
        }else{
            //默认不打
            Ut.logBaseE("配置的角色留存为空，不打角色留存");
        }
    }

    /**
     * 打印服务器日志
     * @param context
     * @param serverName
     */
    public void logSelectServerEvent(Context context ,String serverName){
        // The select-server event and the EventState record happen on every call. The device-level
        // server event below fires only on the first call per app data, with the server chosen
        // then.
        mEventBehavior.logSelectServer(context,serverName);
        Ut.logBaseI(TAG,"logSelectServerEvent:"+serverName);
        EventState.record(context, EventState.STATE_SELECT_SERVER);
        if(!Ut.getBooleanParam(context,SP_FILE_NAME_WELVAREN_THIRD_LOG,SP_KEY_HAS_LOG_DEVICE_SERVER_EVENT,false)){
            mEventBehavior.logServerDevice(context, serverName);
            Ut.logBaseI(TAG,"logSeverDeviceEvent:"+serverName);
            Ut.setBooleanParam(context,SP_FILE_NAME_WELVAREN_THIRD_LOG,SP_KEY_HAS_LOG_DEVICE_SERVER_EVENT,true);
        }
    }

    /**
     * 创建角色
     * @param context
     * @param roleId
     * @param roleName
     */
    public void logCreateRoleEvent(Context context, String roleId, String roleName) {
        mEventBehavior.logCreateRole(context, roleId, roleName);
        // EventState.roleName is static, so it holds the most recently created role name for the
        // whole process.
        EventState.roleName = roleName;
        EventState.record(context, EventState.STATE_CREATE_ROLE);
    }

    /**
     * 角色登录
     * @param context
     * @param roleId
     * @param roleName
     */
    public void logRoleLoginEvent(Context context, String roleId, String roleName) {
        mEventBehavior.logRoleLogin(context, roleId, roleName);
    }

    /**
     * 打印完成引导日志
     * @param context
     * @param finishGuideName
     */
    public void logFinishGuideEvent(Context context, String finishGuideName) {
        mEventBehavior.logFinishGuide(context, finishGuideName);
        Ut.logBaseI(TAG,"finishGuideEvent");
    }

    /**
     * 打印同意用户协议日志
     * @param context
     */
    public void logAgreeUserProtocol(Context context){
        mEventBehavior.logAgreeUserProtocol(context);
        Ut.logBaseI(TAG,"logAgreeUserProtocol");
    }

    /**
     * 角色升级时按配置打点
     * @param context
     * @param roleLevelName
     */
    public void logRoleLevelEvent(Context context, String roleLevelName) {
        // No configured list logs nothing, and a list whose first entry is "uk" logs every level.
        // Otherwise only levels matching an entry case-insensitively are logged, e.g. "10-20-30"
        // logs "20" but not "25". EventState is updated in every case.
        if(mLevelLogList != null && mLevelLogList.length > 0){
            if("uk".equalsIgnoreCase(mLevelLogList[0])) {
                Ut.logBaseI(TAG,"角色升级日志：" + roleLevelName);
                mEventBehavior.logRoleLevel(context,roleLevelName);
            }else{
                for(int i = 0;i < mLevelLogList.length;i++){
                    if(roleLevelName.equalsIgnoreCase(mLevelLogList[i])){
                        //日志打印
                        Ut.logBaseI(TAG,"角色升级日志：" + roleLevelName);
                        mEventBehavior.logRoleLevel(context,roleLevelName);
                    }
                }
            }
        }else{
            Ut.logBaseI(TAG,"不需要打角色升级日志" + roleLevelName);
        }
        //记录角色等级状态
        EventState.roleLevel = roleLevelName;
        EventState.record(context,EventState.STATE_ROLE_LEVEL);
    }

    /**
     * 根据配置开始游戏时长打点
     * @param context
     */
    public void logUserPlayTimeEvent(Context context) {
        // Does nothing when the list is missing or starts with "uk", or when a chain has already
        // been started.
        if(mGameTimeList != null && mGameTimeList.length > 0 && !"uk".equalsIgnoreCase(mGameTimeList[0]) && !mLogGameTimeIsRun){
            Ut.logBaseI(TAG,"开始计算用户玩游戏时间");
            logGameTime(context,mGameTimeList[0],0);
            mLogGameTimeIsRun = true;
        }
    }

    /**
     * 初始化打点配置
     */
    protected void initEventConfig(Context context) {
        initLevelLogConfig(context);  //角色升级打点配置
        //游戏时间配置
        initPlayGameTime(context);
        initInstallPreserverLogConfig(context);
        initRoleLoginConfig(context);
    }

    /**
     * 读取角色升级打点配置
     * @param context
     */
    protected void initLevelLogConfig(final Context context) {
        // "5-10-20" yields three entries; a null queue leaves mLevelLogList null, which
        // logRoleLevelEvent treats as logging nothing.
        String levelQueue = WelvarenLocalConfig.sLevelQueue;
        Ut.logBaseI(TAG,"等级队列为：" + levelQueue);

        if(levelQueue != null) {
            try {
                mLevelLogList = levelQueue.split("-");
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取游戏时间列表
     * @param context
     */
    protected void initPlayGameTime(final Context context)
    {
        String playTime = WelvarenLocalConfig.sGameTime;

        Ut.logBaseI(TAG,"获取的时间列表："+playTime);

        if(playTime != null) {
            // Entries are cumulative minute marks: logGameTime waits for the difference between
            // neighbouring entries, so "5-15" fires at 5 and at 15 minutes after the start.
            mGameTimeList = playTime.split("-");
        }
    }

    protected void initInstallPreserverLogConfig(Context context){
        String installPreserveQueue = WelvarenLocalConfig.sInstallPreserveQueue;
        Ut.logBaseI(TAG,"安装留存队列："+installPreserveQueue);
        // A null or empty queue keeps the array null, which makes logInstallPreserveEvent fall
        // back to the built-in day schedule.
        if(!Ut.isStringEmpty(installPreserveQueue)){
            try{
                mInstallPreserveArray = installPreserveQueue.split("-");
            }catch (Exception ignored){

            }
        }
    }

    protected void initRoleLoginConfig(Context context){
        String roleLoginTable = WelvarenLocalConfig.sRolePreserveQueue;
        Ut.logBaseI(TAG,"角色登录留存时间表："+roleLoginTable);
        // A null or empty table keeps mRolePreserveArray null, so logRoleLoginPreserveEvent logs
        // no role retention at all.
        if(!Ut.isStringEmpty(roleLoginTable)){
            try{
                mRolePreserveArray = roleLoginTable.split("-");
            }catch (Exception ignored){

            }
        }
    }

    /**
     * 安装事件只打一次
     */
    protected void logInstallEvent(Context context){
        // The flag is written only after the behavior call, so the install event is sent once per
        // app data even if the AppsFlyer callback runs again.
        if(!Ut.getBooleanParam(context,SP_FILE_NAME_WELVAREN_THIRD_LOG,SP_KEY_HAS_LOG_INSTALL_EVENT,false)){
            mEventBehavior.logInstall(context);
            Ut.setBooleanParam(context,SP_FILE_NAME_WELVAREN_THIRD_LOG,SP_KEY_HAS_LOG_INSTALL_EVENT,true);
            Ut.logBaseI(TAG,"logInstallEvent");
        }
    }

    protected void logInstallPreserveEvent(Context context){
        // A configured list replaces the default schedule of days 1-7, 14, 30, 60 and 90 entirely.
        if(mInstallPreserveArray != null && mInstallPreserveArray.length > 0){
            logInstallPreserveByConfig(context);
            Ut.logBaseI(TAG,"采用后台配置的安装留存打点");
        }else{
            logDefaultInstallPreserve(context);
            Ut.logBaseI(TAG,"采用默认安装留存打点");
        }
    }

    protected void logOpenGameEvent(Context context){
        // No flag guards this, so it is logged each time the AppsFlyer init callback fires.
        mEventBehavior.logOpenGame(context);
        Ut.logBaseI(TAG,"logOpenGameEvent");
    }

    /**
     * 根据配置（安装留存数组）打安装留存打点
     */
    protected void logInstallPreserveByConfig(Context context){
        // Days since install are truncated, so 47 hours counts as day 1. With config "1-3-7" and
        // an install 3 days ago, the event is sInstallRetentionEvent plus "_3". Non-numeric
        // entries throw in parseInt and are skipped.
        long cachedTime = Ut.getFirstInstallTime(context);
        int installDays = (int)((new Date().getTime() - cachedTime)/(1000 * 60 * 60 * 24));
        for(int i = 0;i < mInstallPreserveArray.length;i++){
            String x = mInstallPreserveArray[i];
            try{
                if(Integer.parseInt(x) == installDays){
                    logInstallPreserve(context,EventKeys.sInstallRetentionEvent+"_"+x);
                }
            }catch (Exception ignored){

            }
        }
    }

    /**
     * 按默认天数打安装留存
     * @param context
     */
    protected void logDefaultInstallPreserve(Context context){
        long cachedTime = Ut.getFirstInstallTime(context);
        // Day 0 and days outside the listed ones hit default and log nothing. A scheduled day with
        // no launch, e.g. day 14, is never logged later.
        int installDays = (int)((new Date().getTime() - cachedTime)/(1000 * 60 * 60 * 24));
        //默认在安装后第1至7、14、30、60、90天打点
        switch(installDays){
            case 1:{
                logInstallPreserve(context,EventKeys.sInstallRetentionEvent+"_1");
                break;
            }
            case 2:{
                logInstallPreserve(context,EventKeys.sInstallRetentionEvent+"_2");
                break;
            }
            case 3:{
                logInstallPreserve(context,EventKeys.sInstallRetentionEvent+"_3");
                break;
            }
            case 4:{
                logInstallPreserve(context,EventKeys.sInstallRetentionEvent+"_4");
                break;
            }
            case 5:{
                logInstallPreserve(context,EventKeys.sInstallRetentionEvent+"_5");
                break;
            }
            case 6:{
                logInstallPreserve(context,EventKeys.sInstallRetentionEvent+"_6");
                break;
            }
            case 7:{
                logInstallPreserve(context,EventKeys.sInstallRetentionEvent+"_7");
                break;
            }
            case 14:{
                logInstallPreserve(context,EventKeys.sInstallRetentionEvent+"_14");
                break;
            }
            case 30:{
                logInstallPreserve(context,EventKeys.sInstallRetentionEvent+"_30");
                break;
            }
            case 60:{
                logInstallPreserve(context,EventKeys.sInstallRetentionEvent+"_60");
                break;
            }
            case 90:{
                logInstallPreserve(context,EventKeys.sInstallRetentionEvent+"_90");
                break;
            }
            default:{
                //不打日志
                break;
            }
        }
    }

    /**
     * 打安装留存事件，每个事件只打一次
     * @param context
     * @param installRetention 留存事件名
     */
    protected void logInstallPreserve(Context context,String installRetention){
        // The event name doubles as its preference key, so each retention day is logged at most
        // once per app data, however many launches fall on that day.
        if(!Ut.getBooleanParam(context,SP_FILE_NAME_WELVAREN_THIRD_LOG,installRetention,false)){
            logEvent(context,installRetention);
            Ut.logBaseI(TAG,"打印安装留存事件"+":"+installRetention);
            Ut.setBooleanParam(context,SP_FILE_NAME_WELVAREN_THIRD_LOG,installRetention,true);
        }else{
            Ut.logBaseI(TAG,"已经打过该安装留存事件："+installRetention);
        }
    }

    /**
     * 角色登录留存日志
     * @param context
     * @param preserveDepositTime 留存事件名
     * @param roleID              角色
     */
    protected void logRoleLoginPreserve(Context context,String preserveDepositTime,String roleID){
        // The dedupe key adds the role ID, so each role can send the same day's event once, but
        // the event sent carries only the day name.
        String logCache = preserveDepositTime+"_"+roleID;
        if(!Ut.getBooleanParam(context,SP_FILE_NAME_WELVAREN_THIRD_LOG,logCache,false)){
            logEvent(context,preserveDepositTime);
            Ut.logBaseI(TAG,"打印角色留存事件"+":"+preserveDepositTime);
            Ut.setBooleanParam(context,SP_FILE_NAME_WELVAREN_THIRD_LOG,logCache,true);
        }else{
            Ut.logBaseI(TAG,"已经打过该角色留存事件："+preserveDepositTime);
        }
    }

    /**
     *设置首登时间
     * @param context
     */
    private void setFirstLoginTime(Context context,String roleId) {
        String key = getSetFirstLoginKey(roleId);
        long loginTime = Ut.getLongParam(context,SP_FILE_NAME_WELVAREN_THIRD_LOG,key,-1);
        // A stored value below 1, including the -1 default for a missing key, counts as unset, so
        // only a role's first call stores the time.
        if(loginTime < 1) {
            long curTime = Ut.getCurrentTime();
            Ut.setLongParam(context,SP_FILE_NAME_WELVAREN_THIRD_LOG,key,curTime);
            Ut.logBaseI(TAG,"缓存首次角色登陆时间:"+curTime);
        }else{
            Ut.logBaseI(TAG,"非首次角色登录:");
        }
    }

    private String getSetFirstLoginKey(String roleId){
        // One key per role, e.g. role "42" gives "sp_first_log_time_42"; a null roleId becomes the
        // text "null".
        return WELVAREN_FIRST_LOGIN_TIME+"_"+roleId;
    }

    /**
     * 延时打游戏时长日志，打完后继续下一个配置的时间点
     * @param timeString 配置的游戏时长（分钟）
     * @param index      在游戏时间列表中的位置
     */
    private void logGameTime(final Context context, final String timeString, final int index) {
        try{
            // For later entries waitingTime becomes the gap from the previous entry, e.g.
            // "5-10-30" waits 5, then 5, then 20 minutes. A non-numeric entry lands in the catch
            // and ends the chain.
            final int timeValue = Integer.parseInt(timeString);
            int waitingTime = Integer.parseInt(timeString);

            if(index > 0) {
                //计算差值
                waitingTime = timeValue - Integer.parseInt(mGameTimeList[index - 1]);
            }

            // The HandlerThread is created lazily and reused for every step, so the delayed tasks
            // and their logEvent calls run on that background thread, not on the caller's.
            if(mHandler == null){
                HandlerThread handlerThread = new HandlerThread("logGameTimeThread");
                handlerThread.start();
                mHandler = new Handler(handlerThread.getLooper());
            }

            Ut.logBaseI(TAG,"此次需要等待的时间为"+waitingTime+"分钟");

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String value = EventKeys.sGameTimeEvent+"_"+timeString+"minute";
                    Ut.logBaseI(TAG,"打印玩游戏时长日志"+value);
                    logEvent(context,value);
                    // Stops after the last entry; otherwise each task schedules the next mark only
                    // after it has fired, so the delays add up to the configured cumulative times.
                    if(index >= mGameTimeList.length - 1) {
                        return;
                    }
                    logGameTime(context,mGameTimeList[index+1],index+1);
                }
            },waitingTime * 60 * 1000L);
        }catch (Exception e) {
            Ut.logBaseE(TAG,"打点时长解析失败："+e.getMessage());
        }
    }
}
