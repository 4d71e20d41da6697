/*
 * Runs a Bluetooth LE temperature measurement screen. It binds a BleService, scans for a device
 * named LM_Thermometer and connects to it, writes the phone's clock to one characteristic, then
 * enables notifications on FA12, whose packets are decoded into temperatures. Each decoded value
 * is posted to BluetoothViewModel's temp LiveData, whose observer shows and colours it, vibrates
 * above 38 for body temperature, adds a chart point and appends the reading and its time to the
 * parallel lists dataDetail and timeDetail. Connection changes flow through the isConnect LiveData
 * to connectSucceed, which asks for a measurement type, or to disConnect, which resets the view
 * and asks the presenter to save the highest reading. A Baidu LocationClient runs alongside and
 * keeps the latest fix in loc, so getBtDataBean can attach coordinates and address to the saved
 * record.
 */
package com.dravivex.cherry.ui.activity.bluetools;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.github.mikephil.charting.charts.LineChart;
import com.junkchen.blelib.BleListener;
import com.junkchen.blelib.BleService;
import com.dravivex.cherry.R;
import com.dravivex.cherry.base.BaseActivity;
import com.dravivex.cherry.contract.main.measure.MeasureABlueToolsContract;
import com.dravivex.cherry.dbutils.NfcMeasureUtil;
import com.dravivex.cherry.dbutils.UtilsLogs;
import com.dravivex.cherry.dbutils.UtilsToast;
import com.dravivex.cherry.dbutils.bleUtil.BleUtils;
import com.dravivex.cherry.dbutils.linechartmanager.BlueToolsLineChartManager;
import com.dravivex.cherry.dbutils.mytem.MyTemMarketView;
import com.dravivex.cherry.global.MyApplication;
import com.dravivex.cherry.global.StaticExpansionFuncKt;
import com.dravivex.cherry.model.bean.LocationBean;
import com.dravivex.cherry.model.bean.SingleTempBean;
import com.dravivex.cherry.presenter.main.measure.PresenterBle;
import com.dravivex.cherry.ui.activity.main.measure.MeasureActivity;
import com.dravivex.cherry.ui.widgets.costomDialog.MeasureBtASelectDialog;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifImageView;

/**
 * 蓝牙测量界面。
 */
public class ActivityDetectionBle extends BaseActivity<MeasureABlueToolsContract.MeasureABlueToolsView, MeasureABlueToolsContract.MeasureABlueToolsModel, MeasureABlueToolsContract.MeasureABlueToolsPresenter>
        implements MeasureABlueToolsContract.MeasureABlueToolsView, MeasureABlueToolsContract.MeasureABlueToolsConnect {
    @BindView(R.id.measure_bt_a_gifiv_background)
    GifImageView measureBtABackground;
    @BindView(R.id.measure_bt_a_iv_location_img)
    ImageView measureBtAIvLocationImg;
    @BindView(R.id.measure_bt_a_tv_location_value)
    TextView measureBtATvLocationValue;
    @BindView(R.id.measure_bt_a_iv_save_img)
    ImageView measureBtAIvSaveImg;
    @BindView(R.id.measure_bt_a_tv_save)
    TextView measureBtATvSave;
    @BindView(R.id.measure_bt_a_tv_temp_value)
    TextView measureBtATemValue;
    @BindView(R.id.measure_bt_a_tv_value_unit)
    TextView measureBtATvValueUnit;
    @BindView(R.id.measure_bt_a_iv_bt_icon)
    ImageView measureBtAIvBtIcon;
    @BindView(R.id.measure_bt_a_iv_nfc_icon)
    ImageView measureBtAIvNfcIcon;
    @BindView(R.id.measure_bt_a_iv_exit)
    ImageView measureBtAExit;
    @BindView(R.id.measure_bt_a_tv_time_value)
    TextView measureBtATvTimeValue;
    @BindView(R.id.measure_bt_a_tv_time)
    TextView measureBtATvTime;
    @BindView(R.id.measure_bt_a_pb_search)
    ProgressBar measureBtAPbSearch;
    @BindView(R.id.measure_bt_a_tv_search_tips)
    TextView measureBtATvSearchTips;
    @BindView(R.id.measure_bt_a_iv_click_img)
    ImageView measureBtAClickImg;
    @BindView(R.id.measure_bt_a_iv_up_line)
    TextView measureBtAIvUpLine;
    @BindView(R.id.measure_bt_a_lc_data_map)
    LineChart measureBtALcDataMap;

    /**
     * Name of the most recent scan result, also reused in connection log lines; connDeviceAddress
     * is set only when that name matches the thermometer.
     */
    private String connDeviceName;
    private String connDeviceAddress;
    private String TAG = "TAG_BT";
    /**
     * Chart points kept in step: yValue holds each temperature and xValue its arrival time as
     * HH.mmss turned into a float; both grow per reading and are cleared only after a successful
     * save.
     */
    private ArrayList<Float> xValue = new ArrayList<>();
    private ArrayList<Float> yValue = new ArrayList<>();
    /**
     * Toggle for the search button: 0 means the next tap starts scanning, 1 means it stops
     * scanning and disconnects; showRequestSaveTempSucceed resets it to 0.
     */
    private int num = 0;
    private String tempUnit = "℃";
    /**
     * Number of readings received since the last reset, shown by getTime as if it were seconds.
     */
    private int timecc = 0;
    /**
     * Measurement type code: 101 to 104 come from the dialog's fixed choices and 105 marks a
     * custom type; only 101 enables the fever warning.
     */
    private int mSelectType = 105;
    /**
     * Timestamp and value of the highest reading, filled by saveTempValueTips; until then they
     * hold the creation time and 0.0.
     */
    private long maxDatetime = System.currentTimeMillis();
    private Double maxData = 0.0;
    /**
     * Parallel lists: index k of timeDetail is the wall-clock time at which dataDetail's k-th
     * reading was observed, which saveTempValueTips relies on to pair the maximum with its time.
     */
    private ArrayList<Double> dataDetail = new ArrayList<>();
    private ArrayList<Long> timeDetail = new ArrayList<>();
    /**
     * Label of the measurement type, replaced by the dialog's choice or custom text and sent with
     * the saved record.
     */
    private String tpStr = "体温";

    private BlueToolsLineChartManager lineChartManager;
    private BluetoothViewModel viewModel;
    private String img;
    private BleService mBleService;
    private boolean mIsBind;
    /**
     * Static, so one three-thread scheduler is shared by every instance of this screen and
     * outlives any single one of them.
     */
    private static final ScheduledExecutorService readExecutorService = new ScheduledThreadPoolExecutor(3);
    /**
     * Handle of the pending notification-setup job, so a new service discovery can cancel it
     * before scheduling another.
     */
    private ScheduledFuture<?> readAllServicesAndCharacteristicsTask;
    /**
     * Latest location fix; stays null until the first fix arrives.
     */
    private BDLocation loc;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        // Runs when the bindService call from onResume completes: it marks the binding,
        // initialises the BLE service and turns Bluetooth on. Only if both succeed does it have
        // the presenter check location permission.
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mIsBind = true;
            //返回一个BleService对象
            mBleService = ((BleService.LocalBinder) iBinder).getService();
            if (!mBleService.initialize()) {
                toast("不支持蓝牙");
            } else {
                if (mBleService.enableBluetooth(true)) {
                    getPresenter().verifyIfRequestPermission();
                }
            }
        }

        // Called when the service goes away unexpectedly; clearing both fields makes
        // doUnBindService skip unbinding.
        public void onServiceDisconnected(ComponentName componentName) {
            mBleService = null;
            mIsBind = false;
        }
    };


    /*蓝牙连接部分*/
    private BluetoothGatt mGatt = null;
    private BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicWrite(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, int i) {
            super.onCharacteristicWrite(bluetoothGatt, bluetoothGattCharacteristic, i);
        }
    };


    // 声明LocationClient类
    private LocationClient mLocationClient = null;
    /**
     * Keeps every fix in loc and stops the client once a fix carries a location description, so
     * the 1000 ms updates end after the first described fix.
     */
    private BDLocationListener myListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            loc = location;
            if (location.getLocationDescribe() != null) {
                if (mLocationClient.isStarted()) {
                    mLocationClient.stop();
                }
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    };

    /**
     * Order matters: ButterKnife must bind the views before the chart manager wraps the line
     * chart, and the view model must exist before observe registers on its LiveData. Location
     * starts here, before any Bluetooth work.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_bt);
        ButterKnife.bind(this);
        viewModel = ViewModelProviders.of(this).get(BluetoothViewModel.class);
        initLoc();
        initLineChartManager();
        observe();
    }

    /**
     * Registers the two LiveData observers; they run on the main thread because the BLE callbacks
     * deliver with postValue. Each temperature updates the text, colour, vibration, chart, reading
     * lists and counter in that order. Any exception in that chain is logged, and the observer
     * stays registered for later readings.
     */
    private void observe() {
        viewModel.getTemp().observe(this, aDouble -> {
            UtilsLogs.d(TAG, aDouble + "");
            boolean warn = false;
            measureBtATvValueUnit.setText(tempUnit);
            try {
                measureBtATemValue.setVisibility(View.VISIBLE);
                // Only body temperature (101) gets the above-38 warning colour and vibration; every
                // other type uses the normal colour.
                if (mSelectType == 101) {
                    // A reading of 38.5 on type 101 turns the text to the toolbar colour and
                    // vibrates; exactly 38.0 stays gray because the test is strictly greater.
                    if (aDouble > 38) {
                        warn = true;
                        measureBtATemValue.setTextColor(ContextCompat.getColor(this, R.color.colorToolbar));
                    } else {
                        measureBtATemValue.setTextColor(ContextCompat.getColor(this, R.color.colorGray3A));
                    }
                } else {
                    measureBtATemValue.setTextColor(ContextCompat.getColor(this, R.color.colorGray3A));
                }
                warningTemp(warn);
                measureBtATemValue.setText(String.valueOf(aDouble));
                notifyChangeChart(aDouble.floatValue());
                // The reading and its time are appended together so the two lists keep the same
                // length.
                dataDetail.add(aDouble);
                timeDetail.add(System.currentTimeMillis());
                conTime();
            } catch (Exception e) {
                UtilsLogs.d(TAG, "onEventTmpList: " + e.getMessage());
            }
        });

        // true comes from connection state 2 and false from state 0 in setBle's connect listener.
        viewModel.isConnect().observe(this, aBoolean -> {
            if (aBoolean) {
                connectSucceed();
            } else {
                disConnect();
            }
        });
    }

    /**
     * Closes the screen with a fade in and fade out instead of the default transition.
     */
    private void measureFinish() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Binds on every resume; onServiceConnected then runs the BLE initialisation and the
     * permission check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        doBindService();
    }

    /**
     * Stops location updates, releases the service binding and, if a service reference remains,
     * disconnects the device.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocationClient.stop();
        doUnBindService();
        if (mBleService != null) {
            mBleService.disconnect();
        }
    }

    /**
     * 初始化图表管理器
     */
    private void initLineChartManager() {
        // Wraps the layout's line chart, blanks its description and attaches a marker view that
        // the chart shows for a selected point.
        lineChartManager = new BlueToolsLineChartManager(measureBtALcDataMap);
        //设置描述文本
        lineChartManager.setDescription("");
        MyTemMarketView mv = new MyTemMarketView(this, R.layout.layout_mytem_market);
        measureBtALcDataMap.setMarker(mv);
    }

    @Override
    protected PresenterBle createPresenter() {
        return new PresenterBle();
    }


    @Override
    public boolean checkSelfPermission() {
        // Returns true when coarse location has not been granted, so true means permission is
        // still missing, not granted.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean shouldShowRequestPermissionRationale() {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS);
    }

    @Override
    public void requestPermissions() {
        // Requests coarse and fine location together under request code 1.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
    }


    @Override
    public void toast(String message) {
        UtilsToast.showToast(this, message);
    }

    private void doBindService() {
        // BIND_AUTO_CREATE starts BleService if it is not running; the result arrives in
        // serviceConnection.
        Intent intent = new Intent(this, BleService.class);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    private void doUnBindService() {
        // Unbinds only while bound, since unbindService on a connection that is not bound throws
        // IllegalArgumentException.
        if (mIsBind) {
            unbindService(serviceConnection);
            mBleService = null;
            mIsBind = false;
        }
    }

    /*蓝牙数据获取*/
    private void setBle() {
        // Registers the four BleService listeners, and runs each time a tap starts a scan. A scan
        // result named LM_Thermometer stops scanning and connects to its address. Every result,
        // matching or not, first shows the not-found tip, which connectSucceed hides later.
        mBleService.setOnLeScanListener((device, rssi, scanRecord) -> {
            UtilsLogs.d(TAG, ("Name:" + device.getName() + ";    Address" + device.getAddress()));
            connDeviceName = device.getName();
            if (connDeviceName != null) {
                if (connDeviceName.equals("LM_Thermometer")) {
                    try {
                        noFindDevice();
                        UtilsLogs.d(TAG, "OK");
                        mBleService.scanLeDevice(false);
                        connDeviceAddress = device.getAddress();
                        mBleService.connect(connDeviceAddress);
                    } catch (Exception e) {
                        UtilsLogs.d(TAG, "mBleService is null," + e.getMessage());
                    }
                } else {
                    noFindDevice();
                }
            } else {
                noFindDevice();
            }
        });

        // 连接状态：0 断开，1 正在连接，2 已连接，3 已断开
        mBleService.setOnConnectListener((bluetoothGatt, i, i1) -> {
            // Connection callbacks arrive off the main thread, so states reach the view model
            // through postValue. State 0 leads through isConnect to disConnect, which also saves;
            // state 3 only resets the view without saving.
            switch (i1) {
                case 0:
                    UtilsLogs.d(TAG, "断开连接:" + connDeviceName + ";");
                    mBleService.scanLeDevice(false);
                    viewModel.isConnect().postValue(false);
                    UtilsLogs.d(TAG, "Acme 设备以断开连接");
                    break;
                case 1:
                    UtilsLogs.d(TAG, "正在连接:" + connDeviceName + ";");
                    break;
                case 2:
                    UtilsLogs.d(TAG, "已连接:" + connDeviceName + ";");
                    viewModel.isConnect().postValue(true);
                    break;
                case 3:
                    UtilsLogs.d(TAG, "连接已断开:" + connDeviceName + ";");
                    changeStatus(View.GONE);
                    break;
                default:
                    UtilsLogs.d(TAG, "setBle: other connect");
                    break;
            }
        });

        // Once services are found, the phone's clock is written to FA00/FA0B, and notification
        // setup is scheduled 500 ms later on the executor.
        mBleService.setOnServicesDiscoveredListener((gatt, status) -> {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mGatt = gatt;
                BluetoothGattCharacteristic characteristic = getCharacteristicBySidCid("FA00", "FA0B", gatt);
                getCharacteristicBySidCid("FA00", "FA18", gatt);
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH counts from 0, so 1 is added to send the first month as 1.
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int hou = calendar.get(Calendar.HOUR_OF_DAY);
                int mins = calendar.get(Calendar.MINUTE);
                int ses = calendar.get(Calendar.SECOND);
                // 向设备写入当前时间：年(低字节、高字节)、月、日、时、分、秒
                byte[] timeArr = {(byte) (year & 0x00ff), (byte) (year >> 8 & 0x00ff), (byte) month, (byte) day, (byte) hou, (byte) mins, (byte) ses};
                // year & 0x00ff keeps the low 8 bits and year >> 8 the next 8; each other field is
                // sent as a single byte.
                characteristic.setValue(timeArr);
                gatt.writeCharacteristic(characteristic);
                startReadAllServicesAndCharacteristicsTask();
            }
        });

        // Reads are only logged; the temperature path is onCharacteristicChanged, which fires for
        // the notifications enabled in startReadAllServicesAndCharacteristicsTask.
        mBleService.setOnDataAvailableListener(new BleListener.OnDataAvailableListener() {
            @Override
            public void onCharacteristicRead(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, int status) {
                byte[] b = bluetoothGattCharacteristic.getValue();
                UtilsLogs.d(TAG, Arrays.toString(b));
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    byte[] textBytes = bluetoothGattCharacteristic.getValue();
                    UtilsLogs.d(TAG, Arrays.toString(textBytes));
                    if (textBytes.length > 0) {
                        StringBuilder stringBuilder = new StringBuilder(textBytes.length);
                        for (Byte byteChar : textBytes)
                            stringBuilder.append(String.format("%02X ", byteChar));
                    }
                }
            }

            public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
                byte[] data = characteristic.getValue();
                for (int i = 0; i < data.length; i++) {
                }
                if (data != null && data.length > 0) {
                    StringBuilder stringBuilder = new StringBuilder(data.length);
                    for (Byte byteChar : data)
                        stringBuilder.append(String.format("%02X ", byteChar));
                    // Bytes 0 and 1 form the year, low byte first; byte 2 is the day and byte 3
                    // the month.
                    int year = data[0] + (data[1] << 8);
                    int month = data[3];
                    int day = data[2];
                    int hour = data[4];
                    int minute = data[5];
                    // 第 9、10 字节为温度值（百分之一度）
                    byte[] datas = {data[9], data[10]};
                    // Bytes 9 and 10 become text that BigInteger parses in base 16, and the result
                    // is in hundredths of a degree: a parsed 3650 posts 36.5. The packet must have
                    // at least 11 bytes for this indexing.
                    String tmpStr = NfcMeasureUtil.bytes2HexString(datas);
                    BigInteger bi = new BigInteger(tmpStr, 16);
                    double tmps = bi.doubleValue() / 100;
                    // postValue hands the value to the main thread, where the temp observer
                    // registered in observe handles it.
                    viewModel.getTemp().postValue(tmps);
                }
            }

            @Override
            public void onDescriptorRead(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor bluetoothGattDescriptor, int i) {
                Log.d(TAG, "处理描述返回的数据:");
            }
        });
    }

    /**
     * Cancels any pending job first, so only the latest discovery schedules one. After 500 ms the
     * job walks all services. For each notify-capable characteristic whose converted UUID passes
     * the "FA12" contains test, it enables notification locally and writes
     * ENABLE_NOTIFICATION_VALUE to each of its descriptors. If mGatt is still null, the job does
     * nothing.
     */
    private void startReadAllServicesAndCharacteristicsTask() {
        stopReadAllServicesAndCharacteristicsTask();
        if (readAllServicesAndCharacteristicsTask == null) {
            readAllServicesAndCharacteristicsTask = readExecutorService.schedule(() -> {
                if (mGatt == null) {
                    return;
                }
                for (BluetoothGattService service : mGatt.getServices()) {
                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        int charaProp = characteristic.getProperties();
                        String cuuidStr = BleUtils.convertUuidJ2C(characteristic.getUuid().toString());
                        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0 && "FA12".contains(cuuidStr.toUpperCase())) {
                            mGatt.setCharacteristicNotification(characteristic, true);
                            for (BluetoothGattDescriptor descriptor : characteristic.getDescriptors()) {
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                mGatt.writeDescriptor(descriptor);
                            }
                            continue;
                        }
                    }
                }
            }, 500, TimeUnit.MILLISECONDS);
        }
    }


    private void stopReadAllServicesAndCharacteristicsTask() {
        // cancel(true) also interrupts the job if it is already running; clearing the field lets
        // the next start schedule anew.
        if (readAllServicesAndCharacteristicsTask != null) {
            readAllServicesAndCharacteristicsTask.cancel(true);
            readAllServicesAndCharacteristicsTask = null;
        }
    }


    /**
     * Finds a characteristic by short service and characteristic IDs. Each UUID is converted by
     * BleUtils and compared ignoring case, and the first match wins. Returns null when gatt is
     * null or nothing matches.
     */
    public BluetoothGattCharacteristic getCharacteristicBySidCid(String sUuid, String cUuid, BluetoothGatt gatt) {
        if (gatt == null) {
            return null;
        }
        for (BluetoothGattService service : gatt.getServices()) {
            if (sUuid.equalsIgnoreCase(BleUtils.convertUuidJ2C(service.getUuid().toString()))) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    if (cUuid.equalsIgnoreCase(BleUtils.convertUuidJ2C(characteristic.getUuid().toString()))) {
                        return characteristic;
                    }
                }
            }
        }
        return null;
    }


    @Override
    public void onBackPressed() {
        // super already finishes the activity; finishActivity then applies the fade transition.
        super.onBackPressed();
        finishActivity();
    }

    /**
     * Butter Knife routes these four views here, but changeStatus later sets its own click
     * listener on the search image, which replaces this one for that view.
     */
    @OnClick({R.id.measure_bt_a_iv_exit, R.id.measure_bt_a_iv_click_img, R.id.measure_bt_a_tv_save, R.id.measure_bt_a_iv_nfc_icon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.measure_bt_a_iv_exit:
                finishActivity();
                break;
            case R.id.measure_bt_a_iv_click_img:
                searchBtClick();
                break;
            case R.id.measure_bt_a_tv_save:
                saveTempValueTips();
                break;
            case R.id.measure_bt_a_iv_nfc_icon:
                // Opens the NFC measurement screen and closes this one only when the device has
                // NFC and it is switched on; each failing check shows its own toast.
                if (StaticExpansionFuncKt.hasNfc(this)) {
                    if (StaticExpansionFuncKt.openNfcStatus(this)) {
                        Intent intentNfc = new Intent(this, MeasureActivity.class);
                        startActivity(intentNfc);
                        finish();
                    } else {
                        UtilsToast.showToast(this, getString(R.string.main_a_toast_no_open_nfc));
                    }
                } else {
                    UtilsToast.showToast(this, getString(R.string.measure_a_nfc_no_open));
                }
                break;
            default:
                break;
        }
    }

    private void finishActivity() {
        measureFinish();
    }

    private void noFindDevice() {
        hideSearch(View.VISIBLE);
    }

    @Override
    public void connectSucceed() {
        selectTemType();
        hideSearch(View.GONE);
        changeStatus(View.VISIBLE);
    }

    @Override
    public void disConnect() {
        // Resets the layout, then tries to save, so a dropped link saves the readings collected so
        // far when the user is logged in and at least one exists.
        changeStatus(View.GONE);
        saveTempValueTips();
    }

    @Override
    public void changeConnectStatus(boolean status) {
        // Same routing as the isConnect observer, for callers going through the contract.
        if (status) {
            connectSucceed();
        } else {
            disConnect();
        }
    }

    @Override
    public void selectTemType() {
        // Each fixed option maps to a type code from 101 to 104; the custom option reads its text
        // field instead.
        MeasureBtASelectDialog.Companion.show(this, new MeasureBtASelectDialog.IMeasureBtSelectDialog() {
            @Override
            public void selectType1(Dialog dialog, View v) {
                dialogTypeClick(dialog, 101);
            }

            @Override
            public void selectType2(Dialog dialog, View v) {
                dialogTypeClick(dialog, 102);
            }

            @Override
            public void selectType3(Dialog dialog, View v) {
                dialogTypeClick(dialog, 103);
            }

            @Override
            public void selectType4(Dialog dialog, View v) {
                dialogTypeClick(dialog, 104);
            }

            @Override
            public void selectTypeCustom(Dialog dialog, View v) {
                dialogTypeCustom(dialog, v);
            }
        });
    }

    private void showSearch() {
        measureBtAPbSearch.setVisibility(View.VISIBLE);
        measureBtATvSearchTips.setVisibility(View.VISIBLE);
        measureBtATvSearchTips.setText(getString(R.string.measure_bt_a_search_tips));
    }

    private void hideSearch(int status) {
        // The tip text is always set to the no-device message; status only decides whether it
        // shows.
        measureBtAPbSearch.setVisibility(View.GONE);
        measureBtATvSearchTips.setVisibility(status);
        measureBtATvSearchTips.setText(getString(R.string.measure_bt_a_no_search));
    }

    private void dialogTypeClick(Dialog dialog, int type) {
        // Stores the type code and derives the unit, background image and type label from it
        // before closing the dialog; the previous label is passed in as well.
        mSelectType = type;
        tempUnit = StaticExpansionFuncKt.getDefaultUnit(this);
        img = StaticExpansionFuncKt.tempType2ndBackImageUrl(type);
        tpStr = StaticExpansionFuncKt.tempType2ndTypeString(type, this, tpStr);
        dialog.dismiss();
    }


    private void dialogTypeCustom(Dialog dialog, View v) {
        // Accepts custom text of 2 to 6 characters after trimming: "ab" passes, while "a" or a
        // 7-character text keeps the dialog open and shows a length toast.
        EditText ediType = v.findViewById(R.id.measure_bt_a_dialog_edi_type_custom);
        String customTypeString = ediType.getText().toString().trim();
        if (!Objects.equals(customTypeString, "") && customTypeString.length() > 1 && customTypeString.length() < 7) {
            mSelectType = 105;
            tpStr = customTypeString;
            dialog.dismiss();
        } else {
            UtilsToast.showToast(this, getString(R.string.measure_nfc_a_custom_type_length_tips));
        }
    }

    //更改状态
    private void changeStatus(int status) {
        // Connected state: the search image becomes an exit icon wired to clearData, and the
        // Bluetooth and NFC icons turn invisible but keep their space. Otherwise the default
        // temperature text, gray colour, search icon and search click listener return, and the
        // reading counter is reset.
        if (status == View.VISIBLE) {
            measureBtABackground.setVisibility(View.GONE);
            measureBtAClickImg.setImageResource(R.mipmap.exitred);
            measureBtAIvBtIcon.setVisibility(View.INVISIBLE);
            measureBtAIvNfcIcon.setVisibility(View.INVISIBLE);
            measureBtAClickImg.setOnClickListener(v -> clearData());
        } else {
            measureBtABackground.setVisibility(View.VISIBLE);
            measureBtATemValue.setText(R.string.static_all_temp_value_default_show);
            measureBtAIvBtIcon.setVisibility(View.VISIBLE);
            measureBtAIvNfcIcon.setVisibility(View.VISIBLE);
            measureBtATemValue.setTextColor(ContextCompat.getColor(this, R.color.colorGray3A));
            measureBtAClickImg.setImageResource(R.mipmap.measure_bt_a_search);
            measureBtAClickImg.setOnClickListener(v -> searchBtClick());
            clearTime();
        }
        // The save, time, chart and unit views take the same status in both branches.
        showSaveAndTime(status);
        measureBtALcDataMap.setVisibility(status);

        measureBtATvValueUnit.setVisibility(status);
    }

    private void clearData() {
    }

    //搜索蓝牙点击事件
    private void searchBtClick() {
        // With num at 0, a tap shows the search tip, rechecks permission, starts scanning and
        // registers the listeners, unless a scan is already running; num moves to 1 either way.
        // With num at 1, a tap stops scanning, disconnects and returns num to 0.
        if (num == 0) {
            if (!mBleService.isScanning()) {
                showSearch();
                getPresenter().verifyIfRequestPermission();
                mBleService.scanLeDevice(true);
                setBle();
            }
            num++;
        } else {
            mBleService.scanLeDevice(false);
            mBleService.disconnect();
            num--;
        }
    }


    //显示或隐藏保存 时间
    private void showSaveAndTime(int status) {
        measureBtATvTime.setVisibility(status);
        measureBtATvTimeValue.setVisibility(status);
        measureBtAIvSaveImg.setVisibility(status);
        measureBtATvSave.setVisibility(status);
    }

    /**
     * 危险温度提醒，需要震动手机
     */
    private void warningTemp(boolean warn) {
        // Vibrates for 150 ms on each warning reading, so every reading above 38 on type 101 gives
        // one short buzz.
        if (warn) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(150);
        }
    }

    private void notifyChangeChart(Float aFloat) {
        // The x value is the clock time read as a decimal: 09:30:15 formats as "09.3015" and
        // becomes 9.3015. The whole series is passed to the chart again on each reading.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH.mmss", Locale.CHINA);
        yValue.add(aFloat);
        xValue.add(Float.valueOf(simpleDateFormat.format(date)));
        int color = ContextCompat.getColor(this, R.color.colorToolbar);
        lineChartManager.showLineChart(xValue, yValue, "时长", color, "ここわBluetooth line chartです", "");
    }

    @Override
    public SingleTempBean getBtDataBean() {
        // Copies both lists to arrays and fills a SingleTempBean with the type, highest value and
        // its time, image, label and location parts; maxData and maxDatetime hold what
        // saveTempValueTips last computed.
        Double[] dataArr = dataDetail.toArray(new Double[dataDetail.size()]);
        Long[] timeArr = timeDetail.toArray(new Long[timeDetail.size()]);
        // loc is assigned only in onReceiveLocation; a reading saved before the first fix goes
        // without a location and address.
        BDLocation fix = loc != null ? loc : new BDLocation();
        return new SingleTempBean(mSelectType, maxDatetime, maxData, loc != null ? new LocationBean(loc.getLongitude(), loc.getLatitude()) : null,
                img, getString(R.string.static_all_default_temp_content), fix.getAddrStr(), tpStr, fix.getCountry(),
                fix.getProvince(), fix.getCity(), fix.getDistrict(), timeArr, dataArr);
    }

    /**
     * 设置定位参数
     */
    private void initLoc() {
        // Starts the Baidu client with high accuracy, bd09ll coordinates, address and description
        // lookup, and a fix every 1000 ms; myListener stops it after the first described fix, and
        // onDestroy stops it again.
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        int span = 1000;
        option.setScanSpan(span);//设置发起定位请求的间隔（毫秒）

        option.setOpenGps(true);//设置是否使用gps
        option.setLocationNotify(true);//设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIgnoreKillProcess(false);//设置是否在stop的时候不杀死定位进程

        option.SetIgnoreCacheException(true);//设置是否忽略缓存异常

        option.setEnableSimulateGps(false);//设置是否需要过滤GPS仿真结果
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    private String getTime(int time) {
        // Formats a count as mm:ss below 3600 and as hh:mm:ss from 3600 up, padding each part to
        // two digits. For example, 7 gives "00:07" and 75 gives "01:15". 3725 is 1 hour with 125
        // left, which is 2 minutes and 5 seconds, giving "01:02:05". Hours of 100 or more print
        // with all their digits.
        if (time < 10) {
            return "00:0" + time;
        } else if (time < 60) {
            return "00:" + time;
        } else if (time < 3600) {
            int minute = time / 60;
            int second = time - minute * 60;
            if (minute < 10) {
                if (second < 10) {
                    return "0" + minute + ":" + "0" + second;
                }
                return "0" + minute + ":" + second;
            }
            if (second < 10) {
                return minute + ":" + "0" + second;
            }
            return minute + ":" + second;
        } else {
            int hour = time / 3600;
            time = time - hour * 3600;
            int minute = time / 60;
            int second = time - minute * 60;
            if (hour < 10) {
                if (minute < 10) {
                    if (second < 10) {
                        return "0" + hour + ":" + "0" + minute + ":" + "0" + second;
                    }
                    return "0" + hour + ":" + "0" + minute + ":" + second;
                }
                if (second < 10) {
                    return "0" + hour + ":" + minute + ":" + "0" + second;
                }
                return "0" + hour + ":" + minute + ":" + second;

            }
            if (minute < 10) {
                if (second < 10) {
                    return hour + ":" + "0" + minute + ":" + "0" + second;
                }
                return hour + ":" + "0" + minute + ":" + second;
            }
            if (second < 10) {
                return hour + ":" + minute + ":" + "0" + second;
            }
            return hour + ":" + minute + ":" + second;
        }
    }

    private void conTime() {
        // Called once per reading from observe, so the displayed time is the reading count
        // formatted by getTime.
        timecc++;
        measureBtATvTimeValue.setText(getTime(timecc));
    }

    private void clearTime() {
        // Called from changeStatus in the not-connected branch.
        timecc = 0;
        measureBtATvTimeValue.setText("");
    }

    /**
     * 计算当前最高温度及其测量时间
     */
    private void saveTempValueTips() {
        // Needs a non-empty login token and at least one reading. Collections.max picks the
        // highest value and indexOf its first position, so readings 36.5, 37.2, 37.2 use the time
        // of the second entry. The presenter is then asked to save.
        if (!"".equals(MyApplication.getLkmdTok())) {
            if (dataDetail != null && dataDetail.size() > 0) {
                maxData = Collections.max(dataDetail);
                int index = dataDetail.indexOf(maxData);
                maxDatetime = timeDetail.get(index);
                getPresenter().requestSaveBtTemp();
            } else {
                UtilsLogs.d(TAG, "saveTempValueTips: null");
            }
        } else {
            UtilsToast.showToast(this, getString(R.string.unlogin_state));
        }
    }

    @Override
    public void showRequestSaveTempError(String result) {
        // Reports a failed save with a toast and logs the detail; the collected readings are kept,
        // so a later save sends them again.
        UtilsToast.showToast(this, getString(R.string.measure_a_up_temp_failed_title));
        UtilsLogs.d(TAG, "showRequestSaveTempError: " + result);
    }

    @Override
    public void showRequestSaveTempSucceed() {
        // After a successful upload, scanning stops, the device is disconnected, the search button
        // starts a new scan, and the collected readings, their times and the chart's points are
        // dropped.
        mBleService.scanLeDevice(false);
        mBleService.disconnect();
        num = 0;
        dataDetail.clear();
        timeDetail.clear();
        xValue.clear();
        yValue.clear();
        UtilsToast.showToast(this, getString(R.string.measure_a_submit_succeed_title));
    }

    @Override
    public void showRequestSaveTempFailed(String result) {
        UtilsToast.showToast(this, getString(R.string.measure_a_up_temp_failed_title));
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showRequestSaveTempFailed(int result) {
        UtilsToast.showToast(this, getString(R.string.measure_a_up_temp_failed_title));
    }
}
