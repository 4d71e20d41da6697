/*
 * Loads a URL into an ImageView with Glide, using the options from getGlideOptions; the item
 * binding calls it for each data change.
 */
package com.dravivex.cherry.dbutils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dravivex.cherry.global.StaticFuncKt;

public class DataBindingAdapter {

    public static void loadImage(ImageView view, String url) {
        Glide.with(view.getContext())
                .load(url)
                .apply(StaticFuncKt.getGlideOptions())
                .into(view);
    }
}
