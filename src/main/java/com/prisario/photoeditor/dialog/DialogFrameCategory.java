/*
 * A bottom sheet that lists the frames of one type in a two-column staggered grid and reports the
 * chosen frame over EventBus. bindView creates the list and its adapter once. show then loads a
 * type's title and frames into those views and opens the sheet, so it relies on bindView having
 * run. Every dismissal posts a FrameRefreshEvent, and a selection dismisses before posting
 * FrameSelectedEvent, so subscribers receive the refresh first.
 */
package com.prisario.photoeditor.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.prisario.photoeditor.adapter.FrameSelector;
import com.prisario.photoeditor.adapter.FrameVerticalAdapter;
import com.prisario.photoeditor.base.BaseBottomSheetDialog;
import com.prisario.photoeditor.entity.FrameBean;
import com.lb.library.DensityUtils;
import com.lb.library.ScreenUtil;

import app.ids.Ids;
import app.ids.Layouts;

import event.FrameRefreshEvent;
import event.FrameSelectedEvent;

import decoration.SingleSpaceDecoration;

import java.util.List;

import helper.LabelHelper;

import org.greenrobot.eventbus.EventBus;

public class DialogFrameCategory extends BaseBottomSheetDialog implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView tvTitle;
    private FrameVerticalAdapter frameAdapter;
    private FrameBean.Frame currentFrame;

    public DialogFrameCategory(Context context) {
        super(context);
    }

    @Override
    public int getHeight() {
        // Leaves 56dp of the screen uncovered, e.g. a 2000px screen at density 3 gives 2000 - 168
        // = 1832px.
        return ScreenUtil.getScreenHeight(mActivity, true) - DensityUtils.dp2px(mActivity, 56);
    }

    @Override
    public int getBackgroundRadius() {
        return DensityUtils.dp2px(mActivity, 16);
    }

    @Override
    public boolean isBlackNavigationIcon() {
        return true;
    }

    @Override
    public int navigationBarColor() {
        return Color.WHITE;
    }

    @Override
    public int getLayoutId() {
        return Layouts.frameCategoryDialog;
    }

    @Override
    public void bindView(View view) {
        view.findViewById(Ids.backButton).setOnClickListener(this);
        tvTitle = view.findViewById(Ids.title);
        recyclerView = view.findViewById(Ids.recyclerView);
        final int space = DensityUtils.dp2px(mActivity, 8);
        recyclerView.addItemDecoration(new SingleSpaceDecoration(space));
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        frameAdapter = new FrameVerticalAdapter(mActivity, new FrameSelector() {
            @Override
            public void setFrame(FrameBean.Frame frame) {
                // The isShowing check stops a tap that arrives after the sheet has closed from
                // posting a second selection.
                if (isShowing()) {
                    dismiss();
                    EventBus.getDefault().post(new FrameSelectedEvent(frame));
                }
            }

            @Override
            public FrameBean.Frame getFrame() {
                return currentFrame;
            }
        });
        recyclerView.setAdapter(frameAdapter);
    }

    @Override
    public void dismiss() {
        // Posted before the sheet closes on every path, whether the back button or a selection.
        EventBus.getDefault().post(new FrameRefreshEvent());
        super.dismiss();
    }

    public void show(FrameBean.Frame frame, FrameBean.Type type, List<FrameBean.Frame> data) {
        currentFrame = frame;
        tvTitle.setText(LabelHelper.getLabel(type.getType()));
        // The same sheet is reused for different types, so each new set of frames starts from the
        // top of the list.
        recyclerView.scrollToPosition(0);
        frameAdapter.setItems(data);
        super.show();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
