package com.dravivex.cherry.global

import android.os.Environment

/** The folder for camera pictures (the public DCIM folder, as for the compressed pictures). */
val DEFAULT_PHOTO_FILE_PATH: String
    get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath

/**
 * The background pictures of measuring types 1 to 4 until the server's q-template list is stored.
 * The app carries no addresses of its own, so they are empty and a picture view shows its
 * placeholder.
 */
val picStrings = arrayOf("", "", "", "")
