// Stands in for DataBinderMapper of androidx.databinding:databinding-runtime (not served): makes the
// binding that belongs to an inflated layout.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    /** The binding for the root view of layoutId, or null when this mapper does not know the layout. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
