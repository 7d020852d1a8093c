/*
 * Shows every collage template in one list, split into groups by photo count, with each group led
 * by a header showing that number. The flat templates list holds no header entries. Positions are
 * therefore mapped to a group and a template index by adding up the group sizes from
 * TemplateHelper. Headers use view type 0 and GroupNumberHolder. Templates use LayoutHolder, which
 * loads a thumbnail and an optional shape overlay and passes the template to the
 * TemplateSelectListener on a click.
 */
package com.prisario.photoeditor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.IdTableFirst;
import app.ids.ResourceIds;

import com.prisario.photoeditor.base.BaseAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;

import java.util.List;

import image.ImageLoader;
import util.PathUtil;

public class LayoutAllAdapter extends BaseAdapter {
	private List<Template> templates;
	private final TemplateSelectListener listener;

	public LayoutAllAdapter(AppCompatActivity activity, TemplateSelectListener listener) {
		super(activity);
		this.listener = listener;
	}

	@Override
	public int getLayoutId(int viewType) {
		if (viewType == 0) {
			return IdTableFirst.layoutGroupItem;
		}
		return IdTableFirst.layoutAllItem;
	}

	@Override
	public BaseViewHolder onCreateHolder(View view, int viewType) {
		if (viewType == 0) {
			return new GroupNumberHolder(view, activity);
		}
		return new LayoutHolder(view, activity);
	}

	/**
	 * Gives the position of a group's header: the sizes of groups 1 to groupIndex-1 plus one
	 * header for each. With groups of 3 and 4 templates, group 1 starts at 0, group 2 at 3 + 1 =
	 * 4, and group 3 at 7 + 2 = 9.
	 */
	public int getTemplateStartPosition(int groupIndex) {
		int count = 0;
		for (int i = 1; i < groupIndex; i++) {
			count += TemplateHelper.get().getTemplatesByPhotoSize(i).size();
		}
		return count + groupIndex - 1;
	}

	/**
	 * Returns the last group, up to TemplateHelper.MAX_PHOTOS, whose start is at or before the
	 * position. With the starts 0, 4 and 9 above, position 5 gives group 2, and any position below
	 * 4 gives group 1.
	 */
	public int getGroupIndex(int position) {
		int result = 1;
		int i = 1;
		while (i <= TemplateHelper.MAX_PHOTOS && position >= getTemplateStartPosition(i)) {
			result = i;
			i++;
		}
		return result;
	}

	/**
	 * Subtracts the headers before this position, one for each group up to its own. Position 5 in
	 * group 2 maps to templates.get(3), the first template after group 1's three. This needs
	 * templates ordered by group exactly as TemplateHelper counts them.
	 */
	private Template getTemplateAt(int position) {
		int groupIndex = getGroupIndex(position);
		return templates.get(position - groupIndex);
	}

	public boolean isGroupHeader(int position) {
		return position == getTemplateStartPosition(getGroupIndex(position));
	}

	/**
	 * No item is passed; each holder works out its content from the position alone.
	 */
	public void bindItem(BaseViewHolder holder, int position) {
		holder.bind(position, null);
	}

	public void setTemplates(List<Template> templates) {
		this.templates = templates;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// Adds one header row for each group, as counted by getShopTemplateGroups, to the number
		// of templates.
		return templates == null ? 0 : templates.size() + TemplateHelper.get().getShopTemplateGroups();
	}

	@Override
	public int getItemViewType(int position) {
		// A position is a header exactly when it equals its own group's start position.
		return isGroupHeader(position) ? 0 : 1;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((BaseViewHolder) holder, position);
	}

	public class GroupNumberHolder extends BaseViewHolder {
		private final TextView numberView;

		public GroupNumberHolder(View itemView, AppCompatActivity activity) {
			super(itemView, activity);
			numberView = itemView.findViewById(ResourceIds.groupNumber);
		}

		@Override
		public void bind(int position, Object item) {
			numberView.setText(String.valueOf(getGroupIndex(position)));
		}

		@Override
		public void refresh(int position) {

		}
	}

	public class LayoutHolder extends BaseViewHolder {
		private final ImageView thumbView;
		private final ImageView shapeView;
		private Template template;

		public LayoutHolder(View itemView, AppCompatActivity activity) {
			super(itemView, activity);
			thumbView = itemView.findViewById(ResourceIds.templateThumb);
			shapeView = itemView.findViewById(ResourceIds.templateShape);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends the template set by the last bind.
					listener.onTemplateSelected(template);
				}
			});
		}

		@Override
		public void bind(int position, Object item) {
			template = getTemplateAt(position);
			ImageLoader.loadImage(LayoutAllAdapter.this.activity, PathUtil.TEMPLATE_ROOT.concat(template.getThumbPath()), thumbView);
			if (template.getShapePath() != null) {
				shapeView.setVisibility(View.VISIBLE);
				ImageLoader.loadWithPlaceholder(LayoutAllAdapter.this.activity, PathUtil.TEMPLATE_ROOT.concat(template.getShapePath()), 0, shapeView);
			} else {
				shapeView.setVisibility(View.GONE);
			}
		}

		@Override
		public void refresh(int position) {

		}
	}

}
