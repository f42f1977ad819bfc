/*
 * Evaluates a small formula program and turns it into drawable paths. A value table holds 11
 * predefined slots derived from the target width and height, followed by one slot per operation.
 * Operands are long references that stand for a literal, an earlier computed slot, or an entry of
 * segments. buildPaths resolves the slots in repeated passes until nothing more changes. It then
 * walks each subpath's opcodes, reading coordinates through the same references, and emits lines,
 * arcs and curves into PathBuilders. With a non-zero key, the operations and subpaths come from a
 * shared template that load looks up, while segments stay per instance.
 */
package app.render;

import app.brush.PathBuilder;
import app.common.Listener;
import app.geometry.FloatPoint;

public final class ShapeFormula
{
    /**
     * Template whose operations and subpaths buildPaths reads whenever key is not 0; load sets it.
     */
    public ShapeFormula parent;
    /**
     * The no-argument constructor sets -1 and the array constructor sets 0, which means this
     * object's own arrays are used; otherwise it holds the template id passed to load.
     */
    public int key;
    /**
     * Read by references above the upper bound; load fills it with new Stamp objects built from
     * the template's entries.
     */
    public Stamp[] segments;
    /**
     * Operation i computes value slot i + 11.
     */
    public Segment[] operations;
    public Marker[] subpaths;

    public ShapeFormula()
    {
        // Because -1 is neither 0 nor a usual template id, the first load with a non-zero key
        // proceeds and clears nothing.
        key = -1;
        parent = null;
    }

    public ShapeFormula(
        Stamp[] segments,
        Segment[] operations,
        Marker[] subpaths,
        Listener listener,
        Listener otherListener)
    {
        parent = null;
        this.segments = segments;
        this.operations = operations;
        this.subpaths = subpaths;
        // Key 0 makes buildPaths use the arrays passed in here rather than a parent's.
        key = 0;
    }

    /**
     * Switches this formula to the template registered under newKey, copying the template's
     * segments so this instance holds its own Stamp objects.
     */
    public final void load(int newKey)
    {
        // Loading the current key again, or loading 0, does nothing, so load cannot switch back to
        // own arrays.
        if (this.key != newKey && newKey != 0)
        {
            // The template's operations and subpaths replace this object's own, so the arrays
            // given to the constructor are released.
            if (this.key == 0)
            {
                this.segments = null;
                this.operations = null;
                this.subpaths = null;
            }

            this.key = newKey;
            ShapeFormula template = (ShapeFormula) RecordTemplates.templatesById.get(newKey);
            // parent and key are updated even when no template is registered, and the method then
            // returns without touching segments.
            this.parent = template;

            if (template == null)
            {
                return;
            }

            Stamp[] source = this.parent.segments;
            Stamp[] copies = new Stamp[source.length];
            int index = 0;

            // The body reads the source item and the update expression stores its new Stamp, so
            // index advances once per entry.
            for (Stamp item; index < source.length; copies[index++] = new Stamp(item))
            {
                item = source[index];
            }

            this.segments = copies;
        }
    }

    /**
     * Returns an empty array when there are no subpaths. Computed values are in formula units, and
     * coordinates are scaled by width or height over the subpath's unit count, then offset by left
     * and top.
     */
    public final PathBuilder[] buildPaths(
        float left,
        float top,
        float width,
        float height)
    {
        int currentKey = this.key;
        // Only key 0 selects this object's own subpaths; -1 or any template id reads the parent's.
        Marker[] activeSubpaths = (currentKey != 0 ? this.parent : this).subpaths;

        if (activeSubpaths.length == 0)
        {
            return new PathBuilder[0];
        }
        else
        {
            PathBuilder[] paths = new PathBuilder[activeSubpaths.length];
            // Single-element holders keep the flag and value arrays behind one reference for all
            // the passes below.
            byte[][] flags = new byte[1][];
            double[][] values = new double[1][];
            Segment[] activeOperations = (currentKey != 0 ? this.parent : this).operations;
            // Slots 0 to 10 are predefined, so an operation list of 5 gives 16 slots.
            values[0] = new double[activeOperations.length + 11];
            byte[] initialFlags = new byte[activeOperations.length + 11];
            flags[0] = initialFlags;
            // These four slots start with extra flag bits that flow, through the OR at the end of
            // each evaluation, into every operation that reads them.
            initialFlags[7] = 1;
            initialFlags[8] = 4;
            initialFlags[9] = 2;
            initialFlags[10] = 8;

            // The first 11 slots are predefined values and count as resolved (bit 16).
            for (int slot = 0; slot < 11; ++slot)
            {
                // After this loop slot 7 holds 17, slot 8 holds 20, slot 9 holds 18 and slot 10
                // holds 24, and all other predefined slots hold 16.
                flags[0][slot] += 16;
            }

            values[0][0] = 2.16E7D;
            values[0][1] = (double) width;
            values[0][2] = (double) height;
            // Slots 3 and 4 are the shorter and longer side; for width 200 and height 100 they are
            // 100 and 200, and slots 5 and 6 are 100 and 50.
            values[0][3] = width > height ? (double) height : (double) width;
            values[0][4] = width > height ? (double) width : (double) height;
            values[0][5] = (double)(width / 2.0F);
            values[0][6] = (double)(height / 2.0F);
            values[0][7] = 0.0D;
            values[0][8] = 0.0D;
            values[0][9] = (double) width;
            values[0][10] = (double) height;

            // Non-zero so that the first pass runs.
            int resolvedCount = 1;
            // Lowest slot still unresolved; each pass starts scanning there, skipping the
            // predefined slots.
            int firstPending = 0;

            // Evaluate the operations repeatedly until a pass resolves nothing more.
            while (resolvedCount > 0 && firstPending < values[0].length)
            {
                // Starts at the table length, meaning nothing is pending; it stays there only if
                // every slot resolves in this pass.
                int nextPending = values[0].length;
                resolvedCount = 0;

                // A slot that reads a later slot yields NaN in one pass and resolves on the next.
                // If slot 12 reads slot 13, pass 1 resolves 13, pass 2 resolves 12, and the loop
                // stops because nothing is pending. Slots caught in a cycle never resolve and keep
                // their default value of 0.
                for (int slot = Math.max(firstPending, 11); slot < values[0].length; ++slot)
                {
                    // Resolved slots are skipped, so each operation is evaluated at most once.
                    if ((flags[0][slot] & 16) != 16)
                    {
                        Segment operation = activeOperations[slot - 11];
                        byte[] flagOut = new byte[] {0};
                        double first = resolveValue(values[0], flags[0], operation.first, flagOut);
                        byte firstFlags = flagOut[0];
                        flagOut = new byte[] {0};
                        double second = resolveValue(values[0], flags[0], operation.second, flagOut);
                        byte secondFlags = flagOut[0];
                        flagOut = new byte[] {0};
                        double third = resolveValue(values[0], flags[0], operation.third, flagOut);
                        byte thirdFlags = flagOut[0];

                        // Any operand that reads an unresolved slot comes back as NaN from
                        // resolveValue, and that defers the whole operation.
                        if (!Double.isNaN(first) && !Double.isNaN(second) && !Double.isNaN(third))
                        {
                            // Angles are given in 1/60000 of a degree; 2.9088820866572157e-07 converts them to radians.
                            switch (operation.op)
                            {
                                case 0:
                                    // Multiply then divide: first 50, second 200 and third 100
                                    // give 100.
                                    values[0][slot] = second * first / third;
                                    break;

                                case 1:
                                    // Sum of the first two operands less the third.
                                    values[0][slot] = second + first - third;
                                    break;

                                case 2:
                                    values[0][slot] = (second + first) / third;
                                    break;

                                case 3:
                                    // Chooses second when first is positive, and third when first
                                    // is zero or negative.
                                    values[0][slot] = first > 0.0D ? second : third;
                                    break;

                                case 4:
                                    values[0][slot] = Math.abs(first);
                                    break;

                                case 5:
                                    // The angle of the vector (first, second) in the same
                                    // 1/60000-degree units; atan2(1, 0) gives 5,400,000, which is
                                    // 90 degrees.
                                    values[0][slot] = Math.atan2(second, first) / 2.9088820866572157e-07;
                                    break;

                                case 6:
                                    // first scaled by the cosine of the direction of the vector
                                    // (second, third).
                                    values[0][slot] = Math.cos(Math.atan2(third, second)) * first;
                                    break;

                                case 7:
                                    values[0][slot] = Math.cos(second * 2.9088820866572157e-07) * first;
                                    break;

                                case 8:
                                    values[0][slot] = Math.max(first, second);
                                    break;

                                case 9:
                                    values[0][slot] = Math.min(first, second);
                                    break;

                                case 10:
                                    // Length of the three-component vector formed by the operands.
                                    values[0][slot] = Math.sqrt(third * third + (second * second + first * first));
                                    break;

                                case 11:
                                {
                                    double result;

                                    // Clamps second between first and third: first 10, second 5
                                    // and third 20 give 10, and first 10, second 25 and third 20
                                    // give 20.
                                    if (first > second)
                                    {
                                        result = first;
                                    }
                                    else if (!(second > third))
                                    {
                                        result = second;
                                    }
                                    else
                                    {
                                        result = third;
                                    }

                                    values[0][slot] = result;
                                    break;
                                }

                                case 12:
                                    values[0][slot] = Math.sin(Math.atan2(third, second)) * first;
                                    break;

                                case 13:
                                    values[0][slot] = Math.sin(second * 2.9088820866572157e-07) * first;
                                    break;

                                case 14:
                                    values[0][slot] = Math.sqrt(first);
                                    break;

                                case 15:
                                    values[0][slot] = Math.tan(second * 2.9088820866572157e-07) * first;
                                    break;

                                case 16:
                                    values[0][slot] = first;
                                    break;

                                // Any other op code leaves the slot at its current value, but the
                                // slot is still marked resolved below.
                                default:
                                    break;
                            }

                            // The result carries every flag bit of its operands plus the resolved
                            // bit 16.
                            flags[0][slot] = (byte) (firstFlags | secondFlags | thirdFlags | 16);
                            ++resolvedCount;
                        }
                        else if (slot < nextPending)
                        {
                            // Records the lowest deferred slot so the next pass can start there.
                            nextPending = slot;
                        }
                    }
                }

                // The loop also ends when a pass resolves nothing, which leaves remaining slots
                // unresolved.
                firstPending = nextPending;
            }

            byte[] resolvedFlags = flags[0];
            double[] resolvedValues = values[0];

            // The subpaths share the resolved table, and each one gets its own PathBuilder and
            // starts at current point (0, 0).
            for (int index = 0; index < activeSubpaths.length; ++index)
            {
                Marker subpath = activeSubpaths[index];
                PathBuilder path = new PathBuilder();
                long unitsX;

                if (subpath.unitsX > 0L)
                {
                    unitsX = subpath.unitsX;
                }
                else
                {
                    unitsX = 1L;
                }

                long unitsY;

                if (subpath.unitsY > 0L)
                {
                    unitsY = subpath.unitsY;
                }
                else
                {
                    unitsY = 1L;
                }

                float scaleX;

                // Coordinates in subpath units map across the full width: with 1000 units and
                // width 200, scaleX is 0.2, so coordinate 500 becomes 100 + left. Without a
                // positive unit count, coordinates are used as they are.
                if (subpath.unitsX > 0L)
                {
                    scaleX = width / (float) unitsX;
                }
                else
                {
                    scaleX = 1.0F;
                }

                float scaleY = 1.0F;

                if (subpath.unitsY > 0L)
                {
                    scaleY = height / (float) unitsY;
                }

                float currentX = 0.0F;
                float currentY = 0.0F;
                // The opcodes consume coords in order: move and line take 2, arc and quadratic
                // take 4, and cubic takes 6, so coords must follow the opcode sequence exactly.
                int coordIndex = 0;
                byte[] opcodes = subpath.opcodes;
                int opcodeCount = opcodes.length;

                for (int opIndex = 0; opIndex < opcodeCount; ++opIndex)
                {
                    switch (opcodes[opIndex])
                    {
                        case 0:
                            path.closeSubpath();
                            break;

                        case 1:
                            // A move only updates the current point; nothing is added until the
                            // next drawing opcode.
                            path.invalidateCache();
                            currentX = readFloat(resolvedValues, resolvedFlags, subpath.coords[coordIndex++]) * scaleX + left;
                            currentY = readFloat(resolvedValues, resolvedFlags, subpath.coords[coordIndex++]) * scaleY + top;
                            break;

                        case 2:
                        {
                            float lineX = readFloat(resolvedValues, resolvedFlags, subpath.coords[coordIndex++]) * scaleX + left;
                            float lineY = readFloat(resolvedValues, resolvedFlags, subpath.coords[coordIndex++]) * scaleY + top;
                            path.addLineCoords(currentX, currentY, lineX, lineY);
                            currentX = lineX;
                            currentY = lineY;
                            break;
                        }

                        case 3:
                        {
                            float radiusX = readFloat(resolvedValues, resolvedFlags, subpath.coords[coordIndex++]) * scaleX;
                            float radiusY = readFloat(resolvedValues, resolvedFlags, subpath.coords[coordIndex++]) * scaleY;
                            // Arc angles are stored in 1/60000 of a degree.
                            float startAngle = readFloatFlagged(resolvedValues, resolvedFlags, subpath.coords[coordIndex++], new byte[] {0}) / 60000.0F;
                            float sweepAngle = readFloatFlagged(resolvedValues, resolvedFlags, subpath.coords[coordIndex++], new byte[] {0}) / 60000.0F;

                            // A zero vertical radius becomes 0.5 so the radius formula below never
                            // divides by zero.
                            if (0.0F == radiusY)
                            {
                                radiusY = 0.5F;
                            }

                            // Arcs with both radii nearly zero are dropped, and the current point
                            // does not move.
                            if (Math.abs(radiusY) + Math.abs(radiusX) < 0.005D)
                            {
                                break;
                            }

                            double startRadians = startAngle / 180.0F * Math.PI;
                            // The aspect is the ratio of the two scales, so only a non-uniform
                            // scale triggers the remap.
                            double aspect = scaleX / scaleY;

                            // With non-uniform scaling the angles are mapped through the scale.
                            if (aspect < 0.9999D || aspect > 1.0001D)
                            {
                                double endRadians = (startAngle + sweepAngle) / 180.0F * Math.PI;
                                double startCos = Math.cos(startRadians);
                                double startSin = Math.sin(startRadians);
                                float originalSweep = sweepAngle;
                                // Start and end angles are recomputed as seen through the scale:
                                // with scaleX 2, scaleY 1 and a start of 45 degrees, atan2(0.707,
                                // 1.414) gives about 26.57 degrees.
                                startRadians = Math.atan2(startSin * scaleY, startCos * scaleX);
                                startAngle = (float)(startRadians * 180.0D / Math.PI);
                                sweepAngle = (float)(Math.atan2(Math.sin(endRadians) * scaleY, scaleX * Math.cos(endRadians)) * 180.0D / Math.PI) - startAngle;

                                // The remapped sweep keeps the direction of the original sweep,
                                // adjusted by a full turn when atan2 flips its sign.
                                if (originalSweep < 0.0F && sweepAngle > 0.0F)
                                {
                                    sweepAngle -= 360.0F;
                                }
                                else if (originalSweep > 0.0F && sweepAngle < 0.0F)
                                {
                                    sweepAngle += 360.0F;
                                }
                            }

                            double cos = Math.cos(startRadians);
                            double sin = Math.sin(startRadians);
                            // Distance from the ellipse centre to its point at the start angle, so
                            // that point can sit on the current point.
                            double radius = Math.sqrt(1.0D / (sin * sin / (double) radiusY / (double) radiusY + cos * cos / (double) radiusX / (double) radiusX));
                            // The centre lies that distance back from the current point along the
                            // start angle, and subtracting the radii gives the bounding box corner
                            // that addArc takes.
                            path.addArc((float)((double) currentX - cos * radius) - radiusX, (float)((double) currentY - sin * radius) - radiusY, radiusX * 2.0F, radiusY * 2.0F, startAngle, sweepAngle);

                            // The current point becomes the arc's end as stored in the path, or
                            // the origin if the path has fewer than two points.
                            if (path.getPointCount() < 2)
                            {
                                currentY = 0.0F;
                                currentX = 0.0F;
                            }
                            else
                            {
                                FloatPoint lastPoint = path.getPoints()[path.getPointCount() - 1];
                                currentX = lastPoint.xCoord;
                                currentY = lastPoint.yCoord;
                            }

                            break;
                        }

                        case 4:
                        {
                            // Quadratic curve written as a cubic one.
                            float controlX = readFloat(resolvedValues, resolvedFlags, subpath.coords[coordIndex++]) * scaleX + left;
                            float controlY = readFloat(resolvedValues, resolvedFlags, subpath.coords[coordIndex++]) * scaleY + top;
                            float endX = readFloat(resolvedValues, resolvedFlags, subpath.coords[coordIndex++]) * scaleX + left;
                            float endY = readFloat(resolvedValues, resolvedFlags, subpath.coords[coordIndex++]) * scaleY + top;
                            // Each inner control point lies two thirds of the way from an end
                            // point toward the quadratic control. Start (0,0), control (30,60) and
                            // end (60,0) give (20,40) and (40,40).
                            path.addCubic(
                                currentX, currentY, (controlX - currentX) * 2.0F / 3.0F + currentX, (controlY - currentY) * 2.0F / 3.0F + currentY, (controlX - endX) * 2.0F / 3.0F + endX, (controlY - endY) * 2.0F / 3.0F + endY, endX, endY);
                            currentX = endX;
                            currentY = endY;
                            break;
                        }

                        case 5:
                        {
                            float firstControlX = readFloat(resolvedValues, resolvedFlags, subpath.coords[coordIndex++]) * scaleX + left;
                            float firstControlY = readFloat(resolvedValues, resolvedFlags, subpath.coords[coordIndex++]) * scaleY + top;
                            float secondControlX = readFloat(resolvedValues, resolvedFlags, subpath.coords[coordIndex++]) * scaleX + left;
                            float secondControlY = readFloat(resolvedValues, resolvedFlags, subpath.coords[coordIndex++]) * scaleY + top;
                            float endX = readFloat(resolvedValues, resolvedFlags, subpath.coords[coordIndex++]) * scaleX + left;
                            float endY = readFloat(resolvedValues, resolvedFlags, subpath.coords[coordIndex++]) * scaleY + top;
                            path.addCubic(currentX, currentY, firstControlX, firstControlY, secondControlX, secondControlY, endX, endY);
                            currentX = endX;
                            currentY = endY;
                            break;
                        }

                        default:
                            break;
                    }
                }

                paths[index] = path;
            }

            return paths;
        }
    }

    /**
     * Same as readFloatFlagged, but the flag bits of the slot it reads are discarded.
     */
    public final float readFloat(
        double[] values,
        byte[] flags,
        long reference)
    {
        return readFloatFlagged(values, flags, reference, new byte[] {0});
    }

    /**
     * Decodes a reference for path building. Unlike resolveValue, it returns a computed slot's
     * stored value whether or not that slot was resolved.
     */
    public final float readFloatFlagged(
        double[] values,
        byte[] flags,
        long reference,
        byte[] flagOut)
    {
        flagOut[0] = 0;

        // References below this bound point into the computed slots.
        if (reference < -27273042329600L)
        {
            // The reference one below the lower bound maps to slot 0, the next one down to slot 1,
            // and so on.
            int slot = (int) (-27273042329600L - reference - 1L);
            flagOut[0] = flags[slot];
            return (float) values[slot];
        }

        // References between the two bounds are literal numbers, returned as they are.
        if (reference <= 27273042316900L)
        {
            return (float) reference;
        }

        // References above this bound point into the segments.
        return segments[(int) (reference - 27273042316900L - 1L)].value;
    }

    /**
     * Decodes a reference while slots are being evaluated; the result is a double so that NaN can
     * mark a slot that is not ready yet.
     */
    public final double resolveValue(
        double[] values,
        byte[] flags,
        long reference,
        byte[] flagOut)
    {
        flagOut[0] = 0;

        // The reference one above the upper bound maps to segments entry 0, the next one up to
        // entry 1, and so on.
        if (reference > 27273042316900L)
        {
            return segments[(int) (reference - 27273042316900L - 1L)].value;
        }
        else if (reference < -27273042329600L)
        {
            int slot = (int) (-27273042329600L - reference - 1L);
            byte slotFlags = flags[slot];

            // Slots that are not resolved yet give NaN.
            if ((slotFlags & 16) == 16)
            {
                // Hands the slot's flags to the caller, which ORs them into the computed slot.
                flagOut[0] = slotFlags;
                return values[slot];
            }

            return Double.NaN;
        }
        else
        {
            return (double) reference;
        }
    }
}
