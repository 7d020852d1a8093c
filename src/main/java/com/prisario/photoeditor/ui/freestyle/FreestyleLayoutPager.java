/*
 * Lists the freestyle layout templates for the activity's photo size in a two-row horizontal grid
 * and applies a tapped template to the shared FreeStyleView. Templates are fetched through the
 * inherited loadData, whose result arrives in onDataLoaded and becomes the list the adapter reads.
 * Selection is not stored here: each cell compares its template with the view's current one. A tap
 * rebinds all cells with a payload so the highlight moves.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.FreestylePreviewView;
import com.prisario.photoeditor.view.freestyle.template.Template;
import com.prisario.photoeditor.view.freestyle.template.TemplateHelper;
import com.lb.library.DensityUtils;
import decoration.SingleSpaceDecoration;

import app.ids.IdTableFirst;
import app.ids.ResourceIds;

import java.util.List;

public class FreestyleLayoutPager extends BasePagerItem {
    public FreestyleActivity activity;
    public FreeStyleView freeStyleView;
    public RecyclerView recyclerView;
    public LayoutAdapter adapter;
    public List layouts;

    public FreestyleLayoutPager(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.activity = activity;
        this.freeStyleView = freeStyleView;
        // initView must run before refreshData, because onDataLoaded uses adapter and
        // recyclerView.
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(IdTableFirst.freestyleLayoutPager, null);
        recyclerView = mContentView.findViewById(ResourceIds.layoutRecyclerView);
        // Two spans in a horizontal grid give two rows that scroll sideways.
        GridLayoutManager manager = new GridLayoutManager(activity, 2, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        int margin = DensityUtils.dp2px(activity, 8f);
        recyclerView.addItemDecoration(new SingleSpaceDecoration(margin));
        adapter = new LayoutAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public Object loadDataInBackgroundThread(Object bean) {
        // Queries TemplateHelper for the templates matching the activity's photo size; the
        // returned list is passed to onDataLoaded as result.
        return TemplateHelper.get().getTemplates(activity.getPhotoSize());
    }

    @Override
    public void onDataLoaded(Object bean, Object result) {
        layouts = (List) result;
        adapter.notifyDataSetChanged();
        // The grid jumps back to the first template after each reload.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void refreshData() {
        loadData();
    }

    public class LayoutAdapter extends RecyclerView.Adapter {

        @Override
        public LayoutHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new LayoutHolder(LayoutInflater.from(activity).inflate(IdTableFirst.freestyleLayoutItem, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((LayoutHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindHolderPartial((LayoutHolder) holder, position, payloads);
        }

        @Override
        public int getItemCount() {
            // Zero until the first load completes, so the grid starts empty.
            return layouts == null ? 0 : layouts.size();
        }

        public void bindHolder(LayoutHolder holder, int position) {
            holder.onBind(position);
        }

        public void bindHolderPartial(LayoutHolder holder, int position, List payloads) {
            // With no payload, the base adapter's three-argument bind calls the two-argument
            // onBindViewHolder for a full bind; any payload, such as "check", only refreshes the
            // selection.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.onRefresh();
            }
        }

        // payload-only rebind that just updates the selection state
        private void notifyCheckChanged() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }
    }

    public class LayoutHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private FreestylePreviewView previewView;
        private Template template;

        public LayoutHolder(View itemView) {
            super(itemView);
            previewView = itemView.findViewById(ResourceIds.previewView);
            itemView.setOnClickListener(this);
        }

        public void onBind(int position) {
            template = (Template) layouts.get(position);
            previewView.setTemplate(template);
            onRefresh();
        }

        @Override
        public void onClick(View v) {
            freeStyleView.setTemplate(template);
            // Rebinding every cell with a payload lets the previously selected cell clear its
            // highlight while the tapped one gains it.
            adapter.notifyCheckChanged();
        }

        public void onRefresh() {
            // Relies on onBind having set template first; equals decides the match, so every
            // template equal to the current one shows as selected.
            previewView.setSelected(template.equals(freeStyleView.getTemplate()));
        }
    }
}
