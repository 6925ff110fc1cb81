/*
 * Offers a single Facebook share target to the share framework and turns a share item into
 * parameters for the network layer's shareToFB call. init must run first: it clears and rebuilds
 * the supported-target list, names and icons, and share rejects any target missing from that list.
 * doShare picks parameters by the item's shareType. It then forwards the result to the caller's
 * listener, as success on code 0 or failure otherwise.
 */
package com.lanvelor.fnsdk.share.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.share.FNShareApi;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.core.share.ShareUtil;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.Welvaren;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FNShareImpl implements FNShareApi {
	/**
	 * Key under which init registers the only supported target; callers pass it as share_to.
	 */
	public static String TO_moments = "facebook_moments";				// 好友
	
	/**
	 * This list and the two maps below are keyed by the same target strings; addSurportList fills
	 * them together and reset empties them together.
	 */
	private final List<String> mSurportList = new ArrayList<String>();	// 支持的平台
	private final Map<String, String> mNames = new HashMap<String, String>();	// 支持的平台名称
	private final Map<String, Bitmap> mIcons = new HashMap<String, Bitmap>();	// 支持的平台icon
	
    private boolean hasInit = false;
    private Activity mActivity = null;
	
	@Override
	public boolean isSurport(String to) {
		return mSurportList.contains(to);
	}

	@Override
	public List<String> getSurportList() {
		// Returns the field itself, so a later init call changes what earlier callers hold.
		return mSurportList;
	}

	@Override
	public Bitmap getIcon(String to) {
		return mIcons.get(to);
	}

	@Override
	public String getName(String to) {
		return mNames.get(to);
	}

	private void reset(){
		mIcons.clear();
		mNames.clear();
		mSurportList.clear();
	}
	
	private void addSurportList(String to, String name){
		mSurportList.add(to);
		
		mNames.put(to, name);
		// The icon is loaded with mActivity, so mActivity must be set before this runs, as init
		// does.
		mIcons.put(to, ShareUtil.getShareIcon(mActivity, to));
	}
	
	@Override
	public void init(Activity activity) {
		mActivity = activity;
		
		reset();
		
		addSurportList(TO_moments,"Facebook");
	}
	
	@Override
	public boolean checkShare(String share_to) {
		// Accepts every target; the actual support check happens in share.
		return true;
	}

	@Override
	public void share(Activity activity, String share_to, final FNShareItem item, final FNShareListener listener) {
		if(!isSurport(share_to)){
			// A null mActivity here means init was never called, which is why the supported list
			// is empty.
			if(mActivity == null){
				LogUtil.e("请先调用分享初始化接口 FNShare.getInstance().init(activity);");
			}
			if(listener != null){
				listener.onFail(item, "不支持分享到 "+share_to);
			}
			return;
		}
		if(item == null){
			if(listener != null){
				listener.onFail(item, "參數有誤 item = " + item);
			}
			return;
		}
		
		// The activity passed to share replaces the one stored by init.
		mActivity = activity;
		// 初始化
		if(!hasInit){
			hasInit = true;
		}
		
		// 执行分享
		doShare(activity, share_to, item, listener);
	}

	private boolean doShare(final Activity activity,String to,final FNShareItem item,final FNShareListener listener){
		SsjjHaiWaiParams params = new SsjjHaiWaiParams();
		
		// A link share sends title, description and link; none of these fields is checked for
		// empty values here.
		if("link".equals(item.shareType)){
			LogUtil.i("LINK");
			
			params.add("fbShareTitle", item.title);
			params.add("fbShareDescription", item.desc);
			params.add("fbShareLink", item.link);
			
		}else if("image".equals(item.shareType)){
			LogUtil.i("IMAGE");
			if(TextUtils.isEmpty(item.imagePath)){
				if(listener != null){
					listener.onFail(item, "No imagePath!");
				}
				return false;
			}
			
			// Image shares need a non-empty imagePath, sent as the image URL parameter.
			params.add("fbShareImageUrl", item.imagePath);
			
		}else if("text".equals(item.shareType)){
			LogUtil.i("TEXT");
			if(listener != null){
				listener.onFail(item, "Facebook not support share text!");
			}
			return false;
		}else if("imageWithText".equals(item.shareType)){
			LogUtil.i("IMAGE_WITH_TEXT");
			if(listener != null){
				listener.onFail(item, "Not support share image with text!");
			}
			return false;
		}
		
		// Any other shareType, including null, reaches this call with empty params. The method
		// returns true once the request is handed off; the share outcome arrives only through this
		// callback.
		Welvaren.getInstance().shareToFB(activity, params, new SsjjHaiWaiListener() {
			
			@Override
			public void onCallback(int responseCode, String msg, SsjjHaiWaiParams parmas) {
				if(responseCode == 0){
					if(listener != null){
						listener.onSucceed(item);
					}
				}else{
					if(listener != null){
						listener.onFail(item, "分享失敗： "+msg);
					}
				}
			}
		});
		
		return true;
	}
	
	@SuppressWarnings("unused")
	private static String getAppName(Context context) {
		String infoName = "";
		try {
			infoName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo
					.loadLabel(context.getPackageManager()).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return infoName;
	}

	@Override
	public void release(Activity activity) {

	}
}
