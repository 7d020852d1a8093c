/*
 * Shows a pager page that edits the text sticker currently selected in a StickerView: case format,
 * alignment, underline, strike-through, bold and italic buttons, plus a reorderable font list. The
 * constructor inflates the views and builds the adapter, then loads the fonts:
 * loadDataInBackgroundThread fills fontEntities and onDataLoaded refreshes the adapter. Every
 * edit, from a button or a font row, goes through setOperation, which applies the change, redraws
 * the sticker view, optionally records a StickerOperation with OperationManager, and then calls
 * initData so the buttons and font checks match the sticker again. While attached, the page
 * listens on EventBus for FontUpdateEvent and reloads the list each time one arrives.
 */
package com.prisario.photoeditor.ui.sticker.pager;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.DrawableIds;
import app.ids.IdTableFirst;
import app.ids.ResourceIds;
import app.ids.StringIds;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.FontEntity;
import com.lb.library.ColorUtil;
import com.welmerix.sticker.StickerView;
import com.welmerix.sticker.TextSticker;

import compat.ResourceCompat;
import resource.ResourceManager;
import font.FontManager;
import events.FontUpdateEvent;
import util.FontUtils;
import drag.ItemDragStateListener;
import drag.ItemMoveListener;
import drag.ItemTouchCallback;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import operation.OperationManager;
import operation.StickerOperation;
import image.ImageLoader;

import java.util.Collections;
import java.util.List;

public class TextFontPagerItem extends BasePagerItem implements View.OnClickListener {
    private StickerView mStickerView;
    /**
     * Stays null until the first load, so getItemCount reports 0 before then. The same list is
     * reordered by drag moves and saved on drag end, so it is shared by the adapter, the holders
     * and the drag callback.
     */
    private List<FontEntity> fontEntities;
    private FontAdapter fontAdapter;
    private RecyclerView rvFont;
    private ImageView mTextFormatDefault;
    private ImageView mTextFormatAA;
    private ImageView mTextFormatAa;
    private ImageView mTextFormataa;
    private ImageView mTextAlignmentLeft;
    private ImageView mTextAlignmentCenter;
    private ImageView mTextAlignmentRight;
    private ImageView mTextUnderline;
    private ImageView mTextStrikeThru;
    private ImageView mTextBold;
    private ImageView mTextItalic;
    /**
     * When true, setOperation wraps each change in a StickerOperation and adds it to
     * OperationManager; when false, changes are applied directly with nothing recorded.
     */
    private boolean addOperationStack;

    /**
     * initView must run first, because initData reads the views and fontAdapter that initView
     * creates.
     */
    public TextFontPagerItem(AppCompatActivity activity, StickerView stickerView, boolean addOperationStack) {
        super(activity);
        this.mStickerView = stickerView;
        this.addOperationStack = addOperationStack;
        initView();
        initData();
    }

    /**
     * Copies the current sticker's state onto the buttons. The format codes are 0 default, 1 all
     * caps, 3 capitalized words and 2 lowercase, the same numbers onClick writes. A code outside
     * these four leaves the format buttons as they were.
     */
    private void initData() {
        TextSticker sticker = mStickerView.getCurrentTextSticker();
        switch (sticker.getTextFormat()) {
            case 0: // default
                mTextFormatDefault.setSelected(true);
                mTextFormatAA.setSelected(false);
                mTextFormatAa.setSelected(false);
                mTextFormataa.setSelected(false);
                break;
            case 1: // AA
                mTextFormatDefault.setSelected(false);
                mTextFormatAA.setSelected(true);
                mTextFormatAa.setSelected(false);
                mTextFormataa.setSelected(false);
                break;
            case 3: // Aa
                mTextFormatDefault.setSelected(false);
                mTextFormatAA.setSelected(false);
                mTextFormatAa.setSelected(true);
                mTextFormataa.setSelected(false);
                break;
            case 2: // aa
                mTextFormatDefault.setSelected(false);
                mTextFormatAA.setSelected(false);
                mTextFormatAa.setSelected(false);
                mTextFormataa.setSelected(true);
                break;
        }
        // alignment
        Layout.Alignment alignment = sticker.getAlignment();
        if (alignment == Layout.Alignment.ALIGN_NORMAL) {
            mTextAlignmentLeft.setSelected(true);
            mTextAlignmentCenter.setSelected(false);
            mTextAlignmentRight.setSelected(false);
        } else if (alignment == Layout.Alignment.ALIGN_CENTER) {
            mTextAlignmentLeft.setSelected(false);
            mTextAlignmentCenter.setSelected(true);
            mTextAlignmentRight.setSelected(false);
        } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
            mTextAlignmentLeft.setSelected(false);
            mTextAlignmentCenter.setSelected(false);
            mTextAlignmentRight.setSelected(true);
        }
        mTextUnderline.setSelected(sticker.isUnderline());
        mTextStrikeThru.setSelected(sticker.isStrikeThru());
        mTextBold.setSelected(sticker.isBold());
        mTextItalic.setSelected(sticker.isItalic());
        // Sends the "check" payload, so the rows only repaint their selection marks instead of
        // rebinding and reloading images.
        FontAdapter.refreshAllChecks(fontAdapter);
    }

    private void initView() {
        // Inflated with no parent; BasePagerItem attaches mContentView later through
        // attachToParent.
        mContentView = mActivity.getLayoutInflater().inflate(IdTableFirst.textFontPager, null);
        mTextFormatDefault = mContentView.findViewById(ResourceIds.textFormatDefault);
        mTextFormatAA = mContentView.findViewById(ResourceIds.textFormatAA);
        mTextFormatAa = mContentView.findViewById(ResourceIds.textFormatAa);
        mTextFormataa = mContentView.findViewById(ResourceIds.textFormataa);
        mTextFormatDefault.setOnClickListener(this);
        mTextFormatAA.setOnClickListener(this);
        mTextFormatAa.setOnClickListener(this);
        mTextFormataa.setOnClickListener(this);

        mTextAlignmentLeft = mContentView.findViewById(ResourceIds.textAlignmentLeft);
        mTextAlignmentCenter = mContentView.findViewById(ResourceIds.textAlignmentCenter);
        mTextAlignmentRight = mContentView.findViewById(ResourceIds.textAlignmentRight);
        mTextAlignmentLeft.setOnClickListener(this);
        mTextAlignmentCenter.setOnClickListener(this);
        mTextAlignmentRight.setOnClickListener(this);

        mTextUnderline = mContentView.findViewById(ResourceIds.textUnderline);
        mTextStrikeThru = mContentView.findViewById(ResourceIds.textStrikeThru);
        mTextBold = mContentView.findViewById(ResourceIds.textBold);
        mTextItalic = mContentView.findViewById(ResourceIds.textItalic);
        mTextUnderline.setOnClickListener(this);
        mTextStrikeThru.setOnClickListener(this);
        mTextBold.setOnClickListener(this);
        mTextItalic.setOnClickListener(this);

        // The same state list is shared by every format and style button. Setting the selected
        // flag in initData switches each icon between white and the selected color, with no extra
        // code per button.
        ColorStateList colorStateList = ColorUtil.createColorStateList(Color.WHITE, ResourceCompat.getColor(mActivity, StringIds.selectedColor));
        ImageViewCompat.setImageTintList(mTextFormatDefault, colorStateList);
        ImageViewCompat.setImageTintList(mTextFormatAA, colorStateList);
        ImageViewCompat.setImageTintList(mTextFormatAa, colorStateList);
        ImageViewCompat.setImageTintList(mTextFormataa, colorStateList);
        ImageViewCompat.setImageTintList(mTextAlignmentLeft, colorStateList);
        ImageViewCompat.setImageTintList(mTextAlignmentCenter, colorStateList);
        ImageViewCompat.setImageTintList(mTextAlignmentRight, colorStateList);
        ImageViewCompat.setImageTintList(mTextUnderline, colorStateList);
        ImageViewCompat.setImageTintList(mTextStrikeThru, colorStateList);
        ImageViewCompat.setImageTintList(mTextBold, colorStateList);
        ImageViewCompat.setImageTintList(mTextItalic, colorStateList);
        mContentView.findViewById(ResourceIds.shop).setOnClickListener(this);
        mContentView.findViewById(ResourceIds.fontFolder).setOnClickListener(this);
        rvFont = mContentView.findViewById(ResourceIds.rvFont);

        // setHasFixedSize is safe because the list height doesn't depend on how many fonts there
        // are.
        rvFont.setHasFixedSize(true);
        rvFont.setLayoutManager(new LinearLayoutManager(mActivity));
        rvFont.setAdapter(fontAdapter = new FontAdapter());

        // The drag callback only reorders fontEntities. The new order is written to each entity's
        // sort and saved in FontHolder.onItemDragEnd.
        ItemTouchCallback itemTouchCallback = new ItemTouchCallback(new ItemMoveListener() {
            @Override
            public boolean onMove(int srcPosition, int targetPosition) {
                // Moves the dragged entry by repeated adjacent swaps. From 1 to 4 the swaps are
                // (1,2), (2,3), (3,4), so the item ends at index 4 and the old items 2 to 4 each
                // shift up one place. The order of all the other entries is kept.
                if (srcPosition < targetPosition) {
                    for (int i = srcPosition; i < targetPosition; i++) {
                        Collections.swap(fontEntities, i, i + 1);
                    }
                } else {
                    for (int i = srcPosition; i > targetPosition; i--) {
                        Collections.swap(fontEntities, i, i - 1);
                    }
                }
                return true;
            }

            @Override
            public boolean onItemSwipe(int index) {
                return true;
            }
        });
        new ItemTouchHelper(itemTouchCallback).attachToRecyclerView(rvFont);
        // Starts the first font load; the rows appear once onDataLoaded notifies the adapter.
        loadData();
    }

    /**
     * Does nothing when no text sticker is selected. Otherwise it applies the font, redraws, and
     * moves the check mark to the new font's row.
     */
    private void setFontEntity(FontEntity fontEntity) {
        TextSticker sticker = mStickerView.getCurrentTextSticker();
        if (sticker != null) {
            sticker.setFontEntity(fontEntity).apply();
            mStickerView.invalidate();
            FontAdapter.refreshAllChecks(fontAdapter);
        }
    }

    @Override
    public void attachToParent(ViewGroup container) {
        super.attachToParent(container);
        EventBus.getDefault().register(this);
        ResourceManager.requestFonts(true, null);
    }

    /**
     * Delivered on the main thread, so loadData and the adapter refresh that follows start from
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontUpdate(FontUpdateEvent event) {
        loadData();
    }

    @Override
    public void detachFromParent() {
        EventBus.getDefault().unregister(this);
        super.detachFromParent();
    }

    @Override
    public Object loadDataInBackgroundThread(Object data) {
        fontEntities = FontManager.getInstance().getFonts();
        return null;
    }

    @Override
    public void onClick(View v) {
        // With no current text sticker, every button, including shop and font folder, does
        // nothing.
        if (mStickerView.getCurrentTextSticker() == null) return;
        int id = v.getId();
        Runnable runnable = null;
        final TextSticker sticker = mStickerView.getCurrentTextSticker();
        // Each branch only builds a Runnable, so setOperation can run the change between the
        // operation's start and finish. Clicking an already selected format or alignment returns
        // early, so no operation is recorded for a change that does nothing.
        if (id == ResourceIds.textFormatDefault) {//默认
            if (mTextFormatDefault.isSelected()) return;
            runnable = new Runnable() {
                @Override
                public void run() {
                    sticker.setTextFormat(0).apply();
                }
            };
        } else if (id == ResourceIds.textFormatAA) {//all in capitals
            if (mTextFormatAA.isSelected()) return;
            runnable = new Runnable() {
                @Override
                public void run() {
                    sticker.setTextFormat(1).apply();
                }
            };
        } else if (id == ResourceIds.textFormatAa) {//capitalizes each word
            if (mTextFormatAa.isSelected()) return;
            runnable = new Runnable() {
                @Override
                public void run() {
                    sticker.setTextFormat(3).apply();
                }
            };
        } else if (id == ResourceIds.textFormataa) {//lowercase
            if (mTextFormataa.isSelected()) return;
            runnable = new Runnable() {
                @Override
                public void run() {
                    sticker.setTextFormat(2).apply();
                }
            };
        } else if (id == ResourceIds.textAlignmentLeft) {//left
            if (mTextAlignmentLeft.isSelected()) return;
            runnable = new Runnable() {
                @Override
                public void run() {
                    sticker.setAlignment(Layout.Alignment.ALIGN_NORMAL).apply();
                }
            };
        } else if (id == ResourceIds.textAlignmentCenter) {//center
            if (mTextAlignmentCenter.isSelected()) return;
            runnable = new Runnable() {
                @Override
                public void run() {
                    sticker.setAlignment(Layout.Alignment.ALIGN_CENTER).apply();
                }
            };
        } else if (id == ResourceIds.textAlignmentRight) {//right
            if (mTextAlignmentRight.isSelected()) return;
            runnable = new Runnable() {
                @Override
                public void run() {
                    sticker.setAlignment(Layout.Alignment.ALIGN_OPPOSITE).apply();
                }
            };
        } else if (id == ResourceIds.textUnderline) {//underline
            // Unlike format and alignment, the style toggles have no selected guard. Each click
            // flips the current value, so two clicks restore the original state and record two
            // operations.
            runnable = new Runnable() {
                @Override
                public void run() {
                    sticker.setUnderline(!sticker.isUnderline());
                }
            };
        } else if (id == ResourceIds.textStrikeThru) {//strikethru
            runnable = new Runnable() {
                @Override
                public void run() {
                    sticker.setStrikeThru(!sticker.isStrikeThru());
                }
            };
        } else if (id == ResourceIds.textBold) {//bold
            runnable = new Runnable() {
                @Override
                public void run() {
                    sticker.setBold(!sticker.isBold());
                }
            };
        } else if (id == ResourceIds.textItalic) {//italic
            runnable = new Runnable() {
                @Override
                public void run() {
                    sticker.setItalic(!sticker.isItalic());
                }
            };
        } else if (id == ResourceIds.fontFolder) {//font_folder
            ((BaseEditorActivity) mActivity).selectFontOpenDocument();
            return;
        } else if (id == ResourceIds.shop) {//shop
            // The second argument depends on which editor activity hosts the page. If the host is
            // none of the four activities checked, nothing opens.
            if (mActivity instanceof PhotoEditorActivity)
                ShopActivity.openActivity(mActivity, 0, ShopActivity.PAGER_TEXT, false, 35);
            else if (mActivity instanceof CollageActivity)
                ShopActivity.openActivity(mActivity, 1, ShopActivity.PAGER_TEXT, false, 35);
            else if (mActivity instanceof FreestyleActivity)
                ShopActivity.openActivity(mActivity, 2, ShopActivity.PAGER_TEXT, false, 35);
            else if (mActivity instanceof TemplateActivity)
                ShopActivity.openActivity(mActivity, 5, ShopActivity.PAGER_TEXT, false, 35);
            return;
        } else {
            return;
        }
        // Only the sticker edits reach this line; the shop, folder and unknown-id branches have
        // already returned.
        setOperation(sticker, runnable);
    }

    @Override
    public void onDataLoaded(Object arg, Object data) {
        fontAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshData() {
        initData();
    }

    public class FontAdapter extends RecyclerView.Adapter<FontHolder> {
        // check foreground
        public Drawable checkForeground;

        public FontAdapter() {
            checkForeground = ResourceCompat.getDrawable(mActivity, DrawableIds.fontCheckForeground);
        }


        public static void refreshAllChecks(FontAdapter adapter) {
            adapter.notifyCheckChanged();
        }

        public static Drawable getCheckForeground(FontAdapter adapter) {
            return adapter.checkForeground;
        }

        private void notifyCheckChanged() {
            // Covers every row with the "check" payload, so onBindViewHolder takes the light path
            // that skips the image loading in bind.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FontHolder(LayoutInflater.from(mActivity).inflate(IdTableFirst.fontItem, parent, false));
        }

        @Override
        public void onBindViewHolder(FontHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(FontHolder holder, int position, List<Object> payloads) {
            // With no payload, the superclass routes to the two-argument onBindViewHolder for a
            // full bind. Any payload at all, not only "check", just refreshes the check state.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
                return;
            }
            holder.refreshCheckState(position);
        }

        @Override
        public int getItemCount() {
            // Returns 0 until loadDataInBackgroundThread has set the list.
            return fontEntities == null ? 0 : fontEntities.size();
        }
    }

    /**
     * Keeps the entity it last bound, so clicks and check refreshes act on that entity rather than
     * looking up a position.
     */
    public class FontHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemDragStateListener {
        private FontEntity fontEntity;
        private FrameLayout frame;
        private ImageView fontIcon;
        private TextView fontText;

        public FontHolder(View itemView) {
            super(itemView);
            frame = itemView.findViewById(ResourceIds.fontFrame);
            fontIcon = itemView.findViewById(ResourceIds.fontIcon);
            fontText = itemView.findViewById(ResourceIds.fontText);
            itemView.setOnClickListener(this);
        }

        /**
         * Picks one of three displays. A storage font shows its name as text. A local font loads
         * its thumbnail, and any other font loads the "preview" file under its unzip path. The
         * icon and text visibilities are set in every case, because holders are recycled between
         * kinds.
         */
        public void bind(int position) {
            fontEntity = fontEntities.get(position);
            if (fontEntity.isStorageFont()) {
                fontIcon.setVisibility(View.GONE);
                fontText.setVisibility(View.VISIBLE);
                // Clears any image on the hidden icon, so a recycled holder that last showed an
                // image doesn't keep it.
                ImageLoader.clear(mActivity, fontIcon);
                fontText.setText(FontUtils.getName(fontEntity.getFontPath(), false));
            } else {
                if (fontEntity.isLocalFont()) {
                    fontIcon.setVisibility(View.VISIBLE);
                    fontText.setVisibility(View.GONE);
                    ImageLoader.loadImage(mActivity, fontEntity.getThumbPath(), fontIcon);
                } else {
                    fontIcon.setVisibility(View.VISIBLE);
                    fontText.setVisibility(View.GONE);
                    ImageLoader.loadImage(mActivity, fontEntity.getUnzipPath().concat("/preview"), fontIcon);
                }
            }
            refreshCheckState(position);
        }

        @Override
        public void onClick(View v) {
            final TextSticker sticker = mStickerView.getCurrentTextSticker();
            if (sticker == null) return;
            if (fontEntity.equals(sticker.getFontEntity())) return;
            setOperation(sticker, new Runnable() {
                @Override
                public void run() {
                    setFontEntity(fontEntity);
                }
            });
        }

        @Override
        public void onItemDragEnd() {
            itemView.clearAnimation();
            for (int i = 0; i < fontEntities.size(); i++) {
                fontEntities.get(i).setSort(i);
            }
            FontManager.getInstance().saveFonts(fontEntities);
        }

        @Override
        public void onItemDragStart() {
            AnimationSet animationSet = new AnimationSet(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.8f);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setDuration(200);
            animationSet.setFillAfter(true);
            itemView.startAnimation(animationSet);
        }

        /**
         * Reads the fontEntity field, not the position, so it must run after bind has set that
         * field. With no current sticker, every row shows as unchecked.
         */
        public void refreshCheckState(int position) {
            TextSticker textSticker = mStickerView.getCurrentTextSticker();
            boolean isSelected = textSticker != null && fontEntity.equals(textSticker.getFontEntity());
            frame.setForeground(isSelected ? FontAdapter.getCheckForeground(fontAdapter) : null);
            // The selected row is drawn white over the check foreground; the others use
            // fontNormalColor for both the icon tint and the text.
            fontIcon.setColorFilter(isSelected ? Color.WHITE : ResourceCompat.getColor(mActivity, StringIds.fontNormalColor), PorterDuff.Mode.SRC_IN);
            fontText.setTextColor(isSelected ? Color.WHITE : ResourceCompat.getColor(mActivity, StringIds.fontNormalColor));
        }
    }


    /**
     * Both branches run the change and then invalidate. The recorded branch calls start before the
     * change and finish after it, so the operation spans the edit, and only then adds it to
     * OperationManager. initData then re-syncs the controls with the edited sticker.
     */
    public void setOperation(final TextSticker sticker, Runnable runnable) {
        if (!addOperationStack) {
            runnable.run();
            mStickerView.invalidate();
        } else {
            StickerOperation stickerOperation = new StickerOperation(sticker);
            stickerOperation.start();
            runnable.run();
            mStickerView.invalidate();
            stickerOperation.finish();
            OperationManager.getInstance().addOperation(stickerOperation);
        }
        initData();
    }

    /**
     * Applies a font chosen from outside the list. A null font, or no selected sticker, is
     * ignored.
     */
    public void useFontEntity(FontEntity fontEntity) {
        final TextSticker sticker = mStickerView.getCurrentTextSticker();
        if (sticker != null && fontEntity != null) {
            setOperation(sticker, new Runnable() {
                @Override
                public void run() {
                    setFontEntity(fontEntity);
                    // indexOf uses FontEntity.equals, so the list scrolls to the entry that
                    // matches the applied font.
                    rvFont.scrollToPosition(fontEntities.indexOf(fontEntity));
                }
            });
        }
    }
}
