package systembar;

/**
 * Supplies the colours painted behind the status bar and the navigation bar.
 */
public interface SystemBarColorProvider {
    int statusBarColor();

    int navigationBarColor();
}
