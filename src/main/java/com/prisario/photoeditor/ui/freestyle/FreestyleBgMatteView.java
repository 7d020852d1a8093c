/*
 * Lists six pattern drawables, each with a check mark that shows when the background uses that
 * drawable as its shader. A tap sets the pattern as the background shader, flags the panel as
 * chosen, and rebinds the whole list so the check mark moves. Accepting after a tap records -9 as
 * the menu's checked index.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.collagemaker.R;
import androidx.appcompat.app.AppCompatActivity;
import com.prisario.photoeditor.view.collage.CollageBgView;

/**
 * Background panel of the tiled paper and fabric patterns ("matte").
 */
public class FreestyleBgMatteView extends FreestyleBgPanel {
    /**
     * Adapter positions index this array directly, so its order is the on-screen order, and its
     * length is the item count.
     */
    private static final int[] MATTES = {R.drawable.matte_1, R.drawable.matte_2, R.drawable.matte_3,
            R.drawable.matte_4, R.drawable.matte_5, R.drawable.matte_6};

    public FreestyleBgMatteView(AppCompatActivity activity, CollageBgView bgView, BgSelection bgMenu) {
        super(activity, bgView, bgMenu, R.string.bg_matte);
        recyclerView.setAdapter(new MatteAdapter());
    }

    @Override
    protected int getSelectedIndex() {
        return -9;
    }

    private class MatteAdapter extends RecyclerView.Adapter<MatteHolder> {
        @Override
        public MatteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses the same item layout as the picture rows in FreestyleBgMenu, with an image view
            // and a check-mark view.
            return new MatteHolder(LayoutInflater.from(activity).inflate(R.layout.item_bg_image, parent, false));
        }

        @Override
        public void onBindViewHolder(MatteHolder holder, int position) {
            holder.bind(MATTES[position]);
        }

        @Override
        public int getItemCount() {
            return MATTES.length;
        }
    }

    private class MatteHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView image;
        private final View checked;
        /**
         * Rewritten on every bind because holders are recycled, so onClick always applies the
         * pattern that is currently shown.
         */
        private int drawableId;

        MatteHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.bgImage);
            checked = itemView.findViewById(R.id.bgImageChecked);
            itemView.setOnClickListener(this);
        }

        void bind(int drawableId) {
            this.drawableId = drawableId;
            image.setImageResource(drawableId);
            // Compares resource ids, so a background that is not a pattern checks no row.
            checked.setVisibility(bgView.getShaderDrawableId() == drawableId ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            bgView.setShaderBg(drawableId);
            onChosen();
            // Without a full rebind, the previously checked row would keep its mark until it was
            // scrolled off and rebound.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
