package editor;

import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.IPhotoSelectCallback;
import com.prisario.photoeditor.manager.OnInitListener;

/**
 * Settings the app hands to {@code AccountManager.init}: picker limits and the app's own callbacks.
 */
public class EditorConfigBuilder {
    private int maxSelect = 18;
    private boolean showCamera = true;
    private boolean freeMode;
    private OnInitListener onInitListener;
    private IPhotoSelectCallback photoSelectCallback;
    private IGoShareDelegate goShareDelegate;
    private IGoHomeDelegate goHomeDelegate;

    /** Most photos the picker lets the user select at all. */
    public EditorConfigBuilder setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
        return this;
    }

    /** Whether the picker offers the camera tile. */
    public EditorConfigBuilder setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    /** Whether the picker lets the user confirm fewer photos than the request allows. */
    public EditorConfigBuilder setFreeMode(boolean freeMode) {
        this.freeMode = freeMode;
        return this;
    }

    public EditorConfigBuilder setOnInitListener(OnInitListener onInitListener) {
        this.onInitListener = onInitListener;
        return this;
    }

    public EditorConfigBuilder setPhotoSelectCallback(IPhotoSelectCallback photoSelectCallback) {
        this.photoSelectCallback = photoSelectCallback;
        return this;
    }

    public EditorConfigBuilder setGoShareDelegate(IGoShareDelegate goShareDelegate) {
        this.goShareDelegate = goShareDelegate;
        return this;
    }

    public EditorConfigBuilder setGoHomeDelegate(IGoHomeDelegate goHomeDelegate) {
        this.goHomeDelegate = goHomeDelegate;
        return this;
    }

    public OnInitListener getOnInitListener() {
        return onInitListener;
    }

    public IPhotoSelectCallback getPhotoSelectCallback() {
        return photoSelectCallback;
    }

    public IGoHomeDelegate getGoHomeDelegate() {
        return goHomeDelegate;
    }

    /** The menu and picker configuration the editors read. */
    public EditorConfig build() {
        return new EditorConfig(maxSelect, showCamera, freeMode);
    }
}
