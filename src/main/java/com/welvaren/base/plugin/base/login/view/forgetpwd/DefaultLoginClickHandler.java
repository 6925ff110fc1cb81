/*
 * Default click handler for the forget-password screen, used when no style-specific presenter
 * loads. It reacts only to clicks whose view is the forget-password view. A back click calls
 * showBack on BaseLoginAdapterImpl, and email and resend clicks send mail through the same
 * adapter. One email flag instead opens a web dialog whose URL is picked from the mailbox domain
 * using two JSON configs.
 */
package com.welvaren.base.plugin.base.login.view.forgetpwd;

import android.content.Context;

import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.type.LoginTypes;
import com.welvaren.base.plugin.base.login.view.base.LoginViewBase;
import com.welvaren.base.plugin.base.utils.ConfigReader;
import com.welvaren.base.plugin.base.utils.PayWebDialog;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

class DefaultLoginClickHandler extends LoginViewBase<LoginTypeContainer> {
    public DefaultLoginClickHandler(Context context, LoginTypeContainer container) {
        super(context, container);
    }

    @Override
    public void onClick(int view, int type, boolean isAdd, SsjjHaiWaiParams params) {
        if (view == LoginTypes.viewForgetPwd()) {
            if (type == LoginTypes.clickBack()) { //点击返回
                BaseLoginAdapterImpl.getInstance().showBack();
            } else if (type == LoginTypes.clickEmail()) {//邮箱登录
                if (params == null) {
                    return;
                }
                // loginType is cast and unboxed as an Integer; only 7 and 8 lead anywhere, and any
                // other value does nothing.
                int emailFlag = (Integer) params.getObj("loginType");
                if (emailFlag == 7) {//发验证邮箱
                    String email = params.get("userName");
                    SsjjHaiWaiListener listener = (SsjjHaiWaiListener) params.getObj("listener");
                    BaseLoginAdapterImpl.getInstance().sendEmail(context, emailFlag, email, listener);
                } else if (emailFlag == 8) {//打开邮箱登录页面
                    String email = params.get("userName");
                    openMailWebPage(email);
                }
            } else if (type == LoginTypes.clickResend()) {//重新发送
                if (params == null) {
                    return;
                }
                String email = params.get("userName");
                SsjjHaiWaiListener listener = (SsjjHaiWaiListener) params.getObj("listener");
                // Resend always passes flag 8 to sendEmail, whatever loginType the params hold.
                BaseLoginAdapterImpl.getInstance().sendEmail(context, 8, email, listener);
            }
        }
    }

    private void openMailWebPage(String email) {
        String mailinfo = "";
        String mailHost = "";
        // Default URL, kept if a JSON error is thrown before url is reassigned.
        String url = "http://www.126.com/";
        ConfigReader configReader = new ConfigReader(context);
        mailinfo = configReader.getConfig(context, "config_mailinfo");
        try {
            JSONObject jsonObject = new JSONObject(mailinfo);
            if ("".equals(email) || email == null) {
                mailHost = "";
            } else {
                // An address without a domain after "@" leaves mailHost empty.
                String[] parts = email.split("@");
                mailHost = parts.length > 1 ? parts[1] : "";
            }
            if (jsonObject.has(mailHost)) {
                url = jsonObject.getString(mailHost);
            } else {
                // 默认搜索登录地址
                String searchUrl = configReader.getConfig(context, "config_global");
                JSONObject josn = new JSONObject(searchUrl);
                Iterator it = josn.keys();
                // Falls back to the value under the first key that keys() yields in config_global.
                // Its ${query_word} placeholder is replaced by the domain, which is empty when
                // email is null, empty or has no part after @.
                String valueType = (String) it.next();
                searchUrl = josn.getString(valueType);
                searchUrl = searchUrl.replace("${query_word}", mailHost);
                url = searchUrl;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PayWebDialog payWebDialog = new PayWebDialog(context, url, null);
        payWebDialog.showWithTitle(LanguageUtils.translate("信箱登錄"));
    }
}
