package shape;

import material.CornerShape;

/** A cut (bevelled) corner. */
public final class CutCorner extends CornerShape {
}
