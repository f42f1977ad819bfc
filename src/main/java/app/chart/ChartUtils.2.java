package app.chart;

import app.chart3.ChartElement;
import app.event.ChangeListener;
import app.layout.ArrayUtils;
import app.paint.BorderPainter;
import app.render.Canvas2;
import app.render.DiagramNode;
import app.render.ChartAxis2;
import app.render.ValueIndexer;

import app.ads.di.ByteReader;
import app.ads.di.HyperlinkInfo;
import app.ads.di.ModeCallback;
import app.ads.di.ChartComponent;
import app.ads.di.ChartStateHolder;

import app.geometry.FloatPoint;
import app.geometry.IntRect;
import app.geometry.IntSize;
import app.geometry.Size;
import app.view.Measurable;
import app.view.Callback;

public final class ChartUtils
        implements ChartElement, ValueIndexer, ChartComponent, ChangeListener,
        ChartStateHolder, Measurable, Callback {
    public static final ModeCallback DEFAULT_SEED = new ModeCallback(0);
    public static final ModeCallback FULL_CONTAINER = new ModeCallback(1);
    public static final byte[] NAL_START_CODE = {
            0, 0, 0, 1};
    public static final String[] columnLabels = {"", "A", "B", "C"};

    // 逐个扫描原子头，判断类型是否受支持，以及是否为分片格式
    public static boolean isSupportedMp4(HyperlinkInfo hyperlinkInfo, boolean hasAltDescription) {
        long leng = hyperlinkInfo.getLength();
        // The scan is capped at 4096 bytes. An unknown length (-1) also uses the cap, while a
        // shorter input uses its own length; for example, a length of 1000 gives a limit of 1000.
        int maxProbeBytes = (leng == -1 || leng > 4096) ? 4096 : (int) leng;
        boolean hasSupportedH26XRoleFlag = false;
        boolean expectedHasAltDescription = false;
        int currentOffset = 0;
        // This is the current scan limit, not a bit set. It grows when the atom type checked below
        // is found, so that atom's children get scanned too.
        int flags = maxProbeBytes;
        ByteReader atomHeader = new ByteReader(64);
        while (currentOffset < flags) {
            atomHeader.reset(8);
            // If fewer than 8 header bytes can be peeked, the scan stops and the input counts as
            // not fragmented. The result can still be true if a supported marker was already seen.
            if (!hyperlinkInfo.tryPeek(0, 8, true, atomHeader.data)) {
                expectedHasAltDescription = false;
                break;
            }
            long atomSize = atomHeader.readUnsignedInt();
            int atomType = atomHeader.readInt();
            int headerSize = 8;
            // A size field of 1 means a 64-bit size follows the type, so the header is 16 bytes
            // instead of 8.
            if (atomSize == 1L) {
                // 64 位长度
                hyperlinkInfo.peekFully(atomHeader.data, 8, 8);
                atomHeader.setPosition(16);
                atomSize = atomHeader.readUnsignedLong();
                headerSize = 16;
            } else if (atomSize == 0L) {
                // 长度为 0 时延伸到输入结尾
                long endPosition = hyperlinkInfo.getLength();
                if (endPosition != -1) {
                    atomSize = 8 + (endPosition - hyperlinkInfo.getPosition());
                }
            }
            // An atom smaller than its own header is malformed, so the whole input is rejected.
            if (atomSize < headerSize) {
                return false;
            }
            currentOffset += headerSize;
            // For this atom type only the header is consumed, so the scan moves into its children
            // instead of skipping the body.
            if (atomType == 1836019574) {
                // The limit is extended by the atom size and clamped to the known length. For
                // example, a limit of 4096, an atom size of 10000 and a length of 8000 give 8000.
                flags += (int) atomSize;
                if (leng != -1 && flags > leng) {
                    flags = (int) leng;
                }
            } else {
                // Either of these types marks the input as fragmented, and scanning stops at once.
                if (atomType == 1836019558 || atomType == 1836475768) {
                    expectedHasAltDescription = true;
                    break;
                }
                boolean isMediaData = atomType == 1835295092;
                hasSupportedH26XRoleFlag |= isMediaData;
                // An atom is skipped or read only when its body ends inside the current limit.
                // Otherwise scanning stops and the flags gathered so far decide the result.
                if (currentOffset + atomSize - headerSize < flags) {
                    int remainingAtomBytes = (int) (atomSize - headerSize);
                    currentOffset += remainingAtomBytes;
                    if (atomType == 1718909296) {
                        // A brand atom needs at least two 4-byte fields, otherwise the input is
                        // rejected.
                        if (remainingAtomBytes < 8) {
                            return false;
                        }
                        atomHeader.reset(remainingAtomBytes);
                        hyperlinkInfo.peekFully(atomHeader.data, 0, remainingAtomBytes);
                        // Each brand entry is 4 bytes, so a 24-byte body gives 6 entries. Entry 1
                        // is not a brand and is skipped.
                        int brandCount = remainingAtomBytes >> 2;
                        for (int i = 0; i < brandCount; i++) {
                            if (i != 1) {
                                int brand = atomHeader.readInt();
                                // A brand whose top 24 bits equal this value is accepted without a
                                // table lookup.
                                if (brand >>> 8 != 3368816) {
                                    if (brand == 1751476579) {
                                        brand = 1751476579;
                                    }
                                    int[] knownBrands = typeCodes;
                                    boolean elementFound = false;
                                    // This lookup assumes typeCodes holds at least 29 entries.
                                    for (int k = 0; k < 29; k++) {
                                        if (knownBrands[k] == brand) {
                                            elementFound = true;
                                            break;
                                        }
                                    }
                                    if (!elementFound) {
                                        continue;
                                    }
                                }
                                hasSupportedH26XRoleFlag = true;
                                break;
                            } else {
                                // 跳过第二个字段
                                atomHeader.skipBytes(4);
                            }
                        }
                        // A brand atom that lists no accepted brand rejects the input, even if a
                        // media-data atom was seen earlier.
                        if (!hasSupportedH26XRoleFlag) {
                            return false;
                        }
                    } else if (remainingAtomBytes != 0) {
                        hyperlinkInfo.skipPeek(remainingAtomBytes);
                    }
                } else {
                    break;
                }
            }
        }
        // The result is true only when a supported marker was found and the fragmented state
        // matches what the caller asked for.
        return hasSupportedH26XRoleFlag && hasAltDescription == expectedHasAltDescription;
    }

    /**
     * 布局提示框
     */
    public static void layoutCueBox(
            Canvas2 framePainter,
            ChartAxis2 chartAxis,
            IntRect                       chartRectMargin,
            IntRect[] chartRects,
            boolean fixedPosition) {
        DiagramNode node = chartAxis.sheet;
        // For axis type 1 the meaning of fixedPosition is reversed when choosing overlay
        // placement.
        boolean        bOverlay        = chartAxis.axisType == 1 ? !fixedPosition : fixedPosition;
        if (bOverlay) {
            // The label may use at most 80% of the first rectangle in each direction.
            Size          drawSize     = new Size(chartRects[0].width * 0.8f,
                    chartRects[0].height * 0.8f);
            IntSize next      = BorderPainter.measure(node.canvas,
                    chartAxis.labels,
                    drawSize);

            IntRect llp      = chartAxis.labels.canvas.layoutPolicy;
            llp.width  = next.width;
            llp.height = next.height;
            // The label goes on the side of the rotated point that lies away from the node's
            // horizontal middle.
            FloatPoint  secondToLastPoint = getRotatedRectPoint(node);

            if (secondToLastPoint.xCoord < node.style.getMidX()) {
                // When the gap left of the point is narrower than the label, the rectangle gives
                // up the label's full width on its left side.
                if ((int) (secondToLastPoint.xCoord - chartRectMargin.left)
                        < next.width) {
                    int offset = next.width;
                    chartRects[0].left += offset;
                    chartRects[0].width -= offset;
                }
            } else {
                // This is the rectangle's right edge.
                int right2 = chartRects[0].left + chartRects[0].width;
                if ((int) (right2 - secondToLastPoint.xCoord) < next.width) {
                    IntRect llp1 = chartAxis.labels.canvas.layoutPolicy;
                    llp1.left = right2 - next.width;
                    llp1.top  = androidx.appcompat.widget.a_2.h(chartRects[0].height,
                            next.height, 2, chartRects[0].top);
                    chartRects[0].width -= next.width;
                }
            }

            ArrayUtils.placeNode(node,
                    chartRects[0],
                    true);
            return;
        }

        FloatPoint[] points      = getRotatedRectPoints(node);
        int       lineWidth   = node.lineWidth;

        // With zero line width the label sits at the bottom of the rectangle with a 2-unit gap.
        if (lineWidth == 0) {
            Size          drawSize = new Size(chartRects[0].width * 0.8f, chartRects[0].height * 0.7f);
            IntSize next     = BorderPainter.measure(framePainter, chartAxis.labels, drawSize);
            IntRect llp     = chartAxis.labels.canvas.layoutPolicy;
            llp.width  = next.width;
            llp.height = next.height;

            llp.top = chartRects[0].top
                    + chartRects[0].height - next.height - 2;
            // The height shrinks just enough to keep the first point above the label. For example,
            // with top 0, height 100, point y 90 and label height 15, the room is 10, which is
            // less than 17, so the height shrinks by 7.
            if (chartRects[0].top + chartRects[0].height - (int) (points[0].yCoord) < next.height + 2) {
                int offset = next.height + 2
                        - (chartRects[0].top + chartRects[0].height - (int) (points[0].yCoord));
                chartRects[0].height -= offset;
            }

        } else if (lineWidth > 0) {
            // For a horizontal line the label goes below it. When the position is not fixed, the
            // label is aligned to the margin rectangle with an 8-unit gap.
            if (points[0].yCoord == points[1].yCoord) {
                Size           drawSize = new Size(chartRects[0].width * 0.8f, chartRects[0].height * 0.7f);
                IntSize next     = BorderPainter.measure(framePainter, chartAxis.labels, drawSize);
                IntRect llp     = chartAxis.labels.canvas.layoutPolicy;
                llp.width  = next.width;
                llp.height = next.height;
                if (fixedPosition) {
                    llp.top = chartRects[0].top
                            + chartRects[0].height - next.height - 2;
                } else {
                    llp.top = chartRectMargin.top
                            + chartRectMargin.height - next.height - 8;
                }

                if (chartRects[0].top + chartRects[0].height - (int) (points[0].yCoord)
                        < next.height + 2) {
                    int offset = next.height + 2
                            - (chartRects[0].top + chartRects[0].height - (int) (points[0].yCoord));
                    chartRects[0].height -= offset;
                }
            } else {
                // For a sloped line the label is limited to 30% of the rectangle, since it sits
                // beside the line's midpoint.
                Size          drawSize     = new Size(chartRects[0].width * 0.3f, chartRects[0].height * 0.3f);
                IntSize next      = BorderPainter.measure(framePainter, chartAxis.labels, drawSize);
                IntRect llp      = chartAxis.labels.canvas.layoutPolicy;
                llp.width  = next.width;
                llp.height = next.height;
                // Java's % keeps the sign, so a negative rotation gives a negative octant that
                // matches no case, and no horizontal adjustment is made.
                int     rot      = node.rotation % 360;

                // Octants 1 and 5 make room on the left of the midpoint, and octants 2 and 6 make
                // room on the right.
                switch (rot / 45) {
                    case 1:
                    case 5:
                        if ((int) Math.abs(points[0].xCoord + points[1].xCoord) / 2 - chartRects[0].left
                                < next.width) {
                            int offset = next.width
                                    - (int) Math.abs(points[0].xCoord + points[1].xCoord) / 2 + chartRects[0].left;
                            chartRects[0].left += offset;
                            chartRects[0].width -= offset;
                        }
                        break;

                    case 2:
                    case 6:
                        if (chartRects[0].left + chartRects[0].width - (int) Math.abs(points[0].xCoord
                                + points[1].xCoord) / 2 < next.width) {
                            int offset
                                    = next.width - (chartRects[0].left + chartRects[0].width
                                    - (int) Math.abs(points[0].xCoord + points[1].xCoord)
                                    / 2);
                            chartRects[0].width -= offset;
                        }
                        break;
                }

                // The height shrinks when the space below the midpoint cannot hold the label.
                if (chartRects[0].top + chartRects[0].height - (int) Math.abs(points[0].yCoord
                        + points[1].yCoord) / 2 < next.height) {
                    chartRects[0].height -= next.height + 2 + (chartRects[0].top + chartRects[0].height -
                            (int) Math.abs(points[0].yCoord + points[1].yCoord)
                                    / 2);
                }
            }

            // bOverlay is always false on this path, because overlay returns earlier.
            ArrayUtils.placeNode(node,
                    chartRects[0],
                    bOverlay);
        } else {
            // A negative line width hides the label text, and the node is not placed.
            chartAxis.labels.leftPort = "";
        }
    }

    /**
     * 布局提示线
     * 参数为:画布、坐标轴、区域
     */
    public static void layoutCueLine(Canvas2 framePainter,
                                     ChartAxis2 chartAxis,
                                     IntRect[] chartRects) {
        DiagramNode node = chartAxis.sheet;
        // Unlike layoutCueBox, this uses the edge points of the rotated rectangle.
        FloatPoint[] points = getRotatedRectEdgePoints(node);
        // This placement still runs for zero width, but the check below then clears the text and
        // returns before the node is placed.
        if (node.lineWidth == 0) {
            Size drawSize = new Size(chartRects[0].width * 0.8f, chartRects[0].height * 0.7f);
            IntSize next = BorderPainter.measure(framePainter, chartAxis.labels, drawSize);
            IntRect llp = chartAxis.labels.canvas.layoutPolicy;
            llp.width = next.width;
            llp.height = next.height;
            llp.top = chartRects[0].top
                    + chartRects[0].height - next.height - 2;
            if (chartRects[0].top + chartRects[0].height - (int) (points[0].yCoord)
                    < next.height + 2) {
                int offset
                        = next.height + 2 - (chartRects[0].top + chartRects[0].height
                        - (int) (points[0].yCoord));
                chartRects[0].height -= offset;
            }
        }
        // Zero and negative line widths both show no label text.
        if (node.lineWidth <= 0) {
            // 不显示提示字符
            chartAxis.labels.leftPort = "";
            return;
        }

        if (points[0].yCoord == points[1].yCoord) {
            // 水平线
            Size drawSize = new Size(chartRects[0].width * 0.8f, chartRects[0].height * 0.7f);
            IntSize next = BorderPainter.measure(framePainter, chartAxis.labels, drawSize);
            IntRect llp = chartAxis.labels.canvas.layoutPolicy;
            llp.width = next.width;
            llp.height = next.height;

            llp.top = chartRects[0].top
                    + chartRects[0].height - next.height - 2;
            if (chartRects[0].top + chartRects[0].height - (int) (points[0].yCoord)
                    < next.height + 2) {
                int offset = next.height + 2
                        - (chartRects[0].top + chartRects[0].height - (int) (points[0].yCoord));
                chartRects[0].height -= offset;
            }
        } else {
            // 其他放在线中间部位

            Size drawSize = new Size(chartRects[0].width * 0.3f, chartRects[0].height * 0.3f);
            IntSize next = BorderPainter.measure(framePainter, chartAxis.labels, drawSize);
            IntRect llp = chartAxis.labels.canvas.layoutPolicy;
            llp.width = next.width;
            llp.height = next.height;
            int rot = node.rotation % 360;

            // The octant cases differ from layoutCueBox. Octants 3 and 7 make room on the left,
            // and octants 0 and 4 make room on the right. A negative rotation matches no case.
            switch (rot / 45) {
                case 3:
                case 7: {
                    if ((int) Math.abs(points[0].xCoord + points[1].xCoord) / 2 - chartRects[0].left < next.width) {
                        int offset = next.width - (int) Math.abs(points[0].xCoord + points[1].xCoord) / 2 + chartRects[0].left;
                        chartRects[0].left += offset;
                        chartRects[0].width -= offset;
                    }
                    break;
                }
                case 0:
                case 4:
                case 8: {
                    if (chartRects[0].left + chartRects[0].width - (int) Math.abs(points[0].xCoord
                            + points[1].xCoord) / 2 < next.width) {
                        int offset
                                = next.width - (chartRects[0].left + chartRects[0].width
                                - (int) Math.abs(points[0].xCoord + points[1].xCoord)
                                / 2);
                        chartRects[0].width -= offset;

                    }
                    break;
                }
            }

            if (chartRects[0].top + chartRects[0].height - (int) Math.abs(points[0].yCoord
                    + points[1].yCoord) / 2 < next.height) {

                chartRects[0].height -= next.height + 2 + (chartRects[0].top + chartRects[0].height -
                        (int) Math.abs(points[0].yCoord + points[1].yCoord)
                                / 2);
            }
        }

        // The node is always placed without overlay here.
        ArrayUtils.placeNode(node, chartRects[0], false);
    }

}
