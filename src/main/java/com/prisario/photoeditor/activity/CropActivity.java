package com.prisario.photoeditor.activity;

/**
 * The crop screen that {@link helper.DocumentLauncherHelper#startCrop} opens by class name (the
 * freestyle editor's photo crop, the overlay tool's crop); see {@link CropImageActivity}.
 */
public class CropActivity extends CropImageActivity {
}
