package app.render;

import java.util.ArrayList;

/**
 * Theme colour palette: dark 1, light 1, dark 2, light 2, six accents, hyperlink and followed
 * hyperlink, looked up by their scheme names; tx1, bg1, tx2 and bg2 name the first four.
 */
public final class Palette {
    /**
     * Slots run 0 to 3 dark 1, light 1, dark 2, light 2; 4 to 9 accents 1 to 6; 10 hyperlink; 11
     * followed hyperlink.
     */
    public Color2[] colors = new Color2[12];
    public int firstIndex;
    public int lastIndex;
    public ArrayList ranges = new ArrayList();

    public Palette() {
        for (int i = 0; i < this.colors.length; i++) {
            // Every slot starts filled, so a name getColor knows never yields null before a slot
            // is overwritten.
            this.colors[i] = defaultColor(i);
        }
    }

    /**
     * The default theme colour of a slot.
     */
    public static Color2 defaultColor(int index) {
        switch (index) {
            case 0:
                return Color2.fromRgb(0, 0, 0);
            case 1:
                return Color2.fromRgb(255, 255, 255);
            case 2:
                return Color2.fromRgb(0x1f, 0x49, 0x7d);
            case 3:
                return Color2.fromRgb(0xee, 0xec, 0xe1);
            case 4:
                return Color2.fromRgb(0x4f, 0x81, 0xbd);
            case 5:
                return Color2.fromRgb(0xc0, 0x50, 0x4d);
            case 6:
                return Color2.fromRgb(0x9b, 0xbb, 0x59);
            case 7:
                return Color2.fromRgb(0x80, 0x64, 0xa2);
            case 8:
                return Color2.fromRgb(0x4b, 0xac, 0xc6);
            case 9:
                return Color2.fromRgb(0xf7, 0x96, 0x46);
            case 10:
                return Color2.fromRgb(0, 0, 0xff);
            default:
                return Color2.fromRgb(0x80, 0, 0x80);
        }
    }

    /**
     * The colour of a scheme name, or null for a name the scheme does not have.
     */
    public final Color2 getColor(String name) {
        int index;
        // A null name throws NullPointerException, as any switch on a String does.
        switch (name) {
            case "dk1":
            case "tx1":
                index = 0;
                break;
            case "lt1":
            case "bg1":
                index = 1;
                break;
            case "dk2":
            case "tx2":
                index = 2;
                break;
            case "lt2":
            case "bg2":
                index = 3;
                break;
            case "hlink":
                index = 10;
                break;
            case "folHlink":
                index = 11;
                break;
            default:
                if (name.startsWith("accent") && name.length() == 7 && name.charAt(6) >= '1' && name.charAt(6) <= '6') {
                    // Accent digits 1 to 6 map to slots 4 to 9: "accent3" gives 3 - 1 + 4 = 6.
                    // Other lengths or digits give null.
                    index = name.charAt(6) - '1' + 4;
                    break;
                }
                return null;
        }
        return this.colors[index];
    }

    public final Color2 colorFor(String name) {
        // Same lookup as getColor.
        return getColor(name);
    }

    public final Color2 getColorByName(String name) {
        return getColor(name);
    }

    /**
     * Darkens the colour: each component is multiplied by ratio.
     */
    public final Color2 shade(Color2 color, double ratio) {
        int argb = color.argb;
        // Components are truncated, so 201 at ratio 0.5 gives 100.
        return Color2.fromRgb((int) (((argb >> 16) & 0xff) * ratio), (int) (((argb >> 8) & 0xff) * ratio),
                (int) ((argb & 0xff) * ratio));
    }

    /**
     * Lightens the colour: each component moves by ratio of its distance towards 255.
     */
    public final Color2 tint(double ratio, Color2 color) {
        int argb = color.argb;
        int r = (argb >> 16) & 0xff;
        int g = (argb >> 8) & 0xff;
        int b = argb & 0xff;
        // Each component moves towards 255 and is truncated: 100 at ratio 0.5 gives 100 + 155 *
        // 0.5 = 177.5, stored as 177.
        return Color2.fromRgb((int) (r + (255 - r) * ratio), (int) (g + (255 - g) * ratio), (int) (b + (255 - b) * ratio));
    }
}
