/*
 * Concrete binding for activity_bluetooth. The public constructor has mapBindings walk the
 * inflated tree into a 19-slot array, placing each view in a slot by its id through the static
 * table. The private constructor then casts those slots into the base-class fields. Because
 * nothing is bound, the dirty-flag cycle only records that one rebind is pending: invalidateAll
 * sets a bit and schedules a rebind, and executeBindings clears the bit without touching any view.
 */
package com.dravivex.cherry.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.mikephil.charting.charts.LineChart;
import com.dravivex.cherry.R;
import com.dravivex.cherry.ui.widgets.costomView.FangZhengLanTingYaHeiTextView;

import pl.droidsonroids.gif.GifImageView;

@SuppressWarnings({"unchecked", "deprecation"})
public class ActivityBluetoothBindingImpl extends ActivityBluetoothBinding {

    // Null: no included layouts are tracked, so mapBindings places views using only sViewsWithIds.
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root layout, so
    // slots run from 1 to 18, and the size of 19 passed to mapBindings must be one more than the
    // largest slot.
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.measure_bt_a_gifiv_background, 1);
        sViewsWithIds.put(R.id.measure_bt_a_iv_exit, 2);
        sViewsWithIds.put(R.id.measure_bt_a_iv_click_img, 3);
        sViewsWithIds.put(R.id.measure_bt_a_tv_temp_value, 4);
        sViewsWithIds.put(R.id.measure_bt_a_tv_value_unit, 5);
        sViewsWithIds.put(R.id.measure_bt_a_iv_location_img, 6);
        sViewsWithIds.put(R.id.measure_bt_a_tv_location_value, 7);
        sViewsWithIds.put(R.id.measure_bt_a_iv_nfc_icon, 8);
        sViewsWithIds.put(R.id.measure_bt_a_iv_bt_icon, 9);
        sViewsWithIds.put(R.id.measure_bt_a_iv_up_line, 10);
        sViewsWithIds.put(R.id.measure_bt_a_lc_data_map, 11);
        sViewsWithIds.put(R.id.measure_bt_a_tv_line1, 12);
        sViewsWithIds.put(R.id.measure_bt_a_tv_search_tips, 13);
        sViewsWithIds.put(R.id.measure_bt_a_pb_search, 14);
        sViewsWithIds.put(R.id.measure_bt_a_tv_time, 15);
        sViewsWithIds.put(R.id.measure_bt_a_tv_time_value, 16);
        sViewsWithIds.put(R.id.measure_bt_a_tv_save, 17);
        sViewsWithIds.put(R.id.measure_bt_a_iv_save_img, 18);
    }

    // Starts with every bit set. The constructor's invalidateAll then narrows it to 1, so a
    // binding is pending from creation until executeBindings runs.
    private long mDirtyFlags = -1L;

    private final ConstraintLayout mboundView0;

    public ActivityBluetoothBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings returns the located views as an Object array, which the private constructor
        // unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private ActivityBluetoothBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are cast in base-constructor parameter order, not slot order. For example, slot 9
        // (measure_bt_a_iv_bt_icon) becomes the second parameter, measureBtAIvBtIcon. A slot
        // holding a different view class than its cast fails here with a ClassCastException.
        super(bindingComponent, root, 0, (GifImageView) bindings[1], (ImageView) bindings[9], (ImageView) bindings[3], (ImageView) bindings[2], (ImageView) bindings[6], (ImageView) bindings[8], (ImageView) bindings[18], (TextView) bindings[10], (LineChart) bindings[11], (ProgressBar) bindings[14], (TextView) bindings[12], (TextView) bindings[7], (TextView) bindings[17], (TextView) bindings[13], (FangZhengLanTingYaHeiTextView) bindings[4], (TextView) bindings[15], (TextView) bindings[16], (TextView) bindings[5]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags the root with this binding so a later bind call on the same view can find it.
        setRootTag(root);
        // Marks the binding dirty and schedules its first rebind, which has nothing to write.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true from construction until executeBindings resets the flags to zero.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id without storing the value, since this class holds no variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so nothing is observed and no change can mark this binding
        // dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flags under the lock; there is no view to update.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
