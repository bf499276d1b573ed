/*
 * A RecyclerFramework whose String items each get a SimpleTextHolder bound to the item_simple_text
 * layout. It registers itself as the holder parser for String. Subclasses still supply the data
 * loading. The Activity and Fragment constructors only resolve a root view and pass it to the View
 * constructor.
 */
package com.quamedor.easyapp.frameworks.swipe.recyclerview.simples;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import com.quamedor.easyapp.R;
import com.quamedor.easyapp.swipe.recyclerview.IHolderParser;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerFramework;

public abstract class SimpleTextRecyclerFramework extends RecyclerFramework
        implements IHolderParser<String, SimpleTextHolder> {
    public SimpleTextRecyclerFramework(@NonNull Activity activity) {
        this(activity.getWindow().getDecorView());
    }

    public SimpleTextRecyclerFramework(@NonNull Fragment fragment) {
        // A fragment's getView is null until its view has been created, so this constructor needs
        // a fragment that already has its view.
        this(fragment.getView());
    }

    public SimpleTextRecyclerFramework(@NonNull View view) {
        super(view);

        registerHolderParser(String.class, this);
        // Further pages are not loaded automatically when the list is scrolled.
        setAutoLoadMore(false);
        // Without states: no pull to refresh and no empty view.
        attachAdapter(false);
    }

    @NonNull
    @Override
    public SimpleTextHolder createItemHolder(View view) {
        return new SimpleTextHolder(view);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_simple_text;
    }
}
