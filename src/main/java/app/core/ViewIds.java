package app.core;

/**
 * desc : R.id 的全局引用
 */
public final class ViewIds {

    /**
     * Each field holds exactly the R.id value, so it matches the id used in the layouts.
     */
    public static final int resIdUpperA = R.id.e418;
    public static final int resIdUpperB = R.id.e420;
    public static final int resIdUpperC = R.id.e421;
    public static final int resIdUpperD = R.id.e424;
    public static final int resIdUpperE = R.id.e425;
    public static final int resIdUpperF = R.id.e437;
    public static final int resIdUpperG = R.id.e498;
    public static final int resIdUpperH = R.id.e530;
    public static final int resIdUpperI = R.id.e531;
    public static final int resIdUpperJ = R.id.e538;
    public static final int resIdUpperK = R.id.e541;
    public static final int resIdUpperL = R.id.e542;
    public static final int resIdUpperM = R.id.e543;
    public static final int resIdUpperN = R.id.e544;
    public static final int resIdUpperO = R.id.e547;
    public static final int resIdUpperP = R.id.e555;
    public static final int resIdUpperQ = R.id.e556;
    public static final int resIdUpperR = R.id.e558;
    public static final int resIdUpperS = R.id.e564;
    public static final int resIdUpperT = R.id.e566;

    /**
     * Continues the group above; ids keep ascending from 596 to 649.
     */
    public static final int resIdUpperU = R.id.e596;
    public static final int resIdUpperV = R.id.e618;
    public static final int resIdUpperW = R.id.e620;
    public static final int resIdUpperX = R.id.e647;
    public static final int resIdUpperY = R.id.e648;
    public static final int resIdUpperZ = R.id.e649;

    /**
     * Second pass of the same letters with suffix 0; the referenced ids run from 1090 to 1162.
     */
    public static final int resIdUpperA0 = R.id.e1090;
    public static final int resIdUpperB0 = R.id.e1091;
    public static final int resIdUpperC0 = R.id.e1094;
    public static final int resIdUpperD0 = R.id.e1095;
    public static final int resIdUpperE0 = R.id.e1096;
    public static final int resIdUpperF0 = R.id.e1097;
    public static final int resIdUpperG0 = R.id.e1098;
    public static final int resIdUpperH0 = R.id.e1101;
    public static final int resIdUpperI0 = R.id.e1102;
    public static final int resIdUpperJ0 = R.id.e1103;
    public static final int resIdUpperK0 = R.id.e1104;
    public static final int resIdUpperL0 = R.id.e1108;
    public static final int resIdUpperM0 = R.id.e1112;
    public static final int resIdUpperN0 = R.id.e1123;
    public static final int resIdUpperO0 = R.id.e1141;
    public static final int resIdUpperP0 = R.id.e1142;
    public static final int resIdUpperQ0 = R.id.e1147;
    public static final int resIdUpperR0 = R.id.e1152;
    public static final int resIdUpperS0 = R.id.e1155;
    public static final int resIdUpperT0 = R.id.e1156;
    public static final int resIdUpperU0 = R.id.e1157;
    public static final int resIdUpperV0 = R.id.e1158;
    public static final int resIdUpperW0 = R.id.e1159;
    public static final int resIdUpperX0 = R.id.e1160;
    public static final int resIdUpperY0 = R.id.e1161;
    public static final int resIdUpperZ0 = R.id.e1162;

    /**
     * The lower-case group follows the same scheme, starting at e47.
     */
    public static final int resIdLowerA = R.id.e47;
    public static final int resIdLowerB = R.id.e48;
    public static final int resIdLowerC = R.id.e49;
    public static final int resIdLowerD = R.id.e50;
    public static final int resIdLowerE = R.id.e51;
    public static final int resIdLowerF = R.id.e56;
    public static final int resIdLowerG = R.id.e58;
    public static final int resIdLowerH = R.id.e95;
    public static final int resIdLowerI = R.id.e106;
    public static final int resIdLowerJ = R.id.e137;
    public static final int resIdLowerK = R.id.e139;
    public static final int resIdLowerL = R.id.e141;
    public static final int resIdLowerM = R.id.e149;
    public static final int resIdLowerN = R.id.e158;
    public static final int resIdLowerO = R.id.e159;
    public static final int resIdLowerP = R.id.e163;
    public static final int resIdLowerQ = R.id.e164;
    public static final int resIdLowerR = R.id.e175;
    public static final int resIdLowerS = R.id.e185;
    public static final int resIdLowerT = R.id.e206;
    public static final int resIdLowerU = R.id.e235;
    public static final int resIdLowerV = R.id.e237;
    public static final int resIdLowerW = R.id.e238;
    public static final int resIdLowerX = R.id.e241;
    public static final int resIdLowerY = R.id.e245;
    public static final int resIdLowerZ = R.id.e246;


    /**
     * The suffix 0 run of the lower-case group, from e525 to e952.
     */
    public static final int resIdLowerA0 = R.id.e525;
    public static final int resIdLowerB0 = R.id.e570;
    public static final int resIdLowerC0 = R.id.e571;
    public static final int resIdLowerD0 = R.id.e641;
    public static final int resIdLowerE0 = R.id.e670;
    public static final int resIdLowerF0 = R.id.e679;
    public static final int resIdLowerG0 = R.id.e710;
    public static final int resIdLowerH0 = R.id.e714;
    public static final int resIdLowerI0 = R.id.e809;
    public static final int resIdLowerJ0 = R.id.e812;
    public static final int resIdLowerK0 = R.id.e818;
    public static final int resIdLowerL0 = R.id.e880;
    public static final int resIdLowerM0 = R.id.e896;
    public static final int resIdLowerN0 = R.id.e900;
    public static final int resIdLowerO0 = R.id.e903;
    public static final int resIdLowerP0 = R.id.e908;
    public static final int resIdLowerQ0 = R.id.e909;
    public static final int resIdLowerR0 = R.id.e910;
    public static final int resIdLowerS0 = R.id.e912;
    public static final int resIdLowerT0 = R.id.e922;
    public static final int resIdLowerU0 = R.id.e923;
    public static final int resIdLowerV0 = R.id.e936;
    public static final int resIdLowerW0 = R.id.e937;
    public static final int resIdLowerX0 = R.id.e938;
    public static final int resIdLowerY0 = R.id.e946;
    public static final int resIdLowerZ0 = R.id.e952;

    /**
     * Continues straight on from e952, with suffix 1 and letters up to L only.
     */
    public static final int resIdLowerA1 = R.id.e953;
    public static final int resIdLowerB1 = R.id.e954;
    public static final int resIdLowerC1 = R.id.e955;
    public static final int resIdLowerD1 = R.id.e957;
    public static final int resIdLowerE1 = R.id.e962;
    public static final int resIdLowerF1 = R.id.e963;
    public static final int resIdLowerG1 = R.id.e975;
    public static final int resIdLowerH1 = R.id.e976;
    public static final int resIdLowerI1 = R.id.e985;
    public static final int resIdLowerJ1 = R.id.e993;
    public static final int resIdLowerK1 = R.id.e998;
    public static final int resIdLowerL1 = R.id.e999;
}
