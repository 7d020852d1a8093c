/*
 * Holds two groups of static int resource identifiers: one written as literal numbers whose field
 * names spell the same value in hex, and one of readable names, each copied from an entry of the
 * app's generated R.layout class. Nothing here computes or checks anything. Every field is
 * assigned once, in textual order, when the class is first initialized, and callers read the
 * fields by name. The class is abstract and declares only static members, so it cannot be
 * instantiated directly and is used through its name. None of the fields is final, so any code can
 * reassign one at run time, and every later reader then sees the new value.
 */
package app.ids;

import com.prisario.collagemaker.R;

// Resource identifiers; each field is named after its own value.
public abstract class IdTableFirst {
    /**
     * Name and value are the same number in two bases: 0x7f0c001d is 0x7f0c0000, which is
     * 2131492864, plus 0x1d, which is 29, giving 2131492893. Any entry in this group can be
     * checked the same way by converting its hex suffix.
     */
    public static int res_7f0c001d = 2131492893;
    /**
     * In the standard Android identifier layout the top byte 0x7f marks a resource of the app
     * itself rather than of the platform. Every literal in this group shares the prefix 0x7f0c, so
     * the values differ only in their low 16 bits.
     */
    public static int res_7f0c0083 = 2131492995;
    public static int res_7f0c0084 = 2131492996;
    public static int res_7f0c0085 = 2131492997;
    public static int res_7f0c0086 = 2131492998;
    public static int res_7f0c0087 = 2131492999;
    public static int res_7f0c0088 = 2131493000;
    public static int res_7f0c0089 = 2131493001;
    public static int res_7f0c008a = 2131493002;
    /**
     * The suffixes are not contiguous: 0x8a is followed by 0x8c here, and later runs skip more.
     * Code must never reach one identifier by adding one to its neighbour; each value has to be
     * read from its own field.
     */
    public static int res_7f0c008c = 2131493004;
    public static int res_7f0c008d = 2131493005;
    public static int res_7f0c008e = 2131493006;
    public static int res_7f0c008f = 2131493007;
    public static int res_7f0c0090 = 2131493008;
    public static int res_7f0c0091 = 2131493009;
    public static int res_7f0c0092 = 2131493010;
    public static int res_7f0c0093 = 2131493011;
    public static int res_7f0c0094 = 2131493012;
    public static int res_7f0c0096 = 2131493014;
    public static int res_7f0c0097 = 2131493015;
    public static int res_7f0c0098 = 2131493016;
    public static int res_7f0c0099 = 2131493017;
    public static int res_7f0c009a = 2131493018;
    public static int res_7f0c009f = 2131493023;
    public static int res_7f0c00a0 = 2131493024;
    public static int res_7f0c00a1 = 2131493025;
    public static int res_7f0c00a2 = 2131493026;
    public static int res_7f0c00a3 = 2131493027;
    /**
     * From here the low entries 0x1e through 0x80 alternate with the high entries 0xa4 through
     * 0xc5, so declaration order is not numeric order. Plain literals do not depend on each other,
     * so the order has no effect on the values, but a reader looking for a value should search by
     * name, not by position.
     */
    public static int res_7f0c001e = 2131492894;
    public static int res_7f0c00a4 = 2131493028;
    public static int res_7f0c001f = 2131492895;
    public static int res_7f0c00a5 = 2131493029;
    public static int res_7f0c0020 = 2131492896;
    public static int res_7f0c00a6 = 2131493030;
    public static int res_7f0c0022 = 2131492898;
    public static int res_7f0c00a7 = 2131493031;
    public static int res_7f0c0029 = 2131492905;
    public static int res_7f0c00a8 = 2131493032;
    public static int res_7f0c0030 = 2131492912;
    public static int res_7f0c00a9 = 2131493033;
    public static int res_7f0c0031 = 2131492913;
    public static int res_7f0c00ab = 2131493035;
    public static int res_7f0c0032 = 2131492914;
    public static int res_7f0c00ae = 2131493038;
    public static int res_7f0c0033 = 2131492915;
    public static int res_7f0c00af = 2131493039;
    public static int res_7f0c0036 = 2131492918;
    public static int res_7f0c00b1 = 2131493041;
    public static int res_7f0c0037 = 2131492919;
    public static int res_7f0c00b3 = 2131493043;
    public static int res_7f0c0038 = 2131492920;
    public static int res_7f0c00b4 = 2131493044;
    public static int res_7f0c0039 = 2131492921;
    public static int res_7f0c00b5 = 2131493045;
    public static int res_7f0c003a = 2131492922;
    public static int res_7f0c00b6 = 2131493046;
    /**
     * Within the interleaved run the low suffix jumps from 0x3a to 0x6d. Any lookup table built
     * over these fields has to treat the values as sparse rather than as a dense range.
     */
    public static int res_7f0c006d = 2131492973;
    public static int res_7f0c00b7 = 2131493047;
    public static int res_7f0c0071 = 2131492977;
    public static int res_7f0c00b8 = 2131493048;
    public static int res_7f0c0072 = 2131492978;
    public static int res_7f0c00b9 = 2131493049;
    public static int res_7f0c0075 = 2131492981;
    public static int res_7f0c00ba = 2131493050;
    public static int res_7f0c0076 = 2131492982;
    public static int res_7f0c00bb = 2131493051;
    public static int res_7f0c007a = 2131492986;
    public static int res_7f0c00bc = 2131493052;
    public static int res_7f0c007b = 2131492987;
    public static int res_7f0c00bd = 2131493053;
    public static int res_7f0c007c = 2131492988;
    public static int res_7f0c00c1 = 2131493057;
    public static int res_7f0c007d = 2131492989;
    public static int res_7f0c00c3 = 2131493059;
    public static int res_7f0c007f = 2131492991;
    public static int res_7f0c00c4 = 2131493060;
    public static int res_7f0c0080 = 2131492992;
    public static int res_7f0c00c5 = 2131493061;
    /**
     * From here to the end of the literal group the entries are back in ascending order, with
     * small skips such as 0xcc followed by 0xce.
     */
    public static int res_7f0c00c6 = 2131493062;
    public static int res_7f0c00c7 = 2131493063;
    public static int res_7f0c00c8 = 2131493064;
    public static int res_7f0c00c9 = 2131493065;
    public static int res_7f0c00ca = 2131493066;
    public static int res_7f0c00cb = 2131493067;
    public static int res_7f0c00cc = 2131493068;
    public static int res_7f0c00ce = 2131493070;
    public static int res_7f0c00cf = 2131493071;
    public static int res_7f0c00d0 = 2131493072;
    public static int res_7f0c00d1 = 2131493073;
    public static int res_7f0c00d3 = 2131493075;
    public static int res_7f0c00d4 = 2131493076;
    public static int res_7f0c00d5 = 2131493077;
    public static int res_7f0c00d6 = 2131493078;
    public static int res_7f0c00d7 = 2131493079;
    public static int res_7f0c00d8 = 2131493080;
    public static int res_7f0c00d9 = 2131493081;
    public static int res_7f0c00da = 2131493082;
    public static int res_7f0c00db = 2131493083;
    public static int res_7f0c00dc = 2131493084;
    public static int res_7f0c00dd = 2131493085;
    public static int res_7f0c00de = 2131493086;
    public static int res_7f0c00df = 2131493087;
    public static int res_7f0c00e0 = 2131493088;
    public static int res_7f0c00e1 = 2131493089;
    public static int res_7f0c00e2 = 2131493090;
    public static int res_7f0c00e3 = 2131493091;
    public static int res_7f0c00e4 = 2131493092;
    public static int res_7f0c00e5 = 2131493093;
    public static int res_7f0c00e6 = 2131493094;
    public static int res_7f0c00e7 = 2131493095;
    public static int res_7f0c00e8 = 2131493096;
    public static int res_7f0c00e9 = 2131493097;
    public static int res_7f0c00ea = 2131493098;
    public static int res_7f0c00eb = 2131493099;
    public static int res_7f0c00ec = 2131493100;
    public static int res_7f0c00ed = 2131493101;
    public static int res_7f0c00ee = 2131493102;
    public static int res_7f0c00ef = 2131493103;
    public static int res_7f0c00f0 = 2131493104;
    public static int res_7f0c00f1 = 2131493105;
    public static int res_7f0c00f2 = 2131493106;
    public static int res_7f0c00f3 = 2131493107;
    public static int res_7f0c00f7 = 2131493111;
    public static int res_7f0c00f8 = 2131493112;
    public static int res_7f0c00f9 = 2131493113;
    public static int res_7f0c00fa = 2131493114;
    public static int res_7f0c00fb = 2131493115;
    public static int res_7f0c00fc = 2131493116;
    public static int res_7f0c00fd = 2131493117;
    public static int res_7f0c00fe = 2131493118;
    public static int res_7f0c00ff = 2131493119;
    public static int res_7f0c0101 = 2131493121;
    public static int res_7f0c0102 = 2131493122;
    public static int res_7f0c0103 = 2131493123;
    public static int res_7f0c0104 = 2131493124;
    public static int res_7f0c0106 = 2131493126;
    public static int res_7f0c0107 = 2131493127;
    public static int res_7f0c0108 = 2131493128;
    public static int res_7f0c0109 = 2131493129;
    public static int res_7f0c010a = 2131493130;
    public static int res_7f0c010c = 2131493132;
    public static int res_7f0c010d = 2131493133;
    public static int res_7f0c010e = 2131493134;
    public static int res_7f0c0111 = 2131493137;
    public static int res_7f0c0113 = 2131493139;
    public static int res_7f0c0114 = 2131493140;
    public static int res_7f0c0115 = 2131493141;
    public static int res_7f0c0116 = 2131493142;
    public static int res_7f0c0117 = 2131493143;
    public static int res_7f0c0118 = 2131493144;
    public static int res_7f0c0119 = 2131493145;
    public static int res_7f0c011a = 2131493146;
    public static int res_7f0c011b = 2131493147;
    public static int res_7f0c011c = 2131493148;
    public static int res_7f0c011e = 2131493150;
    public static int res_7f0c011f = 2131493151;
    public static int res_7f0c0120 = 2131493152;
    public static int res_7f0c0121 = 2131493153;
    public static int res_7f0c0124 = 2131493156;
    public static int res_7f0c0126 = 2131493158;
    public static int res_7f0c0128 = 2131493160;
    public static int res_7f0c0129 = 2131493161;
    public static int res_7f0c0134 = 2131493172;
    public static int res_7f0c0135 = 2131493173;
    public static int res_7f0c0136 = 2131493174;
    public static int res_7f0c0139 = 2131493177;
    public static int res_7f0c013a = 2131493178;
    public static int res_7f0c013b = 2131493179;
    public static int res_7f0c013c = 2131493180;
    public static int res_7f0c013f = 2131493183;
    public static int res_7f0c0140 = 2131493184;
    public static int res_7f0c0141 = 2131493185;
    public static int res_7f0c0142 = 2131493186;
    public static int res_7f0c0143 = 2131493187;
    public static int res_7f0c0144 = 2131493188;
    public static int res_7f0c0145 = 2131493189;
    public static int res_7f0c0146 = 2131493190;
    public static int res_7f0c0147 = 2131493191;
    public static int res_7f0c0148 = 2131493192;
    public static int res_7f0c0149 = 2131493193;
    public static int res_7f0c014a = 2131493194;
    public static int res_7f0c014b = 2131493195;
    public static int res_7f0c014c = 2131493196;
    public static int res_7f0c014d = 2131493197;
    public static int res_7f0c014e = 2131493198;
    public static int res_7f0c0150 = 2131493200;
    public static int res_7f0c0152 = 2131493202;
    /**
     * This is the widest gap in the group, from 0x152 to 0x18f, that is from 2131493202 to
     * 2131493263, a difference of 61.
     */
    public static int res_7f0c018f = 2131493263;
    public static int res_7f0c0190 = 2131493264;
    public static int res_7f0c0191 = 2131493265;
    public static int res_7f0c0192 = 2131493266;
    public static int res_7f0c0197 = 2131493271;
    public static int res_7f0c0198 = 2131493272;
    public static int res_7f0c0199 = 2131493273;
    public static int res_7f0c019a = 2131493274;
    /**
     * This is the highest literal in the group: 0x7f0c019b, or 2131492864 plus 411, which is
     * 2131493275. A literal added to this group needs a field name that spells its own value for
     * the name-to-value check above to keep holding.
     */
    public static int res_7f0c019b = 2131493275;

    // Names read by the code, each assigned from the app's R.
    public static int activityShop = R.layout.activity_shop;
    /**
     * Unlike the literal group, these fields take their values from the generated R class when
     * this class initializes, so they follow whatever numbers the resource build assigns. A
     * renamed or deleted layout makes the matching line fail to compile instead of leaving a stale
     * number behind.
     */
    public static int bannerLayout = R.layout.banner_layout;
    public static int fontItem = R.layout.font_item;
    /**
     * Naming style is mixed, with camelCase, snake_case and upper-case fields side by side, so
     * callers must use each name exactly as declared. The style does not indicate a kind of
     * resource, since every field in this group reads from R.layout.
     */
    public static int font_group_item = R.layout.font_group_item;
    public static int fragment_shop_frame = R.layout.fragment_shop_frame;
    public static int fragment_shop_frame_pager = R.layout.fragment_shop_frame_pager;
    public static int fragment_shop_layout = R.layout.fragment_shop_layout;
    public static int fragment_shop_resource = R.layout.fragment_shop_resource;
    public static int fragment_shop_sticker = R.layout.fragment_shop_sticker;
    public static int fragment_shop_text = R.layout.fragment_shop_text;
    public static int frameVerticalItem = R.layout.frame_vertical_item;
    public static int freestyleBgPager = R.layout.freestyle_bg_pager;
    public static int freestyleLayoutItem = R.layout.freestyle_layout_item;
    public static int freestyleLayoutMenu = R.layout.freestyle_layout_menu;
    public static int freestyleLayoutPager = R.layout.freestyle_layout_pager;
    public static int freestyleSingleEditMenu = R.layout.freestyle_single_edit_menu;
    public static int itemLayoutVerticalGrid = R.layout.item_layout_vertical_grid;
    public static int itemPhotoSelect = R.layout.item_photo_select;
    /**
     * itemShopTab and item_shop_tab, two lines below, both read R.layout.item_shop_tab and so
     * start with the same value. They are still separate static fields, so reassigning one does
     * not change the other.
     */
    public static int itemShopTab = R.layout.item_shop_tab;
    public static int item_shop_frame_pager = R.layout.item_shop_frame_pager;
    public static int item_shop_tab = R.layout.item_shop_tab;
    public static int item_sticker_tab = R.layout.item_sticker_tab;
    public static int layoutAllItem = R.layout.layout_all_item;
    public static int layoutFilterSet = R.layout.layout_filter_set;
    public static int layoutFrameItem = R.layout.layout_frame_item;
    public static int layoutFrameRow = R.layout.layout_frame_row;
    public static int layoutFrameRowEditor = R.layout.layout_frame_row_editor;
    public static int layoutFrameTitle = R.layout.layout_frame_title;
    public static int layoutGroupItem = R.layout.layout_group_item;
    public static int layoutHorizontalItem = R.layout.layout_horizontal_item;
    public static int layout_sticker_menu = R.layout.layout_sticker_menu;
    public static int layout_text_menu = R.layout.layout_text_menu;
    public static int resourceTitleView = R.layout.resource_title_view;
    public static int shopTabView = R.layout.shop_tab_view;
    /**
     * tabItem shares its source, R.layout.tab_item, with layoutTabItem further down.
     */
    public static int tabItem = R.layout.tab_item;
    public static int textBubbleItem = R.layout.text_bubble_item;
    public static int textBubblePager = R.layout.text_bubble_pager;
    public static int textConfigItem = R.layout.text_config_item;
    public static int textConfigPager = R.layout.text_config_pager;
    public static int textFontPager = R.layout.text_font_pager;
    public static int itemRatio = R.layout.item_ratio;
    public static int layout_collage_filter = R.layout.layout_collage_filter;
    public static int item_collage_guide = R.layout.item_collage_guide;
    public static int collageLayoutPager = R.layout.collage_layout_pager;
    /**
     * Field names do not always echo the layout they read: layoutItem reads collage_layout_item.
     * The R.layout name on the right, not the field name, tells which layout a value refers to.
     */
    public static int layoutItem = R.layout.collage_layout_item;
    public static int collageLayoutMenu = R.layout.collage_layout_menu;
    public static int collageOverlayAdjustPager = R.layout.collage_overlay_adjust_pager;
    public static int layout_collage_frame_menu = R.layout.layout_collage_frame_menu;
    public static int layoutCollageFrame = R.layout.fragment_collage_frame;
    public static int glitchItem = R.layout.glitch_item;
    public static int layoutMultiFitFitMenu = R.layout.multifit_fit_menu;
    /**
     * layoutFrameMenu reads multifit_frame_menu, and the next line's layoutFilterPager reads
     * multifit_filter_pager, so these generic names belong to the multifit layouts.
     */
    public static int layoutFrameMenu = R.layout.multifit_frame_menu;
    public static int layoutFilterPager = R.layout.multifit_filter_pager;
    public static int layoutTabPagerMenu = R.layout.multifit_tab_pager_menu;
    public static int layoutShadowSeekBars = R.layout.multifit_shadow_seek_bars;
    public static int layoutShadowColors = R.layout.multifit_shadow_colors;
    /**
     * This field reads the same R.layout.tab_item as tabItem above. The two are interchangeable
     * for reading but remain independent fields.
     */
    public static int layoutTabItem = R.layout.tab_item;
    public static int fragment_template_pager = R.layout.fragment_template_pager;
    public static int item_template = R.layout.item_template;
    public static int item_template_empty_hint = R.layout.item_template_empty_hint;
    public static int layoutBlur = R.layout.layout_blur;
    public static int layoutEffectItem = R.layout.layout_effect_item;
    public static int mosaicLayout = R.layout.mosaic_layout;
    public static int itemMosaic = R.layout.item_mosaic;
    public static int fragment_draw = R.layout.fragment_draw;
    public static int overlayLayout = R.layout.overlay_layout;
    public static int menu_transform = R.layout.menu_transform;
    /**
     * This begins a run of upper-case names; the first three read the poster layouts
     * fragment_poster, item_poster_tab and layout_poster_pager.
     */
    public static int FRAGMENT_POSTER = R.layout.fragment_poster;
    public static int ITEM_TAB = R.layout.item_poster_tab;
    /**
     * LAYOUT_FRAME_PAGER and LAYOUT_TEMPLATE_PAGER on the next line both read
     * R.layout.layout_poster_pager, so they start out equal.
     */
    public static int LAYOUT_FRAME_PAGER = R.layout.layout_poster_pager;
    public static int LAYOUT_TEMPLATE_PAGER = R.layout.layout_poster_pager;
    /**
     * The next four names reuse layouts already bound earlier. itemTemplateHeader matches
     * ITEM_TAB, itemTemplateTitle matches layoutFrameTitle, itemTemplateTypeEditor matches
     * layoutFrameRowEditor and itemTemplateType matches layoutFrameRow. A change to one of those
     * layout files therefore affects both names in its pair.
     */
    public static int itemTemplateHeader = R.layout.item_poster_tab;
    public static int itemTemplateTitle = R.layout.layout_frame_title;
    public static int itemTemplateTypeEditor = R.layout.layout_frame_row_editor;
    public static int itemTemplateType = R.layout.layout_frame_row;
    /**
     * Unlike the four lines above, itemTemplateHorizontal reads a layout that no other field in
     * this group uses.
     */
    public static int itemTemplateHorizontal = R.layout.item_template_horizontal;
    /**
     * As the last declared field it is assigned last during class initialization. No field here
     * reads another, so the order does not change any value.
     */
    public static int FRAGMENT_TEST = R.layout.fragment_test;
}
