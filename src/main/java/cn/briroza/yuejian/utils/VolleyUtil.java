/*
 * Holds a process-wide Volley RequestQueue and ImageLoader and loads images into views. The static
 * fields are set once by init, and get and getImageLoader throw until that has happened. Three
 * displayImage overloads use Glide and do not depend on init. The NetworkImageView overload goes
 * through Volley and needs the ImageLoader that init creates.
 */
package cn.briroza.yuejian.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import cn.briroza.yuejian.YueJianApplication;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class VolleyUtil {

    private static RequestQueue mRequestQueue;
    private static ImageLoader mImageLoader;

    /**
     * Must be called exactly once before get, getImageLoader or the NetworkImageView overload; a
     * second call throws IllegalStateException.
     */
    public static void init(Context context) {
        if (mRequestQueue != null) {
            throw new IllegalStateException("initialized");
        }

        mRequestQueue = Volley.newRequestQueue(context);
        // With LruCache's default size of one per entry, this cache keeps at most 20 bitmaps and
        // evicts the least recently used.
        LruCache<String, Bitmap> mImageCache = new LruCache<String, android.graphics.Bitmap>(20);
        ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {

            @Override
            public void putBitmap(String key, Bitmap value) {
                mImageCache.put(key, value);
            }

            @Override
            public Bitmap getBitmap(String key) {
                return mImageCache.get(key);
            }
        };
        mImageLoader = new ImageLoader(mRequestQueue, imageCache);
    }

    public static RequestQueue get() {
        if (mRequestQueue == null) {
            throw new IllegalStateException("Not initialized");
        }
        return mRequestQueue;
    }

    public static ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            throw new IllegalStateException("ImageLoader not initialized");
        }
        return mImageLoader;
    }

    /**
     * Glide is bound to the application instance here, so the request is not tied to any
     * activity's lifecycle.
     */
    public static void displayImage(String url, ImageView imageView, int defaultImageResId,
            int errorImageResId) {
        if (!StringUtil.isNullOrEmpty(url)) {
            Glide.with(YueJianApplication.mInstance).load(url)
                .error(errorImageResId).placeholder(defaultImageResId).into(imageView);
        } else {
            // An empty url cancels any pending Glide load on the view first, so a late result
            // cannot overwrite the default image set next.
            Glide.clear(imageView);
            imageView.setImageResource(defaultImageResId);
        }

    }
    /**
     * Same as the previous overload, but Glide is scoped to the given context.
     */
    public static void displayImage(Context context, String url, ImageView imageView, int defaultImageResId,
                                    int errorImageResId) {
        if (!StringUtil.isNullOrEmpty(url)) {
            Glide.with(context).load(url)
                    .error(errorImageResId).placeholder(defaultImageResId).into(imageView);
        } else {
            Glide.clear(imageView);
            imageView.setImageResource(defaultImageResId);
        }

    }

    public static void displayImage(Context context, String url, ImageView imageView,
            BitmapTransformation transformation, int defaultImageResId) {
        String tmpUrl = url;
        // An empty string is passed to Glide instead of null. Here the same resource serves as
        // both placeholder and error image.
        if (StringUtil.isNullOrEmpty(url)) {
            tmpUrl = "";
        }
        Glide.with(context).load(tmpUrl)
            .error(defaultImageResId).transform(transformation)
            .placeholder(defaultImageResId).into(imageView);
    }

    public static void displayImage(String url, NetworkImageView imageView,
            int defaultImageResId, int errorImageResId) {
        String tmpUrl = url;
        if (StringUtil.isNullOrEmpty(url)) {
            tmpUrl = "";
        }
        // The default and error resources must be set before setImageUrl, which starts the load
        // through the ImageLoader built in init.
        imageView.setDefaultImageResId(defaultImageResId);
        imageView.setErrorImageResId(errorImageResId);
        imageView.setImageUrl(tmpUrl, mImageLoader);
    }
}
