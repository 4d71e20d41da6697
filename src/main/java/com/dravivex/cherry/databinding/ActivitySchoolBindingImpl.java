/*
 * Concrete binding for activity_school that pushes three string variables into text views through
 * a dirty-bit cycle. Each string setter stores its value, sets its own bit under the lock,
 * notifies property observers and schedules a rebind. executeBindings later takes and clears the
 * bits in one locked step. It then writes only the views whose own bit, or the 0x10 full-refresh
 * bit from invalidateAll, is set. setViewModel stores the model without marking anything dirty.
 * The flags are shared state guarded by synchronizing on this.
 */
package com.dravivex.cherry.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dravivex.cherry.BR;
import com.dravivex.cherry.R;
import com.dravivex.cherry.ui.activity.school.SchoolViewModel;

@SuppressWarnings({"unchecked", "deprecation"})
public class ActivitySchoolBindingImpl extends ActivitySchoolBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    // Only the eight views without bound text are placed by id, in slots 4 to 11. Slots 1 to 3
    // hold the three text views the constructor reads by those indices.
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.school_ic_toolbar, 4);
        sViewsWithIds.put(R.id.school_btn_binding, 5);
        sViewsWithIds.put(R.id.school_iv_school_name, 6);
        sViewsWithIds.put(R.id.school_iv_scan, 7);
        sViewsWithIds.put(R.id.school_iv_nickName, 8);
        sViewsWithIds.put(R.id.school_iv_wristband, 9);
        sViewsWithIds.put(R.id.school_iv_push, 10);
        sViewsWithIds.put(R.id.school_chktv_ispush, 11);
    }

    // Bits used: 0x01 schoolName, 0x04 schoolNick, 0x08 schoolSn, and 0x10 full refresh. Starts at
    // -1 until the constructor's invalidateAll sets 0x10.
    private long mDirtyFlags = -1L;

    private final ConstraintLayout mboundView0;

    public ActivitySchoolBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Uses 12 slots: the root at 0, the three bound text views at 1 to 3, and the id-mapped
        // views at 4 to 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private ActivitySchoolBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (Button) bindings[5], (CheckedTextView) bindings[11], (EditText) bindings[1], (EditText) bindings[2], (View) bindings[4], (ImageView) bindings[8], (ImageView) bindings[10], (ImageView) bindings[7], (ImageView) bindings[6], (ImageView) bindings[9], (TextView) bindings[3]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the tags of the three bound views once mapBindings has placed them.
        this.schoolEdtNick.setTag(null);
        this.schoolEdtWristband.setTag(null);
        this.schoolTvSchoolName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is part of every mask in executeBindings, so a full refresh writes all three
            // texts, including null values.
            mDirtyFlags = 16L;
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
        boolean variableSet = true;
        if (BR.schoolName == variableId) {
            setSchoolName((String) variable);
        } else if (BR.viewModel == variableId) {
            setViewModel((SchoolViewModel) variable);
        } else if (BR.schoolNick == variableId) {
            setSchoolNick((String) variable);
        } else if (BR.schoolSn == variableId) {
            setSchoolSn((String) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    // Sets bit 0x01 under the lock, then notifies observers with BR.schoolName, the same id
    // setVariable uses.
    public void setSchoolName(@Nullable String SchoolName) {
        this.mSchoolName = SchoolName;
        synchronized (this) {
            mDirtyFlags |= 0x01L;
        }
        notifyPropertyChanged(BR.schoolName);
        super.requestRebind();
    }

    // Only stores the model. No dirty bit, notification or rebind follows, so this call changes no
    // view.
    public void setViewModel(@Nullable SchoolViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    // Bit 0x04 matches the mask 0x14 in executeBindings.
    public void setSchoolNick(@Nullable String SchoolNick) {
        this.mSchoolNick = SchoolNick;
        synchronized (this) {
            mDirtyFlags |= 0x04L;
        }
        notifyPropertyChanged(BR.schoolNick);
        super.requestRebind();
    }

    // Bit 0x08 matches the mask 0x18 in executeBindings.
    public void setSchoolSn(@Nullable String SchoolSn) {
        this.mSchoolSn = SchoolSn;
        synchronized (this) {
            mDirtyFlags |= 0x08L;
        }
        notifyPropertyChanged(BR.schoolSn);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags in one locked step. A setter running at the same moment
        // either lands in this pass or leaves its bit set for the next one.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // The fields are read after the lock is released. A value written after the snapshot can
        // appear in this pass, and its bit then causes one more pass.
        java.lang.String schoolName = mSchoolName;
        java.lang.String schoolNick = mSchoolNick;
        java.lang.String schoolSn = mSchoolSn;

        // Each mask is the variable's own bit plus 0x10. For example, after only setSchoolNick the
        // flags are 0x04: 0x04 & 0x14 is non-zero, so the nick field updates, while 0x04 & 0x18
        // and 0x04 & 0x11 are zero, so the other two views stay untouched.
        if ((dirtyFlags & 0x14L) != 0) {
            TextViewBindingAdapter.setText(this.schoolEdtNick, schoolNick);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            TextViewBindingAdapter.setText(this.schoolEdtWristband, schoolSn);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            TextViewBindingAdapter.setText(this.schoolTvSchoolName, schoolName);
        }
    }
}
