/*
 * Reacts to NFC adapter state broadcasts by logging each transition, and re-initialises the
 * injected NfcMeasureUtil against the held Activity once the adapter reaches STATE_ON.
 */
package com.dravivex.cherry.dbutils

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.nfc.NfcAdapter

class BroadcastReceiverNfc(
    private val nfcUtil: NfcMeasureUtil,
    private val ac: Activity
) : BroadcastReceiver() {
    private val TAG = "TAG_BroadcastReceiverNfc"
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            NfcAdapter.ACTION_ADAPTER_STATE_CHANGED -> {
                UtilsLogs.d(TAG, "onReceive: ACTION_ADAPTER_STATE_CHANGED")
                // A missing extra defaults to 0, which matches none of the four state branches
                // below, so such an intent is only logged as a state change.
                val state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, 0)
                when (state) {
                    NfcAdapter.STATE_OFF -> UtilsLogs.d(TAG, "onReceive: STATE_OFF")
                    NfcAdapter.STATE_TURNING_ON -> UtilsLogs.d(TAG, "onReceive: STATE_TURNING_ON")
                    NfcAdapter.STATE_ON -> {
                        UtilsLogs.d(TAG, "onReceive: STATE_ON")
                        // Setup waits for STATE_ON rather than STATE_TURNING_ON, so it runs only
                        // after the adapter has finished switching on.
                        nfcUtil.initNfc(ac)
                    }
                    NfcAdapter.STATE_TURNING_OFF -> UtilsLogs.d(TAG, "onReceive: STATE_TURNING_OFF")
                }
            }
        }
    }
}
