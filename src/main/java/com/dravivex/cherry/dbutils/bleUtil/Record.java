/*
 * Holds record kind codes 1 to 4 and a protected recType that subclasses inherit, which starts at
 * 0, a value that matches none of the codes.
 */
package com.dravivex.cherry.dbutils.bleUtil;

/**
 * @ComponentName 类名
 * @ClassName Record
 */

public class Record {
    public static final int THERMOMETER = 1;
    public static final int BLOODPRESSURE = 2;
    public static final int HEARTRATE = 3;
    public static final int SPO2H = 4;
    protected int recType = 0;
}
