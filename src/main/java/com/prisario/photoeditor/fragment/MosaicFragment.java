/*
 * Lets the user paint a mosaic texture over the activity's current photo, then hands the painted
 * result back to the activity. onBindView sets up a DrawView with a shared DrawConfigure and two
 * pens: a ShaderPen for painting and an EraserPen for removing paint. Picking a mosaic in the
 * horizontal list calls setMosaicEntity, which builds the pen's texture either from a scaled copy
 * of the photo or from an asset file. DrawCacheManager reports the undo and redo stack sizes
 * through onStackChanged, and those sizes decide whether back asks before leaving and whether
 * saving renders a new bitmap. The singleton is registered in onBindView and released in
 * onDestroyView.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.IdTableFirst;
import app.ids.ResourceIds;

import callback.ExitCallback;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.MosaicAdapter;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.MosaicGroup.MosaicEntity;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.lb.library.DensityUtils;
import com.lb.library.LogUtil;
import com.lb.library.ScreenUtil;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.draw.DrawCacheManager;
import com.welmerix.draw.DrawConfigure;
import com.welmerix.draw.DrawView;

import utils.BlurUtil;

import decoration.SpaceItemDecoration;

import pen.EraserPen;
import pen.ShaderPen;

import util.MosaicGroupProvider;

import executor.TaskExecutor;

import java.io.InputStream;

public class MosaicFragment extends BaseFragment implements View.OnClickListener, DrawCacheManager.DrawCacheListener, OnSeekBarChangeListener {
    private Bitmap currentBitmap;
    private DrawView drawView;
    private EraserPen eraserPen;
    private DoodlePenPreviewView penPreviewView;
    private MosaicEntity currentMosaicEntity;
    private PhotoEditorActivity mActivity;
    private CustomSeekBar seekBar;
    private TextView tvProgressSize;
    private RecyclerView rvMosaic;
    private ImageView btnEraser;
    private ShaderPen shaderPen;
    private MosaicAdapter mosaicAdapter;
    private View btnUndo;
    private View btnRedo;
    private DrawConfigure drawConfigure;

    public MosaicEntity getCurrentMosaicEntity() {
        return currentMosaicEntity;
    }

    @Override
    public int getViewLayoutId() {
        return IdTableFirst.mosaicLayout;
    }

    /**
     * Read by the mosaic list through the listener below, so the list can check the same state the
     * eraser button shows.
     */
    public boolean isEraser() {
        return btnEraser.isSelected();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (PhotoEditorActivity) context;
    }

    /**
     * Returning true keeps the fragment open. With strokes on either stack and no agreement yet,
     * the exit dialog is shown and back is held. Agreeing sets agreeExit before calling
     * onBackPressed again, so this method then returns false and lets back proceed.
     */
    @Override
    public boolean onBack() {
        if (btnUndo.isEnabled() || btnRedo.isEnabled()) {
            if (!agreeExit) {
                showExitDialog(new ExitCallback() {
                    @Override
                    public void onExit() {
                        agreeExit = true;
                        onBackPressed();
                    }
                });
            }
            return !agreeExit;
        }
        return false;
    }

    @Override
    public void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        super.onBindView(view, inflater, savedInstanceState);
        currentBitmap = mActivity.getCurrentBitmap();
        // Consumes every touch on the root so touches do not reach the views beneath this
        // fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        eraserPen = new EraserPen(mActivity);
        shaderPen = new ShaderPen(mActivity);

        view.findViewById(ResourceIds.btnBack).setOnClickListener(this);
        view.findViewById(ResourceIds.btnSave).setOnClickListener(this);
        btnUndo = view.findViewById(ResourceIds.btnUndo);
        btnUndo.setOnClickListener(this);
        // Undo and redo start dimmed and disabled until onStackChanged reports a non-empty stack.
        btnUndo.setAlpha(0.4f);
        btnUndo.setEnabled(false);
        btnRedo = view.findViewById(ResourceIds.btnRedo);
        btnRedo.setOnClickListener(this);
        btnRedo.setAlpha(0.4f);
        btnRedo.setEnabled(false);
        drawView = view.findViewById(ResourceIds.drawView);
        drawView.setDrawEnable(true);
        // Shader and eraser keep separate progress values in this one configuration, so each pen
        // keeps its own size when the user switches between them.
        drawConfigure = new DrawConfigure().setBaseWidth(4).setHardness(0.3f)
                .setMaxProgress(100).setMinWidth(DensityUtils.dp2px(mActivity, 4))
                .setMaxWidth(DensityUtils.dp2px(mActivity, 60)).setShaderProgress(50)
                .setEraserProgress(100).setAutoScale(true).setAntiAlias(true);
        drawView.setDrawConfigure(drawConfigure);
        drawView.setPen(shaderPen);
        drawView.setImageBitmap(currentBitmap);
        // Paired with release() in onDestroyView.
        DrawCacheManager.getInstance().register(this);

        penPreviewView = view.findViewById(ResourceIds.penPreviewView);
        tvProgressSize = view.findViewById(ResourceIds.tvProgressSize);
        seekBar = view.findViewById(ResourceIds.seekBar);
        seekBar.setProgress(drawConfigure.getShaderProgress());
        seekBar.setOnSeekBarChangeListener(this);
        btnEraser = view.findViewById(ResourceIds.btnEraser);
        btnEraser.setOnClickListener(this);
        btnEraser.setSelected(false);

        int space = DensityUtils.dp2px(mActivity, 4);
        rvMosaic = view.findViewById(ResourceIds.rvMosaic);
        rvMosaic.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
        rvMosaic.setHasFixedSize(true);
        rvMosaic.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        // canDeselect follows the eraser button, and the adapter reads the current entity back
        // through getSelectedMosaic.
        mosaicAdapter = new MosaicAdapter(mActivity, new MosaicAdapter.MosaicListener() {
            @Override
            public boolean canDeselect() {
                return btnEraser.isSelected();
            }

            @Override
            public void onMosaicSelected(MosaicEntity entity) {
                setMosaicEntity(entity);
            }

            @Override
            public MosaicEntity getSelectedMosaic() {
                return getCurrentMosaicEntity();
            }
        });
        rvMosaic.setAdapter(mosaicAdapter);
        // Must run last, because setMosaicEntity uses btnEraser, drawView and seekBar, which are
        // only assigned above. The default is the first entry of the first group.
        setMosaicEntity(MosaicGroupProvider.getInstance().getMosaicGroups().get(0).getMosaicList().get(0));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.btnBack) {
            onBackPressed();
        } else if (id == ResourceIds.btnUndo) {
            // Undo and redo load a cached state from DrawCacheManager into the view. The stack
            // callbacks then update both buttons.
            drawView.setCacheFilePath(DrawCacheManager.getInstance().undo());
        } else if (id == ResourceIds.btnRedo) {
            drawView.setCacheFilePath(DrawCacheManager.getInstance().redo());
        } else if (id == ResourceIds.btnSave) {
            // An enabled undo button means at least one stroke exists. Without one, nothing
            // changed and the fragment simply closes.
            if (btnUndo.isEnabled()) {
                // Set before closing so onBack does not show the exit dialog after a save.
                agreeExit = true;
                mActivity.processing(true);
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Rendering runs on the executor. The result reaches the activity on the
                        // UI thread, followed by the close.
                        final Bitmap saved = drawView.createSaveBitmap();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.processing(false);
                                mActivity.onBitmapChanged(saved);
                                onBackPressed();
                            }
                        });
                    }
                });
            } else {
                onBackPressed();
            }
        } else if (id == ResourceIds.btnEraser) {
            // Toggles between the two pens and loads the seek bar with the progress stored for the
            // pen now active.
            if (!btnEraser.isSelected()) {
                btnEraser.setSelected(true);
                drawView.setPen(eraserPen);
                seekBar.setProgress(drawConfigure.getEraserProgress());
            } else {
                btnEraser.setSelected(false);
                drawView.setPen(shaderPen);
                seekBar.setProgress(drawConfigure.getShaderProgress());
            }
            // Lets the list redraw its selection, which depends on the eraser state through
            // canDeselect.
            mosaicAdapter.notifyCheckChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DrawCacheManager.getInstance().release();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        tvProgressSize.setText(String.valueOf(progress));
        if (drawView.getPen() instanceof EraserPen) {
            drawConfigure.setEraserProgress(progress);
            penPreviewView.setPaintStrokeWidth(drawConfigure.getEraserWidth());
        } else {
            drawConfigure.setShaderProgress(progress);
            penPreviewView.setPaintStrokeWidth(drawConfigure.getShaderWidth());
        }
    }

    @Override
    public void onStackChanged(final int undoStackSize, final int redoStackSize) {
        // Posted to the UI thread so the button updates work from whatever thread DrawCacheManager
        // calls this on. A size of 0 dims and disables the button.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnUndo.setAlpha(undoStackSize > 0 ? 1 : 0.4f);
                btnUndo.setEnabled(undoStackSize > 0);
                btnRedo.setAlpha(redoStackSize > 0 ? 1 : 0.4f);
                btnRedo.setEnabled(redoStackSize > 0);
            }
        });
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The preview shows the active pen's current width while the user drags, and it is hidden
        // again when the drag stops.
        if (drawView.getPen() instanceof EraserPen) {
            penPreviewView.setPaintStrokeWidth(drawConfigure.getEraserWidth());
        } else {
            penPreviewView.setPaintStrokeWidth(drawConfigure.getShaderWidth());
        }
        penPreviewView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        penPreviewView.setVisibility(View.GONE);
    }

    /**
     * Choosing a mosaic always returns to the shader pen and its saved size, even if the eraser
     * was active. The shader path picks one of three ways to build the texture.
     */
    public void setMosaicEntity(MosaicEntity currentMosaicEntity) {
        this.currentMosaicEntity = currentMosaicEntity;
        btnEraser.setSelected(false);
        drawView.setPen(shaderPen);
        seekBar.setProgress(drawConfigure.getShaderProgress());

        Bitmap blurBitmap;
        if (this.currentMosaicEntity.getShaderPath().equals("mosaic/0_shader.webp")) {
            // Texture made from a downscaled copy of the photo
            int newWidth = currentBitmap.getWidth();
            int newHeight = currentBitmap.getHeight();
            int mosaicSize = DensityUtils.dp2px(mActivity, 12);
            // The divisor is the number of mosaic cells across: screen width or image width,
            // whichever is used, divided by mosaicSize in integer division. If 12dp is 36px on a
            // 1080px-wide screen, a 3000px photo gives 1080/36 = 30 cells, scaleWidth = 100, and a
            // bitmap 30px wide.
            float scaleWidth = (float) newWidth / ((newWidth > ScreenUtil.getScreenWidth(mActivity)) ? (ScreenUtil.getScreenWidth(mActivity) / mosaicSize) : (newWidth / mosaicSize));
            Matrix matrix = new Matrix();
            matrix.setScale(1 / scaleWidth, 1 / scaleWidth);
            // With filtering off, each output pixel takes one source pixel, so each cell holds a
            // single flat colour.
            blurBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, newWidth, newHeight, matrix, false);
            // Small results are enlarged without filtering, which keeps the blocks sharp. The 30px
            // example becomes 200px wide, with each cell about 6.7px.
            if (blurBitmap.getWidth() < 200) {
                float scale = 200 / (float) blurBitmap.getWidth();
                matrix.setScale(scale, scale);
                blurBitmap = Bitmap.createBitmap(blurBitmap, 0, 0, blurBitmap.getWidth(),
                        blurBitmap.getHeight(), matrix, false);
            }
            shaderPen.setShaderMode(0);
        } else if (this.currentMosaicEntity.getShaderPath().equals("mosaic/1_shader.webp")) {
            // Texture made from a downscaled and blurred copy of the photo
            int newWidth = currentBitmap.getWidth();
            int newHeight = currentBitmap.getHeight();
            // Uses smaller cells than the plain mosaic. If 8dp is 24px on a 1080px-wide screen, a
            // wide photo shrinks to 45px across before the blur.
            int mosaicSize = DensityUtils.dp2px(mActivity, 8);
            float scaleWidth = (float) newWidth / ((newWidth > ScreenUtil.getScreenWidth(mActivity)) ? (ScreenUtil.getScreenWidth(mActivity) / mosaicSize) : (newWidth / mosaicSize));
            Matrix matrix = new Matrix();
            matrix.setScale(1 / scaleWidth, 1 / scaleWidth);
            blurBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, newWidth, newHeight, matrix, false);
            // The blur runs on the small bitmap, and then the result is enlarged to at least 720px
            // wide.
            blurBitmap = BlurUtil.blur(blurBitmap, 5);
            if (blurBitmap.getWidth() < 720) {
                float scale = 720 / (float) blurBitmap.getWidth();
                matrix.setScale(scale, scale);
                blurBitmap = Bitmap.createBitmap(blurBitmap, 0, 0, blurBitmap.getWidth(),
                        blurBitmap.getHeight(), matrix, false);
            }
            shaderPen.setShaderMode(1);
        } else {
            // Other mosaics use their texture from the assets
            try (InputStream in = mActivity.getAssets().open(this.currentMosaicEntity.getShaderPath())) {
                blurBitmap = BitmapFactory.decodeStream(in);
                shaderPen.setShaderMode(2);
                shaderPen.setShaderBitmap(blurBitmap);
                return;
            } catch (Exception e) {
                if (LogUtil.DEBUG) {
                    e.printStackTrace();
                }
                return;
            }
        }
        shaderPen.setShaderBitmap(blurBitmap);
    }

}
