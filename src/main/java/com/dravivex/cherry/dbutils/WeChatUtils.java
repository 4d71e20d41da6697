/*
 * Builds WeChat OpenSDK share requests for text or a bitmap and sends them through the shared
 * MyApplication.iwxapi, which must be initialised before either share method runs. Text shares
 * always go to the chat-session scene. Image shares take the scene from the caller and attach a
 * thumbnail that bmpToByteArray compresses. Each request is tagged with a transaction string made
 * of a type prefix plus the current milliseconds.
 */
package com.dravivex.cherry.dbutils;

import android.graphics.Bitmap;

import com.dravivex.cherry.global.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

import java.io.ByteArrayOutputStream;

/**
 * @ComponentName 类名
 * @ClassName WeChatUtils
 */
public class WeChatUtils {
    /**
     * 微信分享文本内容
     * @param msg 消息体内容
     */
    public static void weChatTextShare(String msg){
        WXTextObject textObject = new WXTextObject();
        textObject.text = msg;

        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = textObject;
        mediaMessage.description = "data";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Gives "text" followed by the millisecond count, so two requests made in the same
        // millisecond get equal strings.
        req.transaction = buildTransaction("text");
        req.message = mediaMessage;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        MyApplication.iwxapi.sendReq(req);
    }

    /**
     * 微信分享图片
     * @param bitmap 图片
     * @param scene 分享场景 {@link com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req#WXSceneSession} 微信
     * {@link com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req#WXSceneTimeline}朋友圈
     */
    public static void weChatImgShare(Bitmap bitmap,int scene){
        WXImageObject imgObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;


        // The image is forced to 150x150 whatever its aspect ratio, so non-square images are
        // stretched.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap,150,150,true);
        // With a 10-byte limit the loop in bmpToByteArray almost never stops early, so the
        // thumbnail usually ends up as the last, quality-20 JPEG it tries.
        msg.thumbData = bmpToByteArray(thumbBmp,10);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = scene;
        req.transaction = buildTransaction("image");
        MyApplication.iwxapi.sendReq(req);
    }

    /**
     * 此方法是将图片的体积不断的缩小至指定范围
     * @param bitmap 图片bitmap 对象
     * @param maxSize 最大字节数
     * @return 缩小后的数据
     */
    public static byte[] bmpToByteArray(final Bitmap bitmap,final int maxSize){
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int options = 100;
        // The first attempt is lossless PNG. If it already fits within maxSize, PNG bytes are
        // returned.
        bitmap.compress(Bitmap.CompressFormat.PNG,100,output);
        // The loop tries JPEG qualities 100, 90, … down to 20, nine attempts in all. It stops when
        // options reaches 10, so quality 10 is never used. If nothing fits, the quality-20 result
        // is returned.
        while (output.toByteArray().length > maxSize && options != 10){
            output.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, output);
            options -= 10;
        }
        return output.toByteArray();
    }

    /**
     * 标记请求分类
     *
     * @param type 标记请求的请求类型
     */
    private static String buildTransaction(final String type) {
        // A null type gives only the digits of the millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
