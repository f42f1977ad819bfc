package app.chart;

import app.chart3.ChartElement;

import app.render.CipherAlgorithm;
import app.render.CipherDirection;
import app.render.CipherMode;
import app.render.ArrayUtils;
import app.render.DiagramNode;
import app.render.CallbackHolder;
import app.render.ViewLayout;
import app.render.CipherHandle;
import app.render.ValueIndexer;

import app.math.GeometryUtils;
import app.format.LocaleTag;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;
import app.ads.di.ChartComponent;
import app.ads.di.ChartStateHolder;

import app.geometry.FloatPoint;
import app.geometry.IntSize;
import app.position.PositionCalc;
import app.position.Callback;
import app.listener.ChangeListener;

public final class ChartUtils implements ChartElement, ValueIndexer, ChartComponent, ChangeListener, ChartStateHolder, PositionCalc, Callback {
    // Returns two corners of the node's rotated bounding rectangle, chosen by the rotation sector.
    public static FloatPoint[] getRotatedRectEdgePoints(DiagramNode node) {
        float centerX = node.style.centerX();
        ViewLayout layout = node.style;
        float centerY = layout.centerY;
        int rotation = node.rotation;
        // The rotation is folded into 0..44 degrees within its quarter turn. For example, 100
        // becomes 10 and 80 becomes 10 as well, so mirrored angles give the same deltaX.
        int xMul = rotation % 360 % 90;
        if (xMul >= 45) {
            xMul = 90 - xMul;
        }
        // 45-degree sector of the rotation
        int seg = rotation % 360 / 45;
        float width;
        float height;
        // Sectors 1, 2, 5 and 6 exchange the layout's width and height before the corners are
        // built.
        if (seg != 0 && seg != 3 && seg != 4 && seg != 7 && seg != 8) {
            width = layout.height;
            height = layout.width;
        } else {
            width = layout.width;
            height = layout.height;
        }
        // deltaX comes from the folded angle, while deltaY below comes from node.lineWidth. The
        // two are computed independently.
        float deltaX = (float) GeometryUtils.sinScaled(xMul, 3.141592653589793, 180.0) * height;
        float deltaY = height * (float) GeometryUtils.sinScaled(node.lineWidth, 3.141592653589793, 180.0);
        FloatPoint[] corners = new FloatPoint[4];
        // Only two of the four computed corners are returned. They are references into corners,
        // not copies.
        FloatPoint[] floatPointArr = new FloatPoint[2];
        ArrayUtils.fillNew(corners);
        ArrayUtils.fillNew(floatPointArr);
        // Sectors 0 to 3 start from a left x computed by the helper and step rightwards. Sectors 4
        // to 7 start from (width + deltaX) / 2 right of centre and step leftwards.
        switch (seg) {
            case 0:
            case 8:
                {
                    FloatPoint first = corners[0];
                    float x0 = first.xCoord = android.support.v4.media.a_2.a(width, deltaX, 2.0F, centerX);
                    FloatPoint second = corners[1];
                    float x1 = second.xCoord = x0 + width;
                    FloatPoint third = corners[2];
                    third.xCoord = x1 + deltaX;
                    FloatPoint fourth = corners[3];
                    fourth.xCoord = first.xCoord + deltaX;
                    float y0 = deltaY / 2.0F + centerY;
                    first.yCoord = y0;
                    second.yCoord = y0;
                    fourth.yCoord = third.yCoord = y0 - deltaY;
                    floatPointArr[0] = second;
                    floatPointArr[1] = third;
                    break;
                }
            case 1:
                {
                    FloatPoint first = corners[0];
                    float x0 = first.xCoord = android.support.v4.media.a_2.a(width, deltaX, 2.0F, centerX);
                    FloatPoint second = corners[1];
                    float x1 = second.xCoord = x0 + deltaX;
                    FloatPoint third = corners[2];
                    third.xCoord = x1 + width;
                    FloatPoint fourth = corners[3];
                    fourth.xCoord = first.xCoord + width;
                    // The first y is set inside the chained assignment before second and third are
                    // derived from it. Reordering this expression would read a stale yCoord.
                    third.yCoord = second.yCoord = (first.yCoord = centerY - deltaY / 2.0F) + deltaY;
                    fourth.yCoord = first.yCoord;
                    floatPointArr[0] = second;
                    floatPointArr[1] = third;
                    break;
                }
            case 2:
                {
                    // In sectors 2, 3, 6 and 7 the roles of corners[0] and corners[1] are
                    // exchanged, so "first" refers to corners[1].
                    FloatPoint first = corners[1];
                    float x0 = first.xCoord = android.support.v4.media.a_2.a(width, deltaX, 2.0F, centerX);
                    FloatPoint second = corners[0];
                    second.xCoord = x0 + deltaX;
                    FloatPoint third = corners[2];
                    third.xCoord = first.xCoord + width;
                    FloatPoint fourth = corners[3];
                    fourth.xCoord = second.xCoord + width;
                    third.yCoord = first.yCoord = (second.yCoord = centerY - deltaY / 2.0F) + deltaY;
                    fourth.yCoord = second.yCoord;
                    floatPointArr[0] = first;
                    floatPointArr[1] = third;
                    break;
                }
            case 3:
                {
                    FloatPoint first = corners[1];
                    float x0 = first.xCoord = android.support.v4.media.a_2.a(width, deltaX, 2.0F, centerX);
                    FloatPoint second = corners[0];
                    second.xCoord = x0 + width;
                    FloatPoint third = corners[2];
                    float x1 = third.xCoord = first.xCoord + deltaX;
                    FloatPoint fourth = corners[3];
                    fourth.xCoord = x1 + width;
                    float y0 = centerY - deltaY / 2.0F;
                    second.yCoord = y0;
                    first.yCoord = y0;
                    fourth.yCoord = third.yCoord = y0 + deltaY;
                    floatPointArr[0] = first;
                    floatPointArr[1] = third;
                    break;
                }
            case 4:
                {
                    FloatPoint first = corners[0];
                    float x0 = first.xCoord = (width + deltaX) / 2.0F + centerX;
                    FloatPoint second = corners[1];
                    float x1 = second.xCoord = x0 - width;
                    FloatPoint third = corners[2];
                    float x2 = third.xCoord = x1 - deltaX;
                    FloatPoint fourth = corners[3];
                    fourth.xCoord = x2 + width;
                    float y0 = centerY - deltaY / 2.0F;
                    first.yCoord = y0;
                    second.yCoord = y0;
                    fourth.yCoord = third.yCoord = y0 + deltaY;
                    floatPointArr[0] = first;
                    floatPointArr[1] = fourth;
                    break;
                }
            case 5:
                {
                    FloatPoint first = corners[0];
                    float x0 = first.xCoord = (width + deltaX) / 2.0F + centerX;
                    FloatPoint second = corners[1];
                    float x1 = second.xCoord = x0 - deltaX;
                    FloatPoint third = corners[2];
                    third.xCoord = x1 - width;
                    FloatPoint fourth = corners[3];
                    fourth.xCoord = first.xCoord - width;
                    third.yCoord = second.yCoord = (first.yCoord = deltaY / 2.0F + centerY) - deltaY;
                    fourth.yCoord = first.yCoord;
                    floatPointArr[0] = first;
                    floatPointArr[1] = fourth;
                    break;
                }
            case 6:
                {
                    FloatPoint first = corners[1];
                    float x0 = first.xCoord = (width + deltaX) / 2.0F + centerX;
                    FloatPoint second = corners[0];
                    second.xCoord = x0 - deltaX;
                    FloatPoint third = corners[2];
                    third.xCoord = first.xCoord - width;
                    FloatPoint fourth = corners[3];
                    fourth.xCoord = second.xCoord - width;
                    third.yCoord = first.yCoord = (second.yCoord = deltaY / 2.0F + centerY) - deltaY;
                    fourth.yCoord = second.yCoord;
                    floatPointArr[0] = second;
                    floatPointArr[1] = fourth;
                    break;
                }
            case 7:
                {
                    FloatPoint first = corners[1];
                    float x0 = first.xCoord = (width + deltaX) / 2.0F + centerX;
                    FloatPoint second = corners[0];
                    second.xCoord = x0 - width;
                    FloatPoint third = corners[2];
                    float x1 = third.xCoord = first.xCoord - deltaX;
                    FloatPoint fourth = corners[3];
                    fourth.xCoord = x1 - width;
                    float y0 = deltaY / 2.0F + centerY;
                    second.yCoord = y0;
                    first.yCoord = y0;
                    fourth.yCoord = third.yCoord = y0 - deltaY;
                    floatPointArr[0] = second;
                    floatPointArr[1] = fourth;
                    break;
                }
            // An unmatched sector leaves the result as ArrayUtils.fillNew populated it, with no
            // coordinates assigned here.
            default:
                break;
        }
        return floatPointArr;
    }


    // Returns the four corners of the node's rotated bounding rectangle, ordered by the rotation sector.
    public static FloatPoint[] getRotatedRectPoints(DiagramNode node) {
        float centerX = node.style.centerX();
        ViewLayout layout = node.style;
        float centerY = layout.centerY;
        int rotation = node.rotation;
        int xMul = rotation % 360 % 90;
        if (xMul >= 45) {
            xMul = 90 - xMul;
        }
        // 45-degree sector of the rotation
        int seg = rotation % 360 / 45;
        float width;
        float height;
        if (seg != 0 && seg != 3 && seg != 4 && seg != 7 && seg != 8) {
            width = layout.height;
            height = layout.width;
        } else {
            width = layout.width;
            height = layout.height;
        }
        float deltaX = (float) GeometryUtils.sinScaled(xMul, 3.141592653589793, 180.0) * height;
        float deltaY = height * (float) GeometryUtils.sinScaled(node.lineWidth, 3.141592653589793, 180.0);
        FloatPoint[] corners = new FloatPoint[4];
        // All four corners are returned, in an order that depends on the sector. For sectors 0, 1,
        // 6 and 7 the order starts from the near pair. For sectors 2 to 5 the order starts from
        // the far pair.
        FloatPoint[] floatPointArr = new FloatPoint[4];
        ArrayUtils.fillNew(corners);
        ArrayUtils.fillNew(floatPointArr);
        switch (seg) {
            case 0:
            case 8:
                {
                    FloatPoint first = corners[0];
                    float x0 = first.xCoord = android.support.v4.media.a_2.a(width, deltaX, 2.0F, centerX);
                    FloatPoint second = corners[1];
                    float x1 = second.xCoord = x0 + width;
                    FloatPoint third = corners[2];
                    third.xCoord = x1 + deltaX;
                    FloatPoint fourth = corners[3];
                    fourth.xCoord = first.xCoord + deltaX;
                    float y0 = deltaY / 2.0F + centerY;
                    first.yCoord = y0;
                    second.yCoord = y0;
                    fourth.yCoord = third.yCoord = y0 - deltaY;
                    floatPointArr[0] = first;
                    floatPointArr[1] = second;
                    floatPointArr[2] = fourth;
                    // corners[2] is the same object as third. It is read through the array because
                    // third is not named in this slot.
                    floatPointArr[3] = corners[2];
                    break;
                }
            case 1:
                {
                    FloatPoint first = corners[0];
                    float x0 = first.xCoord = android.support.v4.media.a_2.a(width, deltaX, 2.0F, centerX);
                    FloatPoint second = corners[1];
                    float x1 = second.xCoord = x0 + deltaX;
                    FloatPoint third = corners[2];
                    third.xCoord = x1 + width;
                    FloatPoint fourth = corners[3];
                    fourth.xCoord = first.xCoord + width;
                    third.yCoord = second.yCoord = (first.yCoord = centerY - deltaY / 2.0F) + deltaY;
                    fourth.yCoord = first.yCoord;
                    floatPointArr[0] = first;
                    floatPointArr[1] = second;
                    floatPointArr[2] = fourth;
                    floatPointArr[3] = corners[2];
                    break;
                }
            case 2:
                {
                    FloatPoint first = corners[1];
                    float x0 = first.xCoord = android.support.v4.media.a_2.a(width, deltaX, 2.0F, centerX);
                    FloatPoint second = corners[0];
                    second.xCoord = x0 + deltaX;
                    FloatPoint third = corners[2];
                    third.xCoord = first.xCoord + width;
                    FloatPoint fourth = corners[3];
                    fourth.xCoord = second.xCoord + width;
                    third.yCoord = first.yCoord = (second.yCoord = centerY - deltaY / 2.0F) + deltaY;
                    fourth.yCoord = second.yCoord;
                    floatPointArr[0] = fourth;
                    floatPointArr[1] = third;
                    floatPointArr[2] = corners[0];
                    floatPointArr[3] = corners[1];
                    break;
                }
            case 3:
                {
                    FloatPoint first = corners[1];
                    float x0 = first.xCoord = android.support.v4.media.a_2.a(width, deltaX, 2.0F, centerX);
                    FloatPoint second = corners[0];
                    second.xCoord = x0 + width;
                    FloatPoint third = corners[2];
                    float x1 = third.xCoord = first.xCoord + deltaX;
                    FloatPoint fourth = corners[3];
                    fourth.xCoord = x1 + width;
                    float y0 = centerY - deltaY / 2.0F;
                    second.yCoord = y0;
                    first.yCoord = y0;
                    fourth.yCoord = third.yCoord = y0 + deltaY;
                    floatPointArr[0] = fourth;
                    floatPointArr[1] = third;
                    floatPointArr[2] = corners[0];
                    floatPointArr[3] = corners[1];
                    break;
                }
            case 4:
                {
                    FloatPoint first = corners[0];
                    float x0 = first.xCoord = (width + deltaX) / 2.0F + centerX;
                    FloatPoint second = corners[1];
                    float x1 = second.xCoord = x0 - width;
                    FloatPoint third = corners[2];
                    float x2 = third.xCoord = x1 - deltaX;
                    FloatPoint fourth = corners[3];
                    fourth.xCoord = x2 + width;
                    float y0 = centerY - deltaY / 2.0F;
                    first.yCoord = y0;
                    second.yCoord = y0;
                    fourth.yCoord = third.yCoord = y0 + deltaY;
                    floatPointArr[0] = fourth;
                    floatPointArr[1] = third;
                    floatPointArr[2] = corners[0];
                    floatPointArr[3] = corners[1];
                    break;
                }
            case 5:
                {
                    FloatPoint first = corners[0];
                    float x0 = first.xCoord = (width + deltaX) / 2.0F + centerX;
                    FloatPoint second = corners[1];
                    float x1 = second.xCoord = x0 - deltaX;
                    FloatPoint third = corners[2];
                    third.xCoord = x1 - width;
                    FloatPoint fourth = corners[3];
                    fourth.xCoord = first.xCoord - width;
                    third.yCoord = second.yCoord = (first.yCoord = deltaY / 2.0F + centerY) - deltaY;
                    fourth.yCoord = first.yCoord;
                    floatPointArr[0] = fourth;
                    floatPointArr[1] = third;
                    floatPointArr[2] = corners[0];
                    floatPointArr[3] = corners[1];
                    break;
                }
            case 6:
                {
                    FloatPoint first = corners[1];
                    float x0 = first.xCoord = (width + deltaX) / 2.0F + centerX;
                    FloatPoint second = corners[0];
                    second.xCoord = x0 - deltaX;
                    FloatPoint third = corners[2];
                    third.xCoord = first.xCoord - width;
                    FloatPoint fourth = corners[3];
                    fourth.xCoord = second.xCoord - width;
                    third.yCoord = first.yCoord = (second.yCoord = deltaY / 2.0F + centerY) - deltaY;
                    fourth.yCoord = second.yCoord;
                    floatPointArr[0] = second;
                    floatPointArr[1] = first;
                    floatPointArr[2] = fourth;
                    floatPointArr[3] = corners[2];
                    break;
                }
            case 7:
                {
                    FloatPoint first = corners[1];
                    float x0 = first.xCoord = (width + deltaX) / 2.0F + centerX;
                    FloatPoint second = corners[0];
                    second.xCoord = x0 - width;
                    FloatPoint third = corners[2];
                    float x1 = third.xCoord = first.xCoord - deltaX;
                    FloatPoint fourth = corners[3];
                    fourth.xCoord = x1 - width;
                    float y0 = deltaY / 2.0F + centerY;
                    second.yCoord = y0;
                    first.yCoord = y0;
                    fourth.yCoord = third.yCoord = y0 - deltaY;
                    floatPointArr[0] = second;
                    floatPointArr[1] = first;
                    floatPointArr[2] = fourth;
                    floatPointArr[3] = corners[2];
                    break;
                }
            // An unmatched sector returns the array exactly as ArrayUtils.fillNew left it.
            default:
                break;
        }
        return floatPointArr;
    }


    /**
     * Builds a handle for one cipher with the ARCFOUR algorithm and stream mode. The direction is
     * left as the invalid value. The holder's target, listener and callback fields receive the
     * algorithm, direction and mode respectively.
     */
    public static CipherHandle createArcFourCipherConfig() {
        CipherAlgorithm algorithm = CipherAlgorithm.rtl_Cipher_AlgorithmARCFOUR;
        CipherMode mode = CipherMode.rtl_Cipher_ModeStream;
        CipherHandle config = new CipherHandle(1);
        // The cast assumes the handle's holder is a CallbackHolder. Any other holder type throws
        // ClassCastException here.
        CallbackHolder holder = (CallbackHolder) config.holder;
        holder.target = algorithm;
        holder.listener = CipherDirection.rtl_Cipher_DirectionInvalid;
        holder.callback = mode;
        return config;
    }

    /**
     * Adds the sine-scaled side to the base side and truncates toward zero. For example, a 100x50
     * size at rotation 30 gives 100 + 0.5 * 50 = 125, and at rotation 60 it gives 50 + 0.5 * 100 =
     * 100.
     */
    public static int computeRotatedOffset(DiagramNode node, IntSize size) {
        int rotangle = node.rotation % 360;
        // The angle within its quarter turn is folded into 0..44, so 30 and 60 both become 30.
        // This makes the result symmetric about each 45-degree mark.
        int deltaangle = rotangle % 90;
        if (deltaangle >= 45) {
            deltaangle = 90 - deltaangle;
        }
        // Sectors 0, 3, 4 and 7 keep the width as the base. The remaining sectors swap width and
        // height. A negative rotation gives a negative remainder and a negative sector, so it
        // takes the swapped branch.
        int i = rotangle / 45;
        int base;
        int side;
        if (i == 0 || i == 3 || i == 4 || i == 7 || i == 8) {
            base = size.width;
            side = size.height;
        } else {
            base = size.height;
            side = size.width;
        }
        double sideLength = side;
        // The cast drops the fraction after the sum's second term is computed, so a 24.9 offset
        // adds 24.
        return base + (int) (Math.sin((deltaangle * 3.141592653589793d) / 180.0d) * sideLength);
    }

    // Returns one corner of the node's rotated bounding rectangle, chosen by the rotation sector.
    public static FloatPoint getRotatedRectPoint(DiagramNode node) {
        float centerX = node.style.centerX();
        ViewLayout layout = node.style;
        float centerY = layout.centerY;
        int rotation = node.rotation;
        int xMul = rotation % 360 % 90;
        if (xMul >= 45) {
            xMul = 90 - xMul;
        }
        // 45-degree sector of the rotation
        int seg = rotation % 360 / 45;
        float width;
        float height;
        if (seg != 0 && seg != 3 && seg != 4 && seg != 7 && seg != 8) {
            width = layout.height;
            height = layout.width;
        } else {
            width = layout.width;
            height = layout.height;
        }
        float deltaX = (float) GeometryUtils.sinScaled(xMul, 3.141592653589793, 180.0) * height;
        float deltaY = height * (float) GeometryUtils.sinScaled(node.lineWidth, 3.141592653589793, 180.0);
        FloatPoint[] corners = new FloatPoint[4];
        // The origin point is what the default branch returns when the sector matches no case.
        FloatPoint edgePoint = FloatPoint.origin();
        ArrayUtils.fillNew(corners);
        // The cases that break instead of returning leave one y coordinate to be written after the
        // switch, through last and lastY.
        FloatPoint last;
        float lastY;
        switch (seg) {
            case 0:
            case 8:
                {
                    edgePoint = corners[0];
                    float x0 = edgePoint.xCoord = android.support.v4.media.a_2.a(width, deltaX, 2.0F, centerX);
                    FloatPoint pointA = corners[1];
                    float x1 = pointA.xCoord = x0 + width;
                    FloatPoint pointB = corners[2];
                    pointB.xCoord = x1 + deltaX;
                    last = corners[3];
                    last.xCoord = edgePoint.xCoord + deltaX;
                    float y0 = deltaY / 2.0F + centerY;
                    edgePoint.yCoord = y0;
                    pointA.yCoord = y0;
                    lastY = y0 - deltaY;
                    pointB.yCoord = lastY;
                    break;
                }
            case 1:
                {
                    FloatPoint pointA = corners[0];
                    float x0 = pointA.xCoord = android.support.v4.media.a_2.a(width, deltaX, 2.0F, centerX);
                    FloatPoint pointB = corners[1];
                    float x1 = pointB.xCoord = x0 + deltaX;
                    edgePoint = corners[2];
                    edgePoint.xCoord = x1 + width;
                    FloatPoint pointC = corners[3];
                    pointC.xCoord = pointA.xCoord + width;
                    edgePoint.yCoord = pointB.yCoord = (pointA.yCoord = centerY - deltaY / 2.0F) + deltaY;
                    pointC.yCoord = pointA.yCoord;
                    // Cases that return directly have already written every y coordinate they
                    // need.
                    return edgePoint;
                }
            case 2:
                {
                    edgePoint = corners[1];
                    float x0 = edgePoint.xCoord = android.support.v4.media.a_2.a(width, deltaX, 2.0F, centerX);
                    FloatPoint pointA = corners[0];
                    pointA.xCoord = x0 + deltaX;
                    FloatPoint pointB = corners[2];
                    pointB.xCoord = edgePoint.xCoord + width;
                    last = corners[3];
                    last.xCoord = pointA.xCoord + width;
                    pointB.yCoord = edgePoint.yCoord = (pointA.yCoord = centerY - deltaY / 2.0F) + deltaY;
                    lastY = pointA.yCoord;
                    break;
                }
            case 3:
                {
                    FloatPoint pointA = corners[1];
                    float x0 = pointA.xCoord = android.support.v4.media.a_2.a(width, deltaX, 2.0F, centerX);
                    FloatPoint pointB = corners[0];
                    pointB.xCoord = x0 + width;
                    FloatPoint pointC = corners[2];
                    float x1 = pointC.xCoord = pointA.xCoord + deltaX;
                    edgePoint = corners[3];
                    edgePoint.xCoord = x1 + width;
                    float y0 = centerY - deltaY / 2.0F;
                    pointB.yCoord = y0;
                    pointA.yCoord = y0;
                    edgePoint.yCoord = pointC.yCoord = y0 + deltaY;
                    return edgePoint;
                }
            case 4:
                {
                    FloatPoint pointA = corners[0];
                    float x0 = pointA.xCoord = (width + deltaX) / 2.0F + centerX;
                    FloatPoint pointB = corners[1];
                    float x1 = pointB.xCoord = x0 - width;
                    edgePoint = corners[2];
                    float x2 = edgePoint.xCoord = x1 - deltaX;
                    FloatPoint pointC = corners[3];
                    pointC.xCoord = x2 + width;
                    float y0 = centerY - deltaY / 2.0F;
                    pointA.yCoord = y0;
                    pointB.yCoord = y0;
                    pointC.yCoord = edgePoint.yCoord = y0 + deltaY;
                    return edgePoint;
                }
            case 5:
                {
                    edgePoint = corners[0];
                    float x0 = edgePoint.xCoord = (width + deltaX) / 2.0F + centerX;
                    FloatPoint pointA = corners[1];
                    float x1 = pointA.xCoord = x0 - deltaX;
                    FloatPoint pointB = corners[2];
                    pointB.xCoord = x1 - width;
                    last = corners[3];
                    last.xCoord = edgePoint.xCoord - width;
                    pointB.yCoord = pointA.yCoord = (edgePoint.yCoord = deltaY / 2.0F + centerY) - deltaY;
                    lastY = edgePoint.yCoord;
                    break;
                }
            case 6:
                {
                    FloatPoint pointA = corners[1];
                    float x0 = pointA.xCoord = (width + deltaX) / 2.0F + centerX;
                    FloatPoint pointB = corners[0];
                    pointB.xCoord = x0 - deltaX;
                    FloatPoint pointC = corners[2];
                    pointC.xCoord = pointA.xCoord - width;
                    edgePoint = corners[3];
                    edgePoint.xCoord = pointB.xCoord - width;
                    pointC.yCoord = pointA.yCoord = (pointB.yCoord = deltaY / 2.0F + centerY) - deltaY;
                    edgePoint.yCoord = pointB.yCoord;
                    return edgePoint;
                }
            case 7:
                {
                    edgePoint = corners[1];
                    float x0 = edgePoint.xCoord = (width + deltaX) / 2.0F + centerX;
                    FloatPoint pointA = corners[0];
                    pointA.xCoord = x0 - width;
                    FloatPoint pointB = corners[2];
                    float x1 = pointB.xCoord = edgePoint.xCoord - deltaX;
                    FloatPoint pointC = corners[3];
                    pointC.xCoord = x1 - width;
                    float y0 = deltaY / 2.0F + centerY;
                    pointA.yCoord = y0;
                    edgePoint.yCoord = y0;
                    pointC.yCoord = pointB.yCoord = y0 - deltaY;
                    return edgePoint;
                }
            default:
                return edgePoint;
        }
        // This runs only for sectors 0, 2, 5 and 8, which assign both last and lastY before
        // breaking.
        last.yCoord = lastY;
        return edgePoint;
    }


    /**
     * Returns null for null, empty or NaN input. Input that is not fully consumed throws
     * IllegalStateException. A trailing percent sign divides the value by 100.
     */
    public static Double parseDouble(String str, Locale locale) {
        if (str == null || str.equals("")) {
            return null;
        }
        // A whitespace-only string trims to empty and skips the sign handling. Parsing then fails
        // and throws rather than returning null.
        String str2 = str.trim();
        if (str2.length() >= 1) {
            // One leading plus sign is dropped, so "+12" parses as 12.
            if (str2.charAt(0) == '+') {
                str2 = str2.substring(1);
            }
            // The exponent marker is normalised to upper case and a plus sign after it is removed.
            // For example, "1.5e+3" becomes "1.5E3".
            String str3 = str2.replace('e', 'E');
            int i = str3.indexOf('E');
            if (i > 0 && str3.length() > i + 1 && str3.charAt(i + 1) == '+') {
                str3 = str3.substring(0, i + 1) + str3.substring(i + 2);
            }
            str2 = str3;
        }
        NumberFormat nf = NumberFormat.getInstance(locale);
        boolean isCurrency = false;
        int pos = 0;
        int currencyIdx = -1;
        if (!(str2 == null || str2.equals(""))) {
            char charAt = str2.charAt(0);
            // A leading character from this fixed set marks a currency value. Parsing then starts
            // at index 1 so that character is skipped.
            if (charAt == '$' || charAt == 8364 || charAt == 65505 || charAt == 65509) {
                isCurrency = true;
            }
            if (isCurrency) {
                currencyIdx = 1;
            }
        }
        if (currencyIdx >= 0) {
            pos = currencyIdx;
        }
        ParsePosition parsePosition = new ParsePosition(pos);
        // NumberFormat.parse returns null when nothing can be read from the start position. That
        // case becomes an exception below.
        Number num = nf.parse(str2, parsePosition);
        if (num == null) {
            throw new IllegalStateException("Parse double exception: illegal string format");
        }
        double value = num.doubleValue();
        if (Double.isNaN(value)) {
            return null;
        }
        int index = parsePosition.getIndex();
        // A value followed only by a percent sign is scaled. For example, "50%" stops at index 2
        // and returns 0.5. This check must come before the full-consumption test, because the sign
        // is never consumed.
        if (index == str2.length() - 1 && str2.charAt(index) == '%') {
            return value / 100.0d;
        }
        // Any leftover characters, as in "12abc", fall through to the exception.
        if (index >= str2.length()) {
            return value;
        }
        throw new IllegalStateException("Parse double exception: illegal string format");
    }

    /**
     * Whole numbers are printed without a fraction. Other values are limited to 15 significant
     * digits, and their separator is localised unless tag.plainFormat is set.
     */
    public static String formatDouble(double d, LocaleTag tag) {
        long l = (long) d;
        // Integral values print as longs, so 3.0 gives "3". Values outside the long range fail
        // this comparison because the cast saturates.
        if (((double) l) == d) {
            return Long.toString(l);
        }
        // Fifteen significant digits remove binary noise. For example, 0.1 becomes
        // 0.100000000000000 and then strips to "0.1".
        MathContext mc = new MathContext(15);
        BigDecimal decimal = new BigDecimal(d, mc);
        BigDecimal bd = decimal.stripTrailingZeros();
        String ds;
        // The test uses the unstripped value's string. Scientific notation is kept when BigDecimal
        // already chose it for that value.
        if (decimal.toString().contains("E")) {
            ds = bd.toString();
        } else {
            ds = bd.toPlainString();
            // Very small magnitudes fall back to Double.toString, so 0.00001234 prints as
            // "1.234E-5" instead of a long run of zeros.
            if (ds.startsWith("0.0000") || ds.startsWith("-0.0000")) {
                ds = Double.toString(d);
            }
        }
        if (tag.plainFormat) {
            return ds;
        }
        // Text without a dot needs no separator change.
        if (ds.indexOf('.') <= -1) {
            return ds;
        }
        // Only the first character of the locale's decimal separator is used. For example, ","
        // turns "1.5" into "1,5", and this applies to the mantissa of exponent forms too.
        char sep = tag.symbols.decimalSeparator.charAt(0);
        if (sep != '.') {
            ds = ds.replace('.', sep);
        }
        return ds;
    }
}
