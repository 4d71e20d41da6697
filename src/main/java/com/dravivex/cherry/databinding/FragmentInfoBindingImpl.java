/*
 * Concrete binding for fragment_info. mapBindings places five id-mapped views into slots 1 to 5 of
 * a six-slot array, with the root LinearLayout at slot 0, and the constructor casts them into the
 * base fields. With no variables, the dirty flag only tracks one pending rebind that writes
 * nothing.
 */
package com.dravivex.cherry.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dravivex.cherry.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

@SuppressWarnings({"unchecked", "deprecation"})
public class FragmentInfoBindingImpl extends FragmentInfoBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    // Slot order differs from base-constructor order. For example, info_error_image is slot 4 but
    // the second argument, so any change must be made in both places.
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.info_a_srl_refresh, 1);
        sViewsWithIds.put(R.id.news_f_rv_show_news_list, 2);
        sViewsWithIds.put(R.id.news_f_ll_error_show, 3);
        sViewsWithIds.put(R.id.info_error_image, 4);
        sViewsWithIds.put(R.id.info_error_tv_message, 5);
    }

    // Holds -1 until the constructor's invalidateAll sets it to 0x01.
    private long mDirtyFlags = -1L;

    private final LinearLayout mboundView0;

    public FragmentInfoBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (SmartRefreshLayout) bindings[1], (ImageView) bindings[4], (TextView) bindings[5], (LinearLayout) bindings[3], (RecyclerView) bindings[2]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules one rebind, which executeBindings completes by only clearing the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x01L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observed change can dirty this binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only resets the flags under the lock, which makes hasPendingBindings return false.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
