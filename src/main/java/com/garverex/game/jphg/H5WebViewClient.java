/*
 * Intercepts navigation to edg URLs from the game page and turns them into SDKManager calls. Each
 * request carries a JSON object after the first ?, and Gson maps it onto RechargeInfo for
 * recharges or onto ServerInfo for server login, level and nickname updates.
 * shouldOverrideUrlLoading picks a numeric mark for updateInfo, and any other URL goes to the
 * parent client.
 */
package com.garverex.game.jphg;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.evdeza.bean.LFFWebViewClient;
import com.evdeza.init.SDKManager;
import com.evdeza.util.LogUtilSDcard;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class H5WebViewClient extends LFFWebViewClient{

    public H5WebViewClient(Context context, String url) {
        super(context,url);
    }

    /** 充值参数，由链接 ? 之后的 json 解析：serverid、amount、custom **/
    private class RechargeInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private String serverid;
        private int amount;
        private String custom;

        private int getAmount() {
            return amount;
        }

        private String getServerId() {
            return serverid;
        }

        private String getCustom() {
            return custom;
        }
    }
    /** 区服及角色信息，由链接 ? 之后的 json 解析：serverid、servername、nickname、level */
    private class ServerInfo implements Serializable{
        private static final long serialVersionUID = 1L;

        private int level;
        private String serverid;
        private String servername;
        private String nickname;

        private String getServerId() {
            return serverid;
        }

        private String getServerName() {
            return servername;
        }
        private String getNickName() {
            return nickname;
        }
        private int getLevel() {
            return level;
        }

    }

    /**
     * The text after ? is parsed as raw JSON with no URL decoding. Only servername and nickname
     * are decoded afterwards. Mark 1 logs in to the server, 2 sends the given level, 3 sends the
     * nickname with the SDK's stored level, and 4 parses but calls nothing.
     */
    private void updateInfo(int mark,String url){
        // Callers only pass URLs whose matched prefix ends in ?, so the JSON starts right after
        // that first ?.
        String json = url.substring(url.indexOf("?") + 1);
        Gson gson = new Gson();
        ServerInfo info = gson.fromJson(json,ServerInfo.class);
        String serverid = info.getServerId();
        String servername = info.getServerName();
        if(servername != null) {
            try {
                // serverid is passed on as received, without decoding.
                servername = URLDecoder.decode(servername,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String nickName = info.getNickName();
        if(nickName != null) {
            try {
                nickName = URLDecoder.decode(nickName,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        switch (mark){
            case 1://loginServer
                Log.i("LFF", "api_ServerLogin="+serverid+"/"+servername);
                SDKManager.getInstance().ServerLogin(serverid,servername);
                break;
            case 2://updateLevel
                Log.i("LFF", "api_UpdateLevel="+serverid+"/"+nickName+"/"+info.getLevel());
                SDKManager.getInstance().UpdateLevel(serverid,nickName,info.getLevel());
                break;
            case 3://updateNick
                Log.i("LFF", "api_UpdateNickName="+serverid+"/"+nickName);
                // A nickname change reuses UpdateLevel with the level the SDK already holds,
                // raised to at least 1. For example, a stored 0 is sent as 1.
                SDKManager.getInstance().UpdateLevel(serverid,nickName,Math.max(SDKManager.getInstance().getUserLevel(),1));
                break;
            case 4://goldArrived
                break;
        }
    }

    // 拦截游戏页面发出的 edg:// 协议请求
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtilSDcard.i("LFF", "URL=" + url);
        if (url.startsWith("edg://loginServer?")) {
            updateInfo(1,url);
        }else if(url.startsWith("edg://recharge?")){
            // A recharge is handled inline: amount arrives as a JSON int, and the third Recharge
            // argument is an empty string.
            String json = url.substring(url.indexOf("?") + 1);
            Gson gson = new Gson();
            RechargeInfo info = gson.fromJson(json,RechargeInfo.class);
            Log.i("LFF", "api_Recharge="+info.getServerId()+"/"+info.getAmount()+"/"+info.getCustom());
            SDKManager.getInstance().Recharge(info.getServerId(),info.getAmount(),"",info.getCustom());
        }else if(url.startsWith("edg://updateLevel?")){
            updateInfo(2,url);
        }else if(url.startsWith("edg://updateNick?")){
            updateInfo(3,url);
        }else if(url.startsWith("edg://goldArrived?")){
            updateInfo(4,url);
        }else{
            return super.shouldOverrideUrlLoading(view, url);
        }

        // Returning true stops the WebView from loading the intercepted URL itself.
        return true;
    }
}
