/*
 * Pushes QNewsBean fields and a click listener into the item views. Each setter stores its value,
 * ORs a bit into mDirtyFlags under the lock and requests a rebind. executeBindings later takes and
 * clears the flags and updates only the views whose bits are set. Bit 0x1 stands for the listener,
 * 0x2 for the data and 0x4 for everything, so the invalidateAll call in the constructor forces a
 * full first bind.
 */
package com.dravivex.cherry.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dravivex.cherry.BR;
import com.dravivex.cherry.R;
import com.dravivex.cherry.dbutils.DataBindingAdapter;

public class LayoutAdapterInfoListBindingImpl extends LayoutAdapterInfoListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The card view is the only one that has an id but no binding expression; it goes to slot
        // 3, after the root (0), the image (1) and the title (2).
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_info_list_cv_cardview, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // dirty flag
    private  long mDirtyFlags = -1L;
    public LayoutAdapterInfoListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots are mapped, the root plus three views, and the resulting array feeds the
        // private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LayoutAdapterInfoListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // The tags mapBindings used to locate these views are cleared once the views are resolved.
        this.layoutInfoListImageview.setTag(null);
        this.layoutInfoListTitle.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so a later bind(view) call can find it again.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 replaces any pending bits, and because both masks 0x6 and 0x5
                // include 0x4, the next pass updates every view.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a bind pass is still pending; executeBindings resets the flags to
            // 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps BR ids to the typed setters and returns false for an id this layout does not declare;
     * an object of the wrong type for a known id fails with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.clickListener == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (BR.data == variableId) {
            setData((com.dravivex.cherry.model.bean.QNewsBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // The property is notified before the rebind is requested, so observers already read the
        // new value through getClickListener.
        notifyPropertyChanged(BR.clickListener);
        super.requestRebind();
    }
    public void setData(@Nullable com.dravivex.cherry.model.bean.QNewsBean Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the flags under the lock means a setter running during this pass
        // adds its bit to the fresh flags and triggers another pass, so the change is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = mClickListener;
        java.lang.String dataThumbUrl = null;
        com.dravivex.cherry.model.bean.QNewsBean data = mData;
        java.lang.String dataTitle = null;

        // Mask 0x6 matches a data change or a full invalidation; for example, flags 0x1 after only
        // setClickListener skip both the image load and the title.
        if ((dirtyFlags & 0x6L) != 0) {



                // With null data both strings stay null, and the views are still updated with
                // null, which clears whatever the previous item showed.
                if (data != null) {
                    // read data.thumb_url
                    dataThumbUrl = data.getThumb_url();
                    // read data.title
                    dataTitle = data.getTitle();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            DataBindingAdapter.loadImage(this.layoutInfoListImageview, dataThumbUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.layoutInfoListTitle, dataTitle);
        }
        // Mask 0x5 matches a listener change or a full invalidation; the listener is set on the
        // root ConstraintLayout, so a tap anywhere on the item fires it.
        if ((dirtyFlags & 0x5L) != 0) {

            this.mboundView0.setOnClickListener(clickListener);
        }
    }
}
