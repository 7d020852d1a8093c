package com.prisario.photoeditor.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * RecyclerView adapter whose rows are {@link BaseViewHolder}s: a row is the layout of
 * {@link #getLayoutId(int)} inflated and wrapped by {@link #onCreateHolder(View, int)}. Binding
 * goes to {@link #onBindViewHolder(BaseViewHolder, int)} unless a subclass binds the raw holder
 * itself. {@link #refresh()} lets every bound row update itself without a rebind.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected AppCompatActivity activity;
    private final Set<BaseViewHolder> holders = Collections.newSetFromMap(new WeakHashMap<BaseViewHolder, Boolean>());

    public BaseAdapter(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Layout of a row of the given view type.
     */
    public abstract int getLayoutId(int viewType);

    /**
     * The holder for a row view of the given view type.
     */
    public abstract BaseViewHolder onCreateHolder(View view, int viewType);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        BaseViewHolder holder = onCreateHolder(view, viewType);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((BaseViewHolder) holder, position);
    }

    /**
     * Shows item {@code position} in the holder; by default its {@code bind} with no item, for
     * holders that read their item from the adapter.
     */
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position, null);
    }

    /**
     * Calls {@code refresh(position)} on every row currently bound.
     */
    public void refresh() {
        for (BaseViewHolder holder : new ArrayList<>(holders)) {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                holder.refresh(position);
            }
        }
    }
}
