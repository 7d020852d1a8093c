/*
 * Describes the collage aspect ratios the editors offer, each with a display name, width, height
 * and icon drawable, and lets them travel in a Parcel. getRatios builds a new list on each call,
 * and getRatioEntity picks one entry from it by index. Equality looks only at the width and height
 * numbers.
 */
package com.prisario.photoeditor.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.collagemaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An aspect ratio of the collage (width : height). A width of 0 or less means "fill the free
 * space".
 */
public class RatioEntity implements Parcelable {
    private final String ratioName;
    private final float width;
    private final float height;
    private final int drawableId;

    public RatioEntity(String ratioName, float width, float height, int drawableId) {
        this.ratioName = ratioName;
        this.width = width;
        this.height = height;
        this.drawableId = drawableId;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. Changing one order without the
     * other mixes up the values.
     */
    protected RatioEntity(Parcel in) {
        ratioName = in.readString();
        width = in.readFloat();
        height = in.readFloat();
        drawableId = in.readInt();
    }

    /**
     * The ratios offered by the editors, in order: fill, 4:5, 1:1, 3:4, 4:3, 9:16, 16:9, 2:3, 3:2.
     */
    public static List<RatioEntity> getRatios(Context context) {
        List<RatioEntity> ratios = new ArrayList<>();
        // The fill entry takes its name from a string resource and uses 0 for both sides, which
        // marks fill.
        ratios.add(new RatioEntity(context.getString(R.string.ratio_fill), 0, 0, R.drawable.ratio_fill));
        ratios.add(new RatioEntity("4:5", 4, 5, R.drawable.ratio_4_5));
        ratios.add(new RatioEntity("1:1", 1, 1, R.drawable.ratio_1_1));
        ratios.add(new RatioEntity("3:4", 3, 4, R.drawable.ratio_3_4));
        ratios.add(new RatioEntity("4:3", 4, 3, R.drawable.ratio_4_3));
        ratios.add(new RatioEntity("9:16", 9, 16, R.drawable.ratio_9_16));
        ratios.add(new RatioEntity("16:9", 16, 9, R.drawable.ratio_16_9));
        ratios.add(new RatioEntity("2:3", 2, 3, R.drawable.ratio_2_3));
        ratios.add(new RatioEntity("3:2", 3, 2, R.drawable.ratio_3_2));
        return ratios;
    }

    /**
     * Ratio {@code index} of {@link #getRatios(Context)} (index 2 is 1:1).
     */
    public static RatioEntity getRatioEntity(Context context, int index) {
        // Builds the whole list to return one entry. An index outside 0 to 8 throws
        // IndexOutOfBoundsException.
        return getRatios(context).get(index);
    }

    public String getRatioName() {
        return ratioName;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public int getDrawableId() {
        return drawableId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RatioEntity)) {
            return false;
        }
        RatioEntity other = (RatioEntity) o;
        // Name and drawable are ignored, and the raw numbers are compared without reducing them.
        // So 16:9 does not equal a 32:18 entry, while any two 0:0 entries are equal.
        return Float.compare(width, other.width) == 0 && Float.compare(height, other.height) == 0;
    }

    @Override
    public int hashCode() {
        // Uses the same float bits that Float.compare in equals relies on, so equal ratios hash
        // alike. Width is multiplied by 31, so 4:3 and 3:4 get different hashes.
        return 31 * Float.floatToIntBits(width) + Float.floatToIntBits(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ratioName);
        dest.writeFloat(width);
        dest.writeFloat(height);
        dest.writeInt(drawableId);
    }

    public static final Creator<RatioEntity> CREATOR = new Creator<RatioEntity>() {
        @Override
        public RatioEntity createFromParcel(Parcel source) {
            return new RatioEntity(source);
        }

        @Override
        public RatioEntity[] newArray(int size) {
            return new RatioEntity[size];
        }
    };
}
