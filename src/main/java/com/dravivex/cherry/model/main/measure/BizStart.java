/*
 * Empty model that adds nothing to MeasureFContract.MeasureFModel, so all behaviour comes from
 * that base.
 */
package com.dravivex.cherry.model.main.measure;

import com.dravivex.cherry.contract.main.measure.MeasureFContract;

public class BizStart extends MeasureFContract.MeasureFModel{
}
