/*
 * Holds a second table of static int identifiers, all written as literal numbers, with each field
 * named res_7f11 followed by four hex digits. The values are fixed in the source rather than read
 * from a generated R class, so they do not track numbers assigned by the resource build. Nothing
 * is computed: each field is assigned once, in textual order, at class initialization, and callers
 * read it by name. None of the fields is final, so a run-time write changes what every later
 * reader sees.
 */
package app.ids;

// Resource identifiers; each field is named after its own value.
public abstract class IdTableSecond {
    /**
     * This is the first declared field and the lowest value in the table. Every other value here
     * is this number plus the offset given by the last four hex digits of its field name.
     */
    public static int res_7f110000 = 2131755008;
    /**
     * Worked case of the offset rule: the digits 001c are 28, and 2131755008 plus 28 is
     * 2131755036, the value assigned here.
     */
    public static int res_7f11001c = 2131755036;
    public static int res_7f11001d = 2131755037;
    public static int res_7f11001e = 2131755038;
    public static int res_7f11001f = 2131755039;
    public static int res_7f110020 = 2131755040;
    public static int res_7f110021 = 2131755041;
    public static int res_7f110022 = 2131755042;
    public static int res_7f110023 = 2131755043;
    public static int res_7f110024 = 2131755044;
    public static int res_7f110025 = 2131755045;
    /**
     * The offsets are sparse: 0x25 is followed by 0x27 here. No code should derive one identifier
     * from a neighbour by adding one; each value must be read from its own field.
     */
    public static int res_7f110027 = 2131755047;
    public static int res_7f110028 = 2131755048;
    public static int res_7f110029 = 2131755049;
    public static int res_7f11002a = 2131755050;
    public static int res_7f11002b = 2131755051;
    public static int res_7f11002c = 2131755052;
    public static int res_7f11002d = 2131755053;
    public static int res_7f11002e = 2131755054;
    public static int res_7f11002f = 2131755055;
    public static int res_7f110030 = 2131755056;
    public static int res_7f110031 = 2131755057;
    public static int res_7f110032 = 2131755058;
    public static int res_7f110033 = 2131755059;
    public static int res_7f110034 = 2131755060;
    public static int res_7f110035 = 2131755061;
    public static int res_7f110036 = 2131755062;
    public static int res_7f110037 = 2131755063;
    /**
     * From here the low offsets 0x01 through 0x1b alternate with the high offsets 0x38 through
     * 0x4f, so declaration order is not numeric order and a value should be located by name.
     */
    public static int res_7f110001 = 2131755009;
    public static int res_7f110038 = 2131755064;
    public static int res_7f110002 = 2131755010;
    public static int res_7f110039 = 2131755065;
    public static int res_7f110003 = 2131755011;
    public static int res_7f11003a = 2131755066;
    public static int res_7f110004 = 2131755012;
    public static int res_7f11003b = 2131755067;
    public static int res_7f110005 = 2131755013;
    public static int res_7f11003c = 2131755068;
    public static int res_7f110006 = 2131755014;
    public static int res_7f11003d = 2131755069;
    public static int res_7f110007 = 2131755015;
    public static int res_7f11003e = 2131755070;
    public static int res_7f110008 = 2131755016;
    public static int res_7f11003f = 2131755071;
    public static int res_7f110009 = 2131755017;
    public static int res_7f110040 = 2131755072;
    public static int res_7f11000a = 2131755018;
    public static int res_7f110041 = 2131755073;
    public static int res_7f11000b = 2131755019;
    public static int res_7f110042 = 2131755074;
    public static int res_7f11000c = 2131755020;
    public static int res_7f110043 = 2131755075;
    public static int res_7f11000d = 2131755021;
    public static int res_7f110044 = 2131755076;
    public static int res_7f11000f = 2131755023;
    public static int res_7f110045 = 2131755077;
    public static int res_7f110010 = 2131755024;
    public static int res_7f110046 = 2131755078;
    public static int res_7f110011 = 2131755025;
    public static int res_7f110047 = 2131755079;
    public static int res_7f110012 = 2131755026;
    public static int res_7f110048 = 2131755080;
    public static int res_7f110013 = 2131755027;
    public static int res_7f110049 = 2131755081;
    public static int res_7f110014 = 2131755028;
    public static int res_7f11004a = 2131755082;
    public static int res_7f110015 = 2131755029;
    public static int res_7f11004b = 2131755083;
    public static int res_7f110016 = 2131755030;
    public static int res_7f11004c = 2131755084;
    public static int res_7f110017 = 2131755031;
    public static int res_7f11004d = 2131755085;
    public static int res_7f110018 = 2131755032;
    public static int res_7f11004e = 2131755086;
    public static int res_7f11001a = 2131755034;
    public static int res_7f11004f = 2131755087;
    public static int res_7f11001b = 2131755035;
    public static int res_7f110050 = 2131755088;
    /**
     * After the interleaved run the offsets ascend again, with small skips such as 0x51 to 0x53 to
     * 0x55.
     */
    public static int res_7f110051 = 2131755089;
    public static int res_7f110053 = 2131755091;
    public static int res_7f110055 = 2131755093;
    public static int res_7f110056 = 2131755094;
    public static int res_7f110057 = 2131755095;
    public static int res_7f110058 = 2131755096;
    public static int res_7f110059 = 2131755097;
    public static int res_7f11005a = 2131755098;
    public static int res_7f11005b = 2131755099;
    public static int res_7f11005c = 2131755100;
    public static int res_7f11005d = 2131755101;
    public static int res_7f11005e = 2131755102;
    public static int res_7f11005f = 2131755103;
    public static int res_7f110060 = 2131755104;
    public static int res_7f110061 = 2131755105;
    public static int res_7f110062 = 2131755106;
    public static int res_7f110063 = 2131755107;
    public static int res_7f110064 = 2131755108;
    public static int res_7f110065 = 2131755109;
    public static int res_7f110066 = 2131755110;
    public static int res_7f110067 = 2131755111;
    public static int res_7f110069 = 2131755113;
    public static int res_7f11006a = 2131755114;
    public static int res_7f11006b = 2131755115;
    public static int res_7f11006c = 2131755116;
    public static int res_7f11006d = 2131755117;
    public static int res_7f11006e = 2131755118;
    public static int res_7f11006f = 2131755119;
    public static int res_7f110070 = 2131755120;
    public static int res_7f110071 = 2131755121;
    public static int res_7f110072 = 2131755122;
    public static int res_7f110073 = 2131755123;
    public static int res_7f110074 = 2131755124;
    public static int res_7f110075 = 2131755125;
    public static int res_7f110076 = 2131755126;
    public static int res_7f110077 = 2131755127;
    /**
     * The offset jumps from 0x77 to 0x7b here, that is from 2131755127 to 2131755131.
     */
    public static int res_7f11007b = 2131755131;
    public static int res_7f11007c = 2131755132;
    public static int res_7f11007d = 2131755133;
    public static int res_7f11007e = 2131755134;
    public static int res_7f11007f = 2131755135;
    public static int res_7f110080 = 2131755136;
    public static int res_7f110081 = 2131755137;
    public static int res_7f110082 = 2131755138;
    public static int res_7f110083 = 2131755139;
    public static int res_7f110084 = 2131755140;
    public static int res_7f110085 = 2131755141;
    public static int res_7f110086 = 2131755142;
    public static int res_7f110087 = 2131755143;
    public static int res_7f110088 = 2131755144;
    public static int res_7f110089 = 2131755145;
    public static int res_7f11008a = 2131755146;
    public static int res_7f11008b = 2131755147;
    public static int res_7f11008c = 2131755148;
    public static int res_7f11008d = 2131755149;
    public static int res_7f11008e = 2131755150;
    public static int res_7f11008f = 2131755151;
    public static int res_7f110090 = 2131755152;
    public static int res_7f110091 = 2131755153;
    public static int res_7f110092 = 2131755154;
    public static int res_7f110093 = 2131755155;
    public static int res_7f110094 = 2131755156;
    public static int res_7f110095 = 2131755157;
    /**
     * Offset 0x95 is followed by 0x97, so this is 2131755159, two above the previous value.
     */
    public static int res_7f110097 = 2131755159;
    public static int res_7f110098 = 2131755160;
    public static int res_7f110099 = 2131755161;
    public static int res_7f11009a = 2131755162;
    public static int res_7f11009b = 2131755163;
    public static int res_7f11009c = 2131755164;
    public static int res_7f11009d = 2131755165;
    public static int res_7f11009e = 2131755166;
    public static int res_7f11009f = 2131755167;
    public static int res_7f1100a0 = 2131755168;
    public static int res_7f1100a1 = 2131755169;
    public static int res_7f1100a2 = 2131755170;
    public static int res_7f1100a3 = 2131755171;
    public static int res_7f1100a4 = 2131755172;
    public static int res_7f1100a5 = 2131755173;
    public static int res_7f1100a6 = 2131755174;
    public static int res_7f1100a7 = 2131755175;
    public static int res_7f1100a8 = 2131755176;
    public static int res_7f1100a9 = 2131755177;
    public static int res_7f1100aa = 2131755178;
    public static int res_7f1100ab = 2131755179;
    public static int res_7f1100ac = 2131755180;
    public static int res_7f1100ad = 2131755181;
    /**
     * The step from 0xad to 0xb0 here is the last skip; the remaining entries run one apart to the
     * end of the table.
     */
    public static int res_7f1100b0 = 2131755184;
    public static int res_7f1100b1 = 2131755185;
    public static int res_7f1100b2 = 2131755186;
    public static int res_7f1100b3 = 2131755187;
    public static int res_7f1100b4 = 2131755188;
    public static int res_7f1100b5 = 2131755189;
    public static int res_7f1100b6 = 2131755190;
    public static int res_7f1100b7 = 2131755191;
    public static int res_7f1100b8 = 2131755192;
    public static int res_7f1100b9 = 2131755193;
    public static int res_7f1100ba = 2131755194;
    public static int res_7f1100bb = 2131755195;
    public static int res_7f1100bc = 2131755196;
    /**
     * This is the highest value in the table: 2131755008 plus 0xbd, which is 189, giving
     * 2131755197. Every field in this class falls between this bound and the first entry's
     * 2131755008.
     */
    public static int res_7f1100bd = 2131755197;

}
