package app.ids;

import com.prisario.collagemaker.R;

/**
 * Fields come in Lower/plain pairs per letter, but declaration order is not value order. Sorted by
 * value, each numbered group holds all its Lower fields from A to Z, then all its plain fields
 * from A to Z. No two fields share a value. As elsewhere, nothing is final, so values are read at
 * run time and cannot be switch case labels.
 */
public abstract class DrawableIds {
    /**
     * Lower values in this first group ascend but skip. drawableLowerC is 2131230882 and
     * drawableLowerD is 2131230899, 17 apart. So no id here can be found by adding a letter offset
     * to drawableLowerA.
     */
    public static int drawableLowerA = 2131230880;
    /**
     * drawableA at 2131230959 is one above drawableLowerZ at 2131230958. The plain run from A to Z
     * has no gaps and ends at 2131230984.
     */
    public static int drawableA = 2131230959;
    public static int drawableLowerB = 2131230881;
    public static int drawableB = 2131230960;
    public static int drawableLowerC = 2131230882;
    public static int drawableC = 2131230961;
    public static int drawableLowerD = 2131230899;
    public static int drawableD = 2131230962;
    public static int drawableLowerE = 2131230903;
    public static int drawableE = 2131230963;
    public static int drawableLowerF = 2131230935;
    public static int drawableF = 2131230964;
    public static int drawableLowerG = 2131230936;
    public static int drawableG = 2131230965;
    public static int drawableLowerH = 2131230940;
    public static int drawableH = 2131230966;
    public static int drawableLowerI = 2131230941;
    public static int drawableI = 2131230967;
    public static int drawableLowerJ = 2131230942;
    public static int drawableJ = 2131230968;
    public static int drawableLowerK = 2131230943;
    public static int drawableK = 2131230969;
    public static int drawableLowerL = 2131230944;
    public static int drawableL = 2131230970;
    public static int drawableLowerM = 2131230945;
    public static int drawableM = 2131230971;
    public static int drawableLowerN = 2131230946;
    public static int drawableN = 2131230972;
    public static int drawableLowerO = 2131230947;
    public static int drawableO = 2131230973;
    public static int drawableLowerP = 2131230948;
    public static int drawableP = 2131230974;
    public static int drawableLowerQ = 2131230949;
    public static int drawableQ = 2131230975;
    public static int drawableLowerR = 2131230950;
    public static int drawableR = 2131230976;
    public static int drawableLowerS = 2131230951;
    public static int drawableS = 2131230977;
    public static int drawableLowerT = 2131230952;
    public static int drawableT = 2131230978;
    public static int drawableLowerU = 2131230953;
    public static int drawableU = 2131230979;
    public static int drawableLowerV = 2131230954;
    public static int drawableV = 2131230980;
    public static int drawableLowerW = 2131230955;
    public static int drawableW = 2131230981;
    public static int drawableLowerX = 2131230956;
    public static int drawableX = 2131230982;
    public static int drawableLowerY = 2131230957;
    public static int drawableY = 2131230983;
    public static int drawableLowerZ = 2131230958;
    public static int drawableZ = 2131230984;
    /**
     * Group 0 continues where the first group ended: drawableLowerA0 at 2131230985 is one above
     * drawableZ at 2131230984. Both runs here have no gaps. The Lower run covers 2131230985 to
     * 2131231010, and the plain run covers 2131231011 to 2131231036.
     */
    public static int drawableLowerA0 = 2131230985;
    public static int drawableA0 = 2131231011;
    public static int drawableLowerB0 = 2131230986;
    public static int drawableB0 = 2131231012;
    public static int drawableLowerC0 = 2131230987;
    public static int drawableC0 = 2131231013;
    public static int drawableLowerD0 = 2131230988;
    public static int drawableD0 = 2131231014;
    public static int drawableLowerE0 = 2131230989;
    public static int drawableE0 = 2131231015;
    public static int drawableLowerF0 = 2131230990;
    public static int drawableF0 = 2131231016;
    public static int drawableLowerG0 = 2131230991;
    public static int drawableG0 = 2131231017;
    public static int drawableLowerH0 = 2131230992;
    public static int drawableH0 = 2131231018;
    public static int drawableLowerI0 = 2131230993;
    public static int drawableI0 = 2131231019;
    public static int drawableLowerJ0 = 2131230994;
    public static int drawableJ0 = 2131231020;
    public static int drawableLowerK0 = 2131230995;
    public static int drawableK0 = 2131231021;
    public static int drawableLowerL0 = 2131230996;
    public static int drawableL0 = 2131231022;
    public static int drawableLowerM0 = 2131230997;
    public static int drawableM0 = 2131231023;
    public static int drawableLowerN0 = 2131230998;
    public static int drawableN0 = 2131231024;
    public static int drawableLowerO0 = 2131230999;
    public static int drawableO0 = 2131231025;
    public static int drawableLowerP0 = 2131231000;
    public static int drawableP0 = 2131231026;
    public static int drawableLowerQ0 = 2131231001;
    public static int drawableQ0 = 2131231027;
    public static int drawableLowerR0 = 2131231002;
    public static int drawableR0 = 2131231028;
    public static int drawableLowerS0 = 2131231003;
    public static int drawableS0 = 2131231029;
    public static int drawableLowerT0 = 2131231004;
    public static int drawableT0 = 2131231030;
    public static int drawableLowerU0 = 2131231005;
    public static int drawableU0 = 2131231031;
    public static int drawableLowerV0 = 2131231006;
    public static int drawableV0 = 2131231032;
    public static int drawableLowerW0 = 2131231007;
    public static int drawableW0 = 2131231033;
    public static int drawableLowerX0 = 2131231008;
    public static int drawableX0 = 2131231034;
    public static int drawableLowerY0 = 2131231009;
    public static int drawableY0 = 2131231035;
    public static int drawableLowerZ0 = 2131231010;
    public static int drawableZ0 = 2131231036;
    /**
     * Group 1 has no gaps either. The Lower run covers 2131231037 to 2131231062, and the plain run
     * covers 2131231063 to 2131231088.
     */
    public static int drawableLowerA1 = 2131231037;
    public static int drawableA1 = 2131231063;
    public static int drawableLowerB1 = 2131231038;
    public static int drawableB1 = 2131231064;
    public static int drawableLowerC1 = 2131231039;
    public static int drawableC1 = 2131231065;
    public static int drawableLowerD1 = 2131231040;
    public static int drawableD1 = 2131231066;
    public static int drawableLowerE1 = 2131231041;
    public static int drawableE1 = 2131231067;
    public static int drawableLowerF1 = 2131231042;
    public static int drawableF1 = 2131231068;
    public static int drawableLowerG1 = 2131231043;
    public static int drawableG1 = 2131231069;
    public static int drawableLowerH1 = 2131231044;
    public static int drawableH1 = 2131231070;
    public static int drawableLowerI1 = 2131231045;
    public static int drawableI1 = 2131231071;
    public static int drawableLowerJ1 = 2131231046;
    public static int drawableJ1 = 2131231072;
    public static int drawableLowerK1 = 2131231047;
    public static int drawableK1 = 2131231073;
    public static int drawableLowerL1 = 2131231048;
    public static int drawableL1 = 2131231074;
    public static int drawableLowerM1 = 2131231049;
    public static int drawableM1 = 2131231075;
    public static int drawableLowerN1 = 2131231050;
    public static int drawableN1 = 2131231076;
    public static int drawableLowerO1 = 2131231051;
    public static int drawableO1 = 2131231077;
    public static int drawableLowerP1 = 2131231052;
    public static int drawableP1 = 2131231078;
    public static int drawableLowerQ1 = 2131231053;
    public static int drawableQ1 = 2131231079;
    public static int drawableLowerR1 = 2131231054;
    public static int drawableR1 = 2131231080;
    public static int drawableLowerS1 = 2131231055;
    public static int drawableS1 = 2131231081;
    public static int drawableLowerT1 = 2131231056;
    public static int drawableT1 = 2131231082;
    public static int drawableLowerU1 = 2131231057;
    public static int drawableU1 = 2131231083;
    public static int drawableLowerV1 = 2131231058;
    public static int drawableV1 = 2131231084;
    public static int drawableLowerW1 = 2131231059;
    public static int drawableW1 = 2131231085;
    public static int drawableLowerX1 = 2131231060;
    public static int drawableX1 = 2131231086;
    public static int drawableLowerY1 = 2131231061;
    public static int drawableY1 = 2131231087;
    public static int drawableLowerZ1 = 2131231062;
    public static int drawableZ1 = 2131231088;
    /**
     * In group 2 the Lower run has no gaps, from 2131231089 to 2131231114. The plain run stays
     * unbroken only from drawableA2 at 2131231115 to drawableI2 at 2131231123.
     */
    public static int drawableLowerA2 = 2131231089;
    public static int drawableA2 = 2131231115;
    public static int drawableLowerB2 = 2131231090;
    public static int drawableB2 = 2131231116;
    public static int drawableLowerC2 = 2131231091;
    public static int drawableC2 = 2131231117;
    public static int drawableLowerD2 = 2131231092;
    public static int drawableD2 = 2131231118;
    public static int drawableLowerE2 = 2131231093;
    public static int drawableE2 = 2131231119;
    public static int drawableLowerF2 = 2131231094;
    public static int drawableF2 = 2131231120;
    public static int drawableLowerG2 = 2131231095;
    public static int drawableG2 = 2131231121;
    public static int drawableLowerH2 = 2131231096;
    public static int drawableH2 = 2131231122;
    public static int drawableLowerI2 = 2131231097;
    public static int drawableI2 = 2131231123;
    public static int drawableLowerJ2 = 2131231098;
    /**
     * drawableJ2 jumps to 2131231153, 30 above drawableI2. From here the plain run has gaps:
     * drawableK2 is 2131231154 and drawableL2 is 2131231157. drawableZ2 ends the run at
     * 2131231201.
     */
    public static int drawableJ2 = 2131231153;
    public static int drawableLowerK2 = 2131231099;
    public static int drawableK2 = 2131231154;
    public static int drawableLowerL2 = 2131231100;
    public static int drawableL2 = 2131231157;
    public static int drawableLowerM2 = 2131231101;
    public static int drawableM2 = 2131231158;
    public static int drawableLowerN2 = 2131231102;
    public static int drawableN2 = 2131231159;
    public static int drawableLowerO2 = 2131231103;
    public static int drawableO2 = 2131231160;
    public static int drawableLowerP2 = 2131231104;
    public static int drawableP2 = 2131231161;
    public static int drawableLowerQ2 = 2131231105;
    public static int drawableQ2 = 2131231162;
    public static int drawableLowerR2 = 2131231106;
    public static int drawableR2 = 2131231163;
    public static int drawableLowerS2 = 2131231107;
    public static int drawableS2 = 2131231164;
    public static int drawableLowerT2 = 2131231108;
    public static int drawableT2 = 2131231165;
    public static int drawableLowerU2 = 2131231109;
    public static int drawableU2 = 2131231166;
    public static int drawableLowerV2 = 2131231110;
    public static int drawableV2 = 2131231167;
    public static int drawableLowerW2 = 2131231111;
    public static int drawableW2 = 2131231168;
    public static int drawableLowerX2 = 2131231112;
    public static int drawableX2 = 2131231169;
    public static int drawableLowerY2 = 2131231113;
    public static int drawableY2 = 2131231170;
    public static int drawableLowerZ2 = 2131231114;
    public static int drawableZ2 = 2131231201;
    /**
     * Group 3 starts at 2131231205, four above drawableZ2. Its Lower run skips from
     * drawableLowerC3 at 2131231207 to drawableLowerD3 at 2131231218, then runs with no gaps to
     * 2131231240.
     */
    public static int drawableLowerA3 = 2131231205;
    public static int drawableA3 = 2131231241;
    public static int drawableLowerB3 = 2131231206;
    public static int drawableB3 = 2131231242;
    public static int drawableLowerC3 = 2131231207;
    public static int drawableC3 = 2131231243;
    public static int drawableLowerD3 = 2131231218;
    public static int drawableD3 = 2131231244;
    public static int drawableLowerE3 = 2131231219;
    public static int drawableE3 = 2131231245;
    public static int drawableLowerF3 = 2131231220;
    public static int drawableF3 = 2131231246;
    public static int drawableLowerG3 = 2131231221;
    public static int drawableG3 = 2131231247;
    public static int drawableLowerH3 = 2131231222;
    public static int drawableH3 = 2131231248;
    public static int drawableLowerI3 = 2131231223;
    /**
     * The plain run spreads out from here. drawableH3 is 2131231248 and drawableI3 is 2131231275,
     * and later steps vary until drawableZ3 at 2131231357.
     */
    public static int drawableI3 = 2131231275;
    public static int drawableLowerJ3 = 2131231224;
    public static int drawableJ3 = 2131231282;
    public static int drawableLowerK3 = 2131231225;
    public static int drawableK3 = 2131231283;
    public static int drawableLowerL3 = 2131231226;
    public static int drawableL3 = 2131231284;
    public static int drawableLowerM3 = 2131231227;
    public static int drawableM3 = 2131231285;
    public static int drawableLowerN3 = 2131231228;
    public static int drawableN3 = 2131231289;
    public static int drawableLowerO3 = 2131231229;
    public static int drawableO3 = 2131231303;
    public static int drawableLowerP3 = 2131231230;
    public static int drawableP3 = 2131231330;
    public static int drawableLowerQ3 = 2131231231;
    public static int drawableQ3 = 2131231331;
    public static int drawableLowerR3 = 2131231232;
    public static int drawableR3 = 2131231334;
    public static int drawableLowerS3 = 2131231233;
    public static int drawableS3 = 2131231335;
    public static int drawableLowerT3 = 2131231234;
    public static int drawableT3 = 2131231343;
    public static int drawableLowerU3 = 2131231235;
    public static int drawableU3 = 2131231345;
    public static int drawableLowerV3 = 2131231236;
    public static int drawableV3 = 2131231351;
    public static int drawableLowerW3 = 2131231237;
    public static int drawableW3 = 2131231354;
    public static int drawableLowerX3 = 2131231238;
    public static int drawableX3 = 2131231355;
    public static int drawableLowerY3 = 2131231239;
    public static int drawableY3 = 2131231356;
    public static int drawableLowerZ3 = 2131231240;
    public static int drawableZ3 = 2131231357;
    /**
     * Group 4 resumes with no gap: drawableLowerA4 at 2131231358 directly follows drawableZ3. Its
     * Lower run has no gaps through 2131231383, while the plain run skips a few values, e.g.
     * drawableE4 at 2131231388 is followed by drawableF4 at 2131231392.
     */
    public static int drawableLowerA4 = 2131231358;
    public static int drawableA4 = 2131231384;
    public static int drawableLowerB4 = 2131231359;
    public static int drawableB4 = 2131231385;
    public static int drawableLowerC4 = 2131231360;
    public static int drawableC4 = 2131231386;
    public static int drawableLowerD4 = 2131231361;
    public static int drawableD4 = 2131231387;
    public static int drawableLowerE4 = 2131231362;
    public static int drawableE4 = 2131231388;
    public static int drawableLowerF4 = 2131231363;
    public static int drawableF4 = 2131231392;
    public static int drawableLowerG4 = 2131231364;
    public static int drawableG4 = 2131231393;
    public static int drawableLowerH4 = 2131231365;
    public static int drawableH4 = 2131231394;
    public static int drawableLowerI4 = 2131231366;
    public static int drawableI4 = 2131231395;
    public static int drawableLowerJ4 = 2131231367;
    public static int drawableJ4 = 2131231396;
    public static int drawableLowerK4 = 2131231368;
    public static int drawableK4 = 2131231397;
    public static int drawableLowerL4 = 2131231369;
    public static int drawableL4 = 2131231398;
    public static int drawableLowerM4 = 2131231370;
    public static int drawableM4 = 2131231399;
    public static int drawableLowerN4 = 2131231371;
    public static int drawableN4 = 2131231402;
    public static int drawableLowerO4 = 2131231372;
    public static int drawableO4 = 2131231403;
    public static int drawableLowerP4 = 2131231373;
    public static int drawableP4 = 2131231404;
    public static int drawableLowerQ4 = 2131231374;
    public static int drawableQ4 = 2131231405;
    public static int drawableLowerR4 = 2131231375;
    public static int drawableR4 = 2131231407;
    public static int drawableLowerS4 = 2131231376;
    public static int drawableS4 = 2131231408;
    public static int drawableLowerT4 = 2131231377;
    public static int drawableT4 = 2131231409;
    public static int drawableLowerU4 = 2131231378;
    public static int drawableU4 = 2131231410;
    public static int drawableLowerV4 = 2131231379;
    public static int drawableV4 = 2131231411;
    public static int drawableLowerW4 = 2131231380;
    public static int drawableW4 = 2131231412;
    public static int drawableLowerX4 = 2131231381;
    public static int drawableX4 = 2131231413;
    public static int drawableLowerY4 = 2131231382;
    public static int drawableY4 = 2131231414;
    public static int drawableLowerZ4 = 2131231383;
    public static int drawableZ4 = 2131231415;
    /**
     * Group 5 has the widest spacing. Its Lower run ends at 2131231476, but drawableA5 starts at
     * 2131231483, seven higher. Inside the plain run, drawableE5 at 2131231498 is followed by
     * drawableF5 at 2131231521.
     */
    public static int drawableLowerA5 = 2131231416;
    public static int drawableA5 = 2131231483;
    public static int drawableLowerB5 = 2131231417;
    public static int drawableB5 = 2131231484;
    public static int drawableLowerC5 = 2131231418;
    public static int drawableC5 = 2131231485;
    public static int drawableLowerD5 = 2131231424;
    public static int drawableD5 = 2131231490;
    public static int drawableLowerE5 = 2131231425;
    public static int drawableE5 = 2131231498;
    public static int drawableLowerF5 = 2131231426;
    public static int drawableF5 = 2131231521;
    public static int drawableLowerG5 = 2131231434;
    public static int drawableG5 = 2131231522;
    public static int drawableLowerH5 = 2131231437;
    public static int drawableH5 = 2131231523;
    public static int drawableLowerI5 = 2131231447;
    public static int drawableI5 = 2131231524;
    public static int drawableLowerJ5 = 2131231452;
    public static int drawableJ5 = 2131231525;
    public static int drawableLowerK5 = 2131231458;
    public static int drawableK5 = 2131231526;
    public static int drawableLowerL5 = 2131231459;
    public static int drawableL5 = 2131231527;
    public static int drawableLowerM5 = 2131231460;
    public static int drawableM5 = 2131231528;
    public static int drawableLowerN5 = 2131231462;
    public static int drawableN5 = 2131231530;
    public static int drawableLowerO5 = 2131231463;
    public static int drawableO5 = 2131231531;
    public static int drawableLowerP5 = 2131231464;
    public static int drawableP5 = 2131231532;
    public static int drawableLowerQ5 = 2131231465;
    public static int drawableQ5 = 2131231533;
    public static int drawableLowerR5 = 2131231466;
    public static int drawableR5 = 2131231534;
    public static int drawableLowerS5 = 2131231468;
    public static int drawableS5 = 2131231535;
    public static int drawableLowerT5 = 2131231469;
    public static int drawableT5 = 2131231536;
    public static int drawableLowerU5 = 2131231470;
    public static int drawableU5 = 2131231537;
    public static int drawableLowerV5 = 2131231471;
    public static int drawableV5 = 2131231538;
    public static int drawableLowerW5 = 2131231472;
    public static int drawableW5 = 2131231539;
    public static int drawableLowerX5 = 2131231473;
    public static int drawableX5 = 2131231540;
    public static int drawableLowerY5 = 2131231474;
    public static int drawableY5 = 2131231541;
    public static int drawableLowerZ5 = 2131231476;
    public static int drawableZ5 = 2131231542;
    /**
     * drawableLowerA6 at 2131231544 is two above drawableZ5 at 2131231542. The Lower run ends at
     * 2131231583, and the plain run starts one higher, at 2131231584.
     */
    public static int drawableLowerA6 = 2131231544;
    public static int drawableA6 = 2131231584;
    public static int drawableLowerB6 = 2131231546;
    public static int drawableB6 = 2131231585;
    public static int drawableLowerC6 = 2131231547;
    public static int drawableC6 = 2131231586;
    public static int drawableLowerD6 = 2131231548;
    public static int drawableD6 = 2131231587;
    public static int drawableLowerE6 = 2131231549;
    public static int drawableE6 = 2131231588;
    public static int drawableLowerF6 = 2131231550;
    public static int drawableF6 = 2131231589;
    public static int drawableLowerG6 = 2131231551;
    public static int drawableG6 = 2131231590;
    public static int drawableLowerH6 = 2131231553;
    public static int drawableH6 = 2131231591;
    public static int drawableLowerI6 = 2131231555;
    public static int drawableI6 = 2131231592;
    public static int drawableLowerJ6 = 2131231556;
    public static int drawableJ6 = 2131231593;
    public static int drawableLowerK6 = 2131231557;
    public static int drawableK6 = 2131231594;
    public static int drawableLowerL6 = 2131231558;
    public static int drawableL6 = 2131231595;
    public static int drawableLowerM6 = 2131231559;
    public static int drawableM6 = 2131231596;
    public static int drawableLowerN6 = 2131231560;
    public static int drawableN6 = 2131231597;
    public static int drawableLowerO6 = 2131231561;
    public static int drawableO6 = 2131231598;
    public static int drawableLowerP6 = 2131231562;
    public static int drawableP6 = 2131231599;
    public static int drawableLowerQ6 = 2131231563;
    public static int drawableQ6 = 2131231600;
    public static int drawableLowerR6 = 2131231564;
    public static int drawableR6 = 2131231603;
    public static int drawableLowerS6 = 2131231565;
    public static int drawableS6 = 2131231604;
    public static int drawableLowerT6 = 2131231566;
    public static int drawableT6 = 2131231605;
    public static int drawableLowerU6 = 2131231567;
    public static int drawableU6 = 2131231606;
    public static int drawableLowerV6 = 2131231572;
    public static int drawableV6 = 2131231608;
    public static int drawableLowerW6 = 2131231575;
    public static int drawableW6 = 2131231611;
    public static int drawableLowerX6 = 2131231581;
    public static int drawableX6 = 2131231612;
    public static int drawableLowerY6 = 2131231582;
    public static int drawableY6 = 2131231619;
    public static int drawableLowerZ6 = 2131231583;
    public static int drawableZ6 = 2131231630;
    /**
     * Group 7 has Lower fields only, with no plain counterparts. drawableLowerA7 at 2131231632 is
     * two above drawableZ6 at 2131231630, and the run ends with drawableLowerP7 at 2131231693.
     */
    public static int drawableLowerA7 = 2131231632;
    public static int drawableLowerB7 = 2131231634;
    public static int drawableLowerC7 = 2131231635;
    public static int drawableLowerD7 = 2131231636;
    public static int drawableLowerE7 = 2131231637;
    public static int drawableLowerF7 = 2131231638;
    public static int drawableLowerG7 = 2131231639;
    public static int drawableLowerH7 = 2131231640;
    public static int drawableLowerI7 = 2131231641;
    public static int drawableLowerJ7 = 2131231644;
    public static int drawableLowerK7 = 2131231681;
    public static int drawableLowerL7 = 2131231682;
    public static int drawableLowerM7 = 2131231683;
    public static int drawableLowerN7 = 2131231689;
    public static int drawableLowerO7 = 2131231690;
    public static int drawableLowerP7 = 2131231693;

    // Names read by the code, each assigned from the app's R.
    public static int bubbleCheckForeground = R.drawable.bubble_check_foreground;
    public static int filterSetBorder = R.drawable.filter_set_border;
    public static int fontCheckForeground = R.drawable.font_check_foreground;
    public static int frameBorder = R.drawable.frame_border;
    public static int frameNoneBackground = R.drawable.frame_none_background;
    public static int frameNoneIcon = R.drawable.frame_none_icon;
    public static int frameSelected = R.drawable.frame_selected;
    public static int ic_camera = R.drawable.ic_camera;
    public static int ic_extra_entry = R.drawable.ic_extra_entry;
    public static int ic_sticker_custom = R.drawable.ic_sticker_custom;
    public static int ic_sticker_default = R.drawable.ic_sticker_default;
    public static int ic_sticker_history = R.drawable.ic_sticker_history;
    public static int menuHideIcon = R.drawable.menu_hide_icon;
    public static int noneIcon = R.drawable.none_icon;
    public static int photoRemoveIcon = R.drawable.photo_remove_icon;
    public static int photoSelectIcon = R.drawable.photo_select_icon;
    public static int pickerIcon = R.drawable.picker_icon;
    public static int textConfigCheckForeground = R.drawable.text_config_check_foreground;
    public static int transparentBg = R.drawable.transparent_bg;
    public static int ic_rotate = R.drawable.nav_rotate;
    public static int ic_skew_x = R.drawable.ic_skew_x;
    public static int ic_skew_y = R.drawable.ic_skew_y;
    public static int templateSelectedForeground = R.drawable.frame_selected;
    public static int TEST_IMAGE = R.drawable.bg_matte;
    public static int FILTER_TEXTURE = R.drawable.bg_gradient;
}
