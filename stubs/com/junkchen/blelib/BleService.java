// Stands in for BleLib's BleService (the library is not served): a bound service over Android's
// Bluetooth API that scans for LE devices, connects to one by address, discovers its services and
// hands the results to the listeners the binding screen sets.
package com.junkchen.blelib;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class BleService extends Service {
    private final IBinder binder = new LocalBinder();
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private boolean scanning;
    private BleListener.OnLeScanListener onLeScanListener;
    private BleListener.OnConnectionStateChangeListener onConnectListener;
    private BleListener.OnServicesDiscoveredListener onServicesDiscoveredListener;
    private BleListener.OnDataAvailableListener onDataAvailableListener;

    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        close();
        return super.onUnbind(intent);
    }

    /** Finds the phone's Bluetooth adapter; false when the phone has none. */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null;
    }

    /** Switches Bluetooth on (or off); true when it is in the asked state or is being switched. */
    public boolean enableBluetooth(boolean enable) {
        if (adapter == null) return false;
        if (enable == adapter.isEnabled()) return true;
        return enable ? adapter.enable() : adapter.disable();
    }

    public boolean isScanning() {
        return scanning;
    }

    private final BluetoothAdapter.LeScanCallback scanCallback = (device, rssi, scanRecord) -> {
        if (onLeScanListener != null) onLeScanListener.onLeScan(device, rssi, scanRecord);
    };

    /** Starts or stops the LE scan; every device seen goes to the scan listener. */
    public void scanLeDevice(boolean enable) {
        if (adapter == null) return;
        if (enable && !scanning) {
            scanning = adapter.startLeScan(scanCallback);
        } else if (!enable && scanning) {
            adapter.stopLeScan(scanCallback);
            scanning = false;
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (onConnectListener != null) onConnectListener.onConnectionStateChange(g, status, newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) g.discoverServices();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (onServicesDiscoveredListener != null) onServicesDiscoveredListener.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (onDataAvailableListener != null) onDataAvailableListener.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            if (onDataAvailableListener != null) onDataAvailableListener.onCharacteristicChanged(g, c);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (onDataAvailableListener != null) onDataAvailableListener.onDescriptorRead(g, d, status);
        }
    };

    /** Connects to the device with this address; the state arrives at the connect listener. */
    public boolean connect(String address) {
        if (adapter == null || address == null) return false;
        close();
        gatt = adapter.getRemoteDevice(address).connectGatt(this, false, gattCallback);
        return gatt != null;
    }

    public void disconnect() {
        if (gatt != null) gatt.disconnect();
    }

    public void close() {
        if (gatt != null) gatt.close();
        gatt = null;
    }

    public void setOnLeScanListener(BleListener.OnLeScanListener l) {
        onLeScanListener = l;
    }

    public void setOnConnectListener(BleListener.OnConnectionStateChangeListener l) {
        onConnectListener = l;
    }

    public void setOnServicesDiscoveredListener(BleListener.OnServicesDiscoveredListener l) {
        onServicesDiscoveredListener = l;
    }

    public void setOnDataAvailableListener(BleListener.OnDataAvailableListener l) {
        onDataAvailableListener = l;
    }
}
