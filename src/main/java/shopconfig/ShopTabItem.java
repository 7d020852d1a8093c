package shopconfig;

/**
 * One tab of the shop: the page type (ShopActivity.PAGER_*), its title (string resource) and its
 * icon (drawable resource).
 */
public class ShopTabItem {
    private final int type;
    private final int title;
    private final int icon;

    public ShopTabItem(int type, int title, int icon) {
        this.type = type;
        this.title = title;
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public int getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
