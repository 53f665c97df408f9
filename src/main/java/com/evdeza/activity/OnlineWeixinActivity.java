/*
 * Shows customer-service contacts read from the "user_info" preferences: a WeChat/QQ line, a QQ
 * group, phone and service-hours block, and a QR code image. A long press on either text view
 * copies a plain-text version to the clipboard. The return icon is hidden, and both icons simply
 * finish the activity.
 */
package com.evdeza.activity;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.util.LFFCommon;
import com.evdeza.util.LogUtilSDcard;
import com.evdeza.util.SharedPrefsUtil;
import com.evdeza.util.ToastUtils;
import com.squareup.picasso.Picasso;

public class OnlineWeixinActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = OnlineWeixinActivity.class.getSimpleName();
    private ImageView ivReturn,ivClose,ivQRCode;
    private TextView tvContactInfor, tvWeixinQQGroup;
    private String infor;

    private void setViewById() {
        ivReturn = findViewById(R.id.iv_return);
        ivClose = findViewById(R.id.iv_close);
        ivQRCode = findViewById(R.id.iv_qrcode);
        tvContactInfor = findViewById(R.id.tv_contact_infor);
        tvWeixinQQGroup = findViewById(R.id.tv_weixin_qqgroup);

        ivReturn.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        ivReturn.setVisibility(View.GONE);
    }

    @Override
    protected int getLandView() {
        return R.layout.act_online_weixin_land;
    }

    @Override
    protected int getPortView() {
        return R.layout.act_online_weixin_port;
    }

    @Override
    protected void initView() {
        setViewById();
        LogUtilSDcard.e(TAG,"在线微信");
        // These values are final because the anonymous long-press listeners below capture them.
        final String CSQQ =SharedPrefsUtil.getValue(this, "user_info","CustomerQQ","");
        final String CSTel=SharedPrefsUtil.getValue(this, "user_info","CustomerTel","");
        final String serviceTime=SharedPrefsUtil.getValue(this, "user_info","serviceTime","");
        String qrcode=SharedPrefsUtil.getValue(this, "user_info","QRCode","");
        final String QQGroup =SharedPrefsUtil.getValue(this, "user_info","QQGroup","");
        final String Weixin =SharedPrefsUtil.getValue(this, "user_info","WeiXin","");

        // Builds HTML with each value in blue. For example, WeChat "w1" with no QQ gives only the
        // WeChat label, the coloured "w1" and a trailing full-width space.
        String weixinCSQQ = "";
        if(!TextUtils.isEmpty(Weixin)){
            weixinCSQQ = "客服微信:<font color=blue>"+Weixin+"</font>　";
        }
        if (!TextUtils.isEmpty(CSQQ)) {
            weixinCSQQ += getResources().getString(R.string.online_weixin_csqq)+"<font color=blue>"+CSQQ+"</font>";
        }

        // The text and the long-press copy are set only if at least one of WeChat or QQ is
        // present; otherwise the view keeps its layout text.
        if (!TextUtils.isEmpty(weixinCSQQ)) {
            tvWeixinQQGroup.setText(Html.fromHtml(weixinCSQQ));

            tvWeixinQQGroup.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The copied text drops the HTML and joins both parts with " / " only when
                    // both exist. For example, "w1" and "123" give the WeChat label with "w1",
                    // then " / QQ:123".
                    String clipText="";
                    if(!TextUtils.isEmpty(Weixin)){
                        clipText = "客服微信:"+Weixin;
                    }
                    if(!TextUtils.isEmpty(CSQQ)){
                        if(!TextUtils.isEmpty(Weixin)){
                            clipText += " / QQ:"+CSQQ;
                        }else{
                            clipText = "QQ:"+CSQQ;
                        }
                    }


                    LFFCommon.ClipboardText(OnlineWeixinActivity.this,clipText);
                    ToastUtils.showToast(OnlineWeixinActivity.this, "文字已经复制到剪贴板");
                    return true;
                }
            });
        }


        // A plain-text block: the QQ group first, the labelled phone appended directly after it,
        // and the service hours on a new line.
        infor = "";
        if (!TextUtils.isEmpty(QQGroup)) {
            infor = "QQ群："+QQGroup;
        }
        if (!TextUtils.isEmpty(CSTel)) {
            infor += getResources().getString(R.string.online_weixin_phone)+CSTel;
        }

        if (!TextUtils.isEmpty(serviceTime)) {
            infor += "\n" + serviceTime ;
        }
        tvContactInfor.setText(infor);
        // This listener is attached even when the block is empty, and then copies an empty string.
        // Service hours are never copied.
        tvContactInfor.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String clipText="";
                if(!TextUtils.isEmpty(QQGroup)){
                    clipText = "QQ群:"+QQGroup;
                }
                if(!TextUtils.isEmpty(CSTel)){
                    if(!TextUtils.isEmpty(QQGroup)){
                        clipText += " / 电话:"+CSTel;
                    }else{
                        clipText = "电话:"+CSTel;
                    }
                }


                LFFCommon.ClipboardText(OnlineWeixinActivity.this,clipText);
                ToastUtils.showToast(OnlineWeixinActivity.this, "已经复制到剪贴板");
                return true;
            }
        });

        // With no URL the bundled image is shown. Otherwise Picasso loads the URL and uses that
        // same image as the placeholder and the error fallback.
        if(TextUtils.isEmpty(qrcode)){
            ivQRCode.setImageResource(R.mipmap.ic_weixin_qrcode);
        }else {
            Picasso.with(this).load(qrcode).placeholder(R.mipmap.ic_weixin_qrcode).error(R.mipmap.ic_weixin_qrcode).into(ivQRCode);
        }
    }


    @Override
    public void onClick(View v) {
        // Both icons only finish the activity; the return icon is never visible because
        // setViewById hides it.
        int id = v.getId();
        if (id == R.id.iv_return) {
            finish();
        } else if (id == R.id.iv_close) {
            finish();
        }

    }

    /**
     * The lifecycle overrides below only call through to the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
