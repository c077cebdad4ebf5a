package com.dalrevex.lib.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalrevex.lib.toolboxlibrary.AppViewUtils;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.qhapp.network.NetworkConfig;

import java.io.File;

public class ImageViewUtils {

    /**
     * volatile makes the double-checked lock below publish a fully constructed instance to other
     * threads.
     */
    private volatile static ImageViewUtils viewUtils;

    public static ImageViewUtils getInstance() {
        if (null ==viewUtils){
            synchronized (ImageViewUtils.class){
                if (null ==viewUtils){
                    viewUtils = new ImageViewUtils();
                }
            }
        }
        return viewUtils;
    }

    /**
     * 添加请求头
     * @param url
     * @return
     */
    private GlideUrl addHeader(String url){
        // Every network load through this helper sends the configured host as Referer. Local file
        // and asset loads go without it.
        return new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader("Referer", NetworkConfig.getHost())
                .build());
    }

    /**
     * 基本图片显示
     * @param context
     * @param url
     * @param imageView
     */
    public void showUrlImg(Context context,String url,ImageView imageView){
        if (StringUtils.isStringToNUll(url)){
            return;
        }

        // The extension check is case-insensitive and matches any name ending in "gif", with or
        // without the dot, so such URLs go to the animated-GIF path.
        if (url.toLowerCase().endsWith("gif")) {
            showGifUrl(context,url,imageView,true);
        }else {
            //加载图片
            Glide.with(context)
                    .load(addHeader(url))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }

    }



    /**
     * 基本图片显示
     * @param context
     * @param url
     * @param imageView
     * @param radius 圆角大小
     */
    public void showUrlWithRadius(Context context,String url,ImageView imageView,int radius){
        // Non-positive radius falls back to 10 px.
        if (radius<=0){
            radius = 10;
        }
        if (StringUtils.isStringToNUll(url)){
            return;
        }

        if (url.toLowerCase().endsWith("gif")) {
            showGifUrl(context,url,imageView,true);
        }else {
            //加载图片
            Glide.with(context)
                    .load(addHeader(url))
                    .transform(new RoundedCorners(radius))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(imageView);
        }

    }

    /**
     * 本地图片显示
     * @param context
     * @param fileUrl
     * @param imageView
     */
    public void showFileUrlToImg(Context context,String fileUrl,ImageView imageView){
        if (StringUtils.isStringToNUll(fileUrl)){
            return;
        }

        if (fileUrl.toLowerCase().endsWith("gif")) {
            showGifUrl(context,fileUrl,imageView,false);
        }else {
            //加载图片
            Glide.with(context)
                    .load(new File(fileUrl))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
    }

    /**
     * 基本图片显示
     * @param context
     * @param url
     * @param imageView
     * @param errorImg 占位及错误的图片
     */
    public void showUrlImg(Context context,String url,ImageView imageView,int errorImg){
        // An empty URL shows the fallback image right away instead of starting a request.
        if (StringUtils.isStringToNUll(url)){
            imageView.setImageResource(errorImg);
            return;
        }
        if (url.toLowerCase().endsWith("gif")) {
            showGifUrl(context,url,imageView,true);
        }else {
            Glide.with(context)
                    .load(addHeader(url))
                    .placeholder(errorImg)
                    .error(errorImg)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(imageView);
        }


    }

    /**
     * 加载本地的Gif图片
     * @param context
     * @param url
     * @param imageView
     */
    public void showGifFromAsset(Context context, String url, ImageView imageView) {
        // Prefix that lets Glide resolve the path inside the APK assets.
        showGifUrl(context,"file:///android_asset/" + url,imageView,false);

    }

    /**
     * 加载GIF图片
     * @param context
     * @param url
     * @param imageView
     * @param isPermiss 是否需要请求头
     */
    public void showGifUrl(Context context, String url, ImageView imageView,boolean isPermiss) {
        // GIFs are never disk-cached, so they are fetched or decoded again on every display.
        Glide.with(context)
                .asGif()
                .load(isPermiss ? addHeader(url) : url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    private SharedPreferences sharedPreferences;
    private  String saveSpName = "imgSize";
    private SharedPreferences.Editor editor;
    /**
     * 图片大小重新计算 先加载sp保存的大小，没有大小，图片展示后修改布局 并保存大小， 下次再次加载时 直接读取布局size
     * @param mContext
     * @param img_url 图片地址
     * @param show_img imageView
     * @param errorImg 错误的图片
     * @param show_img_limit 图片限制最大值
     */
    public void showUrlCalculateSize(Context mContext,String img_url,ImageView show_img,int errorImg,int show_img_limit){
        //读取保存大小
        int save_view_hei =  getLocalSaveSize(mContext,img_url);

        // A cached height skips the bitmap decode and sizes the view before the normal load
        // starts, avoiding a layout jump.
        if (save_view_hei > 0){
            AppViewUtils.initViewSize(show_img,show_img_limit,save_view_hei);
            showUrlImg(mContext,img_url,show_img,errorImg);
        }else {
            //加载图片
            Glide.with(mContext)
                    .asBitmap()
                    .load(addHeader(img_url))
                    .error(errorImg)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            int img_wid = bitmap.getWidth();
                            int img_hei = bitmap.getHeight();

                            // Scales the height to the width limit while keeping the aspect ratio.
                            // For example, an image of 800x600 with a limit of 400 gives
                            // 600*400/800 = 300. A zero-width bitmap would throw here.
                            int new_hei = img_hei* show_img_limit/img_wid;
                            AppViewUtils.initViewSize(show_img,show_img_limit,new_hei);
                            show_img.setImageBitmap(bitmap);
                            // The key is the full image URL, so the same image at another URL is
                            // measured again.
                            setLocalSize(mContext,img_url,new_hei);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            show_img.setImageDrawable(errorDrawable);
                        }
                    });
        }
    }

    private void initSPF(Context context) {
        // Created lazily from the first context passed in and then reused. If creation throws, the
        // fields stay null and the get or put that follows throws a NullPointerException.
        if (sharedPreferences == null || editor == null) {
            try {
                sharedPreferences = context.getSharedPreferences(saveSpName, Context.MODE_PRIVATE);
                editor = sharedPreferences.edit();
            } catch (Exception e) {
            }
        }

    }

    private int getLocalSaveSize(Context mContext, String key){
        initSPF(mContext);
        return sharedPreferences.getInt(key,0);
    }

    private void setLocalSize(Context mContext, String key, int size){
        initSPF(mContext);
        editor.putInt(key,size);
        // commit() writes synchronously on the calling thread, here the Glide callback thread.
        editor.commit();
    }
}
