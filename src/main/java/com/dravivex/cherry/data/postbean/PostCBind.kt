/*
 * Request body holding devName and sn, sent by schoolBind.
 */
package com.dravivex.cherry.data.postbean

class PostCBind(private val devName: String, private val sn: String)
