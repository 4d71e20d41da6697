/*
 * A Serializable holder for a temperature reading and its identifiers, all non-null.
 */
package com.dravivex.cherry.model.bean

import java.io.Serializable

class BeanTempViewModel(var temp: Double, var tagId: String, var commId: String, var uuid: String, var type: Int, var sn: String) : Serializable {
}
