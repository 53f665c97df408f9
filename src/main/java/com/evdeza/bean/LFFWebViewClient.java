package com.evdeza.bean;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdeza.util.ActUtil;
import com.evdeza.util.Constant;
import com.evdeza.util.LFFCommon;
import com.evdeza.util.LogUtilSDcard;
import com.evdeza.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class LFFWebViewClient extends WebViewClient {

	private Context context = null;
	private String defaultUrl = null;
	public LFFWebViewClient(Context ctx, String url) {
		context = ctx;
		defaultUrl = url;
	}

	// 重写加载url，解决呼起支付宝和微信
	@Override
	public boolean shouldOverrideUrlLoading(final WebView webview, final String url) {
		LogUtilSDcard.e("LFF", "重定向url;" + url);
		// The activity is finished only when the context is an Activity; with any other context
		// the URL is swallowed and nothing happens.
		if (url.equals("edg://close")) {
			if (context instanceof Activity) {
				((Activity) context).finish();
			}
		} else if (url.equals("edg://continue")) {
			webview.loadUrl(defaultUrl);
		} else if (url.startsWith("weixin://wap/pay?")) {
			// WeChat is launched by intent. Whether or not the launch throws, the page then
			// reloads from defaultUrl with "&wait=1" appended; on failure a dialog also offers to
			// step back in history.
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				webview.clearCache(true);
				webview.clearHistory();
				webview.loadUrl(defaultUrl + "&wait=1");
			} catch (Exception e) {
				webview.loadUrl(defaultUrl + "&wait=1");
				new AlertDialog.Builder(context).setMessage("请安装微信APP才能使用微信支付！")
						.setNegativeButton("好吧", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (webview.canGoBack())
									webview.goBack();
							}
						}).show();
			}
		} else if (url.startsWith("https://wx.tenpay.com")) {
			// Tenpay URLs reload in the same view with Constant.BASE_URL as the Referer. On
			// Android 4.4.3 and 4.4.4, a second key "Referer " with a trailing space carries the
			// same value.
			Map<String, String> extraHeaders = new HashMap<String, String>();
			extraHeaders.put("Referer", Constant.BASE_URL);
			if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
				extraHeaders.put("Referer ", Constant.BASE_URL);
			}
			webview.loadUrl(url, extraHeaders);
		} else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
			// The prefix "alipay" already covers "alipays:". If no app takes the intent, the
			// positive button only dismisses the dialog and the negative one opens the Alipay
			// download page.
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
				new AlertDialog.Builder(context)
						.setMessage("未检测到支付宝客户端，请安装后重试。")
						.setPositiveButton("使用网页支付", null)
						.setNegativeButton("安装支付宝", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Uri alipayUrl = Uri.parse("https://d.alipay.com");
								context.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
							}
						}).show();
			}
		}
		
		// 此处可以重新写链接
		else if (url.startsWith("copy://")){
			String clipText = url.substring(7);
			if(!TextUtils.isEmpty(clipText)){
				
				try {
					clipText = URLDecoder.decode(clipText, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return true;
				}
				
				LFFCommon.ClipboardText(context, clipText);
				ToastUtils.showToast(context, "已复制到剪贴板");
			}

		} 
		
		// 此处可以重新写链接
		else if (url.startsWith("smsto://")){
			String smsText = url.substring(8);
			if(!TextUtils.isEmpty(smsText)){  
				
				try {
					smsText = URLDecoder.decode(smsText, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return true;
				}					
					
				// Text before the first | is the number and the rest is the body, so "10086|hi"
				// gives 10086 and hi. Without a |, indexOf returns -1, max clamps the number to
				// "", and the body becomes the whole text.
				String smsNumber = smsText.substring(0, Math.max(smsText.indexOf("|"), 0));
				String smsBody = smsText.substring(smsText.indexOf("|")+1);
				ActUtil.shareToSmsFriend(context, smsNumber, smsBody);
			}
		} 
		
		else if (url.startsWith("tel://")){
			String telNumber = url.substring(6);
			ActUtil.callPhoneNumber(context, telNumber);
		} 
		
		else if (url.startsWith("start://")){
			String appClass = url.substring(8);
			startWebActivity(appClass);
		} 		
		
		else if (url.startsWith("open://")){
			String browserUrl = url.substring(7);
			openUrlByBrowser(browserUrl);
		} 
		
		else if (url.startsWith("share://")){
			String shareText = url.substring(8);
			shareTextToFriend(shareText);
		} 
		
		else {
			// Ordinary URLs are loaded here explicitly, because the method returns true and so the
			// WebView never loads the URL on its own.
			webview.loadUrl(url);
		}
		// Every path returns true, including the branches that stop early on a decode failure.
		return true;
	}

	// 证书错误时取消加载
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// Every certificate error cancels the load; no path calls proceed.
		handler.cancel();
		super.onReceivedSslError(view, handler, error);
	}	
	
	/**
	 * 打开网页
	 * 
	 */	
	private void openUrlByBrowser(String url){
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);				
	}	
	
	/**
	 * 分享文字
	 * 
	 */	
	private void shareTextToFriend(String shareText){
		
		// The decoded text goes to the clipboard before the dialog appears, so it stays copied
		// even if neither share button is pressed.
		if(!TextUtils.isEmpty(shareText)) {

			try {
				shareText = URLDecoder.decode(shareText, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}				
			
			final String sText = shareText;
			LFFCommon.ClipboardText(context, sText);
			AlertDialog.Builder d = new AlertDialog.Builder(
					context, AlertDialog.THEME_HOLO_LIGHT);
			d.setMessage("已经复制到剪贴板！\n您可以 粘贴文字内容 分享给朋友们！");
			d.setPositiveButton("微信分享", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ActUtil.shareToWxFriend(context, sText);
				}
			});
			d.setNegativeButton("QQ分享", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ActUtil.shareToQQFriend(context, sText);
				}
			});
			d.show();

		}
		
	}	
	
	/**
	 * 启动Activity
	 * 
	 */	
	private void startWebActivity(String classText){
		
		// The three known screens are matched by suffix on the raw, undecoded text. Only other
		// names are URL-decoded and passed to ActUtil.startActivityByText.
		if(!TextUtils.isEmpty(classText)) { 
			if(classText.endsWith("CustomerServiceActivity")) { //在线客服
				ActUtil.startCustomerService(context);
			} else if(classText.endsWith("GiftCenterActivity")) { //礼包领取
				ActUtil.startGiftCenter(context);
			} else if(classText.endsWith("CouponActivity")) { //代金券领取
				ActUtil.startCouponCenter(context);
			} else {

				try {
					classText = URLDecoder.decode(classText, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return;
				}
				
				ActUtil.startActivityByText(context, classText);
			}
		}
		
	}		
	
 }
