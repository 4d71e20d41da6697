/*
 * Reads temperature measurements from NFC tags and handles the reader session and alert settings
 * around them. The constructor loads preferences through SpUtils, prepares the ringtones and the
 * vibrator, stores the view model in the static model field and obtains pri from ConversionForLm.
 * initNfc must run before startNfcListener or stopNfcListener, since both use the adapter it
 * stores, and its reader callback shares pool, timerTask and errorCounter with measureError. The
 * static myReadTag uses no instance state: it reads NDEF records, sends NFC-A commands, turns raw
 * counts into ratios and a temperature, and returns a BeanTempViewModel.
 */
package com.dravivex.cherry.dbutils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.os.Vibrator;

import com.dravivex.cherry.global.MyApplication;
import com.dravivex.cherry.global.StaticExpansionFuncKt;
import com.dravivex.cherry.livedata.ViewModelSeedTemp;
import com.dravivex.cherry.model.bean.BeanTempViewModel;
import com.dravivex.lmsdk.ConversionForLm;

import java.io.IOException;
import java.util.Arrays;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

public class NfcMeasureUtil {

    private static final String TAG = "TAG_NFC";

    /**
     * Page sent in the version query, and also compared with byte 2 of the page 3 reply to choose
     * between the two address sets.
     */
    private final static int CHECK_CORE_NUMBER = 29;
    /**
     * The JING_XI_ addresses are used when isNew is true and the LINKED_MED_ addresses otherwise.
     */
    private final static int JING_XI_CORE_LOW_TEMP_INDEX = 32;
    private final static int LINKED_MED_CORE_LOW_TEMP_INDEX = 54;
    private final static int JING_XI_CORE_ADC_INDEX = 36;
    private final static int LINKED_MED_CORE_ADC_INDEX = 53;

    //适配器
    private NfcAdapter mNfcAdapter = null;

    private boolean isContinueMeasure = true;
    private boolean isMeasureResultRing = false;

    private Vibrator vibrator;

    private Ringtone ringtone;
    private Ringtone errorRingTone;

    private TimerTask timerTask = null;
    private ScheduledExecutorService pool = null;

    /**
     * Counted down by measureError; 1 is the reset value, which is also restored on every tag
     * after the first.
     */
    private int errorCounter = 1;

    /**
     * The first tag after initNfc only clears this flag, and every later tag stops the timer pool.
     */
    private boolean firstEquipment = true;

    /**
     * Default threshold, replaced by the SP_ERROR_TEMP preference when one is stored.
     */
    private float errorTemp = 38.0F;

    private boolean openState = false;

    private String pri;

    /**
     * Static, so each new instance replaces the view model seen through this class everywhere.
     */
    public static ViewModelSeedTemp model;

    /**
     * Application-level context used for the preferences, the ringtones, the vibrator and the
     * adapter lookup.
     */
    private Context myContext = MyApplication.Companion.getMContext();

    public NfcMeasureUtil(ViewModelSeedTemp mainViewModelSeedTemp) {
        isContinueMeasure = SpUtils.getBoolean(myContext, "SP_IS_CONTINUE_MEASURE", false);
        isMeasureResultRing = SpUtils.getBoolean(myContext, "SP_IS_MEASURE_RESULT_RING", false);
        errorTemp = SpUtils.getFloat(myContext, "SP_ERROR_TEMP", errorTemp);
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Both ringtones below are built from this same URI.
        Uri u1 = Uri.parse("android.resource://" + myContext.getPackageName() + "");
        errorRingTone = RingtoneManager.getRingtone(myContext, u1);
        openState = SpUtils.getBoolean(myContext, "SP_HIGH_TEMP_VO", false);
        ringtone = RingtoneManager.getRingtone(myContext, u1);
        vibrator =  (Vibrator) myContext.getSystemService(Context.VIBRATOR_SERVICE);
        model = mainViewModelSeedTemp;
        ConversionForLm conversionForLm = ConversionForLm.INSTANCE;
        pri = conversionForLm.requestPri(myContext);
    }

    /**
     * NFC 已开启时启用 NFC-A 读卡模式（跳过 NDEF 检查）。
     * 第一次发现标签后，之后每次发现标签都会停止计时任务并重置错误计数。
     * @param activity
     */
    public void initNfc(Activity activity) {
        mNfcAdapter = NfcAdapter.getDefaultAdapter(myContext);
        if (mNfcAdapter != null && mNfcAdapter.isEnabled()) {
            // Only NFC-A tags are polled and the NDEF check is skipped; the callback only updates
            // timer and counter state and does not read the tag.
            mNfcAdapter.enableReaderMode(activity, tag -> {
                if (firstEquipment) {
                    firstEquipment = false;
                } else {
                    // timerTask is cancelled only when a live pool existed; the pool is shut down
                    // and dropped first so a later check sees it as gone.
                    if (null != pool && !pool.isShutdown()) {
                        pool.shutdown();
                        pool = null;
                        timerTask.cancel();
                    }

                    // Rearmed so the next measureError call starts counting from 1 again.
                    errorCounter = 1;
                }
            } , NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, null);
        }
    }

    //监听NFC
    public void startNfcListener(Activity activity, PendingIntent mPendingIntent) {
        // Exceptions from enableForegroundDispatch, for example when the activity is not in the
        // foreground, are logged and swallowed; null filters and tech lists dispatch every tag to
        // mPendingIntent.
        try {
            if (null != mNfcAdapter){
                mNfcAdapter.enableForegroundDispatch(activity, mPendingIntent, null, null);
            }
        }catch (Exception e){
            UtilsLogs.d("TAG_NFC", "startNfcListener: " + e.getMessage());
        }
    }


    /**
     * 禁用前台调度，取消之前的 enableForegroundDispatch(Activity, PendingIntent, IntentFilter[], String[][])
     * @param activity
     */
    public void stopNfcListener(Activity activity) {
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(activity);
        }
    }

    /**
     * 获取设备ID
     * @param payload NFC-A 连接
     * @return 设备ID
     * @throws IOException
     */
    private static String checkCommId(NfcA payload) throws IOException {
        byte[] response = payload.transceive(new byte[]{});
        // The first four response bytes are reversed before hex encoding, so 01 02 03 04 becomes
        // "04030201"; a reply shorter than four bytes throws ArrayIndexOutOfBoundsException.
        byte[] reversed = new byte[]{response[3], response[2], response[1], response[0]};
        return bytes2HexString(reversed).toUpperCase();
    }


    /**
     * 获取用户编号
     * @param payload NFC-A 连接
     * @return 用户编号
     * @throws IOException
     */
    private static String checkCommUserId(NfcA payload) throws IOException {
        byte[] response = payload.transceive(new byte[]{});
        byte[] reversed = new byte[]{response[3], response[2], response[1], response[0]};
        // Same byte order as checkCommId but not upper-cased here; myReadTag upper-cases the
        // result.
        return bytes2HexString(reversed);
    }

    /**
     * 停止震动并处理错误计数
     */
    private void measureError() {
        vibrator.cancel();
        // At 0 the timer task is cancelled and the counter rearmed; otherwise the pool is shut
        // down and the counter drops, so successive calls alternate between the two branches.
        if (errorCounter == 0) {
            timerTask.cancel();
            errorCounter = 1;
        } else {
            if (null != pool && !pool.isShutdown()) {
                pool.shutdown();
                pool = null;
            }
            errorCounter = errorCounter - 1;
        }
    }

    public static String bytes2HexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte value : b) {
            // Masking with 0xFF keeps negative bytes positive, so -1 gives "ff" rather than
            // "ffffffff"; single digits are zero-padded, giving two lowercase characters per byte.
            String tmp = Integer.toHexString(value & 0XFF);
            if (tmp.length() == 1) {
                tmp = "0" + tmp;
            }
            sb.append(tmp);
        }
        return sb.toString();
    }

    /**
     * 测量然后获得BeanTempViewModel的一个函数
     * @param tag NFC 标签
     * @param verifyCode 转为十六进制后放入结果
     * @return BeanTempViewModel，数据无效时为 null
     * @throws Exception
     */
    public static BeanTempViewModel myReadTag(Tag tag, byte[] verifyCode) throws Exception {
        //测量结果数据
        double temp_result = 0;
        //设备ID
        String commId = "";
        //用户编号
        String userCommId = "";
        //MAC号
        String mac = "";
        //version
        byte version = -1;

        byte[] type0Payload = null;
        byte[] type1Payload = null;
        // Ndef.get and getCachedNdefMessage need a tag that exposes NDEF with a cached message for
        // these calls to return objects.
        NdefMessage msg = Ndef.get(tag).getCachedNdefMessage();
        NdefRecord[] records = msg.getRecords();
        UtilsLogs.d("TAG", Arrays.toString(records));
        // Payloads are picked by record type, and when several records share a type the last one
        // wins.
        for (NdefRecord record : records) {
            byte[] type0 = StaticExpansionFuncKt.myTobytes("");
            byte[] type1 = StaticExpansionFuncKt.myTobytes("");
            if (Arrays.equals(type0, record.getType())) {
                type0Payload = record.getPayload();
            }
            if (Arrays.equals(type1, record.getType())) {
                type1Payload = record.getPayload();
            }
        }

        // When no record matches, mac is the literal text "error".
        if (type1Payload != null) {
            mac = bytes2HexString(type1Payload).toUpperCase();
            UtilsLogs.d("TAG", mac);
        } else {
            mac = "error";
        }
        if (type0Payload != null) {
            // version is the second payload byte, and it stays -1 when the record is missing.
            version = type0Payload[1];
        }
        NfcA tech = NfcA.get(tag);
        if (!tech.isConnected()) {
            tech.connect();
        }
        boolean isNew;

        byte[] setC03 = new byte[]{0x30, (byte) 0x03};

        // Byte 2 of the page 3 reply decides the address set: any value other than
        // CHECK_CORE_NUMBER and 0 makes isNew true.
        byte[] recv03 = tech.transceive(setC03);

        //根据第3页的数据判断内核类型
        isNew = (recv03[2] != CHECK_CORE_NUMBER && recv03[2] != 0);

        byte[] setCoreVersion = new byte[]{0x30, (byte) CHECK_CORE_NUMBER};

        byte[] getVersion = Arrays.copyOfRange(tech.transceive(
                setCoreVersion), 0, 4);
        //回应
        byte[] response;
        // commId and userCommId stay empty unless the first four bytes of the version reply equal
        // the reference bytes.
        if (Arrays.equals(StaticExpansionFuncKt.myTobytes(""), getVersion)) {
            commId = checkCommId(tech);
            userCommId = checkCommUserId(tech);
        }
        int tempCoreAddress;
        if (isNew) {
            tempCoreAddress = JING_XI_CORE_LOW_TEMP_INDEX;
        } else {
            tempCoreAddress = LINKED_MED_CORE_LOW_TEMP_INDEX;
        }

        //第二个获取主控地址的4字节具体值变量
        int adcCoreAddress;
        //第二个获取主控地址的起始地址
        if (isNew) {
            adcCoreAddress = JING_XI_CORE_ADC_INDEX;
        } else {
            adcCoreAddress = LINKED_MED_CORE_ADC_INDEX;
        }


        double addOneTemp;
        int unit;
        boolean isF = false;
        // With isNew the scale is always 1000 with a 273.15 offset; otherwise byte 0 of page 0x0E
        // decides, and the value 1 sets isF with scale 1 and no offset.
        if (isNew) {
	    response = tech.transceive(new byte[]{});
            addOneTemp = 273.15;
            unit = 1000;

        } else {
            byte[] getUnits = new byte[]{0x30, 0x0E};
            byte[] unitsCelsius = tech.transceive(getUnits);
            isF = unitsCelsius[0] == 1;

            if (isF) {
                addOneTemp = 0;
                unit = 1;
            } else {
                addOneTemp = 273.15;
                unit = 1000;
            }
        }
        // Pauses 200 ms between the setup commands and the measurement reads.
        Thread.sleep(200);

        double coreA;
        double coreB;
        double coreC;

        byte[] tempByte = new byte[]{0x30, (byte) adcCoreAddress};
        response = tech.transceive(tempByte);
        // Values are little-endian 16-bit with response[0] as the low byte; for example bytes 0x10
        // and 0x27 give 256*39+16 = 10000.
        coreA = 256 * (0xff & response[1]) + (0xff & response[0]);
        tempByte = new byte[]{0x30, (byte) tempCoreAddress};
        // This single reply supplies coreB from bytes 0-1, coreD from 2-3, coreC from 4-5 and
        // coreE from 6-7.
        response = tech.transceive(tempByte);
        coreB = 256 * (0xff & response[1]) + (0xff & response[0]);

        // Counts above 43776 are treated as negative: 65036 becomes -500, which divided by 1000 is
        // -0.5 and plus 273.15 gives 272.65.
        if (coreB > 43776) {
            coreB = (coreB - 65536) / unit;
        } else {
            coreB = (coreB / unit);
        }
        coreB = coreB + addOneTemp;

        coreC = 256 * (0xff & response[5]) + (0xff & response[4]);

        if (coreC > 43776) {
            coreC = (coreC - 65536) / unit;
        } else {
            coreC = (coreC / unit);
        }
        coreC = coreC + addOneTemp;
        double coreD;
        coreD = 256 * (0xff & response[3]) + (0xff & response[2]);
        double coreE;
        coreE = 256 * (0xff & response[7]) + (0xff & response[6]);
        tech.close();
        double mwConstant;
        // Each count becomes a ratio, and if any ratio is zero or negative the whole reading is
        // rejected with null.
        mwConstant = transRatioFunc(isNew, coreA);
        double baseTemperature = transRatioFunc(isNew, coreD);
        double mwConstantTwo = transRatioFunc(isNew, coreE);
        if (mwConstant <= 0 || baseTemperature <= 0 || mwConstantTwo <= 0) {
            tech.close();
            return null;
        }

        if (isF) {
            double rK;
            // Linear interpolation from coreB to coreC according to where coreA lies between coreD
            // and coreE, then divided by 100.
            rK = coreB + (coreC - coreB) * (coreA - coreD) / (coreE - coreD);
            temp_result = rK / 100;
        } else {
            double bConstantValue;
            // The two points (ln baseTemperature, 1/coreB) and (ln mwConstantTwo, 1/coreC) define
            // a line with slope p and intercept bValue; the reading is 1/(p·ln mwConstant +
            // bValue), minus the 273.15 offset added earlier.
            bConstantValue = Math.log(baseTemperature);
            double cConstantValue;
            cConstantValue = Math.log(mwConstantTwo);
            double lValue;
            lValue = (bConstantValue - cConstantValue);
            double xValue = mwConstant;
            double yValue = 1 / coreB - 1 / coreC;
            xValue = Math.log(xValue);
            double p = yValue / lValue;
            double bValue = 1 / coreB - bConstantValue * p;
            double fRk = 1 / (p * xValue + bValue);
            temp_result = fRk - 273.15;
        }

        tech.close();
        // Both ids and the hex-encoded verifyCode are upper-cased before they go into the result.
        return new BeanTempViewModel(temp_result, userCommId.toUpperCase(), commId.toUpperCase(), bytes2HexString(verifyCode).toUpperCase(), version, mac);
    }

    private static double transRatioFunc(boolean isNew, double mwConstant) {
        if (isNew) {
            // For isNew, (65536 - x)/(x - 32768), so 40960 gives 24576/8192 = 3; otherwise
            // x/(32768 - x), so 16384 gives 1. In both forms a count on the wrong side of 32768
            // yields a negative ratio.
            mwConstant = (65536 - mwConstant) / (mwConstant - 32768);
        } else {
            mwConstant = mwConstant / (32768 - mwConstant);
        }
        return mwConstant;
    }
}
