package com.dravivex.cherry.model.bean

/**
 * A measuring type and its custom name, kept as the default for the next measurement.
 */
class TempTypeBean(private val type: Int, private val tpstr: String?)
