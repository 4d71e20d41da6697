/*
 * Declares the binding for the info list item layout: it holds the card, image and title views
 * plus two bindable variables, a click listener and a QNewsBean. Static factories inflate the
 * layout or attach to an existing view. Callers then call setData and setClickListener. Those
 * setters are abstract here and implemented by the concrete subclass, which marks the change dirty
 * and schedules a rebind, while the getters only return the stored fields.
 */
package com.dravivex.cherry.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dravivex.cherry.R;
import com.dravivex.cherry.model.bean.QNewsBean;

public abstract class LayoutAdapterInfoListBinding extends ViewDataBinding {
  @NonNull
  public final CardView layoutInfoListCvCardview;

  @NonNull
  public final ImageView layoutInfoListImageview;

  @NonNull
  public final TextView layoutInfoListTitle;

  /**
   * Stored here but written only through the subclass setter, so this field, the dirty flags and
   * the rebind request stay in step.
   */
  @Bindable
  protected View.OnClickListener mClickListener;

  @Bindable
  protected QNewsBean mData;

  /**
   * The three views arrive already resolved from the inflated hierarchy, and _localFieldCount is
   * the number of observable fields the base class tracks.
   */
  protected LayoutAdapterInfoListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView layoutInfoListCvCardview, ImageView layoutInfoListImageview,
      TextView layoutInfoListTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutInfoListCvCardview = layoutInfoListCvCardview;
    this.layoutInfoListImageview = layoutInfoListImageview;
    this.layoutInfoListTitle = layoutInfoListTitle;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @Nullable
  public QNewsBean getData() {
    return mData;
  }

  public abstract void setData(@Nullable QNewsBean data);

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  /**
   * Uses the default binding component; when attachToRoot is false, root only supplies layout
   * parameters for the inflated view.
   */
  @NonNull
  public static LayoutAdapterInfoListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutAdapterInfoListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates layout_adapter_info_list_ and returns the binding created for that
    // layout id, typed as this class.
    return ViewDataBinding.<LayoutAdapterInfoListBinding>inflateInternal(inflater, R.layout.layout_adapter_info_list_, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutAdapterInfoListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutAdapterInfoListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root view is detached and gets no layout parameters from
    // a parent.
    return ViewDataBinding.<LayoutAdapterInfoListBinding>inflateInternal(inflater, R.layout.layout_adapter_info_list_, null, false, component);
  }

  @NonNull
  public static LayoutAdapterInfoListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutAdapterInfoListBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for this layout id on a view that is already inflated, for example a
    // recycled item view.
    return (LayoutAdapterInfoListBinding)bind(component, view, R.layout.layout_adapter_info_list_);
  }
}
