/*
 * Request body holding uid and na, sent by bindingMeasure.
 */
package com.dravivex.cherry.data.postbean

class PostCBindSn(private val uid: String,private val na:String)
