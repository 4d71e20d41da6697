/*
 * Serializable user shape exposing star count, head, nick and an isOther check.
 */
package com.dravivex.cherry.model.bean

import java.io.Serializable

/**
 * 本人和他人接口
 */
interface IUserType : Serializable {


    val starNumber: Int

    val userHead: String

    val userNick: String

    fun isOther(): Boolean
}
