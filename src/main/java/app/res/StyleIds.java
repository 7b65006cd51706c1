/*
 * Holds 357 named int constants and nothing else: no methods, no instance fields and no logic.
 * Every field is public static final with a literal initializer, so each is a compile-time
 * constant that javac copies into any class that reads it. A class compiled against an older value
 * keeps that older value until it is recompiled too. Names follow one grid: a letter, lower-case
 * after styleLower or upper-case after style, plus an optional digit suffix from 0 to 5. Sorted by
 * value, the constants form fourteen runs that do not overlap, one for each suffix and case, so no
 * two fields share a value.
 */
package app.res;

/**
 * The class is final, so it cannot be subclassed, and callers read its fields as StyleIds.name
 * without an instance. Reordering the declarations changes nothing at run time, because each value
 * comes from its own literal and not from its position.
 */
public final class StyleIds {

    /**
     * Lower-case letters without a suffix open the lowest run, which starts at 2132082703. From
     * styleLowerA through styleLowerR each next letter adds exactly one, so styleLowerR is
     * 2132082703 + 17 = 2132082720.
     */
    public static final int styleLowerA = 2132082703;
    /**
     * Within one letter the suffixes jump from run to run rather than by one. styleLowerA0 is
     * 2132082759, which is 56 above styleLowerA, because the two unsuffixed runs lie between them
     * and take the span from 2132082703 up to 2132082758.
     */
    public static final int styleLowerA0 = 2132082759;
    /**
     * In the runs without gaps each suffix step adds 52. For example, styleLowerA1 minus
     * styleLowerA0 is 2132082811 − 2132082759 = 52, which counts the 26 lower-case and 26
     * upper-case suffix-0 constants.
     */
    public static final int styleLowerA1 = 2132082811;
    public static final int styleLowerA2 = 2132082863;
    public static final int styleLowerA3 = 2132082915;
    /**
     * styleLowerA4 is 54 above styleLowerA3 rather than 52, because two values are skipped in the
     * upper-case suffix-3 run. styleLowerA5 is 55 above styleLowerA4 for the same kind of reason:
     * the lower-case suffix-4 run skips three values.
     */
    public static final int styleLowerA4 = 2132082969;
    public static final int styleLowerA5 = 2132083024;
    public static final int styleLowerB = 2132082704;
    public static final int styleLowerB0 = 2132082760;
    public static final int styleLowerB1 = 2132082812;
    public static final int styleLowerB2 = 2132082864;
    public static final int styleLowerB3 = 2132082916;
    public static final int styleLowerB4 = 2132082970;
    public static final int styleLowerB5 = 2132083025;
    public static final int styleLowerC = 2132082705;
    public static final int styleLowerC0 = 2132082761;
    public static final int styleLowerC1 = 2132082813;
    public static final int styleLowerC2 = 2132082865;
    public static final int styleLowerC3 = 2132082917;
    public static final int styleLowerC4 = 2132082971;
    public static final int styleLowerC5 = 2132083026;
    public static final int styleLowerD = 2132082706;
    public static final int styleLowerD0 = 2132082762;
    public static final int styleLowerD1 = 2132082814;
    public static final int styleLowerD2 = 2132082866;
    public static final int styleLowerD3 = 2132082918;
    public static final int styleLowerD4 = 2132082972;
    public static final int styleLowerD5 = 2132083027;
    public static final int styleLowerE = 2132082707;
    public static final int styleLowerE0 = 2132082763;
    public static final int styleLowerE1 = 2132082815;
    public static final int styleLowerE2 = 2132082867;
    public static final int styleLowerE3 = 2132082919;
    public static final int styleLowerE4 = 2132082973;
    public static final int styleLowerE5 = 2132083028;
    public static final int styleLowerF = 2132082708;
    public static final int styleLowerF0 = 2132082764;
    public static final int styleLowerF1 = 2132082816;
    public static final int styleLowerF2 = 2132082868;
    public static final int styleLowerF3 = 2132082920;
    public static final int styleLowerF4 = 2132082974;
    public static final int styleLowerF5 = 2132083029;
    public static final int styleLowerG = 2132082709;
    public static final int styleLowerG0 = 2132082765;
    public static final int styleLowerG1 = 2132082817;
    public static final int styleLowerG2 = 2132082869;
    public static final int styleLowerG3 = 2132082921;
    public static final int styleLowerG4 = 2132082975;
    public static final int styleLowerG5 = 2132083030;
    public static final int styleLowerH = 2132082710;
    public static final int styleLowerH0 = 2132082766;
    public static final int styleLowerH1 = 2132082818;
    public static final int styleLowerH2 = 2132082870;
    public static final int styleLowerH3 = 2132082922;
    public static final int styleLowerH4 = 2132082976;
    public static final int styleLowerH5 = 2132083031;
    /**
     * Every field is a constant variable and no two values are equal, so any of them can appear
     * together as case labels in one switch without a duplicate-label compile error.
     */
    public static final int styleLowerI = 2132082711;
    public static final int styleLowerI0 = 2132082767;
    public static final int styleLowerI1 = 2132082819;
    public static final int styleLowerI2 = 2132082871;
    public static final int styleLowerI3 = 2132082923;
    public static final int styleLowerI4 = 2132082977;
    public static final int styleLowerI5 = 2132083032;
    public static final int styleLowerJ = 2132082712;
    public static final int styleLowerJ0 = 2132082768;
    public static final int styleLowerJ1 = 2132082820;
    public static final int styleLowerJ2 = 2132082872;
    public static final int styleLowerJ3 = 2132082924;
    public static final int styleLowerJ4 = 2132082978;
    public static final int styleLowerJ5 = 2132083033;
    public static final int styleLowerK = 2132082713;
    public static final int styleLowerK0 = 2132082769;
    public static final int styleLowerK1 = 2132082821;
    public static final int styleLowerK2 = 2132082873;
    public static final int styleLowerK3 = 2132082925;
    public static final int styleLowerK4 = 2132082979;
    public static final int styleLowerK5 = 2132083034;
    public static final int styleLowerL = 2132082714;
    public static final int styleLowerL0 = 2132082770;
    public static final int styleLowerL1 = 2132082822;
    public static final int styleLowerL2 = 2132082874;
    public static final int styleLowerL3 = 2132082926;
    public static final int styleLowerL4 = 2132082980;
    public static final int styleLowerL5 = 2132083035;
    public static final int styleLowerM = 2132082715;
    public static final int styleLowerM0 = 2132082771;
    public static final int styleLowerM1 = 2132082823;
    public static final int styleLowerM2 = 2132082875;
    public static final int styleLowerM3 = 2132082927;
    public static final int styleLowerM4 = 2132082981;
    public static final int styleLowerM5 = 2132083036;
    /**
     * Lower-case and upper-case names of the same letter sit a varying distance apart. styleN
     * minus styleLowerN is 2132082746 − 2132082716 = 30, while styleN0 minus styleLowerN0 is
     * 2132082798 − 2132082772 = 26, because of the values the lower-case unsuffixed run skips.
     */
    public static final int styleLowerN = 2132082716;
    public static final int styleLowerN0 = 2132082772;
    public static final int styleLowerN1 = 2132082824;
    public static final int styleLowerN2 = 2132082876;
    public static final int styleLowerN3 = 2132082928;
    public static final int styleLowerN4 = 2132082982;
    public static final int styleLowerN5 = 2132083037;
    public static final int styleLowerO = 2132082717;
    public static final int styleLowerO0 = 2132082773;
    public static final int styleLowerO1 = 2132082825;
    public static final int styleLowerO2 = 2132082877;
    public static final int styleLowerO3 = 2132082929;
    public static final int styleLowerO4 = 2132082983;
    public static final int styleLowerO5 = 2132083038;
    public static final int styleLowerP = 2132082718;
    public static final int styleLowerP0 = 2132082774;
    public static final int styleLowerP1 = 2132082826;
    public static final int styleLowerP2 = 2132082878;
    public static final int styleLowerP3 = 2132082930;
    /**
     * From suffix 4 the lower-case run no longer steps by one. styleLowerO4 is 2132082983,
     * styleLowerP4 is 2132082985, styleLowerQ4 is 2132082987 and styleLowerR4 is 2132082989, each
     * skipping one value. styleLowerS4 then resumes single steps at 2132082990.
     */
    public static final int styleLowerP4 = 2132082985;
    public static final int styleLowerP5 = 2132083039;
    public static final int styleLowerQ = 2132082719;
    public static final int styleLowerQ0 = 2132082775;
    public static final int styleLowerQ1 = 2132082827;
    public static final int styleLowerQ2 = 2132082879;
    public static final int styleLowerQ3 = 2132082931;
    public static final int styleLowerQ4 = 2132082987;
    public static final int styleLowerQ5 = 2132083040;
    public static final int styleLowerR = 2132082720;
    public static final int styleLowerR0 = 2132082776;
    public static final int styleLowerR1 = 2132082828;
    public static final int styleLowerR2 = 2132082880;
    public static final int styleLowerR3 = 2132082932;
    public static final int styleLowerR4 = 2132082989;
    public static final int styleLowerR5 = 2132083041;
    /**
     * The unsuffixed lower-case run breaks here. styleLowerS is 2132082724, three above
     * styleLowerR, and no field in this class holds 2132082721, 2132082722 or 2132082723, so a
     * value in that gap matches no constant here.
     */
    public static final int styleLowerS = 2132082724;
    public static final int styleLowerS0 = 2132082777;
    public static final int styleLowerS1 = 2132082829;
    public static final int styleLowerS2 = 2132082881;
    public static final int styleLowerS3 = 2132082933;
    public static final int styleLowerS4 = 2132082990;
    public static final int styleLowerS5 = 2132083042;
    public static final int styleLowerT = 2132082725;
    public static final int styleLowerT0 = 2132082778;
    public static final int styleLowerT1 = 2132082830;
    public static final int styleLowerT2 = 2132082882;
    public static final int styleLowerT3 = 2132082934;
    public static final int styleLowerT4 = 2132082991;
    public static final int styleLowerT5 = 2132083043;
    public static final int styleLowerU = 2132082726;
    public static final int styleLowerU0 = 2132082779;
    public static final int styleLowerU1 = 2132082831;
    public static final int styleLowerU2 = 2132082883;
    public static final int styleLowerU3 = 2132082935;
    public static final int styleLowerU4 = 2132082992;
    public static final int styleLowerU5 = 2132083044;
    public static final int styleLowerV = 2132082727;
    public static final int styleLowerV0 = 2132082780;
    public static final int styleLowerV1 = 2132082832;
    public static final int styleLowerV2 = 2132082884;
    public static final int styleLowerV3 = 2132082936;
    public static final int styleLowerV4 = 2132082993;
    public static final int styleLowerV5 = 2132083045;
    public static final int styleLowerW = 2132082728;
    public static final int styleLowerW0 = 2132082781;
    public static final int styleLowerW1 = 2132082833;
    public static final int styleLowerW2 = 2132082885;
    public static final int styleLowerW3 = 2132082937;
    public static final int styleLowerW4 = 2132082994;
    /**
     * styleLowerW5 is 2132083047, two above styleLowerV5 at 2132083045, so 2132083046 is left out
     * of the lower-case suffix-5 run.
     */
    public static final int styleLowerW5 = 2132083047;
    /**
     * styleLowerX skips one value: styleLowerW is 2132082728 and styleLowerX is 2132082730, so
     * 2132082729 is not used by this class.
     */
    public static final int styleLowerX = 2132082730;
    public static final int styleLowerX0 = 2132082782;
    public static final int styleLowerX1 = 2132082834;
    public static final int styleLowerX2 = 2132082886;
    public static final int styleLowerX3 = 2132082938;
    public static final int styleLowerX4 = 2132082995;
    public static final int styleLowerX5 = 2132083048;
    public static final int styleLowerY = 2132082731;
    public static final int styleLowerY0 = 2132082783;
    public static final int styleLowerY1 = 2132082835;
    public static final int styleLowerY2 = 2132082887;
    public static final int styleLowerY3 = 2132082939;
    public static final int styleLowerY4 = 2132082996;
    public static final int styleLowerY5 = 2132083049;
    /**
     * styleLowerZ at 2132082732 ends the lower-case unsuffixed run, and styleA continues directly
     * above it at 2132082733.
     */
    public static final int styleLowerZ = 2132082732;
    public static final int styleLowerZ0 = 2132082784;
    public static final int styleLowerZ1 = 2132082836;
    public static final int styleLowerZ2 = 2132082888;
    public static final int styleLowerZ3 = 2132082940;
    public static final int styleLowerZ4 = 2132082997;
    public static final int styleLowerZ5 = 2132083050;
    /**
     * Upper-case unsuffixed constants run without a gap from styleA at 2132082733 to styleZ at
     * 2132082758, one per letter, 26 values in all. The lower-case suffix-0 run then begins at
     * 2132082759.
     */
    public static final int styleA = 2132082733;
    public static final int styleA0 = 2132082785;
    public static final int styleA1 = 2132082837;
    public static final int styleA2 = 2132082889;
    public static final int styleA3 = 2132082941;
    /**
     * styleA4 at 2132082998 and styleB4 at 2132082999 are followed by styleC4 at 2132083000. From
     * here the upper-case suffix-4 run steps by one, with no gap, up to styleZ4 at 2132083023.
     */
    public static final int styleA4 = 2132082998;
    public static final int styleA5 = 2132083051;
    public static final int styleB = 2132082734;
    public static final int styleB0 = 2132082786;
    public static final int styleB1 = 2132082838;
    public static final int styleB2 = 2132082890;
    public static final int styleB3 = 2132082942;
    public static final int styleB4 = 2132082999;
    public static final int styleB5 = 2132083052;
    public static final int styleC = 2132082735;
    public static final int styleC0 = 2132082787;
    public static final int styleC1 = 2132082839;
    public static final int styleC2 = 2132082891;
    public static final int styleC3 = 2132082943;
    public static final int styleC4 = 2132083000;
    public static final int styleC5 = 2132083053;
    public static final int styleD = 2132082736;
    public static final int styleD0 = 2132082788;
    public static final int styleD1 = 2132082840;
    public static final int styleD2 = 2132082892;
    public static final int styleD3 = 2132082944;
    public static final int styleD4 = 2132083001;
    public static final int styleD5 = 2132083054;
    public static final int styleE = 2132082737;
    public static final int styleE0 = 2132082789;
    public static final int styleE1 = 2132082841;
    public static final int styleE2 = 2132082893;
    public static final int styleE3 = 2132082945;
    public static final int styleE4 = 2132083002;
    public static final int styleE5 = 2132083055;
    public static final int styleF = 2132082738;
    public static final int styleF0 = 2132082790;
    public static final int styleF1 = 2132082842;
    public static final int styleF2 = 2132082894;
    /**
     * styleF3 is 2132082948, three above styleE3 at 2132082945, so the upper-case suffix-3 run
     * skips 2132082946 and 2132082947. From here it steps by one again, up to styleZ3 at
     * 2132082968.
     */
    public static final int styleF3 = 2132082948;
    public static final int styleF4 = 2132083003;
    public static final int styleF5 = 2132083056;
    public static final int styleG = 2132082739;
    public static final int styleG0 = 2132082791;
    public static final int styleG1 = 2132082843;
    public static final int styleG2 = 2132082895;
    public static final int styleG3 = 2132082949;
    public static final int styleG4 = 2132083004;
    public static final int styleG5 = 2132083057;
    public static final int styleH = 2132082740;
    public static final int styleH0 = 2132082792;
    public static final int styleH1 = 2132082844;
    public static final int styleH2 = 2132082896;
    public static final int styleH3 = 2132082950;
    public static final int styleH4 = 2132083005;
    public static final int styleH5 = 2132083058;
    /**
     * Within one case and suffix, values rise in alphabetical order of the letter, so comparing
     * two constants of the same run with < gives the same answer as comparing their letters. This
     * does not hold across runs: styleLowerZ at 2132082732 is below styleA0 at 2132082785.
     */
    public static final int styleI = 2132082741;
    public static final int styleI0 = 2132082793;
    public static final int styleI1 = 2132082845;
    public static final int styleI2 = 2132082897;
    public static final int styleI3 = 2132082951;
    public static final int styleI4 = 2132083006;
    public static final int styleI5 = 2132083059;
    public static final int styleJ = 2132082742;
    public static final int styleJ0 = 2132082794;
    public static final int styleJ1 = 2132082846;
    public static final int styleJ2 = 2132082898;
    public static final int styleJ3 = 2132082952;
    public static final int styleJ4 = 2132083007;
    public static final int styleJ5 = 2132083060;
    public static final int styleK = 2132082743;
    public static final int styleK0 = 2132082795;
    public static final int styleK1 = 2132082847;
    public static final int styleK2 = 2132082899;
    public static final int styleK3 = 2132082953;
    public static final int styleK4 = 2132083008;
    public static final int styleK5 = 2132083061;
    public static final int styleL = 2132082744;
    public static final int styleL0 = 2132082796;
    public static final int styleL1 = 2132082848;
    public static final int styleL2 = 2132082900;
    public static final int styleL3 = 2132082954;
    public static final int styleL4 = 2132083009;
    public static final int styleL5 = 2132083062;
    public static final int styleM = 2132082745;
    public static final int styleM0 = 2132082797;
    public static final int styleM1 = 2132082849;
    public static final int styleM2 = 2132082901;
    public static final int styleM3 = 2132082955;
    public static final int styleM4 = 2132083010;
    public static final int styleM5 = 2132083063;
    public static final int styleN = 2132082746;
    public static final int styleN0 = 2132082798;
    public static final int styleN1 = 2132082850;
    public static final int styleN2 = 2132082902;
    public static final int styleN3 = 2132082956;
    public static final int styleN4 = 2132083011;
    public static final int styleN5 = 2132083064;
    public static final int styleO = 2132082747;
    public static final int styleO0 = 2132082799;
    public static final int styleO1 = 2132082851;
    public static final int styleO2 = 2132082903;
    public static final int styleO3 = 2132082957;
    public static final int styleO4 = 2132083012;
    /**
     * styleA5 through styleN5 step by one from 2132083051 to 2132083064. styleO5 is 2132083067,
     * three above styleN5, leaving 2132083065 and 2132083066 unused here.
     */
    public static final int styleO5 = 2132083067;
    public static final int styleP = 2132082748;
    public static final int styleP0 = 2132082800;
    public static final int styleP1 = 2132082852;
    public static final int styleP2 = 2132082904;
    public static final int styleP3 = 2132082958;
    public static final int styleP4 = 2132083013;
    /**
     * styleP5 jumps to 2132083507, 440 above styleO5. styleQ5, styleR5 and styleS5 follow at
     * 2132083508, 2132083509 and 2132083510, the highest values in the class.
     */
    public static final int styleP5 = 2132083507;
    public static final int styleQ = 2132082749;
    public static final int styleQ0 = 2132082801;
    public static final int styleQ1 = 2132082853;
    public static final int styleQ2 = 2132082905;
    public static final int styleQ3 = 2132082959;
    public static final int styleQ4 = 2132083014;
    public static final int styleQ5 = 2132083508;
    public static final int styleR = 2132082750;
    public static final int styleR0 = 2132082802;
    public static final int styleR1 = 2132082854;
    public static final int styleR2 = 2132082906;
    public static final int styleR3 = 2132082960;
    public static final int styleR4 = 2132083015;
    public static final int styleR5 = 2132083509;
    public static final int styleS = 2132082751;
    public static final int styleS0 = 2132082803;
    public static final int styleS1 = 2132082855;
    public static final int styleS2 = 2132082907;
    public static final int styleS3 = 2132082961;
    public static final int styleS4 = 2132083016;
    public static final int styleS5 = 2132083510;
    public static final int styleT = 2132082752;
    public static final int styleT0 = 2132082804;
    public static final int styleT1 = 2132082856;
    public static final int styleT2 = 2132082908;
    public static final int styleT3 = 2132082962;
    public static final int styleT4 = 2132083017;
    /**
     * From styleT on, the upper-case letters carry suffixes 0 to 4 only, and no styleT5 through
     * styleZ5 exists. The count per letter is therefore 7 for all 26 lower-case letters and for
     * upper-case A to S, and 6 for these seven letters: 182 + 133 + 42 = 357 fields.
     */
    public static final int styleU = 2132082753;
    public static final int styleU0 = 2132082805;
    public static final int styleU1 = 2132082857;
    public static final int styleU2 = 2132082909;
    public static final int styleU3 = 2132082963;
    public static final int styleU4 = 2132083018;
    public static final int styleV = 2132082754;
    public static final int styleV0 = 2132082806;
    public static final int styleV1 = 2132082858;
    public static final int styleV2 = 2132082910;
    public static final int styleV3 = 2132082964;
    public static final int styleV4 = 2132083019;
    public static final int styleW = 2132082755;
    public static final int styleW0 = 2132082807;
    public static final int styleW1 = 2132082859;
    public static final int styleW2 = 2132082911;
    public static final int styleW3 = 2132082965;
    public static final int styleW4 = 2132083020;
    public static final int styleX = 2132082756;
    public static final int styleX0 = 2132082808;
    public static final int styleX1 = 2132082860;
    public static final int styleX2 = 2132082912;
    public static final int styleX3 = 2132082966;
    public static final int styleX4 = 2132083021;
    public static final int styleY = 2132082757;
    public static final int styleY0 = 2132082809;
    public static final int styleY1 = 2132082861;
    public static final int styleY2 = 2132082913;
    public static final int styleY3 = 2132082967;
    public static final int styleY4 = 2132083022;
    public static final int styleZ = 2132082758;
    public static final int styleZ0 = 2132082810;
    public static final int styleZ1 = 2132082862;
    public static final int styleZ2 = 2132082914;
    public static final int styleZ3 = 2132082968;
    /**
     * styleZ4 at 2132083023 closes the upper-case suffix-4 run. The lower-case suffix-5 run starts
     * one above it, at styleLowerA5 with 2132083024.
     */
    public static final int styleZ4 = 2132083023;
}
