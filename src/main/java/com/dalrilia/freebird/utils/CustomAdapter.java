package com.dalrilia.freebird.utils;

import android.databinding.BindingAdapter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Binding adapters called by the binding classes.
 */
public class CustomAdapter {

    /**
     * Loads url into the view; an empty url loads nothing and shows the placeholder.
     */
    @BindingAdapter({"imageUrl", "placeholder", "error"})
    public static void loadImage(ImageView view, String url, Drawable placeholder, Drawable error) {
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(placeholder);
            return;
        }
        Picasso.with(view.getContext()).load(url).placeholder(placeholder).error(error).into(view);
    }
}
