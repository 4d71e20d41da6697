/*
 * A hospital login body with an added public url next to the inherited private credentials.
 */
package com.dravivex.cherry.model.bean

class BeanQrcodeInfo(accountName: String, password: String, type: String, var url: String) : BeanHospitalLogin(accountName, password, type)
