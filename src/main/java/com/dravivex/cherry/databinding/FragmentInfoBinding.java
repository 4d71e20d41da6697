/*
 * Exposes the views of the fragment_info layout through final fields filled by the constructor: a
 * SmartRefreshLayout, a RecyclerView, a LinearLayout, an ImageView and a TextView. The static
 * inflate and bind methods hand R.layout.fragment_info to ViewDataBinding, which builds the
 * concrete subclass and returns it cast to this type. No data is bound, so callers drive each view
 * directly.
 */
package com.dravivex.cherry.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dravivex.cherry.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

@SuppressWarnings("unchecked")
public abstract class FragmentInfoBinding extends ViewDataBinding {

    /**
     * Pull-to-refresh container from the SmartRefreshLayout library; this binding sets no
     * listeners on it.
     */
    public final SmartRefreshLayout infoASrlRefresh;

    public final ImageView infoErrorImage;

    public final TextView infoErrorTvMessage;

    public final LinearLayout newsFLlErrorShow;

    /**
     * This binding sets no adapter or layout manager, so callers must supply both before the list
     * can show items.
     */
    public final RecyclerView newsFRvShowNewsList;

    /**
     * Stores views the subclass has already located. The argument order must match the subclass's
     * super call.
     */
    protected FragmentInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  SmartRefreshLayout infoASrlRefresh, ImageView infoErrorImage, TextView infoErrorTvMessage,
                                  LinearLayout newsFLlErrorShow, RecyclerView newsFRvShowNewsList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.infoASrlRefresh = infoASrlRefresh;
        this.infoErrorImage = infoErrorImage;
        this.infoErrorTvMessage = infoErrorTvMessage;
        this.newsFLlErrorShow = newsFLlErrorShow;
        this.newsFRvShowNewsList = newsFRvShowNewsList;
    }

    @NonNull
    public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (FragmentInfoBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_info, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (FragmentInfoBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_info, null, false, component);
    }

    /**
     * Wraps an already inflated view, looked up by R.layout.fragment_info.
     */
    public static FragmentInfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentInfoBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentInfoBinding) ViewDataBinding.bind(component, view, R.layout.fragment_info);
    }
}
