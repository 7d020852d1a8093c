package com.prisario.photoeditor.base;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a {@link BaseAdapter} row: {@link #bind} shows an item, {@link #refresh} updates the
 * parts that change without a rebind (selection, download state).
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    protected AppCompatActivity mActivity;

    public BaseViewHolder(View itemView, AppCompatActivity activity) {
        super(itemView);
        this.mActivity = activity;
    }

    public abstract void bind(int position, Object data);

    public abstract void refresh(int position);
}
