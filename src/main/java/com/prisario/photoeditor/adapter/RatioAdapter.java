/*
 * Lists aspect ratio choices, each with an icon and a name, and tints the selected one. Whether an
 * entry is selected is asked of the RatioListener on each bind. A tap tells the listener, then
 * rebinds every row with a "check" payload so only the tint is redrawn. Full binds set the icon
 * and name and then apply the same tint rule.
 */
package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.IdTableFirst;
import app.ids.ResourceIds;
import app.ids.StringIds;
import compat.ResourceCompat;
import com.prisario.photoeditor.entity.RatioEntity;

import java.util.List;

public class RatioAdapter extends RecyclerView.Adapter {
    public List ratios;
    public AppCompatActivity activity;
    public RatioListener listener;
    /**
     * Loaded from resources in the constructor and used for both the icon filter and the text
     * color of the selected entry.
     */
    public int selectedColor;
    /**
     * A fixed literal, not a resource, applied to every entry the listener does not report as
     * selected.
     */
    public int unselectedColor;

    public RatioAdapter(AppCompatActivity activity, List ratios, RatioListener listener) {
        this.activity = activity;
        this.ratios = ratios;
        this.listener = listener;
        this.selectedColor = ResourceCompat.getColor(activity, StringIds.ratioSelectedColor);
        unselectedColor = -7434610;
    }

    public class RatioHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ivIcon;
        private TextView tvName;

        private RatioEntity ratioEntity;

        public RatioHolder(View view) {
            super(view);
            ivIcon = view.findViewById(ResourceIds.ivRatioIcon);
            tvName = view.findViewById(ResourceIds.tvRatioName);
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            this.ratioEntity = (RatioEntity) ratios.get(position);

            ivIcon.setImageResource(ratioEntity.getDrawableId());

            tvName.setText(ratioEntity.getRatioName());
            refreshCheckState(position);
        }

        @Override
        public void onClick(View view) {
            // The listener is called even when the tapped ratio is already selected; afterwards
            // all rows recheck their state.
            listener.onRatioSelected(ratioEntity);
            RatioAdapter.this.notifyCheckChanged();
        }

        public void refreshCheckState(int position) {
            // Both branches set the icon filter and the text color, so a recycled view never keeps
            // the previous entry's tint.
            if (listener.isSelected(this.ratioEntity)) {
                this.ivIcon.setColorFilter(selectedColor);
                this.tvName.setTextColor(selectedColor);
                return;
            }
            this.ivIcon.setColorFilter(unselectedColor);
            this.tvName.setTextColor(unselectedColor);
        }
    }

    public void notifyCheckChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void bindViewHolder(RatioHolder holder, int position) {
        holder.bind(position);
    }

    public void bindViewHolderWithPayloads(RatioHolder holder, int position, List list) {
        if (list.isEmpty()) {
            // Empty payload list: the base method hands off to the two-argument onBindViewHolder,
            // which gives a full bind.
            super.onBindViewHolder(holder, position, list);
        } else {
            holder.refreshCheckState(position);
        }
    }

    @Override
    public RatioHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new RatioHolder(LayoutInflater.from(this.activity).inflate(IdTableFirst.itemRatio, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((RatioHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List list) {
        bindViewHolderWithPayloads((RatioHolder) holder, position, list);
    }

    @Override
    public int getItemCount() {
        // Expects the list passed to the constructor to be non-null.
        return ratios.size();
    }

    public interface RatioListener {
        boolean isSelected(RatioEntity ratio);

        void onRatioSelected(RatioEntity ratio);
    }
}
