/*
 * Click listener whose onClick does nothing, so every click is ignored.
 */
package com.dravivex.cherry.ui.activity.main.measure

import android.view.View

/**
 * 隐藏提交按钮时使用的空点击监听器
 */
internal object HideSubmitClickListener : View.OnClickListener {
    override fun onClick(v: View?) {}
}
