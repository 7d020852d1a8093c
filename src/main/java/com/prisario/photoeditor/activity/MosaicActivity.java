package com.prisario.photoeditor.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Mosaic screen: nothing opens it (the mosaic is a tool of the photo editor); BannerAdsViewGroup
 * tells it apart from the other editors.
 */
public class MosaicActivity extends AppCompatActivity {
}
