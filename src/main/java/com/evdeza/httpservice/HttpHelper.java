/*
 * Builds the request payloads the SDK sends to its server. Stored login details from the user_info
 * preferences are folded into pipe-separated strings, and device and install details are gathered
 * into an SDK_InitData. The remaining helpers either wrap their arguments in request beans or join
 * them into small JSON strings. Callers serialise the beans themselves, as the heartbeat service
 * does with Gson before passing the JSON to DataManager.
 */
package com.evdeza.httpservice;

import android.content.Context;
import android.text.TextUtils;

import com.evdeza.bean.SDK_BindPhone;
import com.evdeza.bean.SDK_ChangePwd;
import com.evdeza.bean.SDK_ForgetPwd;
import com.evdeza.bean.SDK_GetMsg;
import com.evdeza.bean.SDK_HeartBeat;
import com.evdeza.bean.SDK_InitData;
import com.evdeza.bean.SDK_PhoneCode;
import com.evdeza.bean.SDK_Register;
import com.evdeza.bean.SDK_SendMsg;
import com.evdeza.util.DeviceUtil;
import com.evdeza.util.LogUtilSDcard;
import com.evdeza.util.MacUtil;
import com.evdeza.util.NetUtil;
import com.evdeza.util.SharedPrefsUtil;
import com.evdeza.util.ToutiaoSdk;
import com.evdeza.util.XMLConfig;

public class HttpHelper {

    /**
     * Encodes the saved login by UserType: 1 gives 1|LoginName|UserPass, 2 gives
     * 2|wxState|WeiXinLogin, 3 gives just 3, and 0 or any other value gives an empty string.
     * getInitData sends this as the login info.
     */
    public static String getLoginInfor(Context cxt) {
        String infor = "";
        int userType = SharedPrefsUtil.getValue(cxt.getApplicationContext(),
                "user_info", "UserType", 0);
        if (userType == 0) {
            infor = "";
        } else if (userType == 1) {
            String loginName = SharedPrefsUtil.getValue(cxt.getApplicationContext(),
                    "user_info", "LoginName", "");
            String pwd = SharedPrefsUtil.getValue(cxt.getApplicationContext(),
                    "user_info", "UserPass", "");
            infor = userType + "|" + loginName + "|" + pwd;
        } else if (userType == 2) {
            String wxState = SharedPrefsUtil.getValue(cxt.getApplicationContext(),
                    "user_info", "wxState", "");
            infor = userType + "|" + wxState + "|" + "WeiXinLogin";
        } else if (userType == 3) {
            infor = userType + "";
        }
        return infor;
    }

    /**
     * Returns LoginName and UserPass only for UserType 1, and two empty strings otherwise. A
     * stored password is dropped when the name is empty, so a caller never gets a password without
     * a name.
     */
    public static String[] getLoginNameOrPass(Context cxt) {
        String[] infor = new String[]{"", ""};
        int userType = SharedPrefsUtil.getValue(cxt.getApplicationContext(),
                "user_info", "UserType", 0);
        if (userType == 1) {
            String loginName = SharedPrefsUtil.getValue(cxt.getApplicationContext(),
                    "user_info", "LoginName", "");
            String pwd = SharedPrefsUtil.getValue(cxt.getApplicationContext(),
                    "user_info", "UserPass", "");
            infor[0] = loginName;
            infor[1] = pwd;
            if (TextUtils.isEmpty(loginName)) {
                infor[1] = "";
            }
        }
        return infor;
    }

    private void editApiUrlFromCode(Context cxt) {

    }

    public static SDK_InitData getInitData(Context cxt) {
        SDK_InitData info = new SDK_InitData();
        // App id, channel id and API url come from the XML config only when it loaded; otherwise
        // those fields stay unset while the device fields are still filled.
        XMLConfig xmlConfig = XMLConfig.getInstance(cxt);
        if (xmlConfig.isLoadSuccess()) {
            info.setAppId(xmlConfig.getAppId());
            info.setChannelId(xmlConfig.getChannelId());
            xmlConfig.setApiUrlByXML();
        }
        // All device fields share one try block, so an exception partway through skips the
        // remaining setters; the partly filled bean is still returned after the error is logged.
        try {
            // The array is read as imei1, imei2 and imsi1 at indexes 0 to 2; imsi2 is always sent
            // empty.
            String[] imeiORImsi = DeviceUtil.getImeiORImsi(cxt);
            info.setImei1(imeiORImsi[0]);
            info.setImei2(imeiORImsi[1]);
            info.setImsi1(imeiORImsi[2]);
            info.setImsi2("");
            info.setLoginInfo(getLoginInfor(cxt));
            info.setMac(MacUtil.getMac(cxt));
            info.setSdkVersion("15");
            info.setAndroidVersion(DeviceUtil.getBuildVersion());
            info.setAndroidVersionCode("" + DeviceUtil.getBuildLevel());
            info.setGameVersionCode("" + DeviceUtil.getVersionCode(cxt));
            info.setGameVersion(DeviceUtil.getVersionName(cxt));
            info.setScreenWidth("" + DeviceUtil.getScreenWidth(cxt));
            info.setScreenHeight("" + DeviceUtil.getScreenHeight(cxt));
            info.setScreenDpi("" + DeviceUtil.getPhoneDPI(cxt));
            info.setMobileBrand(DeviceUtil.getPhoneBrand());
            info.setMobileModel(DeviceUtil.getPhoneModel());
            info.setNetWork("" + NetUtil.getNetworkState(cxt));
            String installMd5 = DeviceUtil.installAppInfoMd5(cxt);
            info.setInstallApp(installMd5);
            String lastInstallInfo = SharedPrefsUtil.getValue(cxt,
                    "user_info", "installInfo", "");
            // When the hash of the installed apps equals the stored installInfo, only next is sent
            // in place of the full list; this method does not update installInfo.
            if (lastInstallInfo.equals(installMd5)) {
                info.setBoxInfo("next");
            } else {
                info.setBoxInfo(DeviceUtil.installAppInfoList(cxt));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtilSDcard.e("SDK_MobileInfo", "获取手机设备信息异常：" + e.getMessage());
        }
        return info;
    }

    public static SDK_PhoneCode getPhoneCode(String smsType, String oldphone, String phone, String sessionId) {
        return new SDK_PhoneCode(smsType, oldphone, phone, sessionId);
    }

    /**
     * Register and login both use SDK_Register, through its six- and three-argument constructors.
     */
    public static SDK_Register getRegisterInfor(String iDCode, String sessionId, String mobile, String userPass, String userName, boolean isbind) {
        return new SDK_Register(iDCode, sessionId, mobile, userPass, userName, isbind);
    }

    /**
     * Shares its name with the Context overload above, but returns a login request bean instead of
     * a string.
     */
    public static SDK_Register getLoginInfor(String sessionId, String userName, String userPass) {
        return new SDK_Register(sessionId, userName, userPass);
    }

    public static SDK_ChangePwd getChangePwdInfor(String sessionId, String mobile, String oldPass, String newPass) {
        return new SDK_ChangePwd(sessionId, mobile, oldPass, newPass);
    }

    public static SDK_ForgetPwd getForgetPwdInfor(String sessionId, String mobile, String iDCode, String newPass) {
        return new SDK_ForgetPwd(sessionId, mobile, iDCode, newPass);
    }

    public static SDK_BindPhone getBindPhoneInfor(String sessionId, String oldMobile, String newMobile, String IDCode) {
        return new SDK_BindPhone(sessionId, oldMobile, newMobile, IDCode);
    }

    public static SDK_SendMsg getSendMsgInfor(String sessionId, String playerId, String msgText, int msgType, String areaId, int sendType) {
        return new SDK_SendMsg(sessionId, playerId, msgText, msgType, areaId, sendType);
    }

    public static SDK_GetMsg getGetMsgInfor(String sessionId, String minId, String total) {
        return new SDK_GetMsg(sessionId, minId, total);
    }

    /**
     * Passes the arguments through in order and inserts ToutiaoSdk's current state between
     * roleNick and foreground; the caller does not supply that state.
     */
    public static SDK_HeartBeat getHeartBeat(int source,
                                             String sessionId, String gameCode, String areaId, String areaName, String playerId,
                                             int roleLevel, String roleNick, boolean foreground, int network) {
        return new SDK_HeartBeat(source,
                sessionId, gameCode, areaId, areaName, playerId, roleLevel, roleNick,
                ToutiaoSdk.getInstance().getSdkState(), foreground, network);
    }


    /**
     * The JSON is built by concatenation: getGiftList("abc", "2") gives {"SessionId":
     * "abc","page": "2"}, with the page sent as a string.
     */
    public static String getGiftList(String sessionId, String page) {
        return "{\"SessionId\": \"" + sessionId + "\",\"page\": \"" + page + "\"}";
    }

    public static String getReceiveGift(String sessionId, String giftId) {
        return "{\"SessionId\": \"" + sessionId + "\",\"GiftId\": \"" + giftId + "\"}";
    }

    /**
     * The booleans are written inside quotes, so getExitGame("s", true, false) sends showConfirm
     * as the string "true" and showNotice as "false" rather than JSON booleans.
     */
    public static String getExitGame(String sessionId, boolean showConfirm, boolean showNotice) {
        return "{\"SessionId\": \"" + sessionId + "\",\"showConfirm\": \"" + showConfirm + "\",\"showNotice\": \"" + showNotice + "\"}";
    }

    /**
     * Produces exactly the same JSON as getGiftList for the same arguments.
     */
    public static String getCouponList(String sessionId, String page) {
        return "{\"SessionId\": \"" + sessionId + "\",\"page\": \"" + page + "\"}";
    }

    // Fixed WeChat token response with openid and access_token
    public static String getWXUserInfor() {
        // expires_in, at 7200, is the only numeric value; scope is snsapi_userinfo, and every
        // other field is a quoted string.
        return "{\"access_token\":\"YOUR_ACCESS_TOKEN\",\"expires_in\":7200,\"refresh_token\":\"YOUR_REFRESH_TOKEN\",\"openid\":\"YOUR_OPENID\",\"scope\":\"snsapi_userinfo\",\"unionid\":\"YOUR_UNIONID\"}";
    }
}
