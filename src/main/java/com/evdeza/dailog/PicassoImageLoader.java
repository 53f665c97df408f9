/*
 * Loads each banner image with Picasso into an ImageView sized from the dialog's pixel width and
 * height, which NoticeDialog.setBanner passes in.
 */
package com.evdeza.dailog;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdeza.activity.R;
import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;

public class PicassoImageLoader extends ImageLoader {
    private int mWidth;
    private int mHeight;

    public PicassoImageLoader(int mWidth, int mHeight) {
        this.mWidth = mWidth;
        this.mHeight = mHeight;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // In a wide dialog, e.g. 864x600, the image gets height 600 and a width capped at 864;
        // otherwise it gets the full width and a height capped at mHeight.
        if (mWidth > mHeight) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mHeight);
            imageView.setLayoutParams(params);
            imageView.setMaxWidth(mWidth);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(params);
            imageView.setMaxHeight(mHeight);
        }
        imageView.setAdjustViewBounds(true); //宽高比例调整为width,需要和MaxWidth配合使用

        // Picasso gets the application context, and the same loading image serves as both
        // placeholder and error image.
        Picasso.with(context.getApplicationContext())                 //上下文
                .load(path.toString())                               //图片地址
                .placeholder(R.mipmap.ic_loading_pic) //加载过程中显示的图片
                .error(R.mipmap.ic_loading_pic)  //加载失败时显示的图片
                .into(imageView);                                           //需要显示的imageview
    }
}
