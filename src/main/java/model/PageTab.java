package model;

/**
 * One tab of an editor's tabbed menu: which page it shows and the string resource of its title.
 */
public class PageTab {
    private final int type;
    private final int titleRes;

    public PageTab(int type, int titleRes) {
        this.type = type;
        this.titleRes = titleRes;
    }

    public int getType() {
        return type;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
