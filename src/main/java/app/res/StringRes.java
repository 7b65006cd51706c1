/*
 * Defines 218 named int constants, with no methods or instance state, for other code to reference
 * by field name. Each is a static final int set from a literal, which makes it a compile-time
 * constant that the compiler inlines into the classes that refer to it. Those classes keep the old
 * number after a change here until they are rebuilt. Unlike the id table in the same package, the
 * fields here are declared in strictly ascending order of value, from 2132017193 to 2132019329.
 */
package app.res;

/**
 * The class is final and has only static fields, so the object made by its implicit public
 * constructor holds no data of its own.
 */
public final class StringRes
{
	/**
	 * The hex digits after string_ match the value: 0x7F140029 is 0x7F140000 (2132017152) plus
	 * 0x29 (41), which gives 2132017193, the smallest value here.
	 */
	public static final int string_7f140029=2132017193;
	public static final int string_7f14002a=2132017194;
	/**
	 * Gaps between neighbours vary. From 0x7F14002A to 0x7F14003A the value jumps by 16
	 * (2132017194 to 2132017210), and the numbers in between match no field.
	 */
	public static final int string_7f14003a=2132017210;
	public static final int string_7f140084=2132017284;
	public static final int string_7f140099=2132017305;
	/**
	 * Like every field here, this one can label a case in a switch statement, because its value is
	 * fixed when the code is compiled.
	 */
	public static final int string_7f14009a=2132017306;
	public static final int string_7f14009b=2132017307;
	public static final int string_7f1400a7=2132017319;
	public static final int string_7f1400a8=2132017320;
	public static final int string_7f1400a9=2132017321;
	public static final int string_7f1400ab=2132017323;
	public static final int string_7f1400ad=2132017325;
	public static final int string_7f1400b2=2132017330;
	public static final int string_7f1400b3=2132017331;
	public static final int string_7f1400c1=2132017345;
	public static final int string_7f1400cb=2132017355;
	public static final int string_7f1400cc=2132017356;
	public static final int string_7f1400cd=2132017357;
	public static final int string_7f1400cf=2132017359;
	public static final int string_7f1400d0=2132017360;
	public static final int string_7f1400d1=2132017361;
	public static final int string_7f1400d2=2132017362;
	public static final int string_7f1400d4=2132017364;
	public static final int string_7f1400d5=2132017365;
	public static final int string_7f1400d6=2132017366;
	public static final int string_7f1400f5=2132017397;
	public static final int string_7f1400f6=2132017398;
	public static final int string_7f1400fb=2132017403;
	public static final int string_7f1400fe=2132017406;
	/**
	 * From here offsets reach three hex digits: 0x12C is 300, so this value is 2132017152 + 300 =
	 * 2132017452.
	 */
	public static final int string_7f14012c=2132017452;
	public static final int string_7f14013f=2132017471;
	public static final int string_7f140184=2132017540;
	public static final int string_7f140186=2132017542;
	public static final int string_7f140188=2132017544;
	public static final int string_7f140189=2132017545;
	public static final int string_7f14018c=2132017548;
	public static final int string_7f14018d=2132017549;
	public static final int string_7f140195=2132017557;
	public static final int string_7f1401aa=2132017578;
	public static final int string_7f1401ab=2132017579;
	public static final int string_7f1401bd=2132017597;
	public static final int string_7f1401c1=2132017601;
	public static final int string_7f1401c2=2132017602;
	public static final int string_7f1401c3=2132017603;
	public static final int string_7f1401c5=2132017605;
	public static final int string_7f1401d0=2132017616;
	public static final int string_7f1401d1=2132017617;
	public static final int string_7f1401fe=2132017662;
	/**
	 * 0x205 is 517, which gives 2132017152 + 517 = 2132017669. The field before it, 0x1FE, is 7
	 * lower.
	 */
	public static final int string_7f140205=2132017669;
	public static final int string_7f140216=2132017686;
	public static final int string_7f14021e=2132017694;
	public static final int string_7f14021f=2132017695;
	public static final int string_7f140234=2132017716;
	public static final int string_7f14023e=2132017726;
	public static final int string_7f140247=2132017735;
	public static final int string_7f140254=2132017748;
	public static final int string_7f140255=2132017749;
	public static final int string_7f140256=2132017750;
	public static final int string_7f14025e=2132017758;
	public static final int string_7f14025f=2132017759;
	public static final int string_7f140260=2132017760;
	/**
	 * The step from 0x7F140260 to this field, 0x7F1402AB, is 75 (2132017760 to 2132017835).
	 */
	public static final int string_7f1402ab=2132017835;
	public static final int string_7f1402ac=2132017836;
	public static final int string_7f1402ad=2132017837;
	public static final int string_7f1402b5=2132017845;
	public static final int string_7f1402c1=2132017857;
	public static final int string_7f1402ed=2132017901;
	public static final int string_7f1402fc=2132017916;
	public static final int string_7f140301=2132017921;
	public static final int string_7f140302=2132017922;
	public static final int string_7f14030e=2132017934;
	public static final int string_7f14030f=2132017935;
	public static final int string_7f140310=2132017936;
	public static final int string_7f140313=2132017939;
	public static final int string_7f14035d=2132018013;
	public static final int string_7f14035e=2132018014;
	public static final int string_7f14035f=2132018015;
	/**
	 * Six fields, 0x361 to 0x366, run without gaps, so their values 2132018017 to 2132018022 rise
	 * by exactly 1 each. 0x360 itself is absent, which leaves a single skipped number after 0x35F.
	 */
	public static final int string_7f140361=2132018017;
	public static final int string_7f140362=2132018018;
	public static final int string_7f140363=2132018019;
	public static final int string_7f140364=2132018020;
	public static final int string_7f140365=2132018021;
	public static final int string_7f140366=2132018022;
	public static final int string_7f14037c=2132018044;
	public static final int string_7f14037d=2132018045;
	public static final int string_7f14037e=2132018046;
	public static final int string_7f140381=2132018049;
	public static final int string_7f1403bd=2132018109;
	public static final int string_7f1403be=2132018110;
	public static final int string_7f1403bf=2132018111;
	public static final int string_7f1403c8=2132018120;
	public static final int string_7f1403cc=2132018124;
	public static final int string_7f1403db=2132018139;
	/**
	 * Ascending order also holds across this step: 0x3DB (2132018139) comes before 0x3E1
	 * (2132018145), a difference of 6.
	 */
	public static final int string_7f1403e1=2132018145;
	public static final int string_7f1403e8=2132018152;
	public static final int string_7f1403e9=2132018153;
	public static final int string_7f1403ea=2132018154;
	public static final int string_7f1403f6=2132018166;
	public static final int string_7f1403f7=2132018167;
	public static final int string_7f1403f8=2132018168;
	public static final int string_7f1403fd=2132018173;
	public static final int string_7f140404=2132018180;
	public static final int string_7f140417=2132018199;
	public static final int string_7f140418=2132018200;
	public static final int string_7f140419=2132018201;
	public static final int string_7f14041d=2132018205;
	public static final int string_7f140441=2132018241;
	public static final int string_7f140442=2132018242;
	public static final int string_7f140443=2132018243;
	public static final int string_7f140446=2132018246;
	public static final int string_7f140469=2132018281;
	public static final int string_7f140470=2132018288;
	public static final int string_7f140497=2132018327;
	/**
	 * 0x4E7 is 1255, so this value is 2132017152 + 1255 = 2132018407. The field before it, 0x497
	 * at 2132018327, is 80 lower.
	 */
	public static final int string_7f1404e7=2132018407;
	public static final int string_7f1404eb=2132018411;
	public static final int string_7f140506=2132018438;
	public static final int string_7f140509=2132018441;
	public static final int string_7f14050c=2132018444;
	public static final int string_7f140510=2132018448;
	public static final int string_7f140514=2132018452;
	public static final int string_7f14051c=2132018460;
	public static final int string_7f140521=2132018465;
	public static final int string_7f140540=2132018496;
	public static final int string_7f140541=2132018497;
	public static final int string_7f140542=2132018498;
	public static final int string_7f140548=2132018504;
	public static final int string_7f140552=2132018514;
	public static final int string_7f140553=2132018515;
	public static final int string_7f140554=2132018516;
	public static final int string_7f140559=2132018521;
	public static final int string_7f14055b=2132018523;
	public static final int string_7f14055c=2132018524;
	public static final int string_7f14055d=2132018525;
	public static final int string_7f140569=2132018537;
	public static final int string_7f14056b=2132018539;
	public static final int string_7f14056c=2132018540;
	public static final int string_7f14056d=2132018541;
	public static final int string_7f140572=2132018546;
	public static final int string_7f140573=2132018547;
	public static final int string_7f140574=2132018548;
	/**
	 * Seven consecutive values follow, 0x589 to 0x58F (2132018569 to 2132018575). The run stops
	 * there, and the next field skips 0x590 and lands on 0x591.
	 */
	public static final int string_7f140589=2132018569;
	public static final int string_7f14058a=2132018570;
	public static final int string_7f14058b=2132018571;
	public static final int string_7f14058c=2132018572;
	public static final int string_7f14058d=2132018573;
	public static final int string_7f14058e=2132018574;
	public static final int string_7f14058f=2132018575;
	public static final int string_7f140591=2132018577;
	public static final int string_7f140594=2132018580;
	public static final int string_7f1405a9=2132018601;
	public static final int string_7f1405ac=2132018604;
	public static final int string_7f1405b9=2132018617;
	public static final int string_7f1405bb=2132018619;
	public static final int string_7f1405ce=2132018638;
	/**
	 * After 0x5CE (2132018638) the sequence jumps by 63 to 0x60D, which is 2132018701.
	 */
	public static final int string_7f14060d=2132018701;
	public static final int string_7f140628=2132018728;
	public static final int string_7f140629=2132018729;
	public static final int string_7f140630=2132018736;
	public static final int string_7f140631=2132018737;
	public static final int string_7f140632=2132018738;
	public static final int string_7f140643=2132018755;
	public static final int string_7f140644=2132018756;
	public static final int string_7f140645=2132018757;
	public static final int string_7f140646=2132018758;
	public static final int string_7f140648=2132018760;
	public static final int string_7f140649=2132018761;
	public static final int string_7f14064a=2132018762;
	/**
	 * 0x656 is 1622, so this value is 2132017152 + 1622 = 2132018774.
	 */
	public static final int string_7f140656=2132018774;
	public static final int string_7f140657=2132018775;
	public static final int string_7f140658=2132018776;
	public static final int string_7f14065e=2132018782;
	public static final int string_7f140660=2132018784;
	public static final int string_7f140669=2132018793;
	public static final int string_7f14066a=2132018794;
	public static final int string_7f14066b=2132018795;
	public static final int string_7f140685=2132018821;
	public static final int string_7f140686=2132018822;
	public static final int string_7f140688=2132018824;
	public static final int string_7f140695=2132018837;
	/**
	 * Another run without gaps, 0x699 through 0x69D, gives five values from 2132018841 to
	 * 2132018845.
	 */
	public static final int string_7f140699=2132018841;
	public static final int string_7f14069a=2132018842;
	public static final int string_7f14069b=2132018843;
	public static final int string_7f14069c=2132018844;
	public static final int string_7f14069d=2132018845;
	public static final int string_7f1406a6=2132018854;
	public static final int string_7f1406b3=2132018867;
	public static final int string_7f1406c4=2132018884;
	public static final int string_7f1406c6=2132018886;
	public static final int string_7f1406c8=2132018888;
	public static final int string_7f1406c9=2132018889;
	public static final int string_7f1406ca=2132018890;
	public static final int string_7f1406de=2132018910;
	public static final int string_7f1406df=2132018911;
	public static final int string_7f1406e0=2132018912;
	public static final int string_7f140725=2132018981;
	public static final int string_7f140726=2132018982;
	public static final int string_7f140727=2132018983;
	public static final int string_7f140733=2132018995;
	public static final int string_7f140735=2132018997;
	public static final int string_7f140736=2132018998;
	public static final int string_7f14074c=2132019020;
	public static final int string_7f14074e=2132019022;
	/**
	 * The largest single jump in the class falls here: from 0x7F14074E (2132019022) to 0x7F1407EE
	 * (2132019182) is 160.
	 */
	public static final int string_7f1407ee=2132019182;
	public static final int string_7f1407f4=2132019188;
	public static final int string_7f1407f6=2132019190;
	public static final int string_7f1407f8=2132019192;
	public static final int string_7f1407f9=2132019193;
	/**
	 * 0x800 is 2048, so this value is 2132017152 + 2048 = 2132019200.
	 */
	public static final int string_7f140800=2132019200;
	public static final int string_7f140806=2132019206;
	public static final int string_7f140816=2132019222;
	public static final int string_7f140822=2132019234;
	public static final int string_7f14084e=2132019278;
	/**
	 * Fields 0x879 to 0x87D form the last run without gaps, with values 2132019321 to 2132019325.
	 */
	public static final int string_7f140879=2132019321;
	public static final int string_7f14087a=2132019322;
	public static final int string_7f14087b=2132019323;
	public static final int string_7f14087c=2132019324;
	public static final int string_7f14087d=2132019325;
	/**
	 * This is the last and largest value: 0x7F140881 = 2132017152 + 2177 = 2132019329. Every
	 * offset above 0x7F140000 here therefore fits in 12 bits, and the values stay far below
	 * Integer.MAX_VALUE (2147483647). The clear sign bit of the 0x7F top byte keeps each value
	 * positive.
	 */
	public static final int string_7f140881=2132019329;
	
}
