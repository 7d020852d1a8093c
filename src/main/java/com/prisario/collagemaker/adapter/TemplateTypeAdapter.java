/*
 * Shows one row per template type, and each row holds its own horizontal list of that type's
 * templates. The types come from setTypes. Every nested LayoutHorizontalAdapter gets the same
 * TemplateSelectListener, so a pick in any row reaches that one listener.
 */
package com.prisario.collagemaker.adapter;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.adapter.LayoutHorizontalAdapter;
import com.prisario.photoeditor.adapter.TemplateSelectListener;
import com.prisario.photoeditor.base.BaseAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;
import com.lb.library.DensityUtils;

import res.ResLayout;

import decoration.SpaceItemDecoration;

import editor.EditorResId;

public class TemplateTypeAdapter extends BaseAdapter {
    /**
     * Null until setTypes is called, and while null the list shows no rows.
     */
    public String[] types;
    
    public final TemplateSelectListener layoutListener;
    
    public TemplateTypeAdapter(AppCompatActivity activity, TemplateSelectListener templateSelectListener) {
        super(activity);
        this.layoutListener = templateSelectListener;
    }
    
    @Override
    public int getLayoutId(int i) {
        return ResLayout.item_template_type;
    }

    @Override
    public BaseViewHolder onCreateHolder(View view, int i) {
        return new TemplateTypeAdapter.TemplateTypeHolder(view, activity);
    }
    
    /**
     * Stores the array reference and redraws every row; passing null empties the list.
     */
    public void setTypes(String[] types) {
        this.types = types;
        notifyDataSetChanged();
    }
    
    @Override
    public int getItemCount() {
        return types == null ? 0 : types.length;
    }
    
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position, this.types[position]);
    }
    
    public class TemplateTypeHolder extends BaseViewHolder {
        public RecyclerView typeList;
        public LayoutHorizontalAdapter layoutAdapter;
    
        public TemplateTypeHolder(View itemView, AppCompatActivity activity) {
            super(itemView, activity);
            // The nested list, its decoration and its adapter are built once per holder. Rebinding
            // only swaps templates, so decorations never stack up.
            typeList = itemView.findViewById(EditorResId.recycler_view);
            int space = DensityUtils.dp2px(mActivity, 7.0F);
            typeList.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
            // The same 7dp value, converted to pixels, is used for every spacing argument of the
            // decoration.
            typeList.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
            layoutAdapter = new LayoutHorizontalAdapter(mActivity, layoutListener);
            typeList.setAdapter(layoutAdapter);
        }

        @Override
        public void bind(int position, Object item) {
            // Fetches this type's templates on every bind and passes true as the second argument
            // only for the type named "Popular". A null entry in types throws here.
            layoutAdapter.setTemplates(TemplateHelper.get().getTemplatesByType(types[position]), types[position].equals("Popular"));
        }

        @Override
        public void refresh(int position) {
        
        }
    }
    
}
