package panel;

/**
 * A panel shown over a menu (OverlayContainer); told when the panel is closed by back.
 */
public interface PanelHost {
    void onBackPressed();
}
