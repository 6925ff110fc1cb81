/*
 * Collects app, device and player details into a lazily created, process-wide singleton and turns
 * them into the common parameter and header set for HTTP requests. init stores the application
 * context, reads a meta-data id, then gathers screen, version, channel, carrier, install state and
 * area code. It also starts a background thread that looks for the device uid in
 * SharedPreferences, then in a file on external storage, then in the Google advertising id, then
 * in the AppsFlyer id, and saves whatever it finds. Role, server and client setters feed later
 * calls to getCommonHttpRequestInfo. Because the uid and the Firebase instance id arrive
 * asynchronously, did, deviceId and appInstanceId stay empty until their callbacks run.
 */
package com.welvaren.base.plugin.base.init.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.welvaren.base.plugin.base.LanguageManager;
import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.SdkType;
import com.welvaren.base.plugin.base.Version;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.utils.StorageUtils;
import com.welvaren.third.af.AppsFlyerEntry;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.sdk.FnSdkUtils;
import com.welvaren.utils.sdk.report.ReportManager;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.HashMap;

/**
 * 获取应用和设备信息。
 *
 */
public class AppInfo {
	
	private static final String TAG = "AppInfo";
	/**
	 * Static copy of the resolved uid, written by the callback in initDeviceInfo. It keeps this
	 * placeholder until then, and it is also set to the same placeholder when no source yields a
	 * uid.
	 */
	public static String sDid = "0000000000000";
	/**
	 * volatile is needed for the double-checked locking in getInstance, so that another thread
	 * never sees a partly constructed instance.
	 */
	private static volatile AppInfo instance;

	private Context context;
	private String deviceInfo = "";	
	private String advertisingId = "";
	private String afuid = "";
	private String appInstanceId = "";
	private String newInstall = "";
	private String appName = "";
	private String appVersion = "";
	private String did = "";
	private String deviceId = "";
	private String channelId = "";
	private String osVersion = "";
	private String device = "";
	private String screen = "";
	private String channel = "";
	private String areaCode = "";
	private String nm = "";
	private String mno = "";
	private String fnPid = "";
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Read as an int from the manifest meta-data; it stays 0 when the meta-data bundle is absent.
	 */
	private int regType = 0;
	private String clientId = "";
	private String clientKey = "";
	private String roleId = "";
	/**
	 * roleLevel and serverId are sent as "0" until their setters run.
	 */
	private String roleLevel = "0";
	private String serverId = "0";
	/**
	 * Held in memory only, unlike the shown-consent flag, which is saved in the "app_info"
	 * preferences.
	 */
	private boolean collectUserInfoByConsentMode = false;
	
	/**
	 * Checks once without the lock and once inside it, so only the first caller pays for
	 * synchronization and only one instance is ever created.
	 */
	public static AppInfo getInstance(){
		if (instance == null) {
			synchronized (AppInfo.class) {
				if (instance == null) {
					instance = new AppInfo();
				}
			}
		}
		return instance;
	}

	/**
	 * 调用init的时候需要调用setClientId.
	 */
	public void setClientId(String clientId){
		this.clientId = clientId;
	}

	public void setClientKey(String clientKey){
		this.clientKey = clientKey;
	}
	
	public void init(Context context){
		// The application context is kept instead of the caller's context so the singleton does
		// not pin an Activity. Preference access and the advertising-id lookup later use this
		// field.
		this.context = context.getApplicationContext();
		
		//FnSDK的id
		fnPid = Ut.getMetaDataInt(context, "com.lanvelor.fnsdk.FNPID") + "";

		// Starts the asynchronous uid and Firebase lookups and fills the synchronous fields. The
		// default uid directory includes clientId, so setClientId should be called before init.
		initDeviceInfo(context);
	}
	
	public void setRoleId(String roleId){
		this.roleId = roleId;
	}
	
	public void setRoleLevel(String level){
		// When Ut.isStringValue rejects the level, the previous value (initially "0") is kept.
		if (!Ut.isStringValue(level))
			return;
		roleLevel = level;
	}
	
	public void setServerId(String serverId){
		this.serverId = serverId;
	}

	public Context getContext() {
		return this.context;
	}

	public String getClientId() {
		return this.clientId;
	}
	public String getClientKey() {
		return this.clientKey;
	}
	public String getAppVersion() {
		return this.appVersion;
	}
	public String getScreenStr() {
		return this.screen;
	}
	public String getDid() {
		return this.did;
	}
	public String getDeviceId() {
		return this.deviceId;
	}
	public String getChannelId() {
		return this.channelId;
	}
	public String getServerId() {
		return this.serverId;
	}
	public String getOsVersion() {
		return this.osVersion;
	}
	public String getDevice() {
		return this.device;
	}
	public String getAppName(){
		return this.appName;
	}
	public int getScreenWidth() {
		return this.screenWidth;
	}
	public int getScreenHeight() {
		return this.screenHeight;
	}
	public int getRegType() {
		return this.regType;
	}
	
	public String getMno(){
		return this.mno;
	}

	public String getNm() {
		return this.nm;
	}

	public void setAdvertisingId(String advertId) {
		this.advertisingId = advertId;
	}
	public String getAdvertisingId(){
		return this.advertisingId;
	}
	public String getAfuid(){
		return this.afuid;
	}
	public String getRoleId(){
		return this.roleId;
	}
	public String getRoleLevel(){
		return this.roleLevel;
	}
	public String getNewInstall(){
		return this.newInstall;
	}
	public String getFnPid(){
		return this.fnPid;
	}
	public String getAppInstanceId() {
		return this.appInstanceId;
	}

	/**
	 * Returns its argument so a caller can use the assignment inline.
	 */
	public boolean setIsCollectUserInfoByConsentMode(boolean value){
		this.collectUserInfoByConsentMode = value;
		return value;
	}
	public boolean getIsCollectUserInfoByyConsentMode(){
		return this.collectUserInfoByConsentMode;
	}

	/**
	 * 手动调用刷新Area Code
	 */
	public void updateAreaCode(String areaCode) {
		// Updates the in-memory value and saves it under "app_info"/"key_area_code".
		// resolveAreaCode prefers that saved value on the next init.
		this.areaCode = areaCode;

		Ut.setStringParam(context, "app_info", "key_area_code", areaCode);
	}

	public com.welvaren.utils.sdk.request.RequestParams getCommonHttpRequestInfo(String timestamp){
		// Default form: the Authorization header is added when a token exists, and the oauth_token
		// query parameter is omitted.
		return getCommonHttpRequestInfo(timestamp, true, false);
	}
	
	/**
	 * 获取常用的公共http交互参数params和header
	 * 只负责返回内容，不负责拼接。
	 */
	public com.welvaren.utils.sdk.request.RequestParams getCommonHttpRequestInfo(String timestamp, boolean bSetAuth, boolean addOauthToken){
		
		com.welvaren.utils.sdk.request.RequestParams rp = new com.welvaren.utils.sdk.request.RequestParams();
		HashMap<String, String> queryParams = new HashMap<String, String>();

		// The two token flags are independent. Each adds the access token only when it is
		// non-empty, and both can be true, as in getPlatCoinPayCommonParams.
		if (bSetAuth) {
			if (!Ut.isStringEmpty(BaseLoginAdapterImpl.getInstance().getUserInfo().accessToken)) {
				rp.putParam("Authorization:OAuth", BaseLoginAdapterImpl.getInstance().getUserInfo().accessToken);
			}
		}

		if(addOauthToken){
			if (!Ut.isStringEmpty(BaseLoginAdapterImpl.getInstance().getUserInfo().accessToken)) {
				queryParams.put("oauth_token", BaseLoginAdapterImpl.getInstance().getUserInfo().accessToken);
			}
		}

		// A null roleId is sent as an empty string. Every other field is sent exactly as stored.
		queryParams.put("role_id", roleId==null ? "" : roleId);

		queryParams.put("did", did);
		queryParams.put("appVersion", appVersion);
		queryParams.put("sdkVersion", com.welvaren.base.plugin.base.Version.getPlatSdkVersion());
		queryParams.put("sdk_version", Version.getSdkShellVersion());
		queryParams.put("comm_version", com.welvaren.base.plugin.base.Version.getBaseCommonVersion());
		queryParams.put("device", device);
		queryParams.put("device_id", deviceId);
		// Several values go out under more than one name: channelId/channel_id,
		// serverId/server_id, and client_id/gameId/game_id all carry the same value.
		queryParams.put("channelId", channelId);
		queryParams.put("channel_id", channelId);
		queryParams.put("osVersion", osVersion);
		queryParams.put("serverId", serverId);
		queryParams.put("server_id", serverId);
		queryParams.put("screen", screen);
		queryParams.put("os", "android");
		queryParams.put("deviceType", "android");
		queryParams.put("display", "mobile");
		queryParams.put("client_id", clientId);
		queryParams.put("gameId", clientId);
		queryParams.put("game_id", clientId);
		queryParams.put("advertising_id", advertisingId);
		queryParams.put("afuid", afuid);
		queryParams.put("rawlog3", afuid);
		queryParams.put("response_type", "token");
		queryParams.put("game_user", "0");
		queryParams.put("need_bind", "0");
		queryParams.put("newInterface", "yes");
		queryParams.put("new_install", newInstall);
		// The current language goes out twice, as a Cookie header and as the spec_lang query
		// parameter.
		rp.putParam("Cookie", "spec_lang=" + LanguageManager.getCurrentSpecLang());
		queryParams.put("spec_lang", LanguageManager.getCurrentSpecLang());
		queryParams.put("rawlog10", Ut.getLanguageAndCountry(context));
		queryParams.put("pt_area_id", fnPid);		//FnSDK平台ID

        queryParams.put("platform_type", "Android");//sdk为Android版本时候填写的字段
        queryParams.put("new_plat", WelvarenLocalConfig.sNewPlat);
        rp.putParam("Newplat", WelvarenLocalConfig.sNewPlat);

		// An empty timestamp is replaced with the current Unix time in whole seconds; for example,
		// 5999 ms becomes "5".
		if (Ut.isStringEmpty(timestamp)) {
			timestamp = String.valueOf(System.currentTimeMillis()/1000);
		}
		queryParams.put("timestamp", timestamp);
		rp.putParam("Timestamp", timestamp);

		// The signature is md5 of did, timestamp and clientKey concatenated in that order. It uses
		// the same timestamp as the Timestamp header and query value. Before the uid thread
		// finishes, did is still empty.
		queryParams.put("valid_str", Ut.md5(did + timestamp + clientKey));
		queryParams.put("hdsn", Ut.md5(did));
		queryParams.put("nm", nm);
		queryParams.put("mno", mno);
		queryParams.put("insid", appInstanceId);
		queryParams.put("channel", channel);
		queryParams.put("area_code", areaCode);

		// All query values are attached at once, after every entry has been placed in the map.
		rp.putQueryParams(queryParams);
		return rp;
	}

	public com.welvaren.utils.sdk.request.RequestParams getPlatCoinPayCommonParams(){
		// Starts from the full common set with both token forms, then sets the ids, timestamp and
		// signature again for the platform-coin client.
		com.welvaren.utils.sdk.request.RequestParams rp = getCommonHttpRequestInfo("", true, true);
		// A fresh timestamp is used for the header, the query value and the signature alike, so
		// all three agree. The signature uses the platform client key instead of clientKey.
		long timeTmp = System.currentTimeMillis()/1000;
		rp.putQueryParam("client_id", "100");
		rp.putQueryParam("game_id", "100");
		rp.putQueryParam("gameId", "100");
		rp.putQueryParam("timestamp", "" + timeTmp);
		rp.putParam("Timestamp", "" + timeTmp);
		rp.putQueryParam("valid_str", Ut.md5(did + timeTmp + WelvarenLocalConfig.sPlatformClientKey));
		return rp;
	}
	
	
	private void initDeviceInfo(Context context) {
		// afuid is read before the uid thread starts because that thread uses it as its last
		// fallback.
		afuid = AppsFlyerEntry.getInstance().getAfUid(context);
		getUidAndUpdateDeviceId(context, new UidCallback() {
			@Override
			public void onFinish(String uuid) {
				// Runs on the worker thread once a uid, or the placeholder, has been chosen.
				sDid = uuid;
			}
		});

		GoogleEntry.getInstance().getFirebaseData(new PayListener() {
			@Override
            public void onCallback(int code, String msg, ThirdSdkResult data) {
                if(code == 0){
                	// appInstanceId is set only on result code 0; otherwise it stays "".
                	appInstanceId = data.getString("appInstanceId");
                }
            }
        });

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;

		// App版本号
		PackageManager pm = context.getPackageManager();
		try {
			appVersion = pm.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// App分辨率
		screen = this.screenWidth + "*" + this.screenHeight;

		// meta data
		try {
			// The "channel_" prefix is stripped from the channel id, so "channel_12" becomes "12".
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				// 渠道号
				channelId = appInfo.metaData.getString("com.welvaren.channelId").replace("channel_", "");
				regType = appInfo.metaData.getInt("com.welvaren.default.register");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 系统版本号
		device = Build.MODEL == null ? "" : Build.MODEL;
		// Build.MODEL and Build.VERSION.RELEASE are null-guarded so that the query values are
		// never null.
		osVersion = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;

		// On first run the default "1" is read and reported, and "0" is committed synchronously,
		// so every later launch reports "0".
		SharedPreferences sp = context.getSharedPreferences("new_install", Context.MODE_PRIVATE);
		newInstall = sp.getString("new_install", "1");
		if("1".equals(newInstall)){
			sp.edit().putString("new_install", "0").commit();
		}

		this.appName = getAppLabel(context);

		this.mno = Ut.getMno(context);
		this.nm = Ut.getNM(context);
		channel = FnSdkUtils.getFnInfoValue("fnchannel");

		// The area code is resolved last, from the saved value or from the system locale.
		areaCode = resolveAreaCode(context);
	}


	/**
	 * 优先从缓存拿，如果没有就取默认的language和country
	 * @param context
	 * @return
	 */
	private String resolveAreaCode(Context context) {
		// A value saved by updateAreaCode wins. If none is saved, the system language and region
		// are used.
		final String areaCodeSaved = Ut.getStringParam(context, "app_info", "key_area_code", "");

		if(Ut.isStringEmpty(areaCodeSaved)) {
			return Ut.getSystemLanguageRegion(context);
		}
		return areaCodeSaved;
	}

	private String getAppLabel(Context context){

		PackageManager pm = context.getPackageManager();
		PackageInfo p = null;
		String appName = "";
		try {
			p = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			// Returns "" if the package lookup fails.
			appName = pm.getApplicationLabel(p.applicationInfo).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appName;
	}
	
	public String getDeviceInfoStr() {
		
		// deviceInfo starts as "", so the value is computed on the first call while the field is
		// empty; later calls return the stored value.
		if(TextUtils.isEmpty(deviceInfo)){
			deviceInfo = "";
			deviceInfo += Ut.md5(getDeviceIdStringInfo() + Build.MODEL);
			// Any hash result shorter than three characters is replaced by three spaces, so
			// callers always get at least three characters.
			if(deviceInfo.length()< 3){
				deviceInfo = "   ";
			}
		}
		return deviceInfo;
	}
	
	private String getDeviceIdStringInfo(){
		String spec = "";
		// For sdk type "global" the spec is the literal "null", so the hash depends only on the
		// model. Otherwise it is did followed by the larger and then the smaller screen dimension,
		// so 1080x2340 gives did+"2340*1080" in either orientation.
		if ("global".equals(SdkType.getSdkType()))
			spec = "null";
		else{
			if(getScreenWidth() > getScreenHeight()){
				spec = did + getScreenWidth() + "*" + getScreenHeight();
			}else{
				spec = did + getScreenHeight() + "*" + getScreenWidth();
			}
		}
		return spec;
	}

	public void getUidAndUpdateDeviceId(final Context context, final UidCallback callback){
		// Runs on a new thread because AdvertisingIdClient.getAdvertisingIdInfo blocks and must
		// not be called on the main thread.
		new Thread("Get_Gaid"){
            @Override
            public void run() {
            	//磁盘优先于孤广告；
            	String uid = getUidFromSp(context);                                      //优先从本地SP拿数据
                // Each source that yields a uid goes through applyUid and returns, so later
                // sources are skipped.
                if(!Ut.isStringEmpty(uid)){
            		Ut.logBaseI(TAG, "Get u from sp:" + uid);
                	applyUid(context, uid, callback);
            		return;
            	}

            	uid = getUidFromSd(context);                                             //从本地SD拿数据
            	if(!Ut.isStringEmpty(uid)){
            		Ut.logBaseI(TAG, "Get u from sd:" + uid);
                	applyUid(context, uid, callback);
            		return;
            	}

                //收集广告信息
				try {
                    // Uses the application context stored by init. On failure, code 302002 is
                    // reported and advertisingId keeps its earlier value.
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppInfo.this.context);
					AppInfo.this.advertisingId = adInfo.getId();
					
				} catch (final Exception e) {
                    //连接GooglePlay错误
					Ut.logBaseE(TAG, "Get gaid fail: " + e.getMessage());
                    ReportManager.getInstance().report(302002, e.getMessage());
				}
				
				// When logging is on, a debug value for "gaid" may replace the fetched advertising
				// id.
				if (Ut.isOpenLog()) {                  	//调试时读取测试gaid
					advertisingId = Ut.getDebugDataValue("gaid", advertisingId);
					Ut.logBaseI(TAG, "get test gaid: " + advertisingId);
				}
				
				uid = advertisingId;
            	// An id made only of '0' and '-' characters empties after both replacements and is
            	// rejected; for example, "0-0" becomes "".
            	if(!Ut.isStringEmpty(uid) && !Ut.isStringEmpty(uid.replace("0", "").replace("-", ""))){
            		Ut.logBaseI(TAG, "Get u from gaid:" + uid);
                	applyUid(context, uid, callback);
            		return;
            	}
            	
            	// The rejected advertising id is reported with code 102003 before falling back to
            	// the AppsFlyer id.
            	ReportManager.getInstance().report(102003, "gaid=" + uid);
            	uid = afuid;
            	if(!Ut.isStringEmpty(uid)){
            		Ut.logBaseI(TAG, "Get u from af" + uid);
                	applyUid(context, uid, callback);
            		return;
            	}
            	
            	// gaid、af uid 都没有取到
            	if (null != callback) {
					// The placeholder is set as the AppsFlyer customer user id and passed to the
					// callback, but applyUid is not called. did and deviceId therefore stay
					// unchanged and nothing is saved, so the next init searches again.
					AppsFlyerEntry.getInstance().setCustomerUserId("0000000000000");
            		Ut.logBaseI(TAG, "Get no u");
                	callback.onFinish("0000000000000");
            	}
            }
		}.start();
	}
	
	private void applyUid(Context context, String uid, UidCallback callback){

		// did and deviceId always hold the same uid after this point.
		deviceId = uid;
		did = uid;
		AppsFlyerEntry.getInstance().setCustomerUserId(uid);
		try {
			// Fetches the advertising id again so advertisingId is filled even when the uid came
			// from SharedPreferences or the file. Failure here is only logged.
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppInfo.this.context);
			AppInfo.this.advertisingId = adInfo.getId();

		} catch (final Exception e) {
			Ut.logBaseE(TAG, "Get gaid fail: " + e.getMessage());
		}

		FnSdkUtils.setHwDeviceId(uid);
		// Saves to both stores each time, so later runs find the uid at the first step.
		saveUidToSp(context, uid);
		saveUidToSd(context, uid);
		if (null != callback)
			callback.onFinish(uid);
	}
    
    /**
     * onFinish is called on the worker thread started by getUidAndUpdateDeviceId.
     */
    public interface UidCallback{
    	void onFinish(String uuid);
    }

	/**
	 * Read from the "app_info" preferences with a default of false. It needs the context set by
	 * init.
	 */
	public boolean getHasShowGoogleConsentModeInInit() {
		return Ut.getBooleanParam(context, "app_info", "key_show_consent_mode", false);
	}

	public void setHasShowGoogleConsentModeInInit(boolean value) {
		Ut.setBooleanParam(context, "app_info", "key_show_consent_mode", value);
	}
    
    /**
     * Reads the encrypted uid from "gaid_sdk"/"key_gaid_sdk" and decrypts it. A missing value
     * returns "" without attempting decryption.
     */
    private String getUidFromSp(Context context){
		final String FILE_NAME = "gaid_sdk";
		final String KEY = "key_gaid_sdk";
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    	String uuid = sp.getString(KEY, "");
    	if(TextUtils.isEmpty(uuid)){
    		return "";
    	}else{
    		// All four uid store methods build the same key from this encoded string, so
    		// encryption and decryption stay matched.
    		String pwd = Ut.decodeBase64ToString("X3NzampfdWlkX3Bhc3Nf");
    		uuid = Ut.decryptAES(uuid, pwd);
        	return uuid;
    	}
    }
    
    private void saveUidToSp(Context context, String u){
		Ut.logBaseI(TAG, "save u to sp");
		final String FILE_NAME = "gaid_sdk";
		final String KEY = "key_gaid_sdk";
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    	String pwd = Ut.decodeBase64ToString("X3NzampfdWlkX3Bhc3Nf");
    	// apply writes asynchronously, so the value may not yet be on disk when this returns.
    	u = Ut.encryptAES(u, pwd);
    	sp.edit().putString(KEY, u).apply();
    }
    
	/**
	* 从SD卡读取取记录过的UUID
	*/
	private String getUidFromSd(Context context){
		String dirPath = getUidDir(context);
		// getUidDir returns null without storage permission, and TextUtils.isEmpty treats null as
		// empty.
		if(TextUtils.isEmpty(dirPath)){
			return "";
		}else{
			File dir = new File(dirPath);
			
			// The uid is stored as a file name. The first listed file ending in ".u" is used, and
			// listFiles gives no guaranteed order when several match.
			File[] fileArr = dir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					return pathname.getAbsolutePath().endsWith(".u");
				}
			});
			
			if(fileArr == null || fileArr.length == 0){
				return "";
			}
			
			File file = fileArr[0];
			String uid = file.getName();
			
			String pwd = Ut.decodeBase64ToString("X3NzampfdWlkX3Bhc3Nf");
			// Removes ".u" from the name and decrypts the rest with the shared key.
			return Ut.decryptAES(uid.replace(".u", ""), pwd);
		}
	}
	
	/**
	 * 用于记录一下UUID
	 * @param context
	 * @param uid
	 */
	private void saveUidToSd(Context context, String uid){
		Ut.logBaseI(TAG, "save u to sd");
		String dirPath = getUidDir(context);
		if(Ut.isStringEmpty(dirPath)){
			return;
		}else{
			File dir = new File(dirPath);
			if(dir.exists()){
				return;
			}
			
			String pwd = Ut.decodeBase64ToString("X3NzampfdWlkX3Bhc3Nf");
			uid = Ut.encryptAES(uid, pwd);
			// The encrypted uid becomes the name of an empty file with the ".u" suffix.
			File file = new File(dir, uid + ".u");
			try {
				if(!dir.exists()){
					dir.mkdirs();
				}
				file.createNewFile();
			} catch (IOException e) {
				Ut.logBaseException(TAG, e);
			}
			return;
		}
	}

	/**
	 * 获取设备的唯一标识文件所在的文件夹, 如果没有读写权限返回null
	 */
	private String getUidDir(Context context) {
		//判断权限
		if (!Ut.hasPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
			// Without WRITE_EXTERNAL_STORAGE, null is returned and both file-based methods skip
			// their work.
			Ut.logBaseE("Permission denied");
			return null;
		}
		
		String dirPath = "";
		
		// The path is the storage root plus either the configured sUidSavedPath or a default built
		// from an encoded prefix, the sdk type, "game", clientId and the region.
		dirPath += StorageUtils.getRootPath(context, "");
		if (!Ut.isStringEmpty(WelvarenLocalConfig.sUidSavedPath)) {
			dirPath += WelvarenLocalConfig.sUidSavedPath; 
		}else{
			dirPath += File.separator + Ut.decodeBase64ToString("c3NqanN5Xw==") + SdkType.getSdkType() + File.separator + "game" + File.separator + clientId + File.separator + Region.getRegion();
		}

		return dirPath;
	}

	/**
	 * Returns the first non-empty did ever saved under "_appinfo_". Otherwise it saves the current
	 * getDid value.
	 */
	public String getAndSaveDid(Context context){
		final String FILE_NAME = "_appinfo_";
		final String KEY = "_appinfo_did_";
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

		String _did = sp.getString(KEY, null);
		if(!TextUtils.isEmpty(_did))
			return _did;

		_did = getDid();
		// If this runs before the uid thread finishes, "" is saved. Because an empty stored value
		// fails the isEmpty check, a later call saves again.
		sp.edit().putString(KEY, _did).commit();

		return _did;
	}
}
