/*
 * Keeps this device's login accounts. AccountDao holds encrypted AccountRecord rows, and
 * getAccounts and getDisplayAccounts turn them into AccountInfo lists after merging in accounts
 * parsed from the welvaren_more_account preference string. Writes go saveAccount →
 * storeAccountBundle → insertRecord → encryptRecord, which encrypts fields with slices of the
 * device key from getSecretKey and attaches a checksum. Reads go through decryptRecord, which
 * rejects rows whose checksum no longer matches, and those rows are then deleted from the table.
 * copyLegacyAccounts moves rows from LegacyAccountDao, guarded by a preference flag, while
 * putAccountInfo and loadAccount keep Base64 JSON per user name in the user_infos preferences.
 */
package com.welvaren.base.plugin.base.login.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.login.account.db.AccountDao;
import com.welvaren.base.plugin.base.login.account.db.AccountInfo;
import com.welvaren.base.plugin.base.login.account.db.AccountRecord;
import com.welvaren.base.plugin.base.login.account.db.LegacyAccountDao;
import com.welvaren.utils.Ut;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号存储相关
 *
 */
public final class AccountStore {
	
	/**当前账号类型：临时账号*/
	public static String typeTemp = "temp";
	/** 当前账号类型：非临时账号*/
	public static String typeNormal = "normal";
	/** 用来判断用户有没有 临时账号注册 */
	public static  String hasTempRegisterKey = "sp_key_ssjj_has_temp_register";
	
	/**
	 * 第一次启动时复制旧账号所用的标志位
	 */
	protected static String copyAccountKey = "copy_account";
	
	/** 存取所有用户账号信息的sp文件名*/
	private static String userInfosPrefs = "user_infos";
	/** 存取 welvaren_more_account 的sp文件名*/
	private static String welvarenInfosPrefs = "welvaren_infos";
	
	/**
	 * Application context taken in the constructor, so the store can be held long-term without
	 * keeping an Activity alive; the private helpers are all passed this value.
	 */
	private Context context = null;
	
	private AppInfo appInfo = null;
	
	// 当前手机标识,用于加密
	private String deviceKey = null;
	
	/**
	 * 构造函数
	 * @param context
	 */
	public AccountStore(Context context) {
		this.context = context.getApplicationContext();
		this.appInfo = AppInfo.getInstance();
	}
	
	
	/**
	 * 获取本地数据库所有账户
	 * @return
	 */
	public ArrayList<AccountInfo> getAccounts(){
		// loadAccounts itself returns null when anything fails inside it, so the null check below,
		// not this empty default, is what covers a failed read.
		ArrayList<AccountRecord> array = new ArrayList<AccountRecord>();
		try {
			array = loadAccounts();
		} catch (Exception e) {}
		
		
		ArrayList<AccountInfo> accountList = new ArrayList<AccountInfo>();
		if (array == null){
			return accountList;
		}
		// Walks from the end, so the result is the reverse of loadAccounts order, with the
		// preference-string accounts ahead of the database ones.
		for(int index = array.size() - 1; index >= 0; index--) {
			AccountRecord info = array.get(index);
			AccountInfo item = new AccountInfo();
			item.uid = info.suid;//suid
			item.userName = info.username;//username
			item.autoStr = info.autoStr;
			item.accessToken = info.accessToken;//token
			item.isTmpAccount = info.isTmpAccount;//是否临时账号
			item.lastLoginTime = info.time;
			// Unlike getDisplayAccounts, temporary accounts are dropped here even when
			// sUnifyWelbackView is set, and hidden accounts are dropped as well.
			if(!item.isTempAccount()
					&&!item.isHiddenAccount()
					)
				accountList.add(item);

		}
		return accountList;
	}
	public ArrayList<AccountInfo> getDisplayAccounts(){
		ArrayList<AccountRecord> array = new ArrayList<AccountRecord>();
		try {
			array = loadAccounts();
		} catch (Exception e) {}
		
		
		ArrayList<AccountInfo> accountList = new ArrayList<AccountInfo>();
		if (array == null){
			return accountList;
		}
		for(int index = array.size() - 1; index >= 0; index--) {
			AccountRecord info = array.get(index);
			AccountInfo item = new AccountInfo();
			item.uid = info.suid;//suid
			item.userName = info.username;//username
			item.autoStr = info.autoStr;
			item.accessToken = info.accessToken;//token
			item.isTmpAccount = info.isTmpAccount;//是否临时账号
			item.lastLoginTime = info.time;
			// isVisibleAccount lets temporary accounts through when
			// WelvarenLocalConfig.sUnifyWelbackView is true, and hidden accounts are not filtered
			// here.
			if(isVisibleAccount(item)){
				accountList.add(item);
			}
		}
		return accountList;
	}
	
	/**
	 * 是否有临时账号注册
	 * @param context
	 * @return
	 */
	public boolean hasTempRegister(Context context){
		if(context == null){
			return false;
		}
		return Ut.getBooleanParam(context, userInfosPrefs, hasTempRegisterKey, false);
	}
	
	/**
	 *  设置是否有临时账号注册
	 * @param context
	 * @param showTempRegister
	 */
	public void setTempRegister(Context context,boolean showTempRegister){
		if(context == null){
			return;
		}
		Ut.setBooleanParam(context, userInfosPrefs, hasTempRegisterKey, showTempRegister);
	}
	
	/**
	 * 把旧版本的帐号复制到新数据库中
	 */
	public void copyLegacyAccounts(){
		try {
			// The new table must be readable and empty; a null result or any existing row means no
			// copy is made, and the copy flag is only consulted after that.
			ArrayList<AccountRecord> oldAccounts = AccountDao.queryAll(AccountDao.open());
			// 新数据库中已有帐号时不再复制
			if (oldAccounts == null || oldAccounts.size() != 0){
				return;
			}
			
			boolean isCopied = isCopyAccountDone(context);
			if (isCopied) {
				return;
			}
			
			// loadStoredAccounts reads the legacy table merged with the preference string; going
			// through saveAccount re-encrypts each record for the new table and stamps it with the
			// current time, so the old login times are not carried over.
			ArrayList<AccountRecord> records = loadStoredAccounts();
			if (records != null) {
				for (int i = 0; i < records.size(); i++) {
					AccountInfo item = new AccountInfo();
					AccountRecord info = records.get(i);
					item.uid = info.suid;//suid
					item.userName = info.username;//username
					item.autoStr = info.autoStr;
					item.accessToken = info.accessToken;//token
					item.isTmpAccount = info.isTmpAccount;//是否临时账号
					saveAccount(item);
					// The flag is set inside the loop, so it is written only when at least one
					// record was copied; with no legacy records the copy is attempted again on the
					// next call.
					markCopyAccountDone(context);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	public void removeAccount(AccountInfo delItem){
		
		if (delItem == null)
			return;
		
		// Deletion is by user name alone; the uid and other fields of delItem play no part.
		deleteAccountEntry(context, delItem.userName);
		
	}
	
	
	/**
	 * 清除自动登录数据
	 * @param username
	 */
	public void clearAutoLogin(String username){
		// Blank or whitespace-only names stop here before reaching clearAutoLoginData.
		if(username == null || username.trim().length() == 0){
			return;
		}
		clearAutoLoginData(context, username);
	}
	
	
	
	/**
	 * 清除自动登录数据
	 * @param context
	 * @param userName
	 */
	private void clearAutoLoginData(Context context,String userName) {
		if (Ut.isStringEmpty(userName))
			return;

		AccountRecord ur = new AccountRecord();
		ur.username = userName;

		// Only the user name is set, then encrypted the same way as on save, so the lookup finds
		// the row only if encrypting the same name yields the stored value.
		ur = encryptAccount(ur);
		String savedUsername = ur.username;

		try {
			SQLiteDatabase db = AccountDao.open();
			AccountRecord userRecord = AccountDao.queryByUsername(db, savedUsername);
			if (userRecord != null) {
				// userRecord is the stored, already-encrypted row, so it is saved back as is,
				// without another pass through encryptAccount; the account stays listed but loses
				// its auto-login data.
				userRecord.autoStr = "";
			}
			AccountDao.save(db, userRecord);
			db.close();

		} catch (Exception e) {
		}

	}
	
	
	
	
	/**
	 * 新增或者更新用户信息
	 * @param authInfo
	 */
	public void saveAccount(AccountInfo authInfo){
		if(authInfo == null){
			return;
		}
		
		// These keys must match the ones storeAccountBundle reads; renaming a key on only one side
		// leaves that field null in the stored record.
		Bundle bundle = new Bundle();
		bundle.putString("suid", authInfo.uid);
		bundle.putString("username",authInfo.userName);
		bundle.putString("access_token", authInfo.accessToken);
		bundle.putString("autoStr", authInfo.autoStr);
		bundle.putString("is_tmp_account", authInfo.isTmpAccount);
		bundle.putString("mail_status", authInfo.mailStatus);
		
		try {
			storeAccountBundle(context, bundle);
		} catch (Exception e) {
			e.printStackTrace();//开发调试使用
		}
	}
	
	/**
	 * 将账号信息存入本地
	 * @param roleInfo
	 * @param userName
	 */
	public void putAccountInfo(AccountInfo roleInfo,String userName) {
		if(roleInfo == null){
			putAccountPref(context, userName, "");
			return;
		}
		// Stored as Base64 of the JSON form under the raw user name; a null roleInfo writes an
		// empty string, which loadAccount treats as no account.
		JSONObject json = roleInfo.toJson();
		String content = Ut.encodeBase64ToString(json.toString());
		putAccountPref(context, userName, content);
	}
	
	/**
	 * 根据用户名获取本地保存的账号信息
	 * @param userName
	 * @return
	 */
	public AccountInfo loadAccount(String userName){
		String content = getAccountPref(context, userName);
		// Returns null for missing content, JSON that does not parse, or an account lacking a user
		// name or access token, so callers get either a usable account or null.
		if (Ut.isStringEmpty(content)) {
			return null;
		}
		content = Ut.decodeBase64ToString(content);
		AccountInfo info = null;
		try {
			info = AccountInfo.fromJson(new JSONObject(content));
		} catch (JSONException e) {
			return null;
		}
		
		if (Ut.isStringEmpty(info.userName)) {
			return null;
		}
		if (Ut.isStringEmpty(info.accessToken)) {
			return null;
		}
		
		return info;
	}
	
	
	/**
	 * 从数组中找到指定用户名的用户信息
	 * @param accounts
	 * @param name
	 * @return
	 */
	public static AccountInfo findAccount(ArrayList<AccountInfo> accounts,String name){
		if (accounts == null)
			return null;
		if (Ut.isStringEmpty(name))
			return null;

		// Matching is exact and case-sensitive on userName and returns the first hit, unlike the
		// database merge, which compares ignoring case.
		for (AccountInfo item : accounts) {
			if (name.equals(item.userName)) {
				return item;
			}
		}
		return null;
	}
	
	
	/** 删除本地存储的账号*/
	private void deleteAccountEntry(Context context,String userName) {
		deleteAccountFromDb(context,userName);
	}
	
	
	private ArrayList<AccountRecord> loadStoredAccounts() {
		return collectAccounts(null);
	}
	
	
	/**
	 * Reads the legacy table and merges preference-string accounts as queryAccounts does, but
	 * treats an entry as a duplicate by suid only, not by user name. Rows that fail decryptRecord
	 * are deleted from the legacy table when their id is positive, and avoidItem, when given, is
	 * left out of both sources and appended last.
	 */
	private ArrayList<AccountRecord> collectAccounts(AccountRecord avoidItem) {
		try {
			SQLiteDatabase database = LegacyAccountDao.open();
			ArrayList<AccountRecord> accountItems = new ArrayList<AccountRecord>();

			ArrayList<AccountRecord> array = LegacyAccountDao.queryAll(database);
			for (AccountRecord item : array) {
				if (item == null) continue;

				AccountRecord plainItem = decryptRecord(context, item);

				if (plainItem != null) {
					if (avoidItem != null) {
						String suid = "" + plainItem.suid;
						if (suid.equalsIgnoreCase(avoidItem.suid)) {
							continue;
						}
					}
					accountItems.add(plainItem);
				} else {
					if (item.id > 0) {
						LegacyAccountDao.deleteById(database, "" + item.id);
					}
				}
			}

			// Only entries passing isVisibleAccount are merged, and an entry whose suid already
			// appears among the legacy rows is skipped.
			ArrayList<AccountRecord> accounts = parseAccountString(getMoreAccountString(context));

			for (AccountRecord item : accounts) {
				if (item != null&& isVisibleAccount(item)) {
					if (avoidItem != null) {
						String suid = "" + item.suid;
						if (suid.equalsIgnoreCase(avoidItem.suid)) {
							continue;
						}
					}
					boolean isCurrentUser = true;
					for (AccountRecord item2 : accountItems) {
						if(item2 == null || item2.suid == null){
							continue;
						}
						if (item2.suid.equalsIgnoreCase(item.suid)) {
							isCurrentUser = false;
							break;
						}
					}
					
					if (isCurrentUser) {
						accountItems.add(item);
					}
				}
				
			}
			if (avoidItem != null)
				accountItems.add(avoidItem);

			if (database != null)
				database.close();

			// Once the legacy table had any rows, the preference string is overwritten with
			// "update", which has no '-', so parseAccountString yields nothing from it afterwards,
			// here and in queryAccounts.
			if (array.size() > 0) {
				setMoreAccountString(context, "update");
			}

			return accountItems;

		} catch (Exception e) {
		}

		// Any exception, including a failed open, gives null rather than a partial list.
		return null;
	}
	
	
	
	/**
	 * 从数据库中查询全部的用户信息
	 * @return
	 */
	private ArrayList<AccountRecord> loadAccounts() {
		return queryAccounts(null);
	}
	
	
	
	
	/**
	 * Builds the full list: decrypted AccountDao rows first, then preference-string accounts not
	 * already present by suid or user name (ignoring case), then avoidItem if given. Returns null
	 * on any exception.
	 */
	private ArrayList<AccountRecord> queryAccounts(AccountRecord avoidItem) {
		try {
			SQLiteDatabase database = AccountDao.open();
		
			ArrayList<AccountRecord> accountItems = new ArrayList<AccountRecord>();
			
			ArrayList<AccountRecord> array = AccountDao.queryAll(database);
			for (AccountRecord item : array) {
				if (item == null) continue;

				AccountRecord plainItem = decryptRecord(context, item);

				if (plainItem != null) {
				 	if (avoidItem == null) {
						accountItems.add(plainItem);
						continue;
					}
					// 有可能是用了多个相同uid的账号，如果登陆就不能重复显示旧的账号
					String suid = "" + plainItem.suid;
					String username = "" + plainItem.username;
					if(suid.equalsIgnoreCase(avoidItem.suid) || username.equalsIgnoreCase(avoidItem.username)){
						continue;
					}
					accountItems.add(plainItem);
				 }  else {
						// A row that decrypts to null (checksum mismatch, or empty user name or
						// suid after decryption) is removed permanently when its id is positive.
						if (item.id > 0) {
							AccountDao.deleteById(database, "" + item.id);
						}
				 }
			}
			
			
			
			// 把 sp 中保存的用户信息整理成该格式
			ArrayList<AccountRecord> accounts = parseAccountString(getMoreAccountString(context));
			for (AccountRecord item : accounts) {
				if (item != null && isVisibleAccount(item)) {
					boolean isCurrentUser = true;
					
					if (avoidItem != null) {
						String suid = "" + item.suid;
						if (suid.equalsIgnoreCase(avoidItem.suid)) {
							continue;
						}
					}
		 	
					for (AccountRecord item2 : accountItems) {
						if(item2 == null){
							continue;
						}
						if ((item2.suid != null && item2.suid.equalsIgnoreCase(item.suid))
								|| (item2.username != null && item2.username.equalsIgnoreCase(item.username))){
							isCurrentUser = false;
							break;
						}
					}
					
					if (isCurrentUser) {
						accountItems.add(item);
					}
				}
			}
			if (avoidItem != null)
				accountItems.add(avoidItem);

			if (database != null)
				database.close();

			return accountItems;

		} catch (Exception e) {
		}

		return null;
	}
	
	// 加密
	private AccountRecord encryptAccount(AccountRecord authInfo) {
		return encryptRecord(context,authInfo);
	}
	
	
	/**
	 * 真实删除
	 * @param context
	 * @param userName
	 */
	private void deleteAccountFromDb(Context context,String userName){
		if(Ut.isStringEmpty(userName)){
			return;
		}
		SQLiteDatabase db = AccountDao.open();
		if (db != null) {
			AccountRecord authInfo = new AccountRecord();
			authInfo.username = userName;
			
			authInfo = encryptAccount(authInfo);
			String savedUsername = authInfo.username;
			
			AccountDao.deleteByUsername(db, savedUsername);
			db.close();
		}
	}
	
	/**
	 * 保存用户信息，如果存在则更新，不存在则新增
	 * @param context
	 */
	private void storeAccountBundle(Context context,Bundle bundle) {
		AccountRecord accountItem = new AccountRecord();

		accountItem.suid = bundle.getString("suid");
		accountItem.username = bundle.getString("username");
		accountItem.accessToken = bundle.getString("access_token");
		accountItem.autoStr = bundle.getString("autoStr");
		accountItem.time = String.valueOf(System.currentTimeMillis());
		accountItem.isTmpAccount = bundle.getString("is_tmp_account");
		String appName = appInfo.getAppName();
		String packageName = context.getPackageName();
		
		accountItem.appName = appName;
		accountItem.packageName = packageName;
		
	 	
		insertRecord(context, accountItem);
	}
	
	/**
	 * 插入到本地数据库中
	 * @param context
	 * @param record
	 */
	private void insertRecord(Context context,AccountRecord record) {
		try {
			SQLiteDatabase db = AccountDao.open();
			// 加密
			record = encryptAccount(record);
			AccountDao.save(db, record);
			if (db != null) {
				db.close();
			}
		} catch (Exception e) {}

	}
	
	// 将sharepreferences存储的账号 整理成AccountRecord 这种存储方式，只保留字段完整的记录
	private ArrayList<AccountRecord> parseAccountString(String record) {
		ArrayList<AccountRecord> accounts = new ArrayList<AccountRecord>();
		if (Ut.isStringEmpty(record))
			return accounts;
		// A string with no '-' cannot hold a complete entry, so it yields an empty list; this
		// covers the "update" marker written by collectAccounts.
		if (record.indexOf("-") < 0)
			return accounts;

		// Entries are split on "&&" and fields on '-', in the order suid, username, accessToken,
		// autoStr, isTmpAccount, time. For "u1-ann-tk-as-0-99&&u2-bob", the first entry fills all
		// six fields and is kept; the second has two fields and is dropped.
		String[] userRecords = record.split("&&");
		if (userRecords == null || userRecords.length == 0)
			return accounts;
		for (String userRecord : userRecords) {
			String[] values = userRecord.split("-");
			int count = values.length;
			AccountRecord accountItem = new AccountRecord();
			if (0 < count)
				accountItem.suid = values[0];
			if (1 < count)
				accountItem.username = values[1];
			if (2 < count)
				accountItem.accessToken = values[2];
			if (3 < count)
				accountItem.autoStr = values[3];
			if (4 < count)
				accountItem.isTmpAccount = values[4];
			if (5 < count) {
				accountItem.time = values[5];
				accounts.add(accountItem);
			}
		}
		return accounts;
	}
	
	/**
	 * 账号校验和
	 * @param context
	 * @param record
	 * @return
	 */
	private String computeChecksum(Context context,AccountRecord record) {
		if (record == null)
			return "null";
		
		// Mixes the device id from getAndSaveDid with autoStr and suid as they stand in the
		// record, so encryptRecord signs the encrypted values and decryptRecord checks the stored
		// ones before decrypting.
		String DID = AppInfo.getInstance().getAndSaveDid(context);
		String base = record.autoStr + " " + record.suid;
		String abcString = getSecretKey();				 
		String sign = Ut.md5(DID + "*" + base);
		// The md5 string is encrypted with the second half of the device key, prefixed with "0",
		// and only its back half is kept; a 23-character result becomes 24 characters with the
		// prefix, and substring(12) keeps the last 12.
		sign = Ut.encryptAES("" + sign, abcString.substring(abcString.length() / 2));
		sign = "0" + sign;
		sign = sign.substring(sign.length() / 2);
		return sign;
	}
	
	/**
	 * 对AccountRecord 进行数据加密
	 * @param context
	 * @param record
	 * @return
	 */
	private  AccountRecord encryptRecord(Context context,AccountRecord record) {
		if (record == null)
			return null;
		// 必须为克隆对象
		AccountRecord resultItem = new AccountRecord(record);

		String secretKey = getSecretKey();

		// Each field uses its own slice of the device key plus a digit suffix. For a 32-character
		// key the slices start at 20, 10, 24, 31 and 31, so appName and packageName differ only by
		// the suffixes 5 and 6; decryptRecord must use the same slices.
		resultItem.autoStr = Ut.encryptAES(resultItem.autoStr, secretKey.substring(secretKey.length() / 3 * 2) + "2");
		resultItem.suid = Ut.encryptAES(resultItem.suid, secretKey.substring(secretKey.length() / 3 * 1) + "3");
		resultItem.username = Ut.encryptAES(resultItem.username, secretKey.substring(secretKey.length() / 4 * 3) + "4");
		resultItem.appName = Ut.encryptAES(resultItem.appName, secretKey.substring(secretKey.length() - 1) + "5");
		resultItem.packageName = Ut.encryptAES(resultItem.packageName, secretKey.substring(secretKey.length() - 1) + "6");

		// Computed after encryption, so the sign covers the encrypted autoStr and suid.
		resultItem.sign = computeChecksum(context,resultItem);
		return resultItem;
	}
	
	
	
	private AccountRecord decryptRecord(Context context,AccountRecord record) {
		if (record == null)
			return null;
		// 必须是克隆对象
		if (Ut.isStringValue(record.autoStr)) {
			String check = "" + this.computeChecksum(context,record);
			if(check.length() == 0 || check.equalsIgnoreCase("null")){
				return null;
			}else if(!check.equalsIgnoreCase(record.sign)){
				return null;
			}
			
		}
		AccountRecord resultItem = new AccountRecord(record);

		String secretKey = getSecretKey();

		resultItem.autoStr = Ut.decryptAES(resultItem.autoStr, secretKey.substring(secretKey.length() / 3 * 2) + "2");
		resultItem.suid = Ut.decryptAES(resultItem.suid, secretKey.substring(secretKey.length() / 3 * 1) + "3");
		resultItem.username = Ut.decryptAES(resultItem.username, secretKey.substring(secretKey.length() / 4 * 3) + "4");
		resultItem.appName = Ut.decryptAES(resultItem.appName, secretKey.substring(secretKey.length() - 1) + "5");
		resultItem.packageName = Ut.decryptAES(resultItem.packageName, secretKey.substring(secretKey.length() - 1) + "6");

		// A record that decrypts to an empty user name or suid is rejected, and the query methods
		// then delete it.
		if ((Ut.isStringEmpty(resultItem.username)) || (Ut.isStringEmpty(resultItem.suid))) {
			return null;
		}

		return resultItem;
	}
	
	/**
	 * 获取 welvaren_more_account 中保存的帐号
	 * @param context
	 * @return
	 */
	private String getMoreAccountString(Context context) {
		SharedPreferences sp = context.getSharedPreferences(welvarenInfosPrefs,
				Context.MODE_PRIVATE);
		return sp.getString("welvaren_more_account", "");
	}

	/**
	 * 写入 welvaren_more_account
	 * @param context
	 * @param value
	 */
	private void setMoreAccountString(Context context, String value) {
		SharedPreferences sp = context.getSharedPreferences(welvarenInfosPrefs,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("welvaren_more_account", value).commit();
	}
	
	private String getAccountPref(Context context, String userName) {
		SharedPreferences sp = context.getSharedPreferences(userInfosPrefs,
				Context.MODE_PRIVATE);
		// The raw user name is the preference key, so each name has one entry and a later
		// putAccountInfo for the same name replaces it.
		return sp.getString(userName, "");
	}
	
	private void putAccountPref(Context context,String userName,String value){
		SharedPreferences sp = context.getSharedPreferences(userInfosPrefs,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(userName, value).commit();

	}
	
	private boolean isCopyAccountDone(Context context){
		// The flag lives in its own preference file named by copyAccountKey, under a key of the
		// same name.
		SharedPreferences sp = context.getSharedPreferences(copyAccountKey,Context.MODE_PRIVATE);
		return sp.getBoolean(copyAccountKey, false);
	}
	
	private void markCopyAccountDone(Context context){
		SharedPreferences preferences = context.getSharedPreferences(copyAccountKey,Context.MODE_PRIVATE);
		preferences.edit().putBoolean(copyAccountKey, true).commit();
	}
	
	
	/**
	 * 获取加密解密key
	 * @return
	 */
	private String getSecretKey() {
		// Derived once per store and cached: md5 of "null", the AppInfo screen string and
		// Build.MODEL, so it stays the same on one device as long as those inputs do.
		if (deviceKey == null) {
			String secret = "null" + AccountStore.this.appInfo.getScreenStr();
			deviceKey = "" + Ut.md5(secret + Build.MODEL);

			// A key shorter than three characters becomes three spaces, so substring(length() - 1)
			// and the other slices never get a negative index.
			if (deviceKey.length() < 3)
				deviceKey = "   ";
		}

		return deviceKey;
	}
	/**
	 *  当前用户是否是 普通账号
	 */
	private boolean isVisibleAccount(Object obj){
		// When sUnifyWelbackView is set every account is visible, temporary ones included;
		// otherwise only non-temporary AccountInfo or AccountRecord objects count, and any other
		// type is not visible.
		if(WelvarenLocalConfig.sUnifyWelbackView){
			return true;
		}
		if(obj instanceof AccountInfo){
			AccountInfo userInfo = (AccountInfo)obj;
			return !userInfo.isTempAccount();
		}else if(obj instanceof AccountRecord){
			AccountRecord accountRecord =  (AccountRecord)obj;
			return !accountRecord.isTempAccount();
		}
	    return false;
	}
}
