/*
 * A lookup table from paper names, each prefixed "psk:", to page sizes, built once at class
 * initialization. The values read as width then height in points at 72 per inch: NorthAmerica4x6
 * gives 288 by 432, and ISO A4, 210 by 297 mm, gives 595.25 by 841.85, close to 210 × 72 / 25.4.
 * Callers read the static map directly; the constructor does nothing and instances hold no state.
 */
package pdf;

import app.geometry.Size;
import java.util.HashMap;

//纸张大小表
public final class PaperSizes {
    /**
     * Raw HashMap from String name to Size; the reference is final but the map stays mutable.
     * Lookups need the exact key with prefix and case, and an unlisted name makes get return null.
     */
    public static final HashMap paperSizes;
    public static final double twipsPerMm;

    public PaperSizes() {
    }

    static {
        paperSizes = new HashMap();
        twipsPerMm = 5.669291338582678D;
        // Entries mix ISO, envelope and North American sizes; order carries no meaning because
        // HashMap keeps no insertion order.
        paperSizes.put("psk:ISOA3", new Size(841.85F, 1190.55F));
        paperSizes.put("psk:ISOA4", new Size(595.25F, 841.85F));
        paperSizes.put("psk:ISOA5", new Size(419.5F, 595.25F));
        paperSizes.put("psk:ISOB4", new Size(708.65F, 1000.6F));
        paperSizes.put("psk:ISOB5Envelope", new Size(498.85F, 708.65F));
        paperSizes.put("psk:PRC5Envelope", new Size(311.8F, 623.6F));
        // North American sizes are whole multiples of 72: 522 / 72 = 7.25 and 756 / 72 = 10.5
        // inches.
        paperSizes.put("psk:NorthAmericaExecutive", new Size(522.0F, 756.0F));
        paperSizes.put("psk:OtherMetricFolio", new Size(576.0F, 936.0F));
        // NorthAmerica11x17 and NorthAmericaTabloid both hold 792 by 1224, that is 11 by 17
        // inches.
        paperSizes.put("psk:NorthAmerica11x17", new Size(792.0F, 1224.0F));
        paperSizes.put("psk:NorthAmericaLegal", new Size(612.0F, 1008.0F));
        // NorthAmericaNote further down repeats these Letter dimensions of 8.5 by 11 inches.
        paperSizes.put("psk:NorthAmericaLetter", new Size(612.0F, 792.0F));
        paperSizes.put("psk:NorthAmerica10x14", new Size(720.0F, 1008.0F));
        paperSizes.put("psk:NorthAmerica8x10", new Size(576.0F, 720.0F));
        paperSizes.put("psk:NorthAmericaStatement", new Size(396.0F, 612.0F));
        paperSizes.put("psk:NorthAmericaTabloid", new Size(792.0F, 1224.0F));
        paperSizes.put("psk:ISODLEnvelope", new Size(311.81F, 623.62F));
        paperSizes.put("psk:ISOA5Extra", new Size(493.23F, 666.14F));
        // Small ISO sizes follow the same millimetre conversion: B10 at 31 by 44 mm gives about
        // 87.87 by 124.72.
        paperSizes.put("psk:ISOB10", new Size(87.87F, 124.72F));
        paperSizes.put("psk:ISOB9", new Size(124.72F, 175.75F));
        paperSizes.put("psk:ISOB8", new Size(175.75F, 249.45F));
        paperSizes.put("psk:ISOA10", new Size(73.7F, 104.88F));
        paperSizes.put("psk:ISOA9", new Size(104.88F, 147.4F));
        paperSizes.put("psk:ISOB7", new Size(249.45F, 354.33F));
        paperSizes.put("psk:ISOB1", new Size(2004.09F, 2834.65F));
        paperSizes.put("psk:ISOB0", new Size(2834.65F, 4008.19F));
        paperSizes.put("psk:ISOB3", new Size(1000.63F, 1417.32F));
        paperSizes.put("psk:ISOB2", new Size(1417.32F, 2004.09F));
        paperSizes.put("psk:ISOA6", new Size(297.64F, 419.53F));
        paperSizes.put("psk:ISOA1", new Size(1683.78F, 2383.94F));
        paperSizes.put("psk:ISOA0", new Size(2383.94F, 3370.39F));
        paperSizes.put("psk:ISOA2", new Size(1190.55F, 1683.78F));
        // Extra variants exceed their base size; ISOA4Extra is 667.56 by 913.61 against ISOA4's
        // 595.25 by 841.85.
        paperSizes.put("psk:ISOA4Extra", new Size(667.56F, 913.61F));
        paperSizes.put("psk:ISOC7", new Size(229.61F, 323.15F));
        paperSizes.put("psk:ISOC6", new Size(323.15F, 459.21F));
        paperSizes.put("psk:ISOA8", new Size(147.4F, 209.76F));
        paperSizes.put("psk:ISOA7", new Size(209.76F, 297.64F));
        paperSizes.put("psk:ISOB5Extra", new Size(569.76F, 782.36F));
        paperSizes.put("psk:ISOB4Envelope", new Size(708.66F, 1000.63F));
        paperSizes.put("psk:ISOA3Extra", new Size(912.76F, 1261.42F));
        // ISOC6Envelope repeats ISOC6, and likewise ISOC5Envelope, ISOC4Envelope and ISOC3Envelope
        // carry the same values as ISOC5, ISOC4 and ISOC3.
        paperSizes.put("psk:ISOC6Envelope", new Size(323.15F, 459.21F));
        // Combines the C6 width of 323.15 with the C5 height of 649.13.
        paperSizes.put("psk:ISOC6C5Envelope", new Size(323.15F, 649.13F));
        paperSizes.put("psk:ISOC4Envelope", new Size(649.13F, 918.43F));
        paperSizes.put("psk:ISOC5Envelope", new Size(459.21F, 649.13F));
        paperSizes.put("psk:ISOSRA3", new Size(907.09F, 1275.59F));
        paperSizes.put("psk:ISOC3Envelope", new Size(918.43F, 1298.27F));
        paperSizes.put("psk:ISOC10", new Size(79.37F, 113.39F));
        paperSizes.put("psk:ISOC9", new Size(113.39F, 161.57F));
        paperSizes.put("psk:ISOC8", new Size(161.57F, 229.61F));
        paperSizes.put("psk:ISOC5", new Size(459.21F, 649.13F));
        paperSizes.put("psk:ISOC4", new Size(649.13F, 918.43F));
        paperSizes.put("psk:ISOC1", new Size(1836.85F, 2599.37F));
        paperSizes.put("psk:ISOC0", new Size(2599.37F, 3676.54F));
        paperSizes.put("psk:ISOC3", new Size(918.43F, 1298.27F));
        paperSizes.put("psk:ISOC2", new Size(1298.27F, 1836.85F));
        // These envelopes are whole points too: 5 by 11.5 inches gives 360 by 828.
        paperSizes.put("psk:NorthAmericaNumber14Envelope", new Size(360.0F, 828.0F));
        paperSizes.put("psk:NorthAmericaSuperB", new Size(864.57F, 1380.47F));
        paperSizes.put("psk:NorthAmericaLetterExtra", new Size(684.0F, 864.0F));
        // Engineering sheets double the short side at each step: C is 1224 by 1584, D is 1584 by
        // 2448 and E is 2448 by 3168.
        paperSizes.put("psk:NorthAmericaDSheet", new Size(1584.0F, 2448.0F));
        paperSizes.put("psk:NorthAmericaNumber12Envelope", new Size(342.0F, 792.0F));
        paperSizes.put("psk:NorthAmerica4x6", new Size(288.0F, 432.0F));
        paperSizes.put("psk:NorthAmerica4x8", new Size(288.0F, 576.0F));
        paperSizes.put("psk:NorthAmericaMonarchEnvelope", new Size(279.0F, 540.0F));
        paperSizes.put("psk:NorthAmerica10x11", new Size(720.0F, 792.0F));
        paperSizes.put("psk:NorthAmericaPersonalEnvelope", new Size(261.0F, 468.0F));
        paperSizes.put("psk:NorthAmericaQuarto", new Size(609.45F, 779.53F));
        paperSizes.put("psk:NorthAmericaNumber10Envelope", new Size(297.0F, 684.0F));
        paperSizes.put("psk:NorthAmericaNumber11Envelope", new Size(324.0F, 747.0F));
        paperSizes.put("psk:NorthAmericaCSheet", new Size(1224.0F, 1584.0F));
        paperSizes.put("psk:NorthAmerica9x11", new Size(648.0F, 792.0F));
        paperSizes.put("psk:NorthAmerica10x12", new Size(720.0F, 864.0F));
        paperSizes.put("psk:NorthAmericaGermanStandardFanfold", new Size(612.0F, 864.0F));
        // Architecture sheets chain the same way, each new short side being the previous long
        // side: A 648 by 864, B 864 by 1296, C 1296 by 1728, D 1728 by 2592, E 2592 by 3456.
        paperSizes.put("psk:NorthAmericaArchitectureDSheet", new Size(1728.0F, 2592.0F));
        paperSizes.put("psk:NorthAmericaSuperA", new Size(643.46F, 1009.13F));
        paperSizes.put("psk:NorthAmericaArchitectureASheet", new Size(648.0F, 864.0F));
        paperSizes.put("psk:NorthAmericaNumber9Envelope", new Size(279.0F, 639.0F));
        paperSizes.put("psk:NorthAmericaTabloidExtra", new Size(841.68F, 1296.0F));
        paperSizes.put("psk:NorthAmericaLetterPlus", new Size(612.0F, 913.68F));
        paperSizes.put("psk:NorthAmerica14x17", new Size(1008.0F, 1224.0F));
        paperSizes.put("psk:NorthAmerica5x7", new Size(360.0F, 504.0F));
        paperSizes.put("psk:NorthAmericaArchitectureBSheet", new Size(864.0F, 1296.0F));
        paperSizes.put("psk:NorthAmericaArchitectureCSheet", new Size(1296.0F, 1728.0F));
        paperSizes.put("psk:NorthAmericaNote", new Size(612.0F, 792.0F));
        paperSizes.put("psk:NorthAmericaGermanLegalFanfold", new Size(612.0F, 936.0F));
        paperSizes.put("psk:NorthAmericaArchitectureESheet", new Size(2592.0F, 3456.0F));
        paperSizes.put("psk:NorthAmericaESheet", new Size(2448.0F, 3168.0F));
        // PRC envelopes come from millimetre sizes; PRC1 at 102 by 165 mm gives 289.13 by 467.72.
        paperSizes.put("psk:PRC2Envelope", new Size(289.13F, 498.9F));
        paperSizes.put("psk:PRC7Envelope", new Size(453.54F, 651.97F));
        paperSizes.put("psk:PRC8Envelope", new Size(340.16F, 875.91F));
        paperSizes.put("psk:PRC6Envelope", new Size(340.16F, 651.97F));
        paperSizes.put("psk:PRC4Envelope", new Size(311.81F, 589.61F));
        paperSizes.put("psk:PRC1Envelope", new Size(289.13F, 467.72F));
        // PRC10Envelope holds ISOC3's values, and PRC9Envelope below holds ISOC4's.
        paperSizes.put("psk:PRC10Envelope", new Size(918.43F, 1298.27F));
        paperSizes.put("psk:PRC16K", new Size(413.86F, 609.45F));
        // PRC32KBig and PRC32K below share 274.96 by 428.03.
        paperSizes.put("psk:PRC32KBig", new Size(274.96F, 428.03F));
        paperSizes.put("psk:PRC9Envelope", new Size(649.13F, 918.43F));
        paperSizes.put("psk:PRC32K", new Size(274.96F, 428.03F));
        paperSizes.put("psk:PRC3Envelope", new Size(354.33F, 498.9F));
        paperSizes.put("psk:JapanLPhoto", new Size(252.28F, 360.0F));
        paperSizes.put("psk:JapanYou3Envelope", new Size(277.8F, 419.53F));
        paperSizes.put("psk:JapanHagakiPostcard", new Size(283.46F, 419.53F));
        // The only entry whose first value is larger: about twice the Hagaki width of 283.46
        // beside the same height of 419.53. The quadruple postcard doubles both sides.
        paperSizes.put("psk:JapanDoubleHagakiPostcard", new Size(566.93F, 419.53F));
        paperSizes.put("psk:JapanYou1Envelope", new Size(340.16F, 498.9F));
        paperSizes.put("psk:JapanYou2Envelope", new Size(323.15F, 459.21F));
        paperSizes.put("psk:JapanQuadrupleHagakiPostcard", new Size(566.93F, 839.06F));
        paperSizes.put("psk:Japan2LPhoto", new Size(360.0F, 504.57F));
        paperSizes.put("psk:JapanYou4Envelope", new Size(297.64F, 666.14F));
        paperSizes.put("psk:JapanKaku2Envelope", new Size(680.31F, 941.1F));
        paperSizes.put("psk:JapanChou4Envelope", new Size(255.12F, 581.1F));
        paperSizes.put("psk:JapanKaku3Envelope", new Size(612.28F, 785.2F));
        paperSizes.put("psk:JapanChou3Envelope", new Size(340.16F, 666.14F));
        paperSizes.put("psk:JapanYou6Envelope", new Size(277.8F, 538.58F));
        // JIS B sizes exceed ISO B sizes of the same number; JISB4 is 728.5 by 1031.81 against
        // ISOB4's 708.65 by 1000.6.
        paperSizes.put("psk:JISB10", new Size(90.71F, 127.56F));
        paperSizes.put("psk:JISB8", new Size(181.42F, 257.95F));
        paperSizes.put("psk:JISB9", new Size(127.56F, 181.42F));
        paperSizes.put("psk:JISB2", new Size(1459.84F, 2063.62F));
        paperSizes.put("psk:JISB3", new Size(1031.81F, 1459.84F));
        paperSizes.put("psk:JISB0", new Size(2919.69F, 4127.24F));
        paperSizes.put("psk:JISB1", new Size(2063.62F, 2919.69F));
        paperSizes.put("psk:JISB6", new Size(362.83F, 515.91F));
        paperSizes.put("psk:JISB7", new Size(257.95F, 362.83F));
        paperSizes.put("psk:JISB4", new Size(728.5F, 1031.81F));
        paperSizes.put("psk:JISB5", new Size(515.91F, 728.5F));
        paperSizes.put("psk:BusinessCard", new Size(155.91F, 257.95F));
        paperSizes.put("psk:OtherMetricA4Plus", new Size(595.28F, 935.43F));
        paperSizes.put("psk:CreditCard", new Size(153.07F, 243.78F));
        // Square at 623.62 on both sides, the only entry with equal values.
        paperSizes.put("psk:OtherMetricInviteEnvelope", new Size(623.62F, 623.62F));
        paperSizes.put("psk:OtherMetricA3Plus", new Size(932.6F, 1369.13F));
        paperSizes.put("psk:OtherMetricItalianEnvelope", new Size(311.81F, 651.97F));
    }
}
