/*
 * Loads images into ImageViews through Glide from URLs, local files and assets, switching to an
 * animated-GIF request whenever the path ends in "gif". Access goes through a lazily created
 * singleton. showUrlCalculateSize also sizes the ImageView to a fixed width with the height scaled
 * by the image's aspect ratio. That height is stored per URL in a private SharedPreferences file,
 * so later loads can size the view before the bitmap arrives.
 */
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
     * volatile is required for the double-checked lock below, so no thread can see a partly
     * constructed instance.
     */
    private volatile static ImageViewUtils viewUtils;

    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * threads that both saw null from each creating one.
     */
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
        // When StringUtils.isStringToNUll(url) is true nothing is loaded and the ImageView keeps
        // whatever it showed.
        if (StringUtils.isStringToNUll(url)){
            return;
        }

        // Lower-casing first makes "a/b.GIF" match, but the whole string must end with it, so
        // "x.gif?v=1" goes down the static-image path.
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

        // GIFs bypass the RoundedCorners transform, so they show without the radius.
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

        // Local paths send no header, so the raw path string is passed to the GIF loader.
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
        // Unlike the three-argument overload, an empty URL shows errorImg at once.
        if (StringUtils.isStringToNUll(url)){
            imageView.setImageResource(errorImg);
            return;
        }
        // The GIF path ignores errorImg, so no placeholder or error image is set for it.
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
        showGifUrl(context,"file:///android_asset/" + url,imageView,false);

    }

    /**
     * 加载GIF图片
     * @param context
     * @param url
     * @param imageView
     * @param withHeader 是否需要请求头
     */
    public void showGifUrl(Context context, String url, ImageView imageView,boolean withHeader) {
        // DiskCacheStrategy.NONE keeps GIFs out of the disk cache, so each call fetches and
        // decodes them again.
        Glide.with(context)
                .asGif()
                .load(withHeader ? addHeader(url) : url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    /**
     * Created lazily by initSPF and shared by every call on the singleton; saveSpName is the
     * preferences file name.
     */
    private SharedPreferences sharedPreferences;
    private  String saveSpName = "imgSize";
    private SharedPreferences.Editor editor;
    /**
     * 图片大小重新计算 先加载sp保存的大小，没有大小，图片展示后修改布局 并保存大小， 下次再次加载时 直接读取布局size
     * @param mContext
     * @param imgUrl 图片地址
     * @param imageView imageView
     * @param errorImg 错误的图片
     * @param widthLimit 图片限制最大值
     */
    public void showUrlCalculateSize(Context mContext,String imgUrl,ImageView imageView,int errorImg,int widthLimit){
        //读取保存大小
        int savedHeight =  getLocalSaveSize(mContext,imgUrl);

        // The full URL is the key and the default 0 means nothing was saved. With a saved height
        // the view is sized first, then loaded through the overload that shows errorImg, which
        // also routes GIF URLs to the GIF loader.
        if (savedHeight > 0){
            AppViewUtils.initViewSize(imageView,widthLimit,savedHeight);
            showUrlImg(mContext,imgUrl,imageView,errorImg);
        }else {
            //加载图片
            Glide.with(mContext)
                    .asBitmap()
                    .load(addHeader(imgUrl))
                    .error(errorImg)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            int imgWidth = bitmap.getWidth();
                            int imgHeight = bitmap.getHeight();

                            // Multiplying before dividing keeps integer precision: a bitmap of
                            // 800x600 with widthLimit 400 gives 600*400/800 = 300, whereas
                            // 600*(400/800) would be 0.
                            int newHeight = imgHeight* widthLimit/imgWidth;
                            AppViewUtils.initViewSize(imageView,widthLimit,newHeight);
                            imageView.setImageBitmap(bitmap);
                            // Saving after display means the next call for the same URL takes the
                            // saved-height branch.
                            setLocalSize(mContext,imgUrl,newHeight);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // errorDrawable is the errorImg set on this request.
                            imageView.setImageDrawable(errorDrawable);
                        }
                    });
        }
    }

    private void initSPF(Context context) {
        // The context is used only when these are first created; later calls ignore it.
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
        // 0 is returned for URLs never measured, which callers treat as "no saved size".
        return sharedPreferences.getInt(key,0);
    }

    private void setLocalSize(Context mContext, String key, int size){
        initSPF(mContext);
        editor.putInt(key,size);
        // commit writes synchronously and returns only after the value is stored.
        editor.commit();
    }
}
