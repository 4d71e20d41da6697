/*
 * Compresses one image file with the Luban library and relays Luban's start, success and error
 * callbacks to a caller-supplied ILuBanUtils. The compressed output is written to the public DCIM
 * directory.
 */
package com.dravivex.cherry.dbutils

import android.content.Context
import android.os.Environment

import java.io.File

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class LuBanUtils {
    /**
     * Callers receive onStartLuban first, then either the compressed file or the error.
     */
    interface ILuBanUtils {
        fun onStartLuban()
        fun onSucceedLuban(file: File)
        fun onErrorLuban(e: Throwable)
    }

    companion object {
        fun launchLuBan(context: Context, file: File, iLuBanUtils: ILuBanUtils) {
            Luban.with(context)
                .load(file)
                .ignoreBy(100)
                .setTargetDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath)
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {
                     iLuBanUtils.onStartLuban()
                    }

                    override fun onSuccess(file: File) {
                        iLuBanUtils.onSucceedLuban(file)
                    }

                    override fun onError(e: Throwable) {
                        iLuBanUtils.onErrorLuban(e)
                    }
                }).launch()
        }
    }
}
