/*
 * Fills four fixed shortcut cards, with positions 0 to 3 mapped to background, cutout, filter and
 * sticker. bind sets each card's icon and title by position. The click listener uses the same
 * positions to open the matching screen in MainActivity. Both branch chains and getItemCount must
 * stay in step, or a card gets no content or no action.
 */
package com.prisario.collagemaker.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.collagemaker.activity.MainActivity;
import com.prisario.photoeditor.base.BaseAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;

import res.ResDrawable;
import res.ResId;
import res.ResLayout;
import res.ResString;

import image.ImageLoader;

public class HomeTryAdapter extends BaseAdapter {
    
    public HomeTryAdapter(AppCompatActivity activity) {
        super(activity);
    }
    
    @Override
    public int getLayoutId(int i) {
        return ResLayout.item_home_try;
    }

    @Override
    public BaseViewHolder onCreateHolder(View view, int i) {
        return new HomeTryAdapter.HomeTryViewHolder(view, activity);
    }
    
    @Override
    public int getItemCount() {
        // Matches the four cases in bind and in the click listener; a larger count would leave the
        // extra cards blank and doing nothing on tap.
        return 4;
    }
    
    @Override
    public void onBindViewHolder(BaseViewHolder holder,
            int position) {
        // No data object is passed, since bind picks the icon and title from the position alone.
        holder.bind(position, null);
    }
    
    public class HomeTryViewHolder
            extends BaseViewHolder {
        public ImageView ivIcon;
        
        public TextView tvTitle;
        /**
         * Reads the layout position at click time, so it stays correct after the row is recycled;
         * a position outside 0 to 3, such as -1, does nothing. The cast needs the host activity to
         * be a MainActivity, or the click throws ClassCastException. Position 0 goes to
         * startCollage and positions 1 to 3 go to startEdit.
         */
        public final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int layoutPosition = getLayoutPosition();
                if (layoutPosition == 0) {
                    ((MainActivity) HomeTryAdapter.this.activity).startCollage("Background");
                } else if (layoutPosition == 1) {
                    ((MainActivity) HomeTryAdapter.this.activity).startEdit("Cutout");
                } else if (layoutPosition == 2) {
                    ((MainActivity) HomeTryAdapter.this.activity).startEdit("Filter");
                } else if (layoutPosition == 3) {
                    ((MainActivity) HomeTryAdapter.this.activity).startEdit("Sticker");
                }
            }
        };
    
        public HomeTryViewHolder(View itemView, AppCompatActivity activity) {
            super(itemView, activity);
            ivIcon = itemView.findViewById(ResId.iv_icon);
            tvTitle = itemView.findViewById(ResId.tv_title);
            itemView.setOnClickListener(clickListener);
        }
        
        @Override
        public void bind(int position, Object item) {
            if (position == 0) {
                ImageLoader.loadResource(HomeTryAdapter.this.activity, ResDrawable.try_background, ivIcon, 8);
                tvTitle.setText(ResString.background);
            } else if (position == 1) {
                ImageLoader.loadResource(HomeTryAdapter.this.activity, ResDrawable.try_cutout, ivIcon, 8);
                tvTitle.setText(ResString.cutout);
            } else if (position == 2) {
                ImageLoader.loadResource(HomeTryAdapter.this.activity, ResDrawable.try_filter, ivIcon, 8);
                tvTitle.setText(ResString.filter);
            } else if (position == 3) {
                ImageLoader.loadResource(HomeTryAdapter.this.activity, ResDrawable.try_sticker, ivIcon, 8);
                tvTitle.setText(ResString.sticker);
            }
        }
        
        @Override
        public void refresh(int position) {
        }
    }
    
}
