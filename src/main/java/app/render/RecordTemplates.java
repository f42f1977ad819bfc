/*
 * Keeps a single static registry that maps record ids to ShapeFormula templates and is filled
 * once, when the class is initialized. The static block builds one template from an empty Stamp
 * array, fourteen Segments and one Marker, plus two new Listener objects, and stores it under id
 * 0x4C.
 */
package app.render;

import java.util.HashMap;

/** Record templates keyed by record id. */
public final class RecordTemplates {

    /**
     * The map is public, static and not final: every caller shares this one map, and any code may
     * add, remove or replace entries after the initializer has run.
     */
    public static HashMap<Integer, ShapeFormula> templatesById = new HashMap<>();
    static {
        // The constants are passed exactly as listed: each Segment takes a byte followed by three
        // longs, and the Marker pairs a four-byte array with fourteen longs and two zero longs.
        ShapeFormula t76 = new ShapeFormula(
                new Stamp[0],
                new Segment[] {
                        new Segment((byte) 0, -27273042329602L, 49L, 48L),
                        new Segment((byte) 0, -27273042329602L, 10L, 48L),
                        new Segment((byte) 1, -27273042329606L, 0L, -27273042329612L),
                        new Segment((byte) 1, -27273042329606L, 0L, -27273042329613L),
                        new Segment((byte) 1, -27273042329606L, -27273042329613L, 0L),
                        new Segment((byte) 1, -27273042329606L, -27273042329612L, 0L),
                        new Segment((byte) 1, -27273042329609L, 0L, -27273042329622L),
                        new Segment((byte) 0, -27273042329602L, 1L, 6L),
                        new Segment((byte) 0, -27273042329602L, 5L, 6L),
                        new Segment((byte) 0, -27273042329603L, 2L, 3L),
                        new Segment((byte) 0, -27273042329603L, 1L, 3L),
                        new Segment((byte) 0, -27273042329603L, 1L, 4L),
                        new Segment((byte) 0, -27273042329601L, 3L, 4L),
                        new Segment((byte) 0, -27273042329601L, 1L, 4L),
                },
                new Marker[] {
                        new Marker(new byte[] { 1, 5, 5, 0 },
                                new long[] {
                                        -27273042329606L, -27273042329623L,
                                        -27273042329616L, -27273042329618L,
                                        -27273042329617L, -27273042329623L,
                                        -27273042329606L, -27273042329611L,
                                        -27273042329614L, -27273042329623L,
                                        -27273042329615L, -27273042329618L,
                                        -27273042329606L, -27273042329623L,
                                },
                                0L, 0L)
                },
                new app.common.Listener(),
                new app.common.Listener());
        // 0x4C is 76, the id that t76 is registered under; a lookup for any other id gets null
        // from the map.
        templatesById.put(0x4C, t76);
    }

}
