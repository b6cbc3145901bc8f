package app.attributes;

/**
 * Each constant's name is the hex spelling of its decimal value. For example, 0x7F0A00FC is
 * 0x7F0A0000 (2131361792) plus 0xFC (252), which gives 2131362044. All constants share the high
 * bytes 0x7F0A and differ only in the low 16 bits. A name and its value must change together, or
 * the name stops matching the number. The declarations are not in numeric order, so a new constant
 * can go anywhere. These are compile-time constants, so Java copies their values into every class
 * that reads them. Changing a value therefore needs those classes recompiled, or they keep the old
 * number. The values are all distinct, so a lookup by value finds at most one name. Adding a
 * constant with a value already used here would make two names for one number.
 */
public final class ResourceIds {
    public static final int ID_7F0A00FC = 2131362044;
    public static final int ID_7F0A0215 = 2131362325;
    public static final int ID_7F0A00FD = 2131362045;
    public static final int ID_7F0A0216 = 2131362326;
    public static final int ID_7F0A00FE = 2131362046;
    public static final int ID_7F0A0217 = 2131362327;
    public static final int ID_7F0A0108 = 2131362056;
    public static final int ID_7F0A0218 = 2131362328;
    public static final int ID_7F0A010A = 2131362058;
    public static final int ID_7F0A0219 = 2131362329;
    public static final int ID_7F0A0112 = 2131362066;
    public static final int ID_7F0A021D = 2131362333;
    public static final int ID_7F0A0113 = 2131362067;
    public static final int ID_7F0A0231 = 2131362353;
    public static final int ID_7F0A0124 = 2131362084;
    public static final int ID_7F0A0243 = 2131362371;
    public static final int ID_7F0A0125 = 2131362085;
    public static final int ID_7F0A0249 = 2131362377;
    public static final int ID_7F0A0128 = 2131362088;
    public static final int ID_7F0A024A = 2131362378;
    public static final int ID_7F0A0134 = 2131362100;
    public static final int ID_7F0A024B = 2131362379;
    public static final int ID_7F0A013A = 2131362106;
    public static final int ID_7F0A024C = 2131362380;
    public static final int ID_7F0A013B = 2131362107;
    public static final int ID_7F0A026E = 2131362414;
    public static final int ID_7F0A013C = 2131362108;
    public static final int ID_7F0A026F = 2131362415;
    public static final int ID_7F0A013D = 2131362109;
    public static final int ID_7F0A0270 = 2131362416;
    public static final int ID_7F0A013E = 2131362110;
    public static final int ID_7F0A0271 = 2131362417;
    public static final int ID_7F0A013F = 2131362111;
    public static final int ID_7F0A0273 = 2131362419;
    public static final int ID_7F0A0141 = 2131362113;
    public static final int ID_7F0A0274 = 2131362420;
    public static final int ID_7F0A0142 = 2131362114;
    public static final int ID_7F0A0277 = 2131362423;
    public static final int ID_7F0A0143 = 2131362115;
    public static final int ID_7F0A0278 = 2131362424;
    public static final int ID_7F0A0144 = 2131362116;
    public static final int ID_7F0A027E = 2131362430;
    public static final int ID_7F0A0145 = 2131362117;
    public static final int ID_7F0A0281 = 2131362433;
    public static final int ID_7F0A0151 = 2131362129;
    public static final int ID_7F0A0282 = 2131362434;
    public static final int ID_7F0A0157 = 2131362135;
    public static final int ID_7F0A0285 = 2131362437;
    public static final int ID_7F0A015A = 2131362138;
    public static final int ID_7F0A0286 = 2131362438;
    public static final int ID_7F0A015B = 2131362139;
    public static final int ID_7F0A0292 = 2131362450;
    public static final int ID_7F0A0052 = 2131361874;
    public static final int ID_7F0A015C = 2131362140;
    public static final int ID_7F0A0293 = 2131362451;
    public static final int ID_7F0A005F = 2131361887;
    public static final int ID_7F0A015D = 2131362141;
    public static final int ID_7F0A0294 = 2131362452;
    public static final int ID_7F0A0061 = 2131361889;
    public static final int ID_7F0A019C = 2131362204;
    public static final int ID_7F0A0295 = 2131362453;
    public static final int ID_7F0A0062 = 2131361890;
    public static final int ID_7F0A01BB = 2131362235;
    public static final int ID_7F0A0296 = 2131362454;
    public static final int ID_7F0A0070 = 2131361904;
    public static final int ID_7F0A01BF = 2131362239;
    public static final int ID_7F0A0297 = 2131362455;
    public static final int ID_7F0A0071 = 2131361905;
    public static final int ID_7F0A01C0 = 2131362240;
    public static final int ID_7F0A0299 = 2131362457;
    public static final int ID_7F0A0072 = 2131361906;
    public static final int ID_7F0A01C4 = 2131362244;
    public static final int ID_7F0A029B = 2131362459;
    public static final int ID_7F0A0073 = 2131361907;
    public static final int ID_7F0A01CD = 2131362253;
    public static final int ID_7F0A029C = 2131362460;
    public static final int ID_7F0A007C = 2131361916;
    public static final int ID_7F0A01D0 = 2131362256;
    public static final int ID_7F0A029E = 2131362462;
    public static final int ID_7F0A007D = 2131361917;
    public static final int ID_7F0A01D2 = 2131362258;
    public static final int ID_7F0A02AB = 2131362475;
    public static final int ID_7F0A007F = 2131361919;
    public static final int ID_7F0A01D3 = 2131362259;
    public static final int ID_7F0A02AE = 2131362478;
    public static final int ID_7F0A0080 = 2131361920;
    public static final int ID_7F0A01D8 = 2131362264;
    public static final int ID_7F0A02B7 = 2131362487;
    public static final int ID_7F0A0081 = 2131361921;
    public static final int ID_7F0A01DD = 2131362269;
    public static final int ID_7F0A0082 = 2131361922;
    public static final int ID_7F0A01E0 = 2131362272;
    public static final int ID_7F0A0096 = 2131361942;
    public static final int ID_7F0A01E1 = 2131362273;
    public static final int ID_7F0A009B = 2131361947;
    public static final int ID_7F0A01E2 = 2131362274;
    public static final int ID_7F0A009C = 2131361948;
    public static final int ID_7F0A01E3 = 2131362275;
    public static final int ID_7F0A00A8 = 2131361960;
    public static final int ID_7F0A01E4 = 2131362276;
    public static final int ID_7F0A00C3 = 2131361987;
    public static final int ID_7F0A01E5 = 2131362277;
    public static final int ID_7F0A00C5 = 2131361989;
    public static final int ID_7F0A01E6 = 2131362278;
    public static final int ID_7F0A00E5 = 2131362021;
    public static final int ID_7F0A01EA = 2131362282;
    public static final int ID_7F0A00E6 = 2131362022;
    public static final int ID_7F0A01F0 = 2131362288;
    public static final int ID_7F0A00E7 = 2131362023;
    public static final int ID_7F0A01F1 = 2131362289;
    public static final int ID_7F0A00EB = 2131362027;
    public static final int ID_7F0A01F2 = 2131362290;
    public static final int ID_7F0A00F6 = 2131362038;
    public static final int ID_7F0A0213 = 2131362323;
    public static final int ID_7F0A00FB = 2131362043;
    public static final int ID_7F0A0214 = 2131362324;
}
