package com.brinelin.imageeditlibrary.editimage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A row of the editor's lists; each adapter makes and binds its view. */
class Holder extends RecyclerView.ViewHolder {
    Holder(View view) {
        super(view);
    }
}
