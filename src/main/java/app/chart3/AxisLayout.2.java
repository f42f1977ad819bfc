package app.chart3;

import app.render.AxisConfig;
import app.render.ChartConfig;
import app.render.PlotArea;
import app.render.Tick;

import app.events.Callback;

public class AxisLayout implements ChartElement, Callback {
    public static final app.core.NamedConstant CLOSED_EMPTY = new app.core.NamedConstant(13, "CLOSED_EMPTY");
    public static final app.core.NamedConstant NO_DECISION = new app.core.NamedConstant(13, "NO_DECISION");

    // numberFormat 값에 따라 tickStyle을 정하고, 필요하면 교차 축의 지연/패딩 값을 조정한다.
    public static void updateRoutingState(AxisConfig axisConfig, AxisConfig crossAxisRef, PlotArea graph0, ChartConfig parentConfig) {

        // Reads the first item of graph0, so graph0 must hold at least one item; the same depth is
        // checked again further down.
        int node = graph0.getItem(0).depth;

        // A numberFormat other than 0 to 3 leaves tickStyle unchanged, and the cross axis is not
        // touched.
        switch (axisConfig.numberFormat) {
            case 0:
                axisConfig.tickStyle = 2;
                // Cases 0 and 1 are mirror images: crossing the axis swaps tickStyle 2 and 1.
                if (crossAxisRef.crossed) {
                    axisConfig.tickStyle = 1;
                }
                break;
            case 1:
                axisConfig.tickStyle = 1;
                if (!crossAxisRef.crossed) {
                    break;
                }
                axisConfig.tickStyle = 2;
                break;
            case 2:
                axisConfig.tickStyle = 3;

                // Here labelPosition 1 only picks the tickStyle; the block after the check on line
                // 68 is skipped for it.
                if (crossAxisRef.labelPosition == 1) {
                    if (!crossAxisRef.crossed) {
                        axisConfig.tickStyle = 2;
                    } else {
                        axisConfig.tickStyle = 1;
                    }
                } else if (crossAxisRef.labelPosition == 0
                        && (crossAxisRef.axisType == 1 || crossAxisRef.axisType == 3)) {
                    crossAxisRef.setDelay(0);
                } else if (crossAxisRef.labelPosition == 0) {
                    if (crossAxisRef.axisType == 0 || crossAxisRef.axisType == 2) {
                        if (isCompoundCode(node)) {
                            crossAxisRef.setDelay(0);
                        } else {
                            AxisConfig mainAxis;
                            // The padding path runs only when the sheet's main axis has a title
                            // and a zero-width range (minimum equals maximum); otherwise the delay
                            // takes the cross axis maximum.
                            if (crossAxisRef.axisType == 2
                                    && (mainAxis = crossAxisRef.sheet.mainAxis).hasTitle
                                    && mainAxis.minimum == mainAxis.maximum) {
                                crossAxisRef.setPadding(1);
                                if (!crossAxisRef.crossed) {
                                    axisConfig.tickStyle = 2;
                                } else {
                                    axisConfig.tickStyle = 1;
                                }
                            } else {
                                crossAxisRef.setDelay(crossAxisRef.maximum);
                            }
                        }
                    }
                }

                // Only labelPosition 3 goes on to the series-count and minimum/maximum rules
                // below.
                if (crossAxisRef.labelPosition != 3) {
                    break;
                }

                if (crossAxisRef.minorTick != 2
                        && (crossAxisRef.axisType == 0 || crossAxisRef.axisType == 2)
                        && graph0.getItem(0).depth != 12
                        && graph0.getItem(0).depth != 60) {

                    // The count grows by one when the gate is open and is then raised to at least
                    // 2, so the clamp below always has a range of 1 or more.
                    int maxSeriesCount = maxLevel(graph0.series);

                    boolean gate =
                            (crossAxisRef.enabled) ||
                                    (parentConfig.includeExtra);

                    if (gate) {
                        maxSeriesCount += 1;
                    }

                    if (maxSeriesCount <= 1) {
                        maxSeriesCount = 2;
                    }

                    double engineVar = crossAxisRef.minimum;

                    if (crossAxisRef.labelPosition == 1) {
                        engineVar = (double) maxSeriesCount;
                    }

                    // engineVar를 1 ~ maxSeriesCount 범위로 제한한다.
                    if (engineVar > (double) maxSeriesCount) {
                        engineVar = (double) maxSeriesCount;
                    } else if (engineVar < 1.0) {
                        engineVar = 1.0;
                    }

                    // tickStyle changes only when the clamped value is exactly 1. Otherwise the
                    // default of 3 set for this case is kept.
                    if (crossAxisRef.crossed) {
                        if (engineVar == 1.0) {

                            axisConfig.tickStyle = 2;
                        }
                    } else {
                        if (engineVar == 1.0) {

                            axisConfig.tickStyle = 1;
                        }
                    }
                    break;
                }

                // Reached only when the series conditions above fail. An empty or reversed range
                // leaves tickStyle at 3.
                if ((double) crossAxisRef.minimum <= crossAxisRef.maximum) {

                    if (crossAxisRef.crossed) {
                        axisConfig.tickStyle = 2;
                    } else {
                        axisConfig.tickStyle = 1;
                    }

                }
                break;
            case 3:
                axisConfig.tickStyle = 0;
                break;
        }

    }


    public static void computeSegmentCounts(AxisConfig axisConfig) {
        Tick tick = axisConfig.tick;
        axisConfig.fontSize = androidx.appcompat.widget.a_2.h((int) tick.getCache().getSize(), 1, 3, 1);
        // Small sizes override the first value with integer half plus one: size 5 gives 3, and
        // size 0 gives 1.
        if (tick.getCache().getSize() < 6) {
            axisConfig.fontSize = (int) tick.getCache().getSize() / 2 + 1;
        }
        // textAlign은 fontSize의 약 70%(반올림)이며, fontSize보다 작고 1 이상이 되도록 맞춘다.
        axisConfig.textAlign = (int) (0.7F * axisConfig.fontSize + 0.5F);
        // For example, fontSize 3 gives (int)2.6 = 2. fontSize 1 gives 1, which is lowered to 0
        // and then raised back to 1, so textAlign equals fontSize only when fontSize is 1.
        if (axisConfig.textAlign == axisConfig.fontSize) {
            axisConfig.textAlign = axisConfig.fontSize - 1;
        }

        if (axisConfig.textAlign < 1) {
            axisConfig.textAlign = 1;
        }

    }



}
