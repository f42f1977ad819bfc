package app.chart;

import plot.ByteOps;
import plot.ChartDrawUtils;

import app.chart3.AxisLayout;
import app.chart3.ChartElement;
import app.chart3.DateUtils;

import app.render.AbstractCanvas;
import app.render.ArrayUtils;
import app.render.CallbackHolder;
import app.render.CellModel;
import app.render.ChartAxis2;
import app.render.ChartItem;
import app.render.ChartSeries;
import app.render.CipherAlgorithm;
import app.render.CipherDirection;
import app.render.CipherHandle;
import app.render.DiagramNode;
import app.render.ItemGroup;
import render.ListAccess;
import app.render.Rc4State;
import app.render.Renderer;
import render.SeriesLabels;
import app.render.SliceList;
import app.render.ValueIndexer;

import events.ChangeListener;
import layout.LabelPlacement;
import numbers.LocaleTag;
import java.util.ArrayList;
import app.ads.di.ChartComponent;
import app.ads.di.ChartStateHolder;

import app.geometry.Bounds;
import app.geometry.FloatPoint;
import app.geometry.IntRect;
import hooks.Measurable;
import hooks.Callback;

import support.SharedService;

public final class ChartUtils implements ChartElement, ValueIndexer, ChartComponent, ChangeListener, ChartStateHolder, Measurable, Callback {

  public static int counter;
  public static volatile SharedService cachedHelper;

  public static final int[] drawableStateAttrs =
      { android.R.attr.dither, android.R.attr.visible, android.R.attr.variablePadding,
        android.R.attr.constantSize, android.R.attr.enterFadeDuration,
        android.R.attr.exitFadeDuration };
  public static final int[] idDrawableAttrs = { android.R.attr.id, android.R.attr.drawable };
  public static final double[] POWERS_OF_TEN =
      { 1.0, 10.0, 100.0, 1000.0, 10000.0, 100000.0, 1E06, 1E07, 1E08, 1E09, 1E10, 1E11,
        1E12, 1E13, 1E14, 1E15, 1E16, 1E17, 1E18, 1E19 };
  public static final ChartUtils SHARED_INSTANCE = new ChartUtils();

  public static void applyAxisLabel( DiagramNode node, ChartAxis2 axis ) {
    if (axis.settings.labelOptions.isDisabled()) {
      return;
    }
    LabelPlacement.apply( node, axis.label );
  }

  /**
   * Pulls the first bounds inside a 5-unit margin. The left and top edges are fixed first, so a
   * box wider or taller than the area minus the margins ends up pushed past the left or top
   * margin.
   */
  public static void clampToBounds( Bounds[] bounds, DiagramNode node ) {
    Bounds bounds0 = bounds[0];
    if (bounds0.x < 5.0F) {
      bounds0.x = 5.0F;
    }
    if (bounds0.y < 5.0F) {
      bounds0.y = 5.0F;
    }
    // getIndex() is used here as the available width and getSize() as the available height.
    if (bounds0.x + bounds0.width > node.getIndex() - 5) {
      bounds[0].x = node.getIndex() - 5 - bounds[0].width;
    }
    Bounds tempBounds = bounds[0];
    if (tempBounds.y + tempBounds.height > node.getSize() - 5) {
      bounds[0].y = node.getSize() - 5 - bounds[0].height;
    }
  }

  /**
   * Averages the width of the sampleCount cells ending at index1, skipping null or locked cells.
   * It returns true, and stores 0, when every sample in the window is invalid. index1 must be at
   * least sampleCount - 1, or the window starts at a negative index.
   */
  public static boolean computeMean(
      int index1, int sampleCount, ArrayList data, double[] invalidFlagHolder ) {
    double sum = 0;
    int invalidCount = 0;
    int startIndex1 = index1 - sampleCount + 1;
    for (int index = startIndex1; index <= index1; ++index) {
      final CellModel sample = (CellModel)data.get(index);
      if (sample == null || sample.locked) {
        ++invalidCount;
      } else {
        sum += sample.width;
      }
    }
    if (sampleCount == invalidCount) {
      invalidFlagHolder[0] = 0.0;
      return true;
    } else {
      // The divisor counts only valid samples. With 4 samples where one is locked and the others
      // have widths 2, 4 and 6, the mean is 12 / 3 = 4.
      invalidFlagHolder[0] = sum / (sampleCount - invalidCount);
      return false;
    }
  }

  public static boolean intersectSegments(
      FloatPoint point1A, FloatPoint point1B, FloatPoint point2A, FloatPoint point2B,
      FloatPoint[] iVectorLike ) {
    FloatPoint intersection = new FloatPoint(0.0F, 0.0F);
    iVectorLike[0] = intersection;
    // Vertical segments are rejected before the slopes are computed, which avoids a division by
    // zero. The caller still receives a point at (0,0) in slot 0.
    if (point1A.x == point1B.x || point2A.x == point2B.x) {
      return false;
    } else {
      final float gradient1 = (point1A.y - point1B.y) / (point1A.x - point1B.x);
      final float intercept1 = point1A.y - point1A.x * gradient1;
      final float gradient2 = (point2A.y - point2B.y) / (point2A.x - point2B.x);
      final float intercept2 = point2A.y - point2A.x * gradient2;
      // Parallel lines, including collinear ones, have no single crossing and return false.
      if (gradient1 == gradient2) {
        return false;
      } else {
        intersection.x = (intercept2 - intercept1) / (gradient1 - gradient2);
        intersection.y = gradient1 * intersection.x + intercept1;
        // This is true only when the crossing lies strictly inside both x ranges and both segments
        // run in the same x direction. A segment given right-to-left paired with one given
        // left-to-right never counts as intersecting, and neither does an endpoint that touches.
        return (point1A.x < intersection.x && point1B.x > intersection.x &&
            point2A.x < intersection.x && point2B.x > intersection.x) || (point1A.x > intersection.x &&
            point1B.x < intersection.x && point2A.x > intersection.x &&
            point2B.x < intersection.x);
      }
    }
  }

  public static FloatPoint[] computeEndpoints(
      DiagramNode node, float index, float arc, float distance ) {
    final FloatPoint[] result = new FloatPoint[2];
    ArrayUtils.fill( result );
    float centerY = node.plotArea.getCenterY();
    // Points above or at the centre use label corners 0 and 3, points below use corners 1 and 2.
    // The sweep is twice the vertical distance from the centre. For example, index 40 with centre
    // 100 gives a sweep of 120.
    if (index <= centerY) {
      final float sweep = (centerY - index) * 2.0F;
      result[0] = ByteOps.computeLabelPoint( node, distance, sweep, arc, 0 );
      result[1] = ByteOps.computeLabelPoint( node, distance, sweep, arc, 3 );
    } else {
      final float sweep = (index - centerY) * 2.0F;
      result[0] = ByteOps.computeLabelPoint( node, distance, sweep, arc, 1 );
      result[1] = ByteOps.computeLabelPoint( node, distance, sweep, arc, 2 );
    }
    return result;
  }

  public static double parseNumber( LocaleTag localeTag, String text ) {
    if (localeTag.plain) {
      return Double.parseDouble( text );
    } else {
      // A null result means the locale parser rejected the text. It is reported the same way
      // Double.parseDouble would report it.
      final Double localeParsed = parseDouble( text, localeTag.locale );
      if (localeParsed == null)
        throw new NumberFormatException();
      return localeParsed;
    }
  }

  public static double evaluateTrendline( ChartSeries series, double value ) {
    final double[] coeffs = series.coefficients;
    double result;
    // 0 is a*e^(b·x) with a in coeffs[1]. 1 is linear. 2 is logarithmic. 4 is a polynomial with
    // the highest power first. 5 is a power curve. Any other type, including 3, evaluates to 0.
    // Types 2 and 5 give NaN or infinity for non-positive x.
    switch (series.trendType) {
      case 0 :
        result = coeffs[1] * Math.pow( Math.E,
            coeffs[0] * value );
        break;
      case 1 :
        result = coeffs[0] * value + coeffs[1];
        break;
      case 2 :
        result = Math.log( value ) * coeffs[0] + coeffs[1];
        break;
      case 4 :
        result = 0;
        for (int i = 0; i < coeffs.length; ++i) {
          // With three coefficients, c0 multiplies x², c1 multiplies x and c2 is the constant
          // term.
          result += coeffs[i] * Math.pow( value,
              coeffs.length - 1 - i );
        }
        break;
      case 5 :
        result = coeffs[1] * Math.pow( value, coeffs[0] );
        break;
      default :
        result = 0;
    }
    return result;
  }

  /**
   * Returns 1 on success, 2 for a null handle or for a key that is null, empty or longer than the
   * buffer, and 3 when the handle is not set up for ARCFOUR.
   */
  public static int setupArcfourKey( CipherHandle cipherHandle, byte[] in, int length ) {
    final CipherDirection cipherDirection = CipherDirection.rtl_Cipher_DirectionDecode;

    if (cipherHandle == null)
      return 2;
    if (in != null && length > 0 && length <= in.length) {
      final CallbackHolder callbackHolder = (CallbackHolder)cipherHandle.holder;
      if (callbackHolder.target != CipherAlgorithm.rtl_Cipher_AlgorithmARCFOUR) {
        return 3;
      } else {
        // The direction is recorded on the holder before the state is rebuilt, so the handle is
        // marked for decoding even though the table is rebuilt from scratch below.
        callbackHolder.listener = cipherDirection;
        final Rc4State rc4State = (Rc4State)cipherHandle.rc4;
        final int[] key = new int[256];
        final int[] state = rc4State.state;
        for (int i = 0; i < 256; ++i) {
          state[i] = i;
        }
        // repeat the key until all 256 slots are filled
        int keyCount = 0;
        int l = 256;
        int kl = length;
        int keyOffset = 0;
        // Copies the whole key while more than one key length of slots is left, then copies the
        // rest in a partial pass. For example, a 100-byte key fills slots 0–99 and 100–199, then
        // copies its first 56 bytes into 200–255.
        while (l > kl) {
          for (int k = 0; k < kl; ++k) {
            key[keyCount + k] = in[keyOffset + k];
          }
          keyCount += kl;
          l -= kl;
        }
        for (int k = 0; k < l; ++k) {
          key[keyCount + k] = in[keyOffset + k];
        }
        // key scheduling: permute the state table
        int swap;
        int j = 0;
        for (int i = 0; i < 256; ++i) {
          swap = state[i];
          // Both terms are masked to 0–255 so sign-extended key bytes still add as unsigned
          // values. The modulo keeps j inside the 256-entry table.
          j = (j + (swap & 0xFF) + (key[i] & 0xFF)) % 256;
          state[i] = state[j];
          state[j] = swap;
        }
        // Both stream counters start at zero after a new key, so output always begins from the
        // freshly permuted table.
        rc4State.i = 0;
        rc4State.j = 0;
        return 1;
      }
    }
    return 2;
  }

  public static String formatDefault( double value ) {
    return formatDouble( value, LocaleTag.DEFAULT );
  }

  public static ArrayList buildSeriesShapes(
      AbstractCanvas canvas, DiagramNode node, ChartItem chartItem, IntRect bound,
      float value, int totalCount ) {
    final ArrayList result = new ArrayList();
    // A filled curve needs at least two positions, so fewer than two gives an empty list.
    if (totalCount < 2) {
      return result;
    }
    final int lineCount = chartItem.getLineCount();
    ChartAxis2 xAxis, yAxis;
    if (lineCount == 1) {
      xAxis = node.leftPort;
      yAxis = node.rightPort;
    } else {
      xAxis = node.sidePort;
      yAxis = node.headerPort;
    }

    // A minor tick value of 2 selects the date-scaled category path. Every other value uses evenly
    // spaced categories below.
    if (xAxis.minorTick == 2) {
      final ArrayList shapes = new ArrayList();
      ItemGroup itemGroup = node.children;
      itemGroup.refresh();
      final ChartItem legendItem = node.children.findByKindAndId( lineCount, 2 );
      if (legendItem == null) {
        return shapes;
      }
      ArrayList groupColors;
      ChartAxis2 firstAxis, valueAxis;
      if (lineCount == 1) {
        firstAxis = node.leftPort;
        valueAxis = node.rightPort;
        groupColors = node.children.marks;
      } else {
        firstAxis = node.sidePort;
        valueAxis = node.headerPort;
        groupColors = node.children.bookmarks;
      }

      int cdCount = node.active;
      ArrayList xValues = AxisLayout.collectValues( groupColors, cdCount );
      float centerY;
      if (!valueAxis.crossed) {
        // This is the pixel row of value zero. For example, max 50, min -50 and height 200 with
        // top 0 give 0.5 × 200 = 100.
        centerY = (float)valueAxis.maxValue /
            (float)(valueAxis.maxValue - valueAxis.minValue) *
            bound.height + bound.top;
      } else {
        centerY = bound.top + bound.height - (float)valueAxis.maxValue /
            (float)(valueAxis.maxValue - valueAxis.minValue) *
            bound.height;
      }
      final boolean locked = legendItem.locked;
      final Renderer seriesColor = legendItem.legendFormat;
      int valueCount = xValues.size();
      int xScale = firstAxis.majorTick;
      final int Min1 = (int)firstAxis.minValue,
          Max1 = (int)firstAxis.maxValue;
      int offset;
      if (!firstAxis.enabled && !node.dragging) {
        offset = DateUtils.computeSpan( xScale, Max1, Min1, cdCount );
        // Without the half-slot offset the span can be zero, and 1 is used instead so the per-unit
        // width below stays finite.
        if (offset == 0) {
          offset = 1;
        }
      } else {
        offset = DateUtils.computeSpan( xScale, Max1, Min1, cdCount ) + 1;
      }
      final double factorY = (double)bound.width / offset;
      final ArrayList pVectors = new ArrayList();
      final ArrayList cVectors = new ArrayList();
      final ArrayList sameGroupItems = itemGroup.itemsMatching( new int[]{2},
          lineCount );
      final ArrayList currentGroupVector = new ArrayList();
      int index = itemGroup.indexInMatches( chartItem, lineCount, new int[]{2} );
      // Only the previous stacked series and this one are built, because the area between them is
      // all that needs filling for this item.
      final ChartItem previousVCDesc = (index > 0) ? itemGroup.getItemAt(
          index - 1, lineCount, new int[]{2} ) : null;
      if (previousVCDesc != null) {
        AxisLayout.addAndGetIndex( previousVCDesc, currentGroupVector );
      }
      AxisLayout.addAndGetIndex( chartItem, currentGroupVector );
      for (int a = 0; a < currentGroupVector.size(); ++a) {
        final ChartItem currentVCDesc = (ChartItem)currentGroupVector.get(a);
        final int currentVCIndex = itemGroup.indexInMatches( currentVCDesc,
            lineCount, new int[]{2} );
        final int seriesIndex = currentVCDesc.getIndex();
        final ArrayList pVector = new ArrayList();
        final ArrayList cVector = new ArrayList();
        for (int j = 0; j < valueCount; ++j) {
          final CellModel currentCell = itemGroup.getItem( seriesIndex ).sliceList.getCell( j );
          final int xValue = DateUtils.computeOffset( xScale,
              ListAccess.get( xValues, j ), cdCount );
          float rangeX = (float)(DateUtils.computeSpan( xScale, xValue, Min1,
              cdCount ) * factorY);
          DateUtils.computeSpan( xScale, DateUtils.computeIndex( cdCount, firstAxis.majorTick,
              firstAxis.majorUnit, (int)firstAxis.baseUnit, xValue ), xValue, cdCount );
          if (firstAxis.enabled || node.dragging) {
            rangeX += (float)(factorY / 2.0);
          }
          float posX;
          if (firstAxis.crossed) {
            posX = bound.left + bound.width - rangeX;
          } else {
            posX = bound.left + rangeX;
          }
          if (currentCell != null && !currentCell.locked) {
            double sameSum = currentCell.width, differ = 0, diff = 0;
            // sameSum adds the cells of every stacked series before this one to this cell's own
            // value, which gives the top of the stack at this position.
            for (int i = 0; i < currentVCIndex; ++i) {
              final CellModel cell = ((ChartItem)sameGroupItems.get( i )).sliceList.getCell(
                  j );
              if (cell != null) {
                sameSum += cell.width;
              }
            }
            // differ is the total of the absolute values at this position. It is the 100% base of
            // the percent stack.
            for (int i = 0; i < sameGroupItems.size(); ++i) {
              final CellModel cell = ((ChartItem)sameGroupItems.get( i )).sliceList.getCell(
                  j );
              if (cell != null) {
                diff = Math.abs( cell.width );
                differ += diff;
              }
            }
            // share of the stacked total, scaled to the value axis range
            float y;
            if (differ == 0) {
              y = 0;
            } else {
              // Converts the percentage share to pixels. For example, a stack of 30 out of a total
              // of 60 on a 0–100 axis with a height of 200 gives 50 × 2 = 100 pixels.
              y = (float)Math.abs( sameSum ) * 100.0F / (float)differ /
                  (float)(valueAxis.maxValue - valueAxis.minValue) *
                  bound.height;
            }
            // Positive stacks go up from the zero row on a normal axis and down on a crossed one.
            // Negative stacks do the opposite.
            if (!valueAxis.crossed
                ? !(sameSum <= 0)
                : sameSum <= 0) {
              y = centerY - y;
            } else {
              y += centerY;
            }
            final FloatPoint point = new FloatPoint( posX, y );
            ChartDrawUtils.addPoint( point, pVector, cVector, j );
            if (currentVCDesc.equals( chartItem )) {
              final SeriesLabels seriesLabels = chartItem.getFillFormatLazy();
              float leftHeight = 0, rightHeight = 0;
              if (seriesLabels != null) {
                double leftValue = 0, rightValue = 0;
                switch (seriesLabels.mode) {
                  case 0 : {
                    if (j < seriesLabels.plusValues.size()) {
                      leftValue = seriesLabels.toDouble(
                          seriesLabels.plusValues.get( j ) );
                    }
                    if (j < seriesLabels.minusValues.size()) {
                      rightValue = seriesLabels.toDouble(
                          seriesLabels.minusValues.get( j ) );
                    }
                    break;
                  }
                  case 1 : {
                    leftValue = seriesLabels.amount;
                    rightValue = leftValue;
                    break;
                  }
                  case 2 : {
                    leftValue = seriesLabels.amount * currentCell.width / 100.0;
                    rightValue = leftValue;
                    break;
                  }
                }
                // Error-bar amounts are rescaled by the same percentage base as the point, so bar
                // heights match the stacked scale.
                leftValue = leftValue * 100.0 / differ;
                rightValue = rightValue * 100.0 / differ;
                final float range = (float)(valueAxis.maxValue - valueAxis.minValue);
                leftHeight = (float)leftValue / range * bound.height;
                rightHeight = (float)rightValue / range * bound.height;
              }
              seriesLabels.attachBar( point, leftHeight, rightHeight );
            }
          } else {
            // a gap reuses the nearest earlier series' point at this position
            FloatPoint tmp = new FloatPoint( posX, value );
            int previous = a;
            while (previous > 0) {
              previous--;
              // Looks back through the earlier series already built for a point at j, so the
              // filled band closes against the layer beneath instead of dropping to the baseline.
              if (((ArrayList)pVectors.get( previous )).get( j ) != null) {
                tmp = (FloatPoint)((ArrayList)pVectors.get( previous )).get( j );
                break;
              }
            }
            // The first series has nothing beneath it and always uses the baseline value.
            if (a == 0) {
              tmp = new FloatPoint( posX, value );
            }
            ChartDrawUtils.addPoint( tmp, pVector, cVector, j );
          }
        }
        AxisLayout.addAndGetIndex( pVector, pVectors );
        AxisLayout.addAndGetIndex( cVector, cVectors );
      }
      drawFilledCurve( canvas, currentGroupVector, pVectors, cVectors, value,
          locked, seriesColor, shapes, firstAxis, bound );
      return shapes;
    }
    float centerY;
    if (!yAxis.crossed) {
      centerY = (float)yAxis.maxValue
          / (float)(yAxis.maxValue - yAxis.minValue)
          * bound.height
          + bound.top;
    } else {
      centerY = bound.top
          + bound.height
          - (float)yAxis.maxValue
          / (float)(yAxis.maxValue - yAxis.minValue)
          * bound.height;
    }
    ItemGroup itemGroup = node.children;
    itemGroup.refresh();
    final boolean locked = chartItem.locked;
    final Renderer seriesColor = chartItem.legendFormat;
    int unitSpan;
    if (xAxis.reversed) {
      unitSpan = (int)xAxis.maxValue;
    } else {
      unitSpan = totalCount;
    }
    // The pre-decrement runs only on the edge-aligned path. There n positions span n - 1 gaps, and
    // 1 is used if that count is zero.
    if (!xAxis.enabled && !node.dragging && --unitSpan == 0) {
      unitSpan = 1;
    }
    final double unitWidth = (double)bound.width / unitSpan;
    final ArrayList pVectors = new ArrayList();
    final ArrayList cVectors = new ArrayList();
    final ArrayList sameGroupItems = itemGroup.itemsMatching( new int[]{2},
        lineCount );
    final ArrayList currentGroupVector = new ArrayList();

    int index = itemGroup.indexInMatches( chartItem, lineCount, new int[]{2} );
    final ChartItem previousSeries = index > 0 ? itemGroup.getItemAt(
        index - 1, lineCount, new int[]{2} ) : null;
    if (previousSeries != null) {
      AxisLayout.addAndGetIndex( previousSeries, currentGroupVector );
    }
    AxisLayout.addAndGetIndex( chartItem, currentGroupVector );

    for (int a = 0; a < currentGroupVector.size(); ++a) {
      final ChartItem currentSeries = (ChartItem)currentGroupVector.get(
          a );
      final int currentSeriesIndex = itemGroup.indexInMatches(
          currentSeries, lineCount, new int[]{2} );
      final int seriesIndex = currentSeries.getIndex();
      final ArrayList seriesPVector = new ArrayList();
      final ArrayList cPVector = new ArrayList();
      final SliceList sliceList = itemGroup.getItem( seriesIndex ).sliceList;
      for (int j = 0; j < totalCount; ++j) {
        final CellModel currentCell = sliceList.getCell( j );

        // rangeX is computed with float precision even though it is stored as a double. The
        // half-unit shift below centres points within their slots when the axis is enabled or the
        // chart is being dragged.
        double rangeX = (float)unitWidth * j;
        if (xAxis.enabled || node.dragging) {
          rangeX += (float)(unitWidth / 2.0);
        }
        double posX;
        if (xAxis.crossed) {
          posX = bound.left + bound.width - rangeX;
        } else {
          posX = bound.left + rangeX;
        }

        if (currentCell != null && !currentCell.locked) {
          double sameSum = currentCell.width, differ = 0, diff = 0;

          for (int i = 0; i < currentSeriesIndex; ++i) {
            final CellModel cell = ((ChartItem)sameGroupItems.get( i )).sliceList.getCell(
                j );
            if (cell != null) {
              sameSum += cell.width;
            }
          }
          for (int i = 0; i < sameGroupItems.size(); ++i) {
            final CellModel cell = ((ChartItem)sameGroupItems.get( i )).sliceList.getCell(
                j );
            if (cell != null) {
              diff = Math.abs( cell.width );
              differ += diff;
            }
          }
          // share of the stacked total, scaled to the value axis range
          float y;
          if (differ == 0) {
            y = 0;
          } else {
            y = (float)Math.abs( sameSum ) * 100.0F / (float)differ /
                (float)(yAxis.maxValue - yAxis.minValue) *
                bound.height;
          }
          if (!yAxis.crossed
              ? !(sameSum <= 0)
              : sameSum <= 0) {
            y = centerY - y;
          } else {
            y += centerY;
          }
          final FloatPoint point = new FloatPoint( (float)posX, y );
          ChartDrawUtils.addPoint( point, seriesPVector, cPVector, j );
          if (currentSeries.equals( chartItem )) {
            final SeriesLabels seriesLabels = chartItem.getFillFormatLazy();
            float leftHeight = 0, rightHeight = 0;
            if (seriesLabels != null) {
              double leftValue = 0, rightValue = 0;
              switch (seriesLabels.mode) {
                case 0 : {
                  if (j < seriesLabels.plusValues.size()) {
                    leftValue = seriesLabels.toDouble(
                        seriesLabels.plusValues.get( j ) );
                  }
                  if (j < seriesLabels.minusValues.size()) {
                    rightValue = seriesLabels.toDouble(
                        seriesLabels.minusValues.get( j ) );
                  }
                  break;
                }
                case 1 : {
                  leftValue = seriesLabels.amount;
                  rightValue = leftValue;
                  break;
                }
                case 2 : {
                  leftValue = seriesLabels.amount * currentCell.width / 100.0;
                  rightValue = leftValue;
                  break;
                }
              }
              leftValue = leftValue * 100.0 / differ;
              rightValue = rightValue * 100.0 / differ;
              final float range = (float)(yAxis.maxValue - yAxis.minValue);
              leftHeight = (float)leftValue / range * bound.height;
              rightHeight = (float)rightValue / range * bound.height;
            }
            seriesLabels.attachBar( point, leftHeight, rightHeight );
          }

        } else {
          // a gap reuses the nearest earlier series' point at this position
          FloatPoint tmp = new FloatPoint( (float)posX, value );
          int previous = a;
          while (previous > 0) {
            previous--;
            if (((ArrayList)pVectors.get( previous )).get( j ) != null) {
              tmp = (FloatPoint)((ArrayList)pVectors.get( previous )).get( j );
              break;
            }
          }
          if (a == 0) {
            tmp = new FloatPoint( (float)posX, value );
          }
          ChartDrawUtils.addPoint( tmp, seriesPVector, cPVector, j );
        }
      }
      AxisLayout.addAndGetIndex( seriesPVector, pVectors );
      AxisLayout.addAndGetIndex( cPVector, cVectors );
    }
    drawFilledCurve( canvas, currentGroupVector, pVectors, cVectors, value,
        locked, seriesColor, result, xAxis, bound );
    return result;
  }
}
