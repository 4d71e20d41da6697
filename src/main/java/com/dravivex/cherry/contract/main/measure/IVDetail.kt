/*
 * Marks a view type that adds no members to BaseView.
 */
package com.dravivex.cherry.contract.main.measure

import com.dravivex.cherry.base.BaseView

interface IVDetail : BaseView
