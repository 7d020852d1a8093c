/*
 * Shows the bubble styles as a five-column grid of tiles and applies the tapped style to the text
 * sticker currently selected in the sticker view. The list starts out null, so the grid is empty
 * until onDataLoaded stores the loaded bubbles and redraws the adapter. A tap passes through
 * setOperation, which either applies the change directly or wraps it in a StickerOperation added
 * to the OperationManager, depending on addOperationStack. A tile is marked checked when its
 * bubble type matches the current sticker's bubble type.
 */
package com.prisario.photoeditor.ui.sticker.pager;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import resource.ColorIds;
import app.ids.DrawableIds;
import app.ids.IdTableFirst;
import app.ids.ResourceIds;

import compat.ResourceCompat;

import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.ui.sticker.TextMenu;
import com.lb.library.DensityUtils;
import com.welmerix.sticker.StickerView;
import com.welmerix.sticker.TextSticker;
import com.welmerix.sticker.TextConfigProvider;
import com.welmerix.sticker.entity.TextConfig;

import decoration.SpaceItemDecoration;

import java.util.List;

import operation.OperationManager;
import operation.StickerOperation;

import util.BubbleResources;

public class TextBubblePagerItem extends BasePagerItem {
    public TextMenu textMenu;
    public StickerView stickerView;
    /**
     * Null until onDataLoaded runs, and getItemCount treats null as zero items.
     */
    public List<TextConfig> bubbles;
    /**
     * When false, style changes are applied without being recorded in the OperationManager.
     */
    public boolean addOperationStack;
    public BubbleAdapter bubbleAdapter;

    public TextBubblePagerItem(AppCompatActivity activity, TextMenu textMenu,
                               StickerView stickerView, boolean addOperationStack) {
        super(activity);
        this.textMenu = textMenu;
        this.stickerView = stickerView;
        this.addOperationStack = addOperationStack;
        // initView must run first because it creates bubbleAdapter, which initData uses; before
        // loading, the check notification covers zero items.
        initView();
        initData();
    }

    private void initData() {
        bubbleAdapter.notifyCheckChanged();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(IdTableFirst.textBubblePager, null);
        RecyclerView recyclerView = mContentView.findViewById(ResourceIds.bubbleRecyclerView);
        int space = DensityUtils.dp2px(mActivity, 4);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space, true, true));
        // Gaps of 4 dp between tiles, with five tiles in each row.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 5));
        bubbleAdapter = new BubbleAdapter();
        recyclerView.setAdapter(bubbleAdapter);

        loadData();
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
    }

    @Override
    public Object loadDataInBackgroundThread(Object source) {
        return TextConfigProvider.loadBubbles(mActivity);
    }

    @Override
    public void onDataLoaded(Object source, Object data) {
        // Unchecked cast: the data is assumed to be a List of TextConfig.
        bubbles = (List<TextConfig>) data;
        // The list goes from none to the loaded bubbles, so the whole set changes.
        bubbleAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshData() {
        // Only the check marks of bound tiles are refreshed; the bubble list is not loaded again.
        initData();
    }

    public void setOperation(TextSticker textSticker, Runnable runnable) {
        // Without the operation stack the change is applied and drawn, but nothing is recorded.
        if (!addOperationStack) {
            runnable.run();
            stickerView.invalidate();
            return;
        }
        StickerOperation stickerOperation = new StickerOperation(textSticker);
        // start is called before runnable and finish after it, so the recorded operation covers
        // exactly the change made by runnable.
        stickerOperation.start();
        runnable.run();
        stickerView.invalidate();
        stickerOperation.finish();
        OperationManager.getInstance().addOperation(stickerOperation);
    }

    public class BubbleConfigHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mImageView;
        private TextConfig textConfig;
        /**
         * Created once per holder and recoloured on every bind, so tiles do not share a
         * background.
         */
        private final GradientDrawable drawable;

        public BubbleConfigHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(ResourceIds.bubbleImage);
            itemView.setOnClickListener(this);
            drawable = new GradientDrawable();
            drawable.setCornerRadius(DensityUtils.dp2px(mActivity, 4));
        }

        public void bind(int position) {
            textConfig = bubbles.get(position);
            int color;
            // The tile colour cycles through four colours by position; for example, position 6
            // gives 6 % 4 = 2, which is the third colour. Positions are never negative, so the
            // default case is not reached.
            switch (position % 4) {
                case 0:
                    color = ResourceCompat.getColor(mActivity, ColorIds.bubbleColorFirst);
                    break;
                case 1:
                    color = ResourceCompat.getColor(mActivity, ColorIds.bubbleColorSecond);
                    break;
                case 2:
                    color = ResourceCompat.getColor(mActivity, ColorIds.bubbleColorThird);
                    break;
                case 3:
                    color = ResourceCompat.getColor(mActivity, ColorIds.bubbleColorFourth);
                    break;
                default:
                    color = Color.WHITE;
                    break;
            }
            drawable.setColor(color);
            itemView.setBackground(drawable);
            // getBubbleIndex must be a valid index into bubbleDrawables, and the same index is
            // used for bubbleTypes in refreshCheckState.
            mImageView.setImageResource(BubbleResources.bubbleDrawables[textConfig.getBubbleIndex()]);
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            TextSticker textSticker = stickerView.getCurrentTextSticker();
            // With no text sticker selected, a tap does nothing.
            if (textSticker == null) {
                return;
            }
            setOperation(textSticker, new Runnable() {
                @Override
                public void run() {
                    textSticker.applyTextConfig(textConfig);
                    stickerView.invalidate();
                }
            });
            // After the style is applied, the text menu is asked to refresh so its other controls
            // reflect the sticker's new config.
            textMenu.refreshData();
        }

        public void refreshCheckState() {
            // The item view must be a FrameLayout for this cast to work. The check foreground is
            // cleared when there is no current sticker or the bubble types differ.
            TextSticker textSticker = stickerView.getCurrentTextSticker();
            ((FrameLayout) itemView).setForeground((textSticker != null && BubbleResources.bubbleTypes[textConfig.getBubbleIndex()]
                    == textSticker.getBubbleType()) ? ResourceCompat.getDrawable(mActivity, DrawableIds.bubbleCheckForeground) : null);
        }
    }

    public class BubbleAdapter extends RecyclerView.Adapter<BubbleConfigHolder> {

        // The payload makes bound holders refresh only their check state
        private void notifyCheckChanged() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public void onBindViewHolder(@NonNull BubbleConfigHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(@NonNull BubbleConfigHolder holder, int position, @NonNull List payloads) {
            // Without a payload, the base implementation performs a full bind through the
            // two-argument onBindViewHolder. The "check" payload only updates the check mark.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState();
            }
        }

        @NonNull
        @Override
        public BubbleConfigHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BubbleConfigHolder(LayoutInflater.from(mActivity).inflate(IdTableFirst.textBubbleItem, parent, false));
        }

        @Override
        public int getItemCount() {
            // Returns zero while bubbles is still null, so the grid can be attached before loading
            // finishes.
            return bubbles == null ? 0 : bubbles.size();
        }
    }
}
