/*
 * Builds share panels limited to WeChat Moments, WeChat, QQ and Qzone through the Umeng social
 * SDK's ShareAction. Each open overload packs either a web card (link, title, thumbnail and
 * description) or a single image taken from a URL or a Bitmap. Every call creates a fresh
 * ShareAction and overwrites the shared image and web fields, so those fields only ever hold what
 * the latest open call built. The Activity given to the constructor is the context for every
 * ShareAction and UMImage, and share outcomes are reported as short toasts through DialogToast.
 */
package com.zentevex.october.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zentevex.october.request.AppShare;

public class ShareUtil {
    private Activity activity;
    private ShareAction mShareAction;
    UMImage image;
    UMWeb web;
    /**
     * Callback attached to the text share started from the board listener: success, failure (with
     * the throwable's message) and cancel each show a short toast, while start does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            //分享成功的回调
            DialogToast.showToastShort(" 成功了");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            //分享失败的回调
            DialogToast.showToastShort(" 失败" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            //分享取消的回调
            DialogToast.showToastShort(" 取消了");
        }
    };

    /**
     * A null media means a custom board button was tapped, and only the keyword
     * "umeng_sharebutton_custom" gives a cancel toast; any real platform starts a text-only share
     * that reports through shareListener.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

        @Override  
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {  
            if(share_media==null){  
                if (snsPlatform.mKeyword.equals("umeng_sharebutton_custom")) {  
                    DialogToast.showToastShort(" 取消了");
                }  
            }else{  
                new ShareAction(activity).setPlatform(share_media).setCallback(shareListener)  
                        .withText("多平台分享").share();  
            }  
        }  

    };

    public ShareUtil(Activity activity) {
        this.activity=activity;
    }

    /**
     * Link share built from an AppShare: thumb becomes the thumbnail image, linkurl the target,
     * and title and describe the card text.
     */
    public void open(AppShare share){
        mShareAction = new ShareAction(activity).setDisplayList(
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE
                );
         image = new UMImage(activity, share.thumb);
        image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
        image.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩
        image.compressFormat = Bitmap.CompressFormat.PNG;

        web = new UMWeb(share.linkurl);

        web.setTitle(share.title);//标题
        web.setThumb(image);  //缩略图
        // An empty describe and the literal text "null" both fall back to a one-space description,
        // so describe "null" ends up as " ".
        if(!TextUtils.isEmpty(share.describe)&&!share.describe.equals("null")){
            web.setDescription(share.describe);//描述
        }else{
            web.setDescription(" ");
        }

        // withMedia attaches the web card and open() shows the four-platform board; the share
        // itself starts once the user picks a platform.
        mShareAction.withMedia(web).open();
    }

    /**
     * Same flow as the AppShare overload, with the four values passed in directly, including the
     * same "null" and empty fallback for describe.
     */
    public void open(String title,String linkUrl,String thumbUrl,String describe){
        mShareAction = new ShareAction(activity).setDisplayList(
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE
        );
        image = new UMImage(activity, thumbUrl);
        image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
        image.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩
        image.compressFormat = Bitmap.CompressFormat.PNG;

        web = new UMWeb(linkUrl);

        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        if(!TextUtils.isEmpty(describe)&&!describe.equals("null")){
            web.setDescription(describe);//描述
        }else{
            web.setDescription(" ");
        }

        mShareAction.withMedia(web).open();
    }

    /**
     * Shares one image loaded from url, and the image is also set as its own thumbnail.
     */
    public void open(String url){
        mShareAction = new ShareAction(activity).setDisplayList(
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE
        );
            image = new UMImage(activity, url);
            image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
            image.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩
            image.compressFormat = Bitmap.CompressFormat.PNG;

            image.setThumb(image);  //缩略图
            mShareAction.withMedia(image).open();
    }

    /**
     * Same as the URL image share, but the picture comes from an in-memory Bitmap.
     */
    public void open(Bitmap bm){
        mShareAction = new ShareAction(activity).setDisplayList(
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE
        );
        image = new UMImage(activity, bm);
        image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
        image.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩
        image.compressFormat = Bitmap.CompressFormat.PNG;

        image.setThumb(image);  //缩略图
        mShareAction.withMedia(image).open();
    }

    /**
     * Like open(Bitmap), but the caller's listener is set on the ShareAction after the board has
     * been opened.
     */
    public void open(Bitmap bm,UMShareListener listener){
        mShareAction = new ShareAction(activity).setDisplayList(
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE
        );
        image = new UMImage(activity, bm);
        image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
        image.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩
        image.compressFormat = Bitmap.CompressFormat.PNG;

        image.setThumb(image);  //缩略图
        mShareAction.withMedia(image).open();
        mShareAction.setCallback(listener);  //回调监听器
    }

    /**
     * URL image share with the caller's listener; unlike open(String), no thumbnail is set on the
     * image.
     */
    public void open(String url,UMShareListener listener){
        mShareAction = new ShareAction(activity).setDisplayList(
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE
        );
        image = new UMImage(activity, url);
        image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
        image.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩
        image.compressFormat = Bitmap.CompressFormat.PNG;


        mShareAction.withMedia(image).open();
        mShareAction.setCallback(listener);  //回调监听器
    }

}
