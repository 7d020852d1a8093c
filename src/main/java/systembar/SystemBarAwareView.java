package systembar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * Root layout for screens and sheets drawn behind the system bars: it pads its content by the
 * status bar height at the top and the navigation bar height at the bottom, and fills those
 * strips with the colours of its {@link SystemBarColorProvider}.
 */
public class SystemBarAwareView extends FrameLayout {
    private final Paint paint = new Paint();
    private SystemBarColorProvider colorProvider;
    private boolean allowNavigationBarPadding = true;
    private boolean consumeSystemWindowInsets = true;
    private int statusBarHeight;
    private int navigationBarHeight;

    public SystemBarAwareView(Context context) {
        this(context, null);
    }

    public SystemBarAwareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SystemBarAwareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public void setSystemBarColor(SystemBarColorProvider provider) {
        colorProvider = provider;
        invalidate();
    }

    /**
     * Whether the content keeps clear of the navigation bar (false when it is hidden).
     */
    public void setAllowNavigationBarPadding(boolean allow) {
        allowNavigationBarPadding = allow;
        requestApplyInsets();
    }

    /**
     * Whether the insets stop here instead of reaching the children too.
     */
    public void setConsumeSystemWindowInsets(boolean consume) {
        consumeSystemWindowInsets = consume;
        requestApplyInsets();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        statusBarHeight = insets.getSystemWindowInsetTop();
        navigationBarHeight = allowNavigationBarPadding ? insets.getSystemWindowInsetBottom() : 0;
        setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), navigationBarHeight);
        invalidate();
        return consumeSystemWindowInsets ? insets.consumeSystemWindowInsets() : insets;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (colorProvider == null) {
            return;
        }
        if (statusBarHeight > 0) {
            paint.setColor(colorProvider.statusBarColor());
            canvas.drawRect(0, 0, getWidth(), statusBarHeight, paint);
        }
        if (navigationBarHeight > 0) {
            paint.setColor(colorProvider.navigationBarColor());
            canvas.drawRect(0, getHeight() - navigationBarHeight, getWidth(), getHeight(), paint);
        }
    }
}
