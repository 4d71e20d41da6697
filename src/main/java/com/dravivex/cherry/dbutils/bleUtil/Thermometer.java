/*
 * Decodes a hex-string frame into temperature, an optional time stamp and an optional body type,
 * and returns them as JSON through getJSON. Characters 4–5 give the payload length in bytes, and
 * the payload starts at character 6. Its first byte is a flags byte that chooses the unit and
 * whether the time stamp and type fields are present. Multi-byte fields are little-endian and are
 * turned around by reSite before parsing.
 */
package com.dravivex.cherry.dbutils.bleUtil;

import com.dravivex.cherry.dbutils.UtilsLogs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ComponentName 类名
 * @ClassName Thermometer
 */
public class Thermometer extends Record {

    private int index = 0;
    private int type = 0;
    private boolean isCel = false;
    private static final int THERMOMETER_FLAGS_CELCIUS = 0;
    private static final int THERMOMETER_FLAGS_FAHRENHEIT = 1;
    private boolean hasTimeStamp = false;
    private static final int THERMOMETER_FLAGS_TIMESTAMP = 2;
    private boolean hasType = false;
    private static final int THERMOMETER_FLAGS_TYPE = 4;
    private float tmp = 0;
    private String timestamp = null;
    private int bodytype = 0;
    private int mebId = 0;

    public Thermometer(String nowData){
        // When the length is 0, every field keeps its default, so getJSON gives tmp "0.0" and
        // mebId 0.
        final int len = Integer.parseInt(nowData.substring(4,6),16) ;
        if (len == 0)
            return;

        // Each byte is 2 hex characters. A frame shorter than len*2+6 characters throws
        // StringIndexOutOfBoundsException.
        nowData = nowData.substring(6,len*2+6);

        // Parsed in base 10. For example, "06" gives 6: Celsius (bit 1 clear), time stamp present
        // (bit 2) and type present (bit 4).
        type = Integer.parseInt(nowData.substring(0,2));
        isCel = (type & THERMOMETER_FLAGS_FAHRENHEIT) == 0;
        hasTimeStamp = (type & THERMOMETER_FLAGS_TIMESTAMP) == THERMOMETER_FLAGS_TIMESTAMP;
        hasType = (type & THERMOMETER_FLAGS_TYPE) == THERMOMETER_FLAGS_TYPE;

        // The flags byte is followed by the 4-byte temperature, then the optional 7-byte time stamp
        // (year low, year high, month, day, hour, minute, second) and the optional type byte.
        tmp = parserCel(nowData.substring(2,10),isCel);
        if (hasTimeStamp) {
            String t = nowData.substring(10,24);
            // The year's two bytes are reversed before parsing, so "3412" reads as 0x1234. Each
            // remaining field is a single hex byte read as it stands.
            timestamp = String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d:%02d", Integer.parseInt(reSite(t.substring(0,4)),16),
                    Integer.parseInt(t.substring(4,6),16), Integer.parseInt(t.substring(6,8),16), Integer.parseInt(t.substring(8,10),16),
                    Integer.parseInt(t.substring(10,12),16), Integer.parseInt(t.substring(12,14),16));
        }
        // The type byte sits right after the time stamp when there is one (characters 24–25), and
        // otherwise right after the temperature (10–11).
        if (hasType) bodytype = Integer.parseInt(nowData.substring(hasTimeStamp ? 24 : 10, hasTimeStamp ? 26 : 12),16);
    }

    private float parserCel(String nowData,boolean isCel){
        nowData = reSite(nowData);
        // After the bytes are reversed, a leading "FF" byte is dropped. For example, "740E00FF"
        // becomes "FF000E74", which is parsed as "000E74" = 3700.
        int num = Integer.parseInt(nowData.startsWith("FF")? nowData.substring(2) : nowData,16);
        // Both branches read hundredths of a degree. Example: "740E" reversed is "0E74", which is
        // 3700 and gives 37.00 in Celsius; 9860 in Fahrenheit gives 37.00 too.
        return isCel ? num / 100.0f : (num - 3200.f) * 5.f / 9.0f / 100.0f;
    }

    public JSONObject getJSON(){
        JSONObject result = new JSONObject();
        try {
            // Stored as a string, for example "37.0".
            result.put("tmp",tmp+ "");
            if(hasTimeStamp) result.put("timestamp",timestamp);
            if(hasType) result.put("bodytype",bodytype);
            result.put("mebId",mebId);
        } catch (JSONException e) {
            UtilsLogs.d("TAG_Thermometer", "getJSON: " + e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 按字节倒序排列十六进制字符串（小端转大端）
     */
    private String reSite(String msg){
        // An odd-length string gets a leading "0" so that it splits into whole byte pairs.
        if (msg.length()%2 != 0){
            msg = "0" + msg;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < msg.length();){
            // Putting each pair at the front turns the byte order around: "740E" becomes "0E74".
            sb.insert(0,msg.substring(i,i+2));
            i += 2;
        }
        return  sb.toString().toUpperCase();
    }

    /**
     * Reads a little-endian hex count of seconds and adds it to the base moment set below.
     * Calendar.add takes an int, so the count is split into whole Integer.MAX_VALUE steps plus a
     * remainder. 2147483647 equals Integer.MAX_VALUE, so cycle*MAX + remainder gives back the full
     * count.
     */
    private String alisaParserDate(String timestamp){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
        long timestampLong = Long.parseLong(reSite(timestamp),16);
        long cycle = timestampLong/2147483647L;
        long remainder = timestampLong % 2147483647L;
        Calendar calendar = Calendar.getInstance();
        calendar.set(2000,0,1,0,0,0);
        for (int i = 0; i < cycle; i++) {
            calendar.add(Calendar.SECOND,Integer.MAX_VALUE);
        }
        calendar.add(Calendar.SECOND,(int)remainder);
        String date = format.format(calendar.getTime());
        return date;
    }
}
