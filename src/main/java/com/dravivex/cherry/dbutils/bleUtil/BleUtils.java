/*
 * Shortens a UUID string: it takes the text before the first '-'. If that part has 8 characters,
 * it keeps characters 4 to 7, and the result is upper-cased. For example, "0000180d-0000-1000-…"
 * gives "180D". Any other length is returned whole, upper-cased.
 */
package com.dravivex.cherry.dbutils.bleUtil;

import java.util.Locale;

/**
 * @ComponentName 类名
 * @ClassName BleUtils
 */
public class BleUtils {

    public static String convertUuidJ2C(String juuId){
        String strKey = juuId;
        String[] uuids = strKey.split("-");
        if (uuids != null) {
            if (uuids.length > 0) {
                strKey = uuids[0];
                if (strKey.length() == 8) {
                    strKey = uuids[0].substring(4, 8);
                }
            }
        }
        return strKey.toUpperCase(Locale.ENGLISH);
    }
}
