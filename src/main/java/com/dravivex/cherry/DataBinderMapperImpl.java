// Stands in for the app's DataBinderMapperImpl that the data-binding compiler generates: gives each of the
// four binding layouts its checked-in *BindingImpl, after checking the root's "layout/<name>_0" tag.
package com.dravivex.cherry;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dravivex.cherry.databinding.ActivityBluetoothBindingImpl;
import com.dravivex.cherry.databinding.ActivitySchoolBindingImpl;
import com.dravivex.cherry.databinding.FragmentInfoBindingImpl;
import com.dravivex.cherry.databinding.LayoutAdapterInfoListBindingImpl;

/**
 * Picks the binding class for a layout id. Each branch first compares the root view's tag with the
 * tag that layout is expected to carry, so a view inflated from another layout fails here instead
 * of being bound to the wrong fields.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The tag is read once; only the branch whose layout id matches compares it.
        Object tag = view.getTag();
        if (layoutId == R.layout.activity_bluetooth) {
            check(tag, "layout/activity_bluetooth_0");
            return new ActivityBluetoothBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_school) {
            check(tag, "layout/activity_school_0");
            return new ActivitySchoolBindingImpl(component, view);
        } else if (layoutId == R.layout.fragment_info) {
            check(tag, "layout/fragment_info_0");
            return new FragmentInfoBindingImpl(component, view);
        } else if (layoutId == R.layout.layout_adapter_info_list_) {
            check(tag, "layout/layout_adapter_info_list__0");
            return new LayoutAdapterInfoListBindingImpl(component, view);
        }
        // A layout id that is none of the four gives null rather than an exception.
        return null;
    }

    private static void check(Object tag, String expected) {
        // Calling equals on the expected string means a view with no tag (null) fails with
        // IllegalArgumentException rather than a NullPointerException; the message names both the
        // expected tag and the one received.
        if (!expected.equals(tag)) {
            throw new IllegalArgumentException("The tag for " + expected + " is invalid. Received: " + tag);
        }
    }
}
