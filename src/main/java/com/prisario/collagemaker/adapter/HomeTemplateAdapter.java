/*
 * Shows template previews and passes a tapped template to the TemplateSelection listener given at
 * construction. The item size is 152dp, or 120dp when the host is a PhotoEditorActivity. Each
 * preview fits a box that is that size tall and three quarters of it wide. A downloaded template
 * whose unzip folder is missing is unzipped during bind.
 */
package com.prisario.collagemaker.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.TemplateSelection;
import com.prisario.photoeditor.base.BaseAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.entity.TemplateBean;
import com.lb.library.DensityUtils;

import download.DownloadConfig;
import download.DownloadManager;

import util.FileUtil;
import util.ZipUtil;

import res.ResId;
import res.ResLayout;

import image.ImageLoader;

import java.util.List;

public class HomeTemplateAdapter extends BaseAdapter {
    
    public List<TemplateBean.Template> items;
    public final TemplateSelection listener;
    
    @Override
    public int getLayoutId(int i) {
        return ResLayout.item_home_template;
    }

    @Override
    public BaseViewHolder onCreateHolder(View view, int i) {
        return new HomeTemplateAdapter.HomeTemplateHolder(view, this.activity);
    }
    
    public HomeTemplateAdapter(AppCompatActivity activity,
            TemplateSelection templateSelection) {
        super(activity);
        listener = templateSelection;
    }
    
    /**
     * Worked out again from the host activity on each call, once or twice per bind depending on
     * the branch taken.
     */
    public final int computeItemSize() {
        return DensityUtils.dp2px(activity,
                !(activity instanceof PhotoEditorActivity) ? 152.0F : 120.0F);
    }
    
    /**
     * Stores the list reference and redraws every row; null is allowed and shows no rows.
     */
    public void setItems(List<TemplateBean.Template> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    
    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }
    
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position, this.items.get(position));
    }
    
    public class HomeTemplateHolder extends BaseViewHolder {
        
        public ImageView ivPreview;
        
        public TemplateBean.Template template;
        
        public HomeTemplateHolder(View itemView, AppCompatActivity activity) {
            super(itemView, activity);
            ivPreview = itemView.findViewById(ResId.iv_preview);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the holder's template when the click happens, so a recycled row
                    // reports whatever it was last bound to.
                    HomeTemplateAdapter.this.listener.setTemplate(HomeTemplateHolder.this.template);
                }
            });
        }
    
        @Override
        public void bind(int position, Object item) {
            this.template = (TemplateBean.Template) item;
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.ivPreview.getLayoutParams();
            // With a 152dp size, a 300x600 template (ratio 0.5) gets a height of 152dp and a width
            // of min(76, 114) = 76dp. A square template takes the else branch and gets 114dp by
            // 114dp.
            float ratio = template.getWidth() / (float) template.getHeight();
            if (ratio <= 0.75f) {
                layoutParams.height = computeItemSize();
                layoutParams.width = (int) Math.min(layoutParams.height * ratio, computeItemSize() * 0.75f);
            } else {
                layoutParams.width = (int) (computeItemSize() * 0.75f);
                layoutParams.height = (int) (layoutParams.width / ratio);
            }
            ivPreview.setLayoutParams(layoutParams);
            ImageLoader.loadImage(HomeTemplateAdapter.this.activity, DownloadConfig.BASE_URL + template.getPreview(), ivPreview, 8);
            // Unzips only in state 3 and only while the target folder is absent, so binding the
            // same row again does not unzip again.
            if (DownloadManager.getState(template.getDownloadPath(), template.getSavePath()) == 3
                    && !FileUtil.exists(template.getUnzipPath())) {
                ZipUtil.unzip(template.getSavePath(), template.getUnzipPath());
            }
        }
    
        @Override
        public void refresh(int position) {
        
        }
    }
    
}
