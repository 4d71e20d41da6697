/*
 * Holds the dev value, an optional list of owners with id and nick, and an open flag.
 */
package com.dravivex.cherry.data.callbean

import com.dravivex.cherry.model.bean.BaseBean

class SelectBindBean : BaseBean() {

    /**
     * 正常打开选择绑定页面标记
     */
    var isOpenDialog = false
    var dev: String? = null
    var owners: ArrayList<OwnerBean>? = null

    class OwnerBean {
        var id: String? = null
        var nick: String? = null
    }
}
