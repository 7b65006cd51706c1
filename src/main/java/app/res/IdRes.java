/*
 * Defines a table of named int constants and nothing else: no methods, no instance state. Other
 * code reads these values by field name. Each field is a static final int set from a literal, so
 * the Java compiler treats it as a compile-time constant and copies the number into any class that
 * uses it. Changing a value here has no effect on such a class until that class is recompiled too.
 */
package app.res;

/**
 * Being final, the class cannot be subclassed. With no constructor written, Java supplies a public
 * no-argument one, yet an instance carries nothing, since every field is static.
 */
public final class IdRes
{
	/**
	 * The hex digits in a name match the field's value, as in this first field: 0x7F0A007D is
	 * 0x7F0A0000 (2131361792) plus 0x7D (125), which gives 2131361917.
	 */
	public static final int id_7f0a007d=2131361917;
	/**
	 * Fields are not declared in order of value. This one, 0x7F0A00A5, sits between 0x7F0A007D and
	 * 0x7F0A007E, so declaration order cannot be used to find the field with the next value.
	 */
	public static final int id_7f0a00a5=2131361957;
	public static final int id_7f0a00a6=2131361958;
	/**
	 * Because these are compile-time constants, they can serve as case labels in a switch
	 * statement and in other constant expressions.
	 */
	public static final int id_7f0a007e=2131361918;
	public static final int id_7f0a00a7=2131361959;
	public static final int id_7f0a0081=2131361921;
	public static final int id_7f0a00a9=2131361961;
	public static final int id_7f0a0082=2131361922;
	public static final int id_7f0a00ab=2131361963;
	public static final int id_7f0a0084=2131361924;
	public static final int id_7f0a00ac=2131361964;
	public static final int id_7f0a0085=2131361925;
	public static final int id_7f0a00ae=2131361966;
	public static final int id_7f0a0087=2131361927;
	public static final int id_7f0a00af=2131361967;
	public static final int id_7f0a008a=2131361930;
	public static final int id_7f0a00b1=2131361969;
	public static final int id_7f0a008b=2131361931;
	public static final int id_7f0a00b2=2131361970;
	public static final int id_7f0a008c=2131361932;
	/**
	 * Values leave gaps: no field lies between 0x7F0A00B2 (2131361970) and this one, 0x7F0A0100
	 * (2131362048), so a number in that span matches no constant here.
	 */
	public static final int id_7f0a0100=2131362048;
	public static final int id_7f0a008d=2131361933;
	public static final int id_7f0a0150=2131362128;
	public static final int id_7f0a0090=2131361936;
	public static final int id_7f0a0151=2131362129;
	public static final int id_7f0a0091=2131361937;
	public static final int id_7f0a0173=2131362163;
	public static final int id_7f0a0093=2131361939;
	public static final int id_7f0a018e=2131362190;
	public static final int id_7f0a0094=2131361940;
	public static final int id_7f0a01f3=2131362291;
	public static final int id_7f0a0096=2131361942;
	/**
	 * A larger offset follows the same pattern: 0x28F is 655, and 2131361792 + 655 = 2131362447.
	 */
	public static final int id_7f0a028f=2131362447;
	public static final int id_7f0a0097=2131361943;
	public static final int id_7f0a0291=2131362449;
	public static final int id_7f0a0098=2131361944;
	public static final int id_7f0a0292=2131362450;
	public static final int id_7f0a0099=2131361945;
	public static final int id_7f0a0294=2131362452;
	public static final int id_7f0a009a=2131361946;
	public static final int id_7f0a0295=2131362453;
	public static final int id_7f0a009c=2131361948;
	public static final int id_7f0a0296=2131362454;
	public static final int id_7f0a009d=2131361949;
	public static final int id_7f0a0297=2131362455;
	public static final int id_7f0a009f=2131361951;
	public static final int id_7f0a0298=2131362456;
	public static final int id_7f0a00a0=2131361952;
	public static final int id_7f0a029a=2131362458;
	public static final int id_7f0a00a2=2131361954;
	public static final int id_7f0a029b=2131362459;
	public static final int id_7f0a00a4=2131361956;
	public static final int id_7f0a029d=2131362461;
	/**
	 * From here the two interleaved sequences continue at 0x38A and 0x2FB. For example, 0x7F0A038A
	 * is 2131361792 + 906 = 2131362698.
	 */
	public static final int id_7f0a038a=2131362698;
	public static final int id_7f0a038b=2131362699;
	public static final int id_7f0a02fb=2131362555;
	public static final int id_7f0a038c=2131362700;
	public static final int id_7f0a02fc=2131362556;
	public static final int id_7f0a038d=2131362701;
	public static final int id_7f0a02fd=2131362557;
	public static final int id_7f0a038e=2131362702;
	public static final int id_7f0a0304=2131362564;
	public static final int id_7f0a038f=2131362703;
	public static final int id_7f0a0317=2131362583;
	public static final int id_7f0a03f1=2131362801;
	public static final int id_7f0a0327=2131362599;
	public static final int id_7f0a03fd=2131362813;
	public static final int id_7f0a0350=2131362640;
	public static final int id_7f0a03fe=2131362814;
	public static final int id_7f0a0351=2131362641;
	public static final int id_7f0a03ff=2131362815;
	public static final int id_7f0a0352=2131362642;
	public static final int id_7f0a0400=2131362816;
	public static final int id_7f0a0376=2131362678;
	public static final int id_7f0a0401=2131362817;
	public static final int id_7f0a0377=2131362679;
	public static final int id_7f0a0403=2131362819;
	public static final int id_7f0a0378=2131362680;
	public static final int id_7f0a0404=2131362820;
	public static final int id_7f0a037a=2131362682;
	public static final int id_7f0a0408=2131362824;
	public static final int id_7f0a037b=2131362683;
	public static final int id_7f0a040b=2131362827;
	public static final int id_7f0a037c=2131362684;
	public static final int id_7f0a040c=2131362828;
	public static final int id_7f0a037d=2131362685;
	public static final int id_7f0a040d=2131362829;
	public static final int id_7f0a037e=2131362686;
	public static final int id_7f0a040e=2131362830;
	public static final int id_7f0a037f=2131362687;
	public static final int id_7f0a0418=2131362840;
	public static final int id_7f0a0382=2131362690;
	public static final int id_7f0a041c=2131362844;
	public static final int id_7f0a0383=2131362691;
	public static final int id_7f0a041d=2131362845;
	public static final int id_7f0a0384=2131362692;
	public static final int id_7f0a0508=2131363080;
	public static final int id_7f0a0386=2131362694;
	public static final int id_7f0a050b=2131363083;
	public static final int id_7f0a0387=2131362695;
	public static final int id_7f0a050c=2131363084;
	public static final int id_7f0a0388=2131362696;
	public static final int id_7f0a0519=2131363097;
	public static final int id_7f0a0389=2131362697;
	public static final int id_7f0a051c=2131363100;
	/**
	 * These two fields, 0x6D6 and 0x6DC, come before 0x51D in declaration order although their
	 * values are larger. Order within the class changes no value, since each constant stands
	 * alone.
	 */
	public static final int id_7f0a06d6=2131363542;
	public static final int id_7f0a06dc=2131363548;
	public static final int id_7f0a051d=2131363101;
	public static final int id_7f0a0704=2131363588;
	public static final int id_7f0a051e=2131363102;
	public static final int id_7f0a0706=2131363590;
	public static final int id_7f0a0524=2131363108;
	public static final int id_7f0a0707=2131363591;
	public static final int id_7f0a0526=2131363110;
	public static final int id_7f0a079a=2131363738;
	public static final int id_7f0a0527=2131363111;
	/**
	 * 0x831 is 2097, so this value is 2131361792 + 2097 = 2131363889.
	 */
	public static final int id_7f0a0831=2131363889;
	public static final int id_7f0a0528=2131363112;
	public static final int id_7f0a0849=2131363913;
	public static final int id_7f0a0529=2131363113;
	public static final int id_7f0a084a=2131363914;
	public static final int id_7f0a052a=2131363114;
	public static final int id_7f0a084b=2131363915;
	public static final int id_7f0a052b=2131363115;
	public static final int id_7f0a085c=2131363932;
	public static final int id_7f0a052c=2131363116;
	public static final int id_7f0a085d=2131363933;
	public static final int id_7f0a052d=2131363117;
	public static final int id_7f0a085e=2131363934;
	public static final int id_7f0a052e=2131363118;
	public static final int id_7f0a085f=2131363935;
	public static final int id_7f0a052f=2131363119;
	public static final int id_7f0a0860=2131363936;
	public static final int id_7f0a0531=2131363121;
	public static final int id_7f0a0861=2131363937;
	public static final int id_7f0a0532=2131363122;
	public static final int id_7f0a0862=2131363938;
	public static final int id_7f0a053f=2131363135;
	public static final int id_7f0a0863=2131363939;
	public static final int id_7f0a0540=2131363136;
	public static final int id_7f0a0864=2131363940;
	public static final int id_7f0a0541=2131363137;
	public static final int id_7f0a0865=2131363941;
	public static final int id_7f0a0543=2131363139;
	public static final int id_7f0a0866=2131363942;
	public static final int id_7f0a0555=2131363157;
	public static final int id_7f0a0867=2131363943;
	public static final int id_7f0a0557=2131363159;
	public static final int id_7f0a0868=2131363944;
	public static final int id_7f0a058c=2131363212;
	public static final int id_7f0a0869=2131363945;
	public static final int id_7f0a06d3=2131363539;
	public static final int id_7f0a086a=2131363946;
	public static final int id_7f0a06d4=2131363540;
	public static final int id_7f0a087c=2131363964;
	public static final int id_7f0a06d5=2131363541;
	public static final int id_7f0a088f=2131363983;
	/**
	 * Here five fields run without gaps, from 0x899 to 0x89D, which is 2131363993 to 2131363997,
	 * each one greater than the last by exactly 1.
	 */
	public static final int id_7f0a0899=2131363993;
	public static final int id_7f0a089a=2131363994;
	public static final int id_7f0a089b=2131363995;
	public static final int id_7f0a089c=2131363996;
	public static final int id_7f0a089d=2131363997;
	public static final int id_7f0a08c7=2131364039;
	public static final int id_7f0a08c8=2131364040;
	public static final int id_7f0a08db=2131364059;
	public static final int id_7f0a08e2=2131364066;
	public static final int id_7f0a091d=2131364125;
	public static final int id_7f0a095d=2131364189;
	public static final int id_7f0a0ad2=2131364562;
	public static final int id_7f0a0bed=2131364845;
	public static final int id_7f0a0c7b=2131364987;
	public static final int id_7f0a0c7c=2131364988;
	public static final int id_7f0a0c7e=2131364990;
	/**
	 * This is the largest value in the class: 0x7F0A0C7F = 2131361792 + 3199 = 2131364991. The
	 * smallest is id_7f0a007d at 2131361917. Every offset above 0x7F0A0000 here fits in 12 bits,
	 * and the values stay well under Integer.MAX_VALUE (2147483647). Because the top byte 0x7F
	 * leaves the sign bit clear, each value is positive.
	 */
	public static final int id_7f0a0c7f=2131364991;
	
}
