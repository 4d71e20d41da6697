/*
 * Wraps CountDownTimer so subclasses implement myOnTick and onFinishEvent; the constructor takes
 * the interval first and the total second, swapping CountDownTimer's order.
 */
package com.dravivex.cherry.base

import android.os.CountDownTimer

abstract class BaseMyCountDownTimer(minSec: Long, millisInFuture: Long) : CountDownTimer(millisInFuture, minSec) {
  //minSec为间隔时间，millisInFuture为倒计时总时间，单位毫秒

  abstract fun myOnTick(millisUntilFinished: Long)

  abstract fun onFinishEvent()


  override fun onFinish() {
    onFinishEvent()
  }

  override fun onTick(millisUntilFinished: Long) {
    myOnTick(millisUntilFinished)
  }
}
