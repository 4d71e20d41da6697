package com.dravivex.cherry.ui.activity.bluetools

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/**
 * Stands in for the Bluetooth thermometer (a device, not here), on Robolectric's Bluetooth shadows: it
 * advertises as "LM_Thermometer" to a running LE scan, accepts a GATT connection with service FA00
 * (FA0B the clock, FA18, FA12 the readings), keeps the 7 clock bytes the phone writes, and once the phone
 * has asked for FA12 notifications sends each reading (hundredths of a degree in bytes 9-10) stamped
 * with that clock. The shadows deliver no notifications, so [send] calls the GATT callback as the
 * Bluetooth stack would.
 */
class BleThermometer(address: String = "00:11:22:33:44:55") {
    private fun uuid(short: String) = UUID.fromString("0000$short-0000-1000-8000-00805f9b34fb")
    val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)!!
    private val readings = BluetoothGattCharacteristic(uuid("fa12"), PROPERTY_NOTIFY, 0)
    private val clock = BluetoothGattCharacteristic(uuid("fa0b"), PROPERTY_WRITE, 0)
    var gatt: BluetoothGatt? = null

    init {
        shadowOf(device).setName("LM_Thermometer")
        readings.addDescriptor(BluetoothGattDescriptor(uuid("2902"), 0))
        shadowOf(device).setGattConnectionInterceptor { g ->
            // Each connection starts unsubscribed, as the thermometer forgets a phone's subscription when it goes.
            readings.descriptors.forEach { it.value = null }
            val service = BluetoothGattService(uuid("fa00"), BluetoothGattService.SERVICE_TYPE_PRIMARY)
            listOf(clock, BluetoothGattCharacteristic(uuid("fa18"), PROPERTY_NOTIFY, 0), readings)
                .forEach { service.addCharacteristic(it) }
            shadowOf(g).addDiscoverableService(service)
            shadowOf(g).allowCharacteristicNotification(readings)
            gatt = g
            shadowOf(g).notifyConnection(address)
        }
    }

    /** Answers every LE scan running now. */
    fun advertise() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).leScanCallbacks.toList().forEach { it.onLeScan(device, -50, ByteArray(0)) }
    }

    /** The clock bytes the phone wrote (year low, year high, month, day, hour, minute, second), or null. */
    val clockWritten: ByteArray? get() = clock.value

    /** Whether the phone asked for reading notifications. */
    val notifying get() = readings.descriptors.all { it.value?.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) == true }

    /** Sends one reading, in degrees Celsius. */
    fun send(celsius: Double) {
        val c = clockWritten!!
        val hundredths = Math.round(celsius * 100).toInt()
        readings.value = byteArrayOf(c[0], c[1], c[3], c[2], c[4], c[5], c[6], 0, 0, (hundredths shr 8).toByte(), hundredths.toByte())
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, readings)
    }
}
