/*
 * Shows the preset text styles as a three-column grid of preview images and applies the tapped
 * preset to the text sticker currently selected in the sticker view. The presets are loaded
 * through loadDataInBackgroundThread, stored by onDataLoaded, and shown by TextConfigAdapter. A
 * tap goes through setOperation, which records the change in the OperationManager only when
 * addOperationStack is true. The whole grid then has its check marks refreshed, so only the tile
 * equal to the sticker's config stays marked. A separate click handler on the pager item opens the
 * shop's text page with a code chosen by the hosting activity.
 */
package com.prisario.photoeditor.ui.sticker.pager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.DrawableIds;
import app.ids.IdTableFirst;
import app.ids.ResourceIds;

import compat.ResourceCompat;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.ui.sticker.TextMenu;
import com.lb.library.DensityUtils;
import com.welmerix.sticker.StickerView;
import com.welmerix.sticker.TextSticker;
import com.welmerix.sticker.TextConfigProvider;
import com.welmerix.sticker.entity.TextConfig;

import decoration.SingleSpaceDecoration;

import java.util.List;

import operation.OperationManager;
import operation.StickerOperation;

import image.ImageLoader;

public class TextConfigPagerItem extends BasePagerItem implements View.OnClickListener {
    private RecyclerView rvTextConfig;
    private TextConfigAdapter textConfigAdapter;
    private TextMenu textMenu;
    private StickerView mStickerView;
    private List<TextConfig> textConfigs;
    /**
     * When false, preset changes are applied without being recorded in the OperationManager.
     */
    private boolean addOperationStack;

    public TextConfigPagerItem(AppCompatActivity activity, TextMenu textMenu,
                               StickerView stickerView, boolean addOperationStack) {
        super(activity);
        this.textMenu = textMenu;
        this.mStickerView = stickerView;
        this.addOperationStack = addOperationStack;
        initView();
        // initView must run first because it creates textConfigAdapter; before loading, the check
        // notification covers zero items.
        initData();
    }

    private void initData() {
        textConfigAdapter.notifyCheckChanged();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(IdTableFirst.textConfigPager, null);
        rvTextConfig = mContentView.findViewById(ResourceIds.textConfigRecyclerView);
        SingleSpaceDecoration spaceDecoration = new SingleSpaceDecoration(DensityUtils.dp2px(mActivity, 4));
        rvTextConfig.addItemDecoration(spaceDecoration);
        // Declares that adapter changes do not alter the RecyclerView's own size, which spares it
        // a full layout pass on each change.
        rvTextConfig.setHasFixedSize(true);
        rvTextConfig.setLayoutManager(new GridLayoutManager(mActivity, 3));
        textConfigAdapter = new TextConfigAdapter();
        rvTextConfig.setAdapter(textConfigAdapter);
        loadData();
    }

    @Override
    public Object loadDataInBackgroundThread(Object source) {
        // onDataLoaded stores the result in textConfigs on the main thread, with the adapter.
        return TextConfigProvider.loadTextConfigs(mActivity);
    }

    @Override
    public void onClick(View v) {
        // The first argument depends on the activity type: 0 for the photo editor, 1 for collage,
        // 2 for freestyle and 5 for template. Any other activity opens nothing.
        if (mActivity instanceof PhotoEditorActivity) {
            ShopActivity.openActivity(mActivity, 0, ShopActivity.PAGER_TEXT, false, 35);
        } else if (mActivity instanceof CollageActivity) {
            ShopActivity.openActivity(mActivity, 1, ShopActivity.PAGER_TEXT, false, 35);
        } else if (mActivity instanceof FreestyleActivity) {
            ShopActivity.openActivity(mActivity, 2, ShopActivity.PAGER_TEXT, false, 35);
        } else if (mActivity instanceof TemplateActivity) {
            ShopActivity.openActivity(mActivity, 5, ShopActivity.PAGER_TEXT, false, 35);
        }
    }

    @Override
    public void onDataLoaded(Object source, Object data) {
        // Unchecked cast: the data is assumed to be a List of TextConfig.
        textConfigs = (List<TextConfig>) data;
        textConfigAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshData() {
        // Only the check marks are refreshed; the presets are not loaded again.
        initData();
    }

    public class TextConfigHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumb;
        private TextConfig textConfig;

        public TextConfigHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(ResourceIds.textConfigThumb);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            textConfig = textConfigs.get(position);
            // The preview is loaded asynchronously by ImageLoader into the tile's thumbnail.
            ImageLoader.loadImage(mActivity, textConfig.getPreviewIcon(), thumb);
            refreshCheckState(position);
        }

        @Override
        public void onClick(View v) {
            TextSticker textSticker = mStickerView.getCurrentTextSticker();
            // With no text sticker selected, a tap does nothing.
            if (textSticker == null) {
                return;
            }
            setOperation(textSticker, new Runnable() {
                @Override
                public void run() {
                    textSticker.applyTextConfig(textConfig);
                    mStickerView.invalidate();
                }
            });
            // Every tile's check mark is refreshed after the change, so the previously checked
            // tile loses its mark and the tapped one gains it.
            textConfigAdapter.notifyCheckChanged();
            textMenu.refreshData();
        }

        public void refreshCheckState(int position) {
            TextSticker textSticker = mStickerView.getCurrentTextSticker();
            // A tile counts as selected only if a sticker exists, it has a config, and
            // TextConfig.equals matches this tile's config.
            boolean selected = textSticker != null && textSticker.getTextConfig() != null
                    && textConfig.equals(textSticker.getTextConfig());
            ((FrameLayout) itemView).setForeground(selected ? ResourceCompat.getDrawable(mActivity, DrawableIds.textConfigCheckForeground) : null);
        }
    }

    public class TextConfigAdapter extends RecyclerView.Adapter<TextConfigHolder> {

        // The payload makes bound holders refresh only their check state
        private void notifyCheckChanged() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public void onBindViewHolder(@NonNull TextConfigHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(@NonNull TextConfigHolder holder, int position, @NonNull List payloads) {
            // Without a payload, the base implementation performs a full bind, including loading
            // the image. The "check" payload only updates the check mark.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState(position);
            }
        }

        @NonNull
        @Override
        public TextConfigHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TextConfigHolder(LayoutInflater.from(mActivity).inflate(IdTableFirst.textConfigItem, parent, false));
        }

        @Override
        public int getItemCount() {
            // Returns zero while textConfigs is still null, so the grid stays empty until loading
            // finishes.
            return textConfigs == null ? 0 : textConfigs.size();
        }
    }

    public void setOperation(TextSticker textSticker, Runnable runnable) {
        // Without the operation stack the change is applied and drawn, but nothing is recorded.
        if (!addOperationStack) {
            runnable.run();
            mStickerView.invalidate();
            return;
        }
        StickerOperation stickerOperation = new StickerOperation(textSticker);
        // start is called before runnable and finish after it, so the recorded operation covers
        // exactly the change made by runnable, and it is added to the OperationManager only after
        // finish.
        stickerOperation.start();
        runnable.run();
        mStickerView.invalidate();
        stickerOperation.finish();
        OperationManager.getInstance().addOperation(stickerOperation);
    }
}
