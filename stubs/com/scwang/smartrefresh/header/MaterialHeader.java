// Replaces SmartRefreshLayout's MaterialHeader: a spinning progress circle in the scheme's first colour.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ProgressBar;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class MaterialHeader extends ProgressBar implements RefreshHeader {
    public MaterialHeader(Context context) {
        super(context);
        setIndeterminate(true);
    }

    /**
     * Uses only the first colour; the library's header cycles through every colour given.
     */
    public MaterialHeader setColorSchemeResources(int... colorIds) {
        if (colorIds.length > 0) {
            setIndeterminateTintList(ColorStateList.valueOf(getContext().getResources().getColor(colorIds[0])));
        }
        return this;
    }

    @Override
    public View getView() { return this; }
}
