package com.prisario.photoeditor.entity;

import java.util.List;

/**
 * A group of mosaic patterns.
 */
public class MosaicGroup {
    private final List<MosaicEntity> mosaicList;

    public MosaicGroup(List<MosaicEntity> mosaicList) {
        this.mosaicList = mosaicList;
    }

    public List<MosaicEntity> getMosaicList() {
        return mosaicList;
    }

    /**
     * One pattern: its texture in the assets (the first two stand for textures made from the
     * picture), which is also its thumbnail.
     */
    public static class MosaicEntity {
        private final String shaderPath;

        public MosaicEntity(String shaderPath) {
            this.shaderPath = shaderPath;
        }

        public String getShaderPath() {
            return shaderPath;
        }

        public String getThumbPath() {
            return "file:///android_asset/" + shaderPath;
        }
    }
}
