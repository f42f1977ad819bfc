package ListUtil;

import app.render.Brush;
import app.render.CacheKey;
import app.render.ChartPreset;
import app.render.ColorValue;
import app.render.CounterState;
import app.render.IndexedHolder;
import app.render.ObjectState;
import app.render.XmlNodeReader;
import app.render.ShadowInfo;

/**
 * Reads a shape's pending DrawingML parts: CellState keeps them as XML text (CacheKey.language =
 * the 3-D scene, ObjectState.key = the effect list) until they are first needed.
 */
public final class BorderPainter {
    /** ST_RectAlignment in name order: b (0, the reflection's default) and bl (1, the presets') first. */
    private static final String[] ALIGNMENTS = {"b", "bl", "br", "ctr", "l", "r", "t", "tl", "tr"};

    private BorderPainter() {
    }

    /** The font size at the scale (a header/footer text at the print scale), as LabelUtil measures it. */
    public static float measure(double size, float scale) {
        return (float) (size * scale);
    }

    /** The text box of an ellipse-based preset (ShapeFrame3's chord): the box whose corners lie on the ellipse at 45 degrees. */
    public static app.geometry.Bounds toBorderBounds(app.geometry.Bounds bounds) {
        return app.util.BorderPainter.insetBounds(bounds);
    }

    /**
     * Applies the pending 3-D scene (a:scene3d in key.language) to the key: the camera (Brush:
     * fov -> mode, flag 4; zoom -> limit, flag 2; rot lat/lon/rev -> level/count/extra, flag 8) and
     * the light rig's rotation (ShadowInfo.angle, mask 4). The pending texts are then dropped, as
     * ensureText drops ObjectState.key, so CellState.ensureStyle's group pass runs once (a group
     * root is among its group's members, so a kept text would bring it back to itself).
     * Preset names (camera prst, rig, dir) and the shape's a:sp3d (key.title) have no field
     * evidenced for them and are not kept.
     */
    public static void applyStyle(CacheKey key) {
        String scene = key.language;
        key.language = null;
        key.title = null;
        if (scene == null) {
            return;
        }
        XmlNodeReader reader = new XmlNodeReader(scene);
        reader.setPosition(0);
        if (!reader.prepare()) {
            return;
        }
        int rootDepth = reader.getDepth();
        String parent = null;
        while (reader.advance() && reader.getDepth() > rootDepth) {
            String name = localName(reader.getName());
            if (reader.getDepth() == rootDepth + 1) {
                parent = name;
            }
            if ("camera".equals(name)) {
                Brush camera = key.getStyle();
                if (reader.getAttribute("fov") != null) {
                    camera.mode = toInt(reader.getAttribute("fov"), 0);
                    camera.setFlag(4);
                }
                if (reader.getAttribute("zoom") != null) {
                    camera.limit = toInt(reader.getAttribute("zoom"), 100000);
                    camera.setFlag(2);
                }
            } else if ("rot".equals(name) && "camera".equals(parent)) {
                Brush camera = key.getStyle();
                camera.level = toInt(reader.getAttribute("lat"), 0);
                camera.count = toInt(reader.getAttribute("lon"), 0);
                camera.extra = toInt(reader.getAttribute("rev"), 0);
                camera.setFlag(8);
            } else if ("rot".equals(name) && "lightRig".equals(parent)) {
                if (key.shadow == null) {
                    key.shadow = new ShadowInfo();
                }
                key.shadow.angle = toInt(reader.getAttribute("rev"), 0);
                key.shadow.setMask |= 4;
            }
        }
    }

    /** A text body's 3-D scene (TextBodyProperties.getBorder: bodyPr's scene3d), resolved as applyStyle. */
    public static void register(CacheKey key) {
        applyStyle(key);
    }

    /**
     * Reads the pending effect list (a:effectLst; the reader stands on its root) into the state:
     * blur -> paint (count = rad, enabled = grow), glow -> border (index = rad, value = colour),
     * reflection -> lineProps, softEdge -> zOrder (rad).
     */
    public static void readText(XmlNodeReader reader, ObjectState state) {
        int rootDepth = reader.getDepth();
        IndexedHolder glow = null;
        while (reader.advance() && reader.getDepth() > rootDepth) {
            String name = localName(reader.getName());
            if (reader.getDepth() == rootDepth + 1) {
                glow = null;
            }
            if ("blur".equals(name)) {
                state.paint = new CounterState();
                state.paint.count = toInt(reader.getAttribute("rad"), 0);
                state.paint.enabled = !"0".equals(reader.getAttribute("grow")) && !"false".equals(reader.getAttribute("grow"));
            } else if ("glow".equals(name)) {
                glow = new IndexedHolder(state);
                glow.index = toInt(reader.getAttribute("rad"), 0);
                state.border = glow;
            } else if ("srgbClr".equals(name) && glow != null && glow.value == null) {
                ColorValue color = new ColorValue(true);
                color.setColorValue(2, 0xFF000000 | toHex(reader.getAttribute("val")));
                glow.value = color;
            } else if ("softEdge".equals(name)) {
                state.zOrder = toInt(reader.getAttribute("rad"), 0);
            } else if ("reflection".equals(name)) {
                ChartPreset reflection = new ChartPreset();
                reflection.isDefault = false;
                reflection.bodyValue = toInt(reader.getAttribute("blurRad"), 0);
                reflection.heightValue = toInt(reader.getAttribute("stA"), 100000);
                reflection.flagM = toInt(reader.getAttribute("stPos"), 0);
                reflection.margin = toInt(reader.getAttribute("endA"), 0);
                reflection.widthValue = toInt(reader.getAttribute("endPos"), 100000);
                reflection.rowsValue = toInt(reader.getAttribute("dist"), 0);
                reflection.offsetValue = toInt(reader.getAttribute("dir"), 0);
                reflection.scale = toInt(reader.getAttribute("fadeDir"), 5400000);
                reflection.limitA = toInt(reader.getAttribute("sx"), 100000);
                reflection.limitB = toInt(reader.getAttribute("sy"), 100000);
                reflection.ratioA = toInt(reader.getAttribute("kx"), 0);
                reflection.ratioB = toInt(reader.getAttribute("ky"), 0);
                String align = reader.getAttribute("algn");
                reflection.kind = 0;
                for (int i = 0; align != null && i < ALIGNMENTS.length; i++) {
                    if (ALIGNMENTS[i].equals(align)) {
                        reflection.kind = i;
                    }
                }
                String rotate = reader.getAttribute("rotWithShape");
                reflection.locked = rotate == null || "1".equals(rotate) || "true".equals(rotate);
                state.lineProps = reflection;
            }
        }
    }

    private static String localName(String name) {
        int colon = name == null ? -1 : name.indexOf(':');
        return colon < 0 ? name : name.substring(colon + 1);
    }

    private static int toInt(String value, int fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static int toHex(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim(), 16) & 0xFFFFFF;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
