/*
 * Lists glitch filters, each with a thumbnail, a name and a selection overlay. Taps are reported
 * to a GlitchSelectListener, which also supplies the current selection. Item 0 shows the fixed
 * none thumbnail and label instead of its filter's data. A tap on an item that is not selected
 * calls onSelect and then refreshCheckState, which sends a check payload to every item so that
 * only the overlays are redrawn.
 */
package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.DrawableIds;
import app.ids.IdTableFirst;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.ids.StringRes;

import compat.ResourceCompat;
import effect.Filter;

import java.util.List;

public class GlitchAdapter extends RecyclerView.Adapter<GlitchAdapter.GlitchHolder> {

	/**
	 * Held by reference from the constructor. Index 0 is drawn as the none entry, but its Filter
	 * is still what gets selected and compared.
	 */
	private List<Filter> glitches;
	private AppCompatActivity activity;
	private GlitchSelectListener listener;

	public GlitchAdapter(AppCompatActivity activity, List<Filter> list,
						 GlitchSelectListener listener) {
		this.activity = activity;
		this.glitches = list;
		this.listener = listener;
	}

	@Override
	public GlitchHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return new GlitchHolder(
				LayoutInflater.from(activity).inflate(IdTableFirst.glitchItem, viewGroup, false));
	}

	@Override
	public void onBindViewHolder(GlitchHolder holder, int position) {
		holder.onBind(position);
	}

	/**
	 * A non-empty payload, such as the check one from refreshCheckState, redraws only the overlay.
	 * An empty one falls back to a full bind through the two-argument onBindViewHolder.
	 */
	@Override
	public void onBindViewHolder(GlitchHolder holder, int position, List<Object> payloads) {
		if (payloads.isEmpty()) {
			super.onBindViewHolder(holder, position, payloads);
		} else {
			holder.onRefresh(position);
		}
	}

	public void refreshCheckState() {
		// Marks every item changed with one payload, so thumbnails and names are not reloaded when
		// only the selection moves.
		notifyItemRangeChanged(0, getItemCount(), "check");
	}

	@Override
	public int getItemCount() {
		return glitches == null ? 0 : glitches.size();
	}

	/**
	 * 描述：Glitch选择监听器
	 **/
	public interface GlitchSelectListener {
		void onSelect(int position, Filter filter);

		Filter getSelected();
	}


	public class GlitchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private ImageView ivSelectFrame;
		private ImageView ivGlitchThumb;
		private TextView tvGlitchName;

		public GlitchHolder(View itemView) {
			super(itemView);
			ivGlitchThumb = itemView.findViewById(ResourceIds.glitchThumb);
			tvGlitchName = itemView.findViewById(ResourceIds.glitchName);
			ivSelectFrame = itemView.findViewById(ResourceIds.selectFrame);
			itemView.setOnClickListener(this);
		}

		public void onBind(int position) {
			if (position == 0) {
				ivGlitchThumb.setImageResource(DrawableIds.glitchNone);
				tvGlitchName.setText(StringRes.none);
			} else {
				Filter filter = glitches.get(position);
				ivGlitchThumb.setImageResource(filter.getThumbRes());
				tvGlitchName.setText(filter.getName());
			}
			onRefresh(position);
		}

		@Override
		public void onClick(View v) {
			int position = getAdapterPosition();
			// listener.getSelected() must not be null, since equals is called on it here and in
			// onRefresh.
			if (listener.getSelected().equals(glitches.get(position)))
				return;
			listener.onSelect(position, glitches.get(position));
			refreshCheckState();
		}

		public void onRefresh(int position) {
			if (listener.getSelected().equals(glitches.get(position))) {
				ivSelectFrame.setVisibility(View.VISIBLE);
				// Item 0 gets a transparent background and its own selected image; the other items
				// use the selectBackground color with glitchSelected.
				if (position == 0) {
					ivSelectFrame.setBackgroundColor(0);
					ivSelectFrame.setImageResource(DrawableIds.glitchNoneSelected);
				} else {
					ivSelectFrame.setBackgroundColor(ResourceCompat.getColor(activity, StringIds.selectBackground));
					ivSelectFrame.setImageResource(DrawableIds.glitchSelected);
				}
			} else {
				ivSelectFrame.setVisibility(View.GONE);
			}
		}
	}
}
