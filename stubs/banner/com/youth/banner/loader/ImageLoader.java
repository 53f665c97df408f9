// Stand-in for the youth Banner library: shows one banner image in the ImageView it is given.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public ImageLoader() {
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
