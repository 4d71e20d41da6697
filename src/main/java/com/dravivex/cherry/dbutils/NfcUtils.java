/*
 * Static NFC helpers for an activity. nfcInit finds the adapter, enables reader mode when NFC is
 * on, and stores a pending intent, intent filters and a tech list in static fields. start and stop
 * then turn foreground dispatch on or off with those fields, so nfcInit must run first. The read
 * and write helpers take the tag-discovery Intent delivered to the activity and extract NDEF text
 * or the tag id, and a dialog helper can send the user to system settings.
 */
package com.dravivex.cherry.dbutils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class NfcUtils {
    /**
     * Shared by every caller of this class and overwritten on each nfcInit call.
     */
    public static NfcAdapter mNfcAdapter = null;
    public static PendingIntent mPendingIntent = null;
    //Intent过滤器
    public static IntentFilter[] mIntentFilter = null;
    public static String[][] mTechList = null;

    private NfcUtils() {
    }


    /**
     * 获取默认 NFC 适配器，NFC 已开启时启用读卡模式。
     * 设备不支持 NFC 时返回 null。
     */
    public static NfcAdapter nfcCheck(Activity activity, NfcAdapter.ReaderCallback readerCallback) {
        // This local variable shadows the static field; nfcInit stores the return value into it.
        NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        if (mNfcAdapter == null) {
            return null; //设备不支持
        } else if (!mNfcAdapter.isEnabled()) {
            // A disabled adapter is still returned, so a null result means only that the device
            // has no NFC.
            return mNfcAdapter;//NFC已禁用
        } else {
            mNfcAdapter.enableReaderMode(activity, readerCallback, NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK,null);
            return mNfcAdapter;
        }
    }
    public static void nfcInit(Activity activity, NfcAdapter.ReaderCallback readerCallback) {
        mNfcAdapter = nfcCheck(activity, readerCallback);
        //意图
        Intent intent = new Intent(activity, activity.getClass());
        //标志，如果当前视图在堆中已存在实例，则把该实例至于栈顶，避免重复创建实例
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        //待定意向
        mPendingIntent = PendingIntent.getActivity(activity, 0, intent, 0);
        //拦截ACTION_NDEF_DISCOVERED
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        //只过滤支持的技术
        IntentFilter techFilter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        //拦截ACTION_TAG_DISCOVERED
        IntentFilter tagFilter = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);


        try {
            // The wildcard accepts every MIME type for NDEF dispatch; the exception can arise only
            // from a malformed type string.
            ndef.addDataType("*/*");
            /* Handles all MIME based dispatches. */
        } catch (IntentFilter.MalformedMimeTypeException e) {
            e.printStackTrace();
        }

        //支持的技术
        mTechList = new String[][]{
                new String[]{MifareClassic.class.getName()},
                new String[]{NfcA.class.getName()},
        };

        //筛选 支持的意向过滤器
        mIntentFilter = new IntentFilter[]{
                ndef, techFilter, tagFilter
        };
    }


    /**
     * 停止前台调度
     */
    public static void stop(Activity activity) {
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(activity);
        }
    }


   /**
    * 启用前台调度
    */
    public static void start(Activity activity) {
        if (mNfcAdapter != null) {
            // Does nothing until nfcInit has found an adapter; after that, matching tags go to
            // mPendingIntent while the activity is in the foreground.
            mNfcAdapter.enableForegroundDispatch(activity, mPendingIntent, mIntentFilter, mTechList);
        }
    }
    /**
     * 读取意图中第一条 Ndef 消息的第一条记录。
     * @param intent 载标签中解析数据
     * @return        记录负载的文本，没有消息时返回空串
     */
    public static String readNfcFromTag(Intent intent) throws UnsupportedEncodingException {
        //接收Ndef消息数组
        Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        // Only the first record of the first message is read, and an Intent without NDEF messages
        // yields "".
        if(rawMsgs != null)
        {
            NdefRecord mNDefRecord = ((NdefMessage)rawMsgs[0]).getRecords()[0];
            if(mNDefRecord != null){
                // A text record's payload starts with a status byte, whose low 6 bits give the
                // length of the language code that follows it; the text comes after both.
                byte[] payload = mNDefRecord.getPayload();
                // For example, a status byte of 0x02 followed by "en" skips 3 bytes; records of
                // other types are decoded from byte 0.
                int skip = Arrays.equals(mNDefRecord.getType(), NdefRecord.RTD_TEXT) ? 1 + (payload[0] & 0x3f) : 0;
                return new String (payload, skip, payload.length - skip, "UTF-8");
            }
        }
        return "";
    }

    /**
     * 把文本作为 Ndef 文本记录写入意图中的标签
     */
    public static void writeNfcToTag(String strText, Intent intent) throws IOException, FormatException {
        //Ndef消息
        NdefMessage message;
        //获取标签
        Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        //将标签转换为技术，先连接后写
        Ndef ndef = Ndef.get(tagFromIntent);
        // Checking before connect gives a clear IOException for tags without NDEF support.
        if (ndef == null) throw new IOException("tag does not support NDEF");
        ndef.connect();
        final NdefRecord mRecord;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // A null language code makes createTextRecord use the language of the default locale.
            mRecord = NdefRecord.createTextRecord(null, strText);
        }else {
            mRecord = null;
        }

        //将此mRecord对象构建到Ndef消息中
        message = new NdefMessage(new NdefRecord[]{mRecord});
        //将Ndef消息写入此标记的Ndef 消息仅当标签被发现并放置在 NFC 时，才可以执行范围内
        try {
            // The tag must stay in range during the write, and the finally block closes the
            // connection whether or not the write succeeds.
            ndef.writeNdefMessage(message);
        } finally {
            ndef.close();
        }
    }

    /**
     * 读取意图中标签的ID
     * @param intent 载标签中解析数据
     * @return        标签ID的十六进制字符串
     */
    public static String readNfcId(Intent intent) throws UnsupportedEncodingException {
        //intent.getParcelableExtra返回extra data as 一个意向对象的标签扩展
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // The tag id bytes become hex text, for example 0x04, 0xA1 gives "04A1".
        byte[] tagBt = tag.getId();
        return byteArrayToHexString(tagBt);
    }
    /**
     * 将获取的 id 转换，十六进制格式显示卡号。
     * Convert byte value to hexadecimal string
     * @param byteArray the byte value
     * @return      hexadecimal string
     */
    private static String byteArrayToHexString(byte[] byteArray) {
        String[] szTemStr = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
                "A", "B", "C", "D", "E", "F"};
        //组成字符串
        String szFinStr = "";
        for (byte b : byteArray) {
            // Masking and then splitting into high and low nibbles gives two uppercase digits per
            // byte, so -1 becomes 255 and then "FF".
            int i = b & 0xff;
            szFinStr = szFinStr + szTemStr[(i >> 4) & 0xf];
            szFinStr = szFinStr + szTemStr[i & 0xf];
        }

        return szFinStr;
    }

    /**
     * 设置是否跳转
     * @param activity
     */
    private static void isToSet(final Activity activity) {
        // The positive button opens settings and then dismisses the dialog; the negative button
        // only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("是否跳转到设置页面打开NFC功能");
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                goToSet(activity);
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 转到设置界面打开nfc功能
     * @param activity
     */
    private static void goToSet(Activity activity) {
        // BASE is the first API level, so this branch runs on every version, and both branches
        // open the general Settings screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE) {
            Intent setNfc = new Intent(Settings.ACTION_SETTINGS);
            activity.startActivity(setNfc);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent setNfc = new Intent(Settings.ACTION_SETTINGS);
            activity.startActivity(setNfc);
        }
    }

}
