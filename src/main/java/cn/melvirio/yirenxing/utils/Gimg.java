/*
 * Loads an image URL into an ImageView with Glide, showing one drawable while loading and again if
 * the load fails. Both loaders are synchronized on the Gimg class, and the nested
 * GlideConfiguration asks Glide to decode at full ARGB_8888 quality.
 */
package cn.melvirio.yirenxing.utils;

import android.content.Context;
import android.widget.ImageView;

import cn.melvirio.yirenxing.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.module.GlideModule;

public class Gimg {
    public static synchronized void loadImg(Context context, ImageView iv_img, String imgUrl) {
        // Uses R.drawable.default_img as both the placeholder and the error image.
        loadImg(context,iv_img,imgUrl, R.drawable.default_img);
    }
    public static synchronized void loadImg(Context mContext, ImageView iv_img, String imgUrl,int defaultResource) {
        // Glide.with ties the request to mContext's lifecycle, and DiskCacheStrategy.ALL keeps
        // both the source and the resized image on disk.
        Glide.with(mContext)
                .load(imgUrl)
                .placeholder(defaultResource)
                .error(defaultResource)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv_img);
    }

    public class GlideConfiguration implements GlideModule {

        /**
         * ARGB_8888 takes more memory per pixel than RGB_565, in exchange for better colour.
         */
        @Override
        public void applyOptions(Context context, GlideBuilder builder) {
            builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);//config quality code
        }

        /**
         * Registers nothing, so Glide keeps its default loaders.
         */
        @Override
        public void registerComponents(Context context, Glide glide) {
        }
    }
}
