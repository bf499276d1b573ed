/*
 * Shows one String item, rendered from HTML, in an item view that is itself the TextView.
 */
package com.quamedor.easyapp.frameworks.swipe.recyclerview.simples;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.quamedor.easyapp.swipe.recyclerview.RecyclerHolder;

public class SimpleTextHolder extends RecyclerHolder {
    private TextView mTextView;

    public SimpleTextHolder(View view) {
        super(view);
        // The root of the item layout must be a TextView, or this cast throws.
        mTextView = (TextView) view;
    }

    @Override
    public void setItem(Object content) {
        // The item must be a String, or the cast throws a ClassCastException.
        mTextView.setText(Html.fromHtml((String) content));
    }
}
