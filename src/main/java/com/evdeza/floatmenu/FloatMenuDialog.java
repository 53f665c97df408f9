/*
 * Drives a floating menu whose left and right panels mirror each other, plus a logo view that
 * carries a summary badge. The get*View overrides pick VIP or regular layouts. The constructor
 * then reads child views out of leftView, rightView and logoView, which must already be filled
 * when super returns, and wires every entry to one shared click listener. The hint methods keep
 * the logo badge on while any of the six hint views is visible. Two pipe-separated records read
 * from the "user_info" shared preferences decide which entries, titles, icons and upgrade hints
 * are shown.
 */
package com.evdeza.floatmenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeza.activity.OnlineWeixinActivity;
import com.evdeza.activity.R;
import com.evdeza.activity.UserInforActivity;
import com.evdeza.util.ActUtil;
import com.evdeza.util.Constant;
import com.evdeza.util.DeviceUtil;
import com.evdeza.util.LFFCommon;
import com.evdeza.util.LogUtilSDcard;
import com.evdeza.util.SharedPrefsUtil;
import com.evdeza.util.ToastUtils;
import com.squareup.picasso.Picasso;

public class FloatMenuDialog extends BaseFloatDailog {
	/**
	 * Static, so every instance shares it. showHDWebview opens the page only while this is false,
	 * and sets it to true when it does.
	 */
	public static boolean isHdOpen = false;
	
	private Context context;
	/**
	 * This initializer runs after the super constructor returns, so any value written here while
	 * super runs is replaced by false. The constructor then sets it again from its argument.
	 */
	private boolean isVipUser = false;
	private TextView tvLogoMsg;
	private TextView tvLeftMsg;
	private TextView tvRightMsg;
	private TextView tvLeftHdnew;
	private TextView tvRightHdnew;
	private TextView tvLeftMenew;
	private TextView tvRightMenew;

	private TextView tvLeftFloatGift;
	private LinearLayout llLeftFloatMe;
	private LinearLayout llLeftFloatCs;
	private TextView tvLeftFloatWx;
	private LinearLayout llLeftFloatHd;
	private ImageView ivLeftFloatHd;
	private TextView tvLeftFloatHd;
	private ImageView ivLeftFloatClose;
	private ImageView ivLeftFloatLogo;

	private TextView tvRightFloatGift;
	private LinearLayout llRightFloatMe;
	private LinearLayout llRightFloatCs;
	private TextView tvRightFloatWx;
	private LinearLayout llRightFloatHd;
	private ImageView ivRightFloatHd;
	private TextView tvRightFloatHd;
	private ImageView ivRightFloatClose;
	private ImageView ivRightFloatLogo;

	public FloatMenuDialog(Context context, boolean isVipUser) {
		super(context, isVipUser);
		this.isVipUser = isVipUser;
		this.context = context;

		// Both left and right layouts, VIP or not, must contain every id looked up here, or the
		// setOnClickListener calls below throw NullPointerException.
		tvLogoMsg = logoView.findViewById(R.id.tv_logo_msg);
		tvLeftMsg = leftView.findViewById(R.id.tv_left_msg);
		tvRightMsg = rightView.findViewById(R.id.tv_right_msg);
		tvLeftHdnew = leftView.findViewById(R.id.tv_left_hdnew);
		tvRightHdnew = rightView.findViewById(R.id.tv_right_hdnew);
		tvLeftMenew = leftView.findViewById(R.id.tv_left_menew);
		tvRightMenew = rightView.findViewById(R.id.tv_right_menew);

		tvLeftFloatGift = leftView.findViewById(R.id.tv_left_float_gift);
		llLeftFloatMe = leftView.findViewById(R.id.ll_left_float_me);
		llLeftFloatCs = leftView.findViewById(R.id.ll_left_float_cs);
		tvLeftFloatWx = leftView.findViewById(R.id.tv_left_float_wx);
		llLeftFloatHd = leftView.findViewById(R.id.ll_left_float_hd);
		ivLeftFloatHd = leftView.findViewById(R.id.iv_left_float_hd);
		tvLeftFloatHd = leftView.findViewById(R.id.tv_left_float_hd);
		ivLeftFloatClose = leftView.findViewById(R.id.iv_left_float_close);
		ivLeftFloatLogo = leftView.findViewById(R.id.iv_left_float_logo);

		tvRightFloatGift = rightView.findViewById(R.id.tv_right_float_gift);
		llRightFloatMe = rightView.findViewById(R.id.ll_right_float_me);
		llRightFloatCs = rightView.findViewById(R.id.ll_right_float_cs);
		tvRightFloatWx = rightView.findViewById(R.id.tv_right_float_wx);
		llRightFloatHd = rightView.findViewById(R.id.ll_right_float_hd);
		ivRightFloatHd = rightView.findViewById(R.id.iv_right_float_hd);
		tvRightFloatHd = rightView.findViewById(R.id.tv_right_float_hd);
		ivRightFloatClose = rightView.findViewById(R.id.iv_right_float_close);
		ivRightFloatLogo = rightView.findViewById(R.id.iv_right_float_logo);

		// onClickListener is a field initializer, so it is already assigned when the constructor
		// body runs after super. Each handler tells left from right by view id.
		tvLeftFloatGift.setOnClickListener(onClickListener);
		llLeftFloatMe.setOnClickListener(onClickListener);
		llLeftFloatCs.setOnClickListener(onClickListener);
		tvLeftFloatWx.setOnClickListener(onClickListener);
		llLeftFloatHd.setOnClickListener(onClickListener);
		ivLeftFloatClose.setOnClickListener(onClickListener);
		ivLeftFloatLogo.setOnClickListener(onClickListener);

		tvRightFloatGift.setOnClickListener(onClickListener);
		llRightFloatMe.setOnClickListener(onClickListener);
		llRightFloatCs.setOnClickListener(onClickListener);
		tvRightFloatWx.setOnClickListener(onClickListener);
		llRightFloatHd.setOnClickListener(onClickListener);
		ivRightFloatClose.setOnClickListener(onClickListener);
		ivRightFloatLogo.setOnClickListener(onClickListener);
	}

	/**
	 * 显示消息的提示
	 * @param showMsg 
	 */
	public void setMsgShow(boolean showMsg) {
		// The logo badge sums up three hint pairs. Showing any pair turns it on. Hiding one pair
		// turns it off only if the other four hint views are already GONE. For example, if
		// tvLeftHdnew is visible, setMsgShow(false) leaves the logo badge on.
		if (showMsg) {
			tvLogoMsg.setVisibility(View.VISIBLE);
			tvLeftMsg.setVisibility(View.VISIBLE);
			tvRightMsg.setVisibility(View.VISIBLE);
		} else {
			tvLeftMsg.setVisibility(View.GONE);
			tvRightMsg.setVisibility(View.GONE);
			if (tvLeftHdnew.getVisibility() == View.GONE && tvRightHdnew.getVisibility() == View.GONE && tvLeftMenew.getVisibility() == View.GONE && tvRightMenew.getVisibility() == View.GONE) {
				tvLogoMsg.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 显示新活动的提示
	 * @param show 
	 */
	public void setHdNewShow(boolean show) {
		// If hiddenMenuIcon has hidden both activity entries, the whole call is ignored. Then
		// neither the activity hints nor the logo badge change.
		if (llLeftFloatHd.getVisibility() != View.GONE || llRightFloatHd.getVisibility() != View.GONE) {
			if (show) {
				tvLogoMsg.setVisibility(View.VISIBLE);
				tvLeftHdnew.setVisibility(View.VISIBLE);
				tvRightHdnew.setVisibility(View.VISIBLE);
			} else {
				tvLeftHdnew.setVisibility(View.GONE);
				tvRightHdnew.setVisibility(View.GONE);
				if (tvLeftMsg.getVisibility() == View.GONE && tvRightMsg.getVisibility() == View.GONE && tvLeftMenew.getVisibility() == View.GONE && tvRightMenew.getVisibility() == View.GONE) {
					tvLogoMsg.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 显示游戏升级的提示
	 * @param showMsg 
	 */
	public void setApkNewShow(boolean showMsg) {
		// The same logo-badge rule as setMsgShow, here for the upgrade hint pair.
		if (showMsg) {
			tvLogoMsg.setVisibility(View.VISIBLE);
			tvLeftMenew.setVisibility(View.VISIBLE);
			tvRightMenew.setVisibility(View.VISIBLE);
		} else {
			tvLeftMenew.setVisibility(View.GONE);
			tvRightMenew.setVisibility(View.GONE);
			if (tvLeftMsg.getVisibility() == View.GONE && tvRightMsg.getVisibility() == View.GONE && tvLeftHdnew.getVisibility() == View.GONE && tvRightHdnew.getVisibility() == View.GONE) {
				tvLogoMsg.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 按需显示浮标菜单图标
	 * @param floating 
	 */
	public void hiddenMenuIcon(String floating) {
		LogUtilSDcard.e(0, "LFF", "floating=" +floating+ "|");
		// A null or empty string leaves every entry as the layout defines it. Each check looks for
		// one digit anywhere in the string. For example, "1246" keeps me, gift, official-account
		// and activity, and hides customer service and the close icon. Entries are only ever
		// hidden here, never shown again.
		if (!TextUtils.isEmpty(floating)) {
			if (!floating.contains("1")) {//会员中心
				llLeftFloatMe.setVisibility(View.GONE);
				llRightFloatMe.setVisibility(View.GONE);
			} else {
				// The upgrade check runs only when entry 1 stays visible.
				checkApkVersion();
			}
			if (!floating.contains("2")) {//领取礼包
				tvLeftFloatGift.setVisibility(View.GONE);
				tvRightFloatGift.setVisibility(View.GONE);
			}
			if (!floating.contains("3")) {//在线客服
				llLeftFloatCs.setVisibility(View.GONE);
				llRightFloatCs.setVisibility(View.GONE);
			}
			if (!floating.contains("4")) {//公众号
				tvLeftFloatWx.setVisibility(View.GONE);
				tvRightFloatWx.setVisibility(View.GONE);
			}
			if (!floating.contains("6")) {//游戏活动
				llLeftFloatHd.setVisibility(View.GONE);
				llRightFloatHd.setVisibility(View.GONE);
			} else {
				// Passing false loads the stored activity title, colour and icon without resetting
				// them to defaults when no record exists.
				changeEventInfo(false);
			}
			if (!floating.contains("9")) {//关闭图标
				ivLeftFloatClose.setVisibility(View.GONE);
				ivRightFloatClose.setVisibility(View.GONE);
			}
		}
	}
	//游戏升级的处理
	private void checkApkVersion() {
		// The record has the form "sdkVersion|gameVersion|downloadUrl". Missing or non-numeric
		// version fields stay 0.
		String ApkDownInfo = SharedPrefsUtil.getValue(context, "user_info", "gameapkinfo", "");
		int sdkVersionCode = 0;
		int gameVersionCode = 0;
		if (!TextUtils.isEmpty(ApkDownInfo)) {
			String [] apkArray = ApkDownInfo.split("\\|");//SDK版本号|游戏版本号|apk下载链接
			// At most nine digits always fit in an int (999999999), so parseInt cannot overflow
			// here.
			if (apkArray.length >= 1 && LFFCommon.chkStr(apkArray[0], "^\\d{1,9}$")) {
				sdkVersionCode = Integer.parseInt(apkArray[0]) ;
			}
			if (apkArray.length >= 2 && LFFCommon.chkStr(apkArray[1], "^\\d{1,9}$")) {
				gameVersionCode = Integer.parseInt(apkArray[1]) ;
			}
			// Without a non-empty third field, no hint is shown whatever the versions say.
			if (apkArray.length >= 3 && !TextUtils.isEmpty(apkArray[2])) {
				// For example, an installed versionCode of 20 and a game field of 21 shows the
				// hint. So does an SDK field of 16 or more. This method only turns the hint on.
				if (DeviceUtil.getVersionCode(context) < gameVersionCode || 15 < sdkVersionCode) {
					setApkNewShow(true);
				}
			}
		}
	}
	
	/**
	 * 活动状态数据读取
	 */
	public void changeEventInfo(boolean isForce) {
		// The eventinfo fields by index are: 0 title, 1 regular colour, 2 VIP colour, 3 width, 4
		// height, 5 icon URL, 6 page URL. showHDWebview reads the same record.
		String eventInfo = SharedPrefsUtil.getValue(context, "user_info", "eventinfo", "");
		boolean eventUnread = SharedPrefsUtil.getValue(context, "user_info", "eventunread", false);
		LogUtilSDcard.i("LFF", "eventInfo="+eventInfo+"/eventUnread="+eventUnread+"/isForce="+isForce);

		if (TextUtils.isEmpty(eventInfo)) {
			// With no record, only a forced call restores the default title, colour and icon. An
			// unforced call leaves the current ones.
			if (isForce) {
				tvLeftFloatHd.setText(context.getResources().getString(R.string.float_menu_dialog_hd));
				tvRightFloatHd.setText(context.getResources().getString(R.string.float_menu_dialog_hd));
				if (isVipUser) {
					tvLeftFloatHd.setTextColor(Color.WHITE);
					tvRightFloatHd.setTextColor(Color.WHITE);
					ivLeftFloatHd.setImageResource(R.mipmap.ic_float_hd_vip);
					ivRightFloatHd.setImageResource(R.mipmap.ic_float_hd_vip);
				} else {
					tvLeftFloatHd.setTextColor(Color.BLACK);
					tvRightFloatHd.setTextColor(Color.BLACK);
					ivLeftFloatHd.setImageResource(R.mipmap.ic_float_hd);
					ivRightFloatHd.setImageResource(R.mipmap.ic_float_hd);
				}
			}
			setHdNewShow(eventUnread);
		} else {
			// split drops trailing empty fields. "A|FF0000||" gives length 2, and "|" gives length
			// 0, which is why every index is guarded.
			String [] eiArray = eventInfo.split("\\|");
			if (eiArray.length >= 1) {//活动名称
				tvLeftFloatHd.setText(eiArray[0]);
				tvRightFloatHd.setText(eiArray[0]);
			}
			if (isVipUser) {
				if (eiArray.length >= 3 && !TextUtils.isEmpty(eiArray[2])) {//活动名称颜色
					// An empty field keeps the current colour. Otherwise it must be hex digits that
					// Color.parseColor accepts after "#", such as "FF0000", or parseColor throws
					// IllegalArgumentException.
					tvLeftFloatHd.setTextColor(Color.parseColor("#"+eiArray[2]));
					tvRightFloatHd.setTextColor(Color.parseColor("#"+eiArray[2]));
				}
			} else {
				// A regular user reads the colour from field 1 under the same hex rule as field 2.
				if (eiArray.length >= 2 && !TextUtils.isEmpty(eiArray[1])) {//活动名称颜色
					tvLeftFloatHd.setTextColor(Color.parseColor("#"+eiArray[1]));
					tvRightFloatHd.setTextColor(Color.parseColor("#"+eiArray[1]));
				}
			}
			// An empty or missing field 5 keeps whatever icon is already shown.
			if (eiArray.length >= 6 && !TextUtils.isEmpty(eiArray[5])) {//活动图标
				String iconUrl = eiArray[5];
				int defhdIcon = R.mipmap.ic_float_hd;
				if (isVipUser) {
					// String.replace changes every ".png", so "x/hd.png" becomes "x/hd_vip.png".
					iconUrl = iconUrl.replace(".png", "_vip.png");
					defhdIcon = R.mipmap.ic_float_hd_vip;
				}
				// The bundled icon shows while the image loads and stays if loading fails. Each
				// side needs its own request because into() binds a single ImageView.
				Picasso.with(context)
					.load(iconUrl)
					.placeholder(defhdIcon)
					.error(defhdIcon)
					.into(ivLeftFloatHd);
				Picasso.with(context)
					.load(iconUrl)
					.placeholder(defhdIcon)
					.error(defhdIcon)
					.into(ivRightFloatHd);
			}
			setHdNewShow(eventUnread);
		}
	}
	
	/**
	 * 显示游戏活动的页面
	 */
	private void showHDWebview() {
		// While the flag is true, a click does nothing apart from the closeMenu in onClick.
		if (!isHdOpen) {
			String eventInfo = SharedPrefsUtil.getValue(context, "user_info", "eventinfo", "");
			if (TextUtils.isEmpty(eventInfo)) {
				// The fallback gives eiArray one element. Fields 3 to 6 are then absent, so the
				// page opens at 90x90 with the default URL.
				eventInfo = "活动";
			}
			String [] eiArray = eventInfo.split("\\|");
			// The __X__ placeholders are passed through ReplacParameterUrl below. A URL from field
			// 6 goes through the same step.
			String url = Constant.BASE_URL + "web_noticelist.asp?game=__GAME__&areaid=__AID__&playerid=__UID__&cc=__CC__&gg=__GG__";
			int width = 90;
			int height = 90;
			// The regex accepts 10 to 999 or a leading-zero pair such as "05". The clamps then
			// bound the value to 10–100, so "150" becomes 100 and "05" becomes 10.
			if (eiArray.length >= 4 && LFFCommon.chkStr(eiArray[3], "^\\d{2,3}$")) {//活动弹窗宽度
				width = Integer.parseInt(eiArray[3]);
			}
			if (eiArray.length >= 5 && LFFCommon.chkStr(eiArray[4], "^\\d{2,3}$")) {//活动弹窗高度
				height = Integer.parseInt(eiArray[4]);
			}
			if (width < 10) {
				width = 10;
			}
			if (height < 10) {
				height = 10;
			}
			if (width > 100) {
				width = 100;
			}
			if (height > 100) {
				height = 100;
			}
			if (eiArray.length >= 7 && !TextUtils.isEmpty(eiArray[6])) {//活动弹窗链接
				url = eiArray[6];
			}

			url = ActUtil.ReplacParameterUrl(context, url);
			// The flag is set before the launch, so a quick second click cannot open a second
			// page.
			isHdOpen = true;
			// Clearing the hint here and marking the event read in preferences keeps eventunread
			// false, so later changeEventInfo calls do not show the badge again.
			setHdNewShow(false);//活动点击后消除提示
			ActUtil.saveEventRead(context);
			// The size argument is passed as "widthxheight", for example "90x90".
			ActUtil.startWebViewActivity(context, 1, "活动中心", url, width+"x"+height);
		}
	}

	//点击事件
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every entry closes the menu after launching its target. The close icon instead shows
			// a toast and calls destory, so the float goes away entirely rather than just
			// collapsing.
			int id = v.getId();
			if (id == R.id.ll_left_float_me || id == R.id.ll_right_float_me) {
				startAct(context, UserInforActivity.class);
				closeMenu();
			} else if (id == R.id.tv_left_float_gift || id == R.id.tv_right_float_gift) {
				ActUtil.startGiftCenter(context);
				closeMenu();
			} else if (id == R.id.ll_left_float_cs || id == R.id.ll_right_float_cs) {
				ActUtil.startCustomerService(context);
				closeMenu();
			} else if (id == R.id.tv_left_float_wx || id == R.id.tv_right_float_wx) {
				startAct(context, OnlineWeixinActivity.class);
				closeMenu();
			} else if (id == R.id.ll_left_float_hd || id == R.id.ll_right_float_hd) {
				showHDWebview();
				closeMenu();
			} else if (id == R.id.iv_left_float_close || id == R.id.iv_right_float_close) {
				ToastUtils.showToast(FloatMenuDialog.this.context, "需要浮标功能重启游戏即可~~");
				destory(); 
			} else if (id == R.id.iv_left_float_logo || id == R.id.iv_right_float_logo) {
				closeMenu();
			}
		}
	};

	/**
	 * The context is not known to be an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK to
	 * start an activity from a non-Activity context.
	 */
	private void startAct(Context context, Class cls) {
		Intent in = new Intent(context, cls);
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(in);
	}

	@Override
	protected View getLeftView(LayoutInflater inflater, boolean isVipUser) {
		LogUtilSDcard.e("FloatMenuDialog", "getLeftView");
		// It is inflated with a null root, so the layout's root layout params are not applied to a
		// parent here.
		this.isVipUser = isVipUser;
		View view;
		if (isVipUser) {
			view = inflater.inflate(R.layout.layout_menu_left_vip, null);
		} else {
			view = inflater.inflate(R.layout.layout_menu_left, null);
		}
		return view;
	}

	@Override
	protected View getRightView(LayoutInflater inflater, boolean isVipUser) {
		LogUtilSDcard.e("FloatMenuDialog", "getRightView");
		// This records the VIP flag the same way getLeftView does, so all three views agree on
		// which layout set is in use.
		this.isVipUser = isVipUser;
		View view;
		if (isVipUser) {
			view = inflater.inflate(R.layout.layout_menu_right_vip, null);
		} else {
			view = inflater.inflate(R.layout.layout_menu_right, null);
		}
		return view;
	}

	@Override
	protected View getLogoView(LayoutInflater inflater, boolean isVipUser) {
		LogUtilSDcard.e("FloatMenuDialog", "getLogoView");
		// The logo layout follows the same VIP rule as the two panels.
		this.isVipUser = isVipUser;
		View view;
		if (isVipUser) {
			view = inflater.inflate(R.layout.layout_menu_logo_vip, null);
		} else {
			view = inflater.inflate(R.layout.layout_menu_logo, null);
		}
		return view;
	}

	@Override
	protected void resetLogoViewSize(int hintLocation, View logoView) {
		// This clears the translation and rotation that the shrink methods set. hintLocation is
		// not used.
		logoView.setTranslationX(0);
		logoView.setTranslationY(0);
		logoView.setRotation(0);
	}

	/**
	 * Left empty, so dragging applies no extra offset to the logo.
	 */
	@Override
	protected void dragingLogoViewOffset(View logoView, boolean isDraging, boolean isResetPosition, float offset) {
		
	}

	@Override
	public void shrinkLeftLogoView(View logoView) {
		// Integer arithmetic on the negated width: a width of 101 gives -303/5 = -60, leaving
		// about two fifths of the logo on screen.
		logoView.setTranslationX(-logoView.getWidth() * 3 / 5);
		logoView.setRotation(0);
	}

	@Override
	public void shrinkRightLogoView(View logoView) {
		logoView.setTranslationX(logoView.getWidth() * 3 / 5);
		// Unlike the left edge, the right edge also turns the logo 270 degrees.
		logoView.setRotation(270);
	}

	@Override
	protected void shrinkTopLogoView(View logoView) {
		// This moves the logo up by three fifths of its height and rotates it 90 degrees.
		logoView.setTranslationY(-logoView.getHeight() * 3 / 5);
		logoView.setRotation(90);
	}

	@Override
	protected void shrinkBottomLogoView(View logoView) {
		// This moves the logo down by three fifths of its height without rotating it.
		logoView.setTranslationY(logoView.getHeight() * 3 / 5);
		logoView.setRotation(0);
	}

}
