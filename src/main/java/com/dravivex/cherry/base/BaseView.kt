/*
 * Loading show and hide contract; BaseActivity declares it but leaves both methods to subclasses.
 */
package com.dravivex.cherry.base

interface BaseView {
    fun showLoading()

    fun hideLoading()
}
