/*
 * Holds the views of the activity_school layout plus four bindable values. Static inflate and bind
 * methods pass the layout id to ViewDataBinding, which creates the concrete subclass and returns
 * it cast to this type, and the constructor stores the views. The values are read through plain
 * getters and written only through abstract setters, so the subclass decides which writes mark
 * views for rebinding. In the subclass, a setter schedules a rebind and the views change when that
 * rebind runs, not inside the setter.
 */
package com.dravivex.cherry.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dravivex.cherry.R;
import com.dravivex.cherry.ui.activity.school.SchoolViewModel;

@SuppressWarnings("unchecked")
public abstract class ActivitySchoolBinding extends ViewDataBinding {

    @Nullable
    @Bindable
    protected SchoolViewModel mViewModel;

    @Nullable
    @Bindable
    protected String mSchoolName;

    @Nullable
    @Bindable
    protected String mSchoolNick;

    @Nullable
    @Bindable
    protected String mSchoolSn;

    public final Button schoolBtnBinding;

    /**
     * Has a checked state that this binding never sets, so callers manage it directly.
     */
    public final CheckedTextView schoolChktvIspush;

    public final EditText schoolEdtNick;

    public final EditText schoolEdtWristband;

    /**
     * Typed as a plain View, so only View methods are available without a cast.
     */
    public final View schoolIcToolbar;

    public final ImageView schoolIvNickName;

    public final ImageView schoolIvPush;

    public final ImageView schoolIvScan;

    public final ImageView schoolIvSchoolName;

    public final ImageView schoolIvWristband;

    public final TextView schoolTvSchoolName;

    /**
     * Only stores views that the subclass has already located. The parameter order must match the
     * subclass's super call, because several parameters share a type (two EditTexts, five
     * ImageViews) and a swap would still compile.
     */
    protected ActivitySchoolBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                    Button schoolBtnBinding, CheckedTextView schoolChktvIspush, EditText schoolEdtNick,
                                    EditText schoolEdtWristband, View schoolIcToolbar, ImageView schoolIvNickName,
                                    ImageView schoolIvPush, ImageView schoolIvScan, ImageView schoolIvSchoolName,
                                    ImageView schoolIvWristband, TextView schoolTvSchoolName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.schoolBtnBinding = schoolBtnBinding;
        this.schoolChktvIspush = schoolChktvIspush;
        this.schoolEdtNick = schoolEdtNick;
        this.schoolEdtWristband = schoolEdtWristband;
        this.schoolIcToolbar = schoolIcToolbar;
        this.schoolIvNickName = schoolIvNickName;
        this.schoolIvPush = schoolIvPush;
        this.schoolIvScan = schoolIvScan;
        this.schoolIvSchoolName = schoolIvSchoolName;
        this.schoolIvWristband = schoolIvWristband;
        this.schoolTvSchoolName = schoolTvSchoolName;
    }

    @Nullable
    public SchoolViewModel getViewModel() {
        return this.mViewModel;
    }

    @Nullable
    public String getSchoolName() {
        return this.mSchoolName;
    }

    @Nullable
    public String getSchoolNick() {
        return this.mSchoolNick;
    }

    @Nullable
    public String getSchoolSn() {
        return this.mSchoolSn;
    }

    /**
     * Abstract so the subclass can pair each write with dirty-bit and notification handling.
     * setVariable in the subclass routes to these setters by BR id.
     */
    public abstract void setSchoolName(@Nullable String schoolName);

    public abstract void setSchoolNick(@Nullable String schoolNick);

    public abstract void setSchoolSn(@Nullable String schoolSn);

    public abstract void setViewModel(@Nullable SchoolViewModel viewModel);

    @NonNull
    public static ActivitySchoolBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivitySchoolBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActivitySchoolBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_school, root, attachToRoot, component);
    }

    @NonNull
    public static ActivitySchoolBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivitySchoolBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ActivitySchoolBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_school, null, false, component);
    }

    /**
     * Wraps an already inflated view; the lookup is keyed by R.layout.activity_school, so the view
     * should come from that layout.
     */
    public static ActivitySchoolBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivitySchoolBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivitySchoolBinding) ViewDataBinding.bind(component, view, R.layout.activity_school);
    }
}
