package shape;

import material.CornerShape;

/** A rounded corner. */
public final class RoundCorner extends CornerShape {
}
