package app.ids;

import com.prisario.collagemaker.R;

/**
 * Every field here is static but not final, so none can serve as a switch case label, and any code
 * may reassign them.
 */
public abstract class StringIds {
    /**
     * This field is declared first but holds the highest value, 2131099974, one above stringIdZ at
     * 2131099973. The other fields ascend from A to Z.
     */
    public static int stringIdUpperA = 2131099974;
    public static int stringIdA = 2131099705;
    public static int stringIdB = 2131099707;
    public static int stringIdC = 2131099710;
    public static int stringIdD = 2131099733;
    public static int stringIdE = 2131099734;
    public static int stringIdF = 2131099736;
    public static int stringIdG = 2131099748;
    public static int stringIdH = 2131099792;
    public static int stringIdI = 2131099797;
    public static int stringIdJ = 2131099800;
    public static int stringIdK = 2131099803;
    public static int stringIdL = 2131099810;
    public static int stringIdM = 2131099813;
    public static int stringIdN = 2131099816;
    public static int stringIdO = 2131099825;
    public static int stringIdP = 2131099834;
    public static int stringIdQ = 2131099837;
    public static int stringIdR = 2131099844;
    public static int stringIdS = 2131099933;
    public static int stringIdT = 2131099953;
    public static int stringIdU = 2131099956;
    public static int stringIdV = 2131099957;
    public static int stringIdW = 2131099958;
    public static int stringIdX = 2131099959;
    public static int stringIdY = 2131099968;
    public static int stringIdZ = 2131099973;

    // Names read by the code, each assigned from the app's R.
    public static int altThemeBackground = R.color.altThemeBackground;
    public static int altThemeTint = R.color.altThemeTint;
    public static int fontNormalColor = R.color.fontNormalColor;
    public static int selectedColor = R.color.selectedColor;
    public static int themeBackground = R.color.themeBackground;
    public static int titleColor = R.color.titleColor;
    public static int ratioSelectedColor = R.color.ratioSelectedColor;
    public static int menu_bg_color = R.color.menu_bg_color;
}
