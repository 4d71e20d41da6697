package com.dravivex.cherry.base

import java.lang.reflect.Proxy

/**
 * Holds the view and the model of one screen. After detachMvpView, mvpView is a stand-in that
 * ignores calls, so a request that ends after the screen is gone reaches nothing.
 */
abstract class BasePresenter<in V : BaseView, M : BaseMvpModel> {
    private var view: @UnsafeVariance V? = null
    private var detachedView: @UnsafeVariance V? = null

    val mvpView: @UnsafeVariance V
        get() = view ?: detachedView ?: throw IllegalStateException("no view attached")

    val model: M by lazy { createModel() }

    abstract fun createModel(): M

    fun attachMvpView(view: V) {
        this.view = view
    }

    fun detachMvpView() {
        val last = view ?: return
        view = null
        val interfaces = generateSequence<Class<*>>(last.javaClass) { it.superclass }
            .flatMap { it.interfaces.asSequence() }
            .filter { BaseView::class.java.isAssignableFrom(it) }
            .distinct().toList().toTypedArray()
        @Suppress("UNCHECKED_CAST")
        detachedView = Proxy.newProxyInstance(last.javaClass.classLoader, interfaces) { _, method, _ ->
            when (method.returnType) {
                java.lang.Boolean.TYPE -> false
                java.lang.Integer.TYPE -> 0
                java.lang.Long.TYPE -> 0L
                java.lang.Float.TYPE -> 0f
                java.lang.Double.TYPE -> 0.0
                else -> null
            }
        } as V
    }
}
