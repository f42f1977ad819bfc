/*
 * Builds two lookup maps in the constructor, lowercase language tags to LCIDs and uppercase
 * four-letter script codes to small integer ids, and resolves a numeric id to a string entry held
 * in a ThemeFonts. getLanguageName turns its id into an LCID and hands it to lookupLanguageName.
 * That method picks primaryLocales or fallbackLocales by its boolean flag and returns the latin
 * entry for English codes, the eastAsian entry for Chinese, Japanese and Korean codes, or a
 * scriptFonts entry as a fallback. Each instance builds its own copies of both maps.
 */
package app.render;

import java.util.HashMap;

/**
 * Tables and lookup helpers for language tags, LCIDs and script codes.
 */
public final class LanguageTable {

    /**
     * Selected by lookupLanguageName when its out argument is true.
     */
    public ThemeFonts primaryLocales = new ThemeFonts();
    /**
     * Selected by lookupLanguageName when its out argument is false.
     */
    public ThemeFonts fallbackLocales = new ThemeFonts();

    /** LCIDs keyed by lowercase language tag. */
    public HashMap<String, Integer> lcidByName = new HashMap<>();

    /** Script ids keyed by four-letter script code. */
    public HashMap<String, Integer> codeByScript = new HashMap<>();

    /**
     * Both maps are filled here rather than in a static block, so every LanguageTable holds its
     * own mutable copies.
     */
    public LanguageTable() {
        // LCID lookup table.
        lcidByName.put("af", 54); lcidByName.put("af-za", 1078);
        // Most languages have a neutral tag such as "sq" → 28 next to region tags such as "sq-al"
        // → 1052; the region LCID keeps the neutral value in its low byte, since 1052 = 0x041C and
        // 28 = 0x1C.
        lcidByName.put("sq", 28); lcidByName.put("sq-al", 1052);
        // HashMap keys are case-sensitive, so a caller must lowercase a tag like "en-US" before it
        // can find 1033.
        lcidByName.put("ar", 1); lcidByName.put("ar-dz", 5121); lcidByName.put("ar-bh", 15361); lcidByName.put("ar-eg", 3073);
        lcidByName.put("ar-iq", 2049); lcidByName.put("ar-jo", 11265); lcidByName.put("ar-kw", 13313); lcidByName.put("ar-lb", 12289);
        lcidByName.put("ar-ly", 4097); lcidByName.put("ar-ma", 6145); lcidByName.put("ar-om", 8193); lcidByName.put("ar-qa", 16385);
        lcidByName.put("ar-sa", 1025); lcidByName.put("ar-sy", 10241); lcidByName.put("ar-tn", 7169); lcidByName.put("ar-ae", 14337);
        lcidByName.put("ar-ye", 9217); lcidByName.put("hy", 43); lcidByName.put("hy-am", 1067); lcidByName.put("az", 44);
        // Script variants use three-part keys, "az-az-cyrl" and "az-az-latn", each with its own
        // LCID; there is no plain "az-az" key, so that tag finds nothing.
        lcidByName.put("az-az-cyrl", 2092); lcidByName.put("az-az-latn", 1068); lcidByName.put("eu", 45); lcidByName.put("eu-es", 1069);
        lcidByName.put("be", 35); lcidByName.put("be-by", 1059); lcidByName.put("bg", 2); lcidByName.put("bg-bg", 1026);
        lcidByName.put("ca", 3); lcidByName.put("ca-es", 1027); lcidByName.put("zh-hk", 3076); lcidByName.put("zh-mo", 5124);
        // There is no plain "zh" key; "zh-chs" → 4 and "zh-cht" → 31748 are the only Chinese keys
        // without a country part.
        lcidByName.put("zh-cn", 2052); lcidByName.put("zh-chs", 4); lcidByName.put("zh-sg", 4100); lcidByName.put("zh-tw", 1028);
        lcidByName.put("zh-cht", 31748); lcidByName.put("hr", 26); lcidByName.put("hr-hr", 1050); lcidByName.put("cs", 5);
        // Three-letter codes such as "div" and "kok" are stored the same way as two-letter ones,
        // with a neutral entry and a region entry.
        lcidByName.put("cs-cz", 1029); lcidByName.put("da", 6); lcidByName.put("da-dk", 1030); lcidByName.put("div", 101);
        lcidByName.put("div-mv", 1125); lcidByName.put("nl", 19); lcidByName.put("nl-be", 2067); lcidByName.put("nl-nl", 1043);
        lcidByName.put("en", 9); lcidByName.put("en-au", 3081); lcidByName.put("en-bz", 10249); lcidByName.put("en-ca", 4105);
        lcidByName.put("en-cb", 9225); lcidByName.put("en-ie", 6153); lcidByName.put("en-jm", 8201); lcidByName.put("en-nz", 5129);
        lcidByName.put("en-ph", 13321); lcidByName.put("en-za", 7177); lcidByName.put("en-tt", 11273); lcidByName.put("en-gb", 2057);
        lcidByName.put("en-us", 1033); lcidByName.put("en-zw", 12297); lcidByName.put("et", 37); lcidByName.put("et-ee", 1061);
        lcidByName.put("fo", 56); lcidByName.put("fo-fo", 1080); lcidByName.put("fa", 41); lcidByName.put("fa-ir", 1065);
        lcidByName.put("fi", 11); lcidByName.put("fi-fi", 1035); lcidByName.put("fr", 12); lcidByName.put("fr-be", 2060);
        lcidByName.put("fr-ca", 3084); lcidByName.put("fr-fr", 1036); lcidByName.put("fr-lu", 5132); lcidByName.put("fr-mc", 6156);
        lcidByName.put("fr-ch", 4108); lcidByName.put("gl", 86); lcidByName.put("gl-es", 1110); lcidByName.put("ka", 55);
        lcidByName.put("ka-ge", 1079); lcidByName.put("de", 7); lcidByName.put("de-at", 3079); lcidByName.put("de-de", 1031);
        lcidByName.put("de-li", 5127); lcidByName.put("de-lu", 4103); lcidByName.put("de-ch", 2055); lcidByName.put("el", 8);
        lcidByName.put("el-gr", 1032); lcidByName.put("gu", 71); lcidByName.put("gu-in", 1095); lcidByName.put("he", 13);
        lcidByName.put("he-il", 1037); lcidByName.put("hi", 57); lcidByName.put("hi-in", 1081); lcidByName.put("hu", 14);
        lcidByName.put("hu-hu", 1038); lcidByName.put("is", 15); lcidByName.put("is-is", 1039); lcidByName.put("id", 33);
        lcidByName.put("id-id", 1057); lcidByName.put("it", 16); lcidByName.put("it-it", 1040); lcidByName.put("it-ch", 2064);
        lcidByName.put("ja", 17); lcidByName.put("ja-jp", 1041); lcidByName.put("kn", 75); lcidByName.put("kn-in", 1099);
        lcidByName.put("kk", 63); lcidByName.put("kk-kz", 1087); lcidByName.put("kok", 87); lcidByName.put("kok-in", 1111);
        lcidByName.put("ko", 18); lcidByName.put("ko-kr", 1042); lcidByName.put("ky", 64); lcidByName.put("ky-kg", 1088);
        lcidByName.put("lv", 38); lcidByName.put("lv-lv", 1062); lcidByName.put("lt", 39); lcidByName.put("lt-lt", 1063);
        lcidByName.put("mk", 47); lcidByName.put("mk-mk", 1071); lcidByName.put("ms", 62); lcidByName.put("ms-bn", 2110);
        lcidByName.put("ms-my", 1086); lcidByName.put("mr", 78); lcidByName.put("mr-in", 1102); lcidByName.put("mn", 80);
        // "no" → 20 is a neutral key, while the region keys are "nb-no" and "nn-no", so a lookup
        // of "no-no" finds nothing.
        lcidByName.put("mn-mn", 1104); lcidByName.put("no", 20); lcidByName.put("nb-no", 1044); lcidByName.put("nn-no", 2068);
        lcidByName.put("pl", 21); lcidByName.put("pl-pl", 1045); lcidByName.put("pt", 22); lcidByName.put("pt-br", 1046);
        lcidByName.put("pt-pt", 2070); lcidByName.put("pa", 70); lcidByName.put("pa-in", 1094); lcidByName.put("ro", 24);
        lcidByName.put("ro-ro", 1048); lcidByName.put("ru", 25); lcidByName.put("ru-ru", 1049); lcidByName.put("sa", 79);
        // Serbian appears only as "sr-sp-cyrl" and "sr-sp-latn"; there is no "sr" key.
        lcidByName.put("sa-in", 1103); lcidByName.put("sr-sp-cyrl", 3098); lcidByName.put("sr-sp-latn", 2074); lcidByName.put("sk", 27);
        lcidByName.put("sk-sk", 1051); lcidByName.put("sl", 36); lcidByName.put("sl-si", 1060); lcidByName.put("es", 10);
        lcidByName.put("es-ar", 11274); lcidByName.put("es-bo", 16394); lcidByName.put("es-cl", 13322); lcidByName.put("es-co", 9226);
        lcidByName.put("es-cr", 5130); lcidByName.put("es-do", 7178); lcidByName.put("es-ec", 12298); lcidByName.put("es-sv", 17418);
        lcidByName.put("es-gt", 4106); lcidByName.put("es-hn", 18442); lcidByName.put("es-mx", 2058); lcidByName.put("es-ni", 19466);
        lcidByName.put("es-pa", 6154); lcidByName.put("es-py", 15370); lcidByName.put("es-pe", 10250); lcidByName.put("es-pr", 20490);
        lcidByName.put("es-es", 3082); lcidByName.put("es-uy", 14346); lcidByName.put("es-ve", 8202); lcidByName.put("sw", 65);
        lcidByName.put("sw-ke", 1089); lcidByName.put("sv", 29); lcidByName.put("sv-fi", 2077); lcidByName.put("sv-se", 1053);
        lcidByName.put("syr", 90); lcidByName.put("syr-sy", 1114); lcidByName.put("ta", 73); lcidByName.put("ta-in", 1097);
        lcidByName.put("tt", 68); lcidByName.put("tt-ru", 1092); lcidByName.put("te", 74); lcidByName.put("te-in", 1098);
        lcidByName.put("th", 30); lcidByName.put("th-th", 1054); lcidByName.put("tr", 31); lcidByName.put("tr-tr", 1055);
        lcidByName.put("uk", 34); lcidByName.put("uk-ua", 1058); lcidByName.put("ur", 32); lcidByName.put("ur-pk", 1056);
        lcidByName.put("uz", 67); lcidByName.put("uz-uz-cyrl", 2115); lcidByName.put("uz-uz-latn", 1091); lcidByName.put("vi", 42);
        lcidByName.put("vi-vn", 1066);

        // Script code table.
        codeByScript.put("ARAB", 1);     codeByScript.put("ARMI", 2);
        // Keys are uppercase four-letter codes, so "arab" would not find the entry stored as
        // "ARAB".
        codeByScript.put("ARMN", 3);     codeByScript.put("AVST", 4);
        codeByScript.put("BALI", 5);     codeByScript.put("BAMU", 6);
        codeByScript.put("BATK", 7);     codeByScript.put("BENG", 8);
        codeByScript.put("BLIS", 9);     codeByScript.put("BOPO", 10);
        codeByScript.put("BRAH", 11);    codeByScript.put("BRAI", 12);
        codeByScript.put("BUGI", 13);    codeByScript.put("BUHD", 14);
        codeByScript.put("CAKM", 15);    codeByScript.put("CANS", 16);
        codeByScript.put("CARI", 17);    codeByScript.put("CHAM", 18);
        codeByScript.put("CHER", 19);    codeByScript.put("CIRT", 20);
        codeByScript.put("COPT", 21);    codeByScript.put("CPRT", 22);
        codeByScript.put("CYRL", 23);    codeByScript.put("CYRS", 24);
        codeByScript.put("DEVA", 25);    codeByScript.put("DSRT", 26);
        codeByScript.put("EGYD", 27);    codeByScript.put("EGYH", 28);
        codeByScript.put("EGYP", 29);    codeByScript.put("ETHI", 30);
        // GEOR takes 31 before GEOK takes 32, so the ids are not strict alphabetical ranks of the
        // codes.
        codeByScript.put("GEOR", 31);    codeByScript.put("GEOK", 32);
        codeByScript.put("GLAG", 33);    codeByScript.put("GOTH", 34);
        codeByScript.put("GREK", 35);    codeByScript.put("GUJR", 36);
        codeByScript.put("GURU", 37);    codeByScript.put("HANG", 38);
        // HANS → 41 and HANT → 42, together with JPAN → 51, are the ids lookupLanguageName uses
        // for its scriptFonts fallback.
        codeByScript.put("HANI", 39);    codeByScript.put("HANO", 40);
        codeByScript.put("HANS", 41);    codeByScript.put("HANT", 42);
        codeByScript.put("HEBR", 43);    codeByScript.put("HIRA", 44);
        codeByScript.put("HMNG", 45);    codeByScript.put("HRKT", 46);
        codeByScript.put("HUNG", 47);    codeByScript.put("INDS", 48);
        codeByScript.put("ITAL", 49);    codeByScript.put("JAVA", 50);
        codeByScript.put("JPAN", 51);    codeByScript.put("KALI", 52);
        codeByScript.put("KANA", 53);    codeByScript.put("KHAR", 54);
        codeByScript.put("KHMR", 55);    codeByScript.put("KNDA", 56);
        codeByScript.put("KORE", 57);    codeByScript.put("KTHI", 58);
        codeByScript.put("LANA", 59);    codeByScript.put("LAOO", 60);
        codeByScript.put("LATF", 61);    codeByScript.put("LATG", 62);
        codeByScript.put("LATN", 63);    codeByScript.put("LEPC", 64);
        codeByScript.put("LIMB", 65);    codeByScript.put("LINA", 66);
        codeByScript.put("LINB", 67);    codeByScript.put("LISU", 68);
        codeByScript.put("LYCI", 69);    codeByScript.put("LYDI", 70);
        codeByScript.put("MAND", 71);    codeByScript.put("MANI", 72);
        codeByScript.put("MAYA", 73);    codeByScript.put("MERO", 74);
        codeByScript.put("MLYM", 75);    codeByScript.put("MONG", 76);
        codeByScript.put("MOON", 77);    codeByScript.put("MTEI", 78);
        codeByScript.put("MYMR", 79);    codeByScript.put("NKGB", 80);
        codeByScript.put("NKOO", 81);    codeByScript.put("OGAM", 82);
        codeByScript.put("OLCK", 83);    codeByScript.put("ORKH", 84);
        codeByScript.put("ORYA", 85);    codeByScript.put("OSMA", 86);
        codeByScript.put("PERM", 87);    codeByScript.put("PHAG", 88);
        codeByScript.put("PHLI", 89);    codeByScript.put("PHLP", 90);
        codeByScript.put("PHLV", 91);    codeByScript.put("PHNX", 92);
        codeByScript.put("PLRD", 93);    codeByScript.put("PRTI", 94);
        codeByScript.put("QAAA", 95);    codeByScript.put("RJNG", 96);
        codeByScript.put("RORO", 97);    codeByScript.put("RUNR", 98);
        codeByScript.put("SAMR", 99);    codeByScript.put("SARA", 100);
        codeByScript.put("SAUR", 101);   codeByScript.put("SGNW", 102);
        codeByScript.put("SHAW", 103);   codeByScript.put("SINH", 104);
        codeByScript.put("SUND", 105);   codeByScript.put("SYLO", 106);
        // The id 108 is skipped between SYRC → 107 and SYRJ → 109, so the values run from 1 to 136
        // with one gap.
        codeByScript.put("SYRC", 107);   codeByScript.put("SYRJ", 109);
        codeByScript.put("SYRN", 110);   codeByScript.put("TAGB", 111);
        codeByScript.put("TALE", 112);   codeByScript.put("TALU", 113);
        codeByScript.put("TAML", 114);   codeByScript.put("TAVT", 115);
        codeByScript.put("TELU", 116);   codeByScript.put("TENG", 117);
        codeByScript.put("TFNG", 118);   codeByScript.put("TGLG", 119);
        codeByScript.put("THAA", 120);   codeByScript.put("THAI", 121);
        codeByScript.put("TIBT", 122);   codeByScript.put("UGAR", 123);
        codeByScript.put("VAII", 124);   codeByScript.put("VISP", 125);
        codeByScript.put("XPEO", 126);   codeByScript.put("XSUX", 127);
        codeByScript.put("YIII", 128);   codeByScript.put("ZINH", 129);
        codeByScript.put("ZMTH", 130);   codeByScript.put("ZSYM", 131);
        codeByScript.put("ZXXX", 132);   codeByScript.put("ZYYY", 133);
        // VIET and UIGH take 135 and 136 after ZZZZ, out of alphabetical order, so no id can be
        // derived from a code's position in sorted order.
        codeByScript.put("ZZZZ", 134);   codeByScript.put("VIET", 135);
        codeByScript.put("UIGH", 136);
    }

    /**
     * Maps a language code to an LCID and looks up its entry.
     */
    public String getLanguageName(int id,  boolean out) {
        // Zero is treated as 1, so ids 0 and 1 both yield 0x0409, which lookupLanguageName treats
        // as English and answers with the latin entry.
        if (id == 0) id = 1;
        int code;
        // Several ids share a code, for example 0x2C and 0x5b both give 0x0009; any id not listed
        // gives code 0, which is in neither lookup set and so resolves to null.
        if (id==1)code=0x0409;
        else if (id==2) code = 0x1009;
        else if (id==7) code = 0x0019;
        else if (id==0x27) code = 0x0010;
        else if (id==0x2C) code = 0x0009;
        else if (id==0x31) code = 0x0007;
        else if (id==0x3d) code = 0x0c09;
        else if (id==0x56) code = 0x0804;
        else if (id==0x5b) code = 0x0009;
        else if (id==0x21) code = 0x000c;
        else if (id==0x22) code = 0x000a;
        else code = 0;
        // Trace: id 0x56 gives 0x0804 = 2052, which returns the eastAsian entry or, when that is
        // null, scriptFonts' entry for 41; id 0x21 gives 0x000c = 12, which is in neither set and
        // returns null.
        return lookupLanguageName(code,out );
    }

    /**
     * Returns the Latin entry for English LCIDs, the East Asian entry for Chinese,
     * Japanese and Korean LCIDs, and otherwise the script-keyed entry if there is one.
     */
    public String lookupLanguageName(int id,  boolean out) {
        // -1 is the only value rejected here; getLanguageName never passes it, because every code
        // it produces is zero or positive.
        if (id == -1) {
            return null;
        }
        boolean en;
        // The chosen ThemeFonts' entries are cast to String, so a non-String value in latin,
        // eastAsian or scriptFonts throws ClassCastException.
        ThemeFonts locales = out ? this.primaryLocales : this.fallbackLocales;
        String code = null;
        // English LCIDs.
        switch (id) {
            // The neutral 9 and fourteen region codes count as English; each region code has 0x09
            // in its low byte, as in 0x0809 = 2057 for "en-gb".
            case 9:
            case 0x409: case 0x809: case 0xc09: case 0x1009: case 0x1409:
            case 0x1809: case 0x1c09: case 0x2009: case 0x2409: case 0x2809:
            case 0x2c09: case 0x3009: case 0x3409: case 0x4809:
                en = true;
                break;
            default:
                en = false;
                break;
        }
        if (en) {
            // An English code whose latin entry is null ends with null, because the script
            // fallback below assigns no script id to English codes.
            code = (String) locales.latin;
        } else if (id == 4 || id == 1028 || id == 2052 || id == 3076 || id == 4100 || id == 5124
                || id == 31748 || id == 17 || id == 18 || id == 1041 || id == 1042) {
            // This set holds the Chinese LCIDs from lcidByName (4, 1028, 2052, 3076, 4100, 5124,
            // 31748) plus 17 and 1041 for Japanese and 18 and 1042 for Korean.
            code = (String) locales.eastAsian;
        }

        // Fall back to the script-keyed entry.
        if (code == null) {
            int scriptId = -1;
            // Only 17, 1041, 1028 and 2052 get a script id, namely 51, 42 and 41, which match
            // JPAN, HANT and HANS in codeByScript; Korean and the other Chinese codes keep -1 and
            // skip the fallback.
            if (id==17 || id==1041)scriptId=51;
            else if (id==1028)scriptId=42;
            else if (id==2052)scriptId=41;
            if (scriptId != -1) {
                // get receives an autoboxed Integer, so scriptFonts must be keyed by Integer
                // values for a hit; a missing key returns null and leaves code null.
                Object font = ((HashMap) locales.scriptFonts).get(scriptId);
                if (font != null) {
                    code = (String) font;
                }
            }
        }
        // Null here means that no branch found an entry for the code.
        return code;
    }

}
