/*
 * Keeps four Object fields whose roles are fixed by the constructor used, so one class serves
 * several jobs: PDF graphics-state tracking, writing spreadsheet conditional formats as XML, a
 * fragment store, id-keyed string maps, a query-info request and an HMAC parameter builder.
 * Methods cast the fields to the types their mode expects, so each method must be called only on
 * an instance built by its matching constructor. The PDF methods share one current GraphicsState
 * plus a stack of saved copies, and most emit an operator only when the tracked state changes.
 */
package app.ads.di;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import app.render.BaseList;
import app.render.CellName;
import app.render.CellFormat;
import app.render.ConditionalFormat;
import app.render.ConditionRule;
import app.render.FormatHelper;
import app.render.FormulaTextBuilder;
import app.render.TextDocument;
import app.render.ValueFormatter;
import app.render.Worksheet2;
import app.render.ShapeVisitor;
import app.util.StringUtils;
import pdf.AlphaStateObject;
import pdf.ColorSpaceType;
import pdf.ContentStream;
import pdf.GraphicsState;
import pdf.NamedEntry;
import pdf.PathOperatorWriter;
import pdf.PdfContentWriter2;
import pdf.RenderContext;
import pdf.ResourceCache;
import pdf.ResourceStack;
import pdf.ShapeNode2;
import app.render.Color2;
import app.brush.AffineMatrix;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public final class GraphicsEngine {

    /**
     * Process-wide generator shared by all instances; loaded lazily under the class lock in
     * requestQueryInfo and reused afterwards.
     */
    public static QueryInfoGenerator sharedInstance;

    // The meaning of these fields depends on the constructor that was used.
    public Object items;
    public Object byTag;
    public Object cache;
    public Object stack;

    /**
     * Size 2 makes all four fields HashMaps for selectMap and the string lookups; any other size
     * builds the fragment store, where items is the added list, byTag maps who to state manager
     * and cache holds saved states. stack stays null here and must hold a FragmentManagerViewModel
     * before removeActiveFragment meets a retained fragment.
     */
    public GraphicsEngine(int size) {
        if (size != 2) {
            items = new ArrayList();
            byTag = new HashMap();
            cache = new HashMap();
        } else {
            byTag = new HashMap();
            cache = new HashMap();
            items = new HashMap();
            stack = new HashMap();
        }
    }

    /**
     * Needs the size-2 constructor. Prefers the value keyed 1033, else whichever value the HashMap
     * iterates first; for example a map holding only 1036 to Nom returns Nom. Unknown ids and
     * empty maps give null, and keys must be Integer for the lookup to match.
     */
    public String getLocalizedString(int nameId) {
        HashMap map = selectMap(nameId);
        if (map == null) return null;

        if (map.size() <= 0) {
            return null;
        }

        String ret = (String) map.get(1033);
        if (ret == null) {
            Iterator it = map.values().iterator();
            if (it.hasNext()) ret = (String) it.next();
        }
        return ret;
    }

    /**
     * Requires the (ShapeVisitor, Worksheet2, TextDocument) constructor. A sheet with no conditional
     * formats writes nothing.
     */
    public void writeConditionalFormatting() {
        BaseList formats = ((Worksheet2) byTag).conditionalFormats;
        if (formats == null || formats.count() == 0) {
            return;
        }

        ShapeVisitor xml = (ShapeVisitor) items;
        String sqref_str;
        // Each format becomes one x:ConditionalFormatting element, closed at the end even when it
        // has no ranges or rules, which leaves it empty.
        for (int format_ind = 0; format_ind < ((Worksheet2) byTag).conditionalFormats.count(); format_ind++) {
            ConditionalFormat format = (ConditionalFormat) ((Worksheet2) byTag).conditionalFormats.getGroup(format_ind);
            xml.startTag(null, "x:ConditionalFormatting");
            if ((format.ranges != null) && (format.getRuleCount() != 0)) {
                sqref_str = FormatHelper.formatRanges(format.ranges, format.ranges.size());
                xml.writeElementString("x:Range", sqref_str);
                int[] rangeTL = format.getMinCorner();
                int rangeRow0 = rangeTL[0];
                int rangeCol0 = rangeTL[1];
                for (int rule_ind = 0; rule_ind < format.getRuleCount(); rule_ind++) {
                    ConditionRule rule = format.getRule(rule_ind);
                    xml.startTag(null, "x:Condition");
                    // A qualifier is written only for type-0 rules whose operator is not 6; other
                    // rules carry just their formulas.
                    if (rule.type == 0 && rule.operator != 6) {
                        xml.writeElementString("x:Qualifier", FormatHelper.qualifierName(rule.operator));
                    }
                    xml.startTag(null, "x:Value1");
                    // The formula builder is created on first use and kept in stack, so every rule
                    // of every format reuses one builder bound to this sheet and document.
                    if (stack == null) {
                        stack = new FormulaTextBuilder((TextDocument) cache, 2, 15);
                        ((FormulaTextBuilder) stack).sheetRef = (Worksheet2) byTag;
                    }
                    xml.writeRaw(ValueFormatter.escapeText(rule.getFormula((FormulaTextBuilder) stack, false)));
                    xml.endTag();
                    // Operators 0 and 7 also get a Value2 element, built by getFormula with its
                    // flag set to true.
                    if (rule.operator == 0 || rule.operator == 7) {
                        xml.startTag(null, "x:Value2");
                        xml.writeRaw(ValueFormatter.escapeText(rule.getFormula((FormulaTextBuilder) stack, true)));
                        xml.endTag();
                    }
                    CellFormat style = rule.getFormat();
                    String fontStyle = "";
                    // Font properties are written only when attribute 11 is set, and each
                    // sub-property again only when its own attribute is set; italic is the
                    // exception and depends on the font alone.
                    if (style.isAttributeSet(11)) {
                        CellName font = style.getFont();
                        StringBuilder fontStyle1 = new StringBuilder(100);

                        if (style.isAttributeSet(16)) {
                            // An automatic font color becomes windowtext; otherwise the color is
                            // resolved against the document and written as a hex value.
                            fontStyle1.append(font.isAutoColor() ? "color:windowtext;" : ("color:#" + ValueFormatter.toHexColor(font.getColor().toColor((TextDocument) cache)) + ";"));
                        }
                        if (font.isItalic()) {
                            fontStyle1.append("font-style:italic;");
                        }

                        if (style.isAttributeSet(17)) {
                            fontStyle1.append(font.isBold() ? "font-weight:700;" : "font-weight:400;");
                        }

                        if (style.isAttributeSet(19)) {
                            String underline_type;
                            // Codes 1 and 3 map to single, 2 and 4 to double, anything else to
                            // none; for example code 4 yields text-underline-style:double;.
                            switch (font.getUnderline()) {
                                case 1 :
                                    underline_type = "single";
                                    break;
                                case 3 :
                                    underline_type = "single";
                                    break;
                                case 2 :
                                    underline_type = "double";
                                    break;
                                case 4 :
                                    underline_type = "double";
                                    break;
                                default :
                                    underline_type = "none";
                            }
                            fontStyle1.append("text-underline-style:" + underline_type + ";");
                        }

                        if (style.isAttributeSet(20)) {
                            fontStyle1.append(font.isStrikeout() ? "text-line-through:single;" : "text-line-through:none;");
                        }
                        fontStyle = StringUtils.asString(fontStyle1);
                    }

                    String borderStyle = "";
                    if (style.isAttributeSet(1)) {
                        StringBuilder borderStyle2 = new StringBuilder(100);
                        // Side codes 4, 2, 8 and 1 are passed in top, right, bottom, left order; a
                        // style with attribute 1 but no border set writes border:none;.
                        if (style.hasBorderSet()) {
                            borderStyle2.append("border-top:" + FormatHelper.borderStyle(4, style) + ";");
                            borderStyle2.append("border-right:" + FormatHelper.borderStyle(2, style) + ";");
                            borderStyle2.append("border-bottom:" + FormatHelper.borderStyle(8, style) + ";");
                            borderStyle2.append("border-left:" + FormatHelper.borderStyle(1, style) + ";");
                        } else {
                            borderStyle2.append("border:none;");
                        }
                        borderStyle = StringUtils.asString(borderStyle2);
                    }

                    String fillStyle = "";
                    // Any of attributes 33, 34 or 35 lets FormatHelper build the whole fill part.
                    if (style.isAttributeSet(33) || style.isAttributeSet(35) || style.isAttributeSet(34)) {
                        fillStyle = FormatHelper.fillStyle(style);
                    }

                    // The parts go to n_2.f in font, border, fill order, and a result ending in
                    // ';' then passes through n_2.e before it becomes the Style attribute.
                    String formatStyle = androidx.activity.n_2.f(fontStyle, borderStyle, fillStyle);
                    if (formatStyle.endsWith(";")) {
                        formatStyle = androidx.activity.n_2.e(formatStyle, 1, 0, 0);
                    }
                    xml.startTag(null, "x:Format");
                    xml.writeAttribute("Style", formatStyle);
                    // The first endTag closes x:Format and the second closes x:Condition.
                    xml.endTag();
                    xml.endTag();
                }
            }
            xml.endTag();
        }
    }

    /**
     * Needs the RenderContext constructor. Writes nothing when the same side already holds a
     * device RGB color with identical ARGB; otherwise records the color, adjusts transparency, and
     * writes it with RG for stroke or rg for fill.
     */
    public void setColor(Color2 color, boolean isStrokeColor, ContentStream output) {
        GraphicsState currentState = (GraphicsState) byTag;
        if (isStrokeColor) {
            if (currentState.strokeColor == ColorSpaceType.deviceRgb && color.argb == currentState.strokePaint.argb) {
                // already set
                return;
            }
            currentState.strokeColor = ColorSpaceType.deviceRgb;
            currentState.strokePaint = color;
        } else {
            if (currentState.fillColor == ColorSpaceType.deviceRgb && color.argb == currentState.fillPaint.argb) {
                // already set
                return;
            }
            currentState.fillColor = ColorSpaceType.deviceRgb;
            currentState.fillPaint = color;
        }
        AlphaStateObject graphicsState;
        float alpha;
        // A translucent color gets a fresh alpha state with this side's alpha as a fraction, for
        // example alpha 128 gives 128/255, about 0.502.
        if ((color.getAlpha() & 0xFF) < 255) {
            pdf.ResourceCache res = ((RenderContext) items).resources();
            graphicsState = new AlphaStateObject((RenderContext) items);
            // The object is registered in both the document resources and the resource stack
            // before applyGraphicsState decides whether to emit it.
            res.resourceMap(3).put(graphicsState.resourceName(), graphicsState);
            ((ResourceStack) cache).addResource(graphicsState, 3);
            float alpha2 = (color.getAlpha() & 0xFF) / 255f;
            if (isStrokeColor) {
                ((GraphicsState) byTag).strokeAlpha = alpha2;
            } else {
                ((GraphicsState) byTag).fillAlpha = alpha2;
            }
            // Both alphas are copied so the state object describes the full current transparency,
            // not just the side being changed.
            graphicsState.fillAlpha = ((GraphicsState) byTag).fillAlpha;
            graphicsState.strokeAlpha = ((GraphicsState) byTag).strokeAlpha;
            applyGraphicsState(graphicsState, output);
        } else if (((GraphicsState) byTag).strokeAlpha < 1f || ((GraphicsState) byTag).fillAlpha < 1f) {
            pdf.ResourceCache res = ((RenderContext) items).resources();
            graphicsState = new AlphaStateObject((RenderContext) items);
            res.resourceMap(3).put(graphicsState.resourceName(), graphicsState);

            ((ResourceStack) cache).addResource(graphicsState, 3);
            if (isStrokeColor) {
                ((GraphicsState) byTag).strokeAlpha = 1f;
            } else {
                ((GraphicsState) byTag).fillAlpha = 1f;
            }
            graphicsState.fillAlpha = ((GraphicsState) byTag).fillAlpha;
            graphicsState.strokeAlpha = ((GraphicsState) byTag).strokeAlpha;
            applyGraphicsState(graphicsState, output);
        }
        StringBuilder buf = new StringBuilder(64);
        PdfContentWriter2.appendColor(color, buf);
        output.appendText(StringUtils.asString(buf.append(isStrokeColor ? " RG" : " rg")));
    }

    // Graphics state
    public void applyGraphicsState(AlphaStateObject graphicsState, ContentStream output) {
        // Equivalence is judged only on the two alpha values; when they match, nothing is written
        // and the earlier state object stays current.
        AlphaStateObject currentGraphicsState = ((GraphicsState) byTag).pattern;
        if (currentGraphicsState != null && graphicsState.strokeAlpha == currentGraphicsState.strokeAlpha && graphicsState.fillAlpha == currentGraphicsState.fillAlpha) {
            return; // assume this graphics state is equivalent to the current one
        }
        ((GraphicsState) byTag).pattern = graphicsState;
        // Otherwise the new object becomes current and is selected with a gs operator naming its
        // resource.
        output.appendText(android.support.v4.media.b_2.i("/").append(graphicsState.resourceName()).append(" gs").toString());
    }

    // Clipping Paths
    public void clipPath(ShapeNode2 path, ContentStream output) {
        // An empty path emits nothing, so no clip applies; otherwise the path operators are
        // followed by W n, which in PDF clips with the nonzero rule and ends the path without
        // painting it.
        if (path.children.size() > 0) {
            ((RenderContext) items).document.getClass();
            path.accept(new PathOperatorWriter(output, 0));
            output.appendText("W n");
        }
    }

    public void concatMatrix(AffineMatrix matrix, ContentStream output) {
        output.getClass();
        // The six elements are written with the PDF cm operator, and the same matrix is folded
        // into the tracked state so the recorded transform follows the stream.
        float[] elements = matrix.toArray();
        output.appendOperator(
                elements[0],
                elements[1],
                elements[2],
                elements[3],
                elements[4],
                elements[5],
                "cm");
        ((GraphicsState) byTag).matrix.concat(matrix, 0);
    }

    /**
     * Needs the size-2 constructor. Pairs each value in map 4 with the name under the same key in
     * map 1, falling back to the 1033 name and then to any name; returns null if either map is
     * empty. For example values 1036 to x with names 1033 to Title give one entry of Title and x.
     */
    public NamedEntry[] buildNameValuePairs() {
        HashMap vals = selectMap(4);
        HashMap names = selectMap(1);

        if (vals.size() == 0 || names.size() == 0) return null;

        NamedEntry[] props = new NamedEntry[vals.size()];
        int i = 0;
        for (Object key : vals.keySet()) {
            String name = (String) names.get(key);
            if (name == null) name = (String) names.get(1033);
            if (name == null) {
                Iterator it = names.values().iterator();
                if (it.hasNext()) name = (String) it.next();
            }
            props[i++] = new NamedEntry(name, (String) vals.get(key));
        }

        return props;
    }

    // Graphics state
    public void setLineCap(int capStyle, ContentStream output) {
        // The J operator is written only when the cap changes, for example cap 1 after 0 emits 1
        // J.
        if (capStyle == ((GraphicsState) byTag).lineCap) {
            return;
        }
        ((GraphicsState) byTag).lineCap = capStyle;
        output.appendText(capStyle + " J");
    }

    /**
     * Emits Q and makes the most recently saved copy current again; each call must match an
     * earlier saveGraphicsState, since popping an empty Stack throws EmptyStackException.
     */
    public void restoreGraphicsState(ContentStream output) {
        output.appendText("Q");
        Object state = ((Stack) stack).pop();
        byTag = state instanceof GraphicsState ? state : null;
    }

    // Graphics state
    public void setLineWidth(float lineWidth, ContentStream output) {
        // Same change-only rule as setLineCap with exact float comparison; a new width is written
        // with the w operator.
        if (lineWidth == ((GraphicsState) byTag).lineWidth) {
            return;
        }

        ((GraphicsState) byTag).lineWidth = lineWidth;
        StringBuilder buf = new StringBuilder(16);
        PdfContentWriter2.appendFloat(lineWidth, buf);
        output.appendText(StringUtils.asString(buf.append(" w")));
    }

    /**
     * Searches every non-null active state manager; when a fragment's own who does not match, the
     * search recurses into its child fragment store, so nested fragments are found too. The first
     * hit in HashMap order wins, and null means no match anywhere.
     */
    public androidx.fragment.app.Fragment findFragmentByWho(String who) {
        for (androidx.fragment.app.FragmentStateManager store : (
                (HashMap<String, androidx.fragment.app.FragmentStateManager>) byTag).values()) {
            if (store != null) {
                androidx.fragment.app.Fragment fragment = store.mFragment;
                if (!who.equals(fragment.mWho)) {
                    fragment = fragment.mChildFragmentManager.mFragmentStore.findFragmentByWho(who);
                }
                if (fragment != null) {
                    return fragment;
                }
            }
        }
        return null;
    }

    /**
     * Returns one slot per active-map entry, including null for entries cleared by
     * removeActiveFragment.
     */
    public ArrayList<androidx.fragment.app.Fragment> getActiveFragments() {
        ArrayList<androidx.fragment.app.Fragment> fragments = new ArrayList<>();
        for (androidx.fragment.app.FragmentStateManager store : (
                (HashMap<String, androidx.fragment.app.FragmentStateManager>) byTag).values()) {
            fragments.add(store != null ? store.mFragment : null);
        }
        return fragments;
    }

    /**
     * Keyed by the fragment's who; an existing non-null entry leaves the map unchanged, while a
     * key nulled by removal is filled again.
     */
    public void addActiveFragment(androidx.fragment.app.FragmentStateManager store) {
        androidx.fragment.app.Fragment f = store.mFragment;
        Object existingStore = ((HashMap) byTag).get(f.mWho);
        if (existingStore != null) {
            return;
        }
        ((HashMap) byTag).put(f.mWho, store);

        if (androidx.fragment.app.FragmentManager.isLoggingEnabled(2)) {
            Log.v("FragmentManager", "Added fragment to active set " + f);
        }
    }

    /**
     * Clears the entry by storing null instead of removing the key, so the who stays until
     * removeNullEntries. A retained fragment is first dropped from the view model in stack, and no
     * log is written when the entry was already null or absent.
     */
    public void removeActiveFragment(androidx.fragment.app.FragmentStateManager store) {
        androidx.fragment.app.Fragment f = store.mFragment;
        if (f.mRetainInstance) {
            ((androidx.fragment.app.FragmentManagerViewModel) stack).removeRetainedFragment(f);
        }
        // Remove the FragmentStateManager
        if (((HashMap) byTag).put(f.mWho, null) == null) {
            return;
        }

        if (androidx.fragment.app.FragmentManager.isLoggingEnabled(2)) {
            Log.v("FragmentManager", "Removed fragment from active set " + f);
        }
    }

    // Stores the state under the given key, or removes the entry when the state is null.
    public androidx.fragment.app.FragmentState putSavedState(String who, androidx.fragment.app.FragmentState state) {
        // Returns the state previously stored for that who, or null if there was none.
        return (androidx.fragment.app.FragmentState) ((state != null) ? ((HashMap) cache).put(who, state) : ((HashMap) cache).remove(who));
    }

    /**
     * Unlike getActiveFragments, leaves out the null entries left by removeActiveFragment.
     */
    public ArrayList<androidx.fragment.app.FragmentStateManager> getActiveFragmentsNonNull() {
        ArrayList<androidx.fragment.app.FragmentStateManager> activeFragments = new ArrayList<>();
        for (androidx.fragment.app.FragmentStateManager store : (
                (HashMap<String, androidx.fragment.app.FragmentStateManager>) byTag).values()) {
            if (store != null) {
                activeFragments.add(store);
            }
        }
        return activeFragments;
    }

    /**
     * Direct lookup in the active map only, without the recursion of findFragmentByWho; a missing
     * or cleared entry gives null.
     */
    public androidx.fragment.app.Fragment findActiveFragment(String who) {
        androidx.fragment.app.FragmentStateManager store = (androidx.fragment.app.FragmentStateManager) ((HashMap) byTag).get(who);
        if (store != null) {
            return store.mFragment;
        }
        return null;
    }

    /**
     * Purges every entry that removeActiveFragment set to null.
     */
    public void removeNullEntries() {
        ((HashMap) byTag).values().removeAll(Collections.singleton(null));
    }

    /**
     * A fragment already in the added list throws IllegalStateException; the add itself happens
     * under the list's lock, and only then is the fragment flagged as added.
     */
    public void addFragment(androidx.fragment.app.Fragment fragment) {
        if (((ArrayList) items).contains(fragment)) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }
        synchronized ((ArrayList) items) {
            ((ArrayList) items).add(fragment);
        }
        fragment.mAdded = true;
    }

    /**
     * An empty list yields the immutable Collections.emptyList(); otherwise the caller gets a copy
     * taken under the list's lock, so later adds do not change it.
     */
    public List<androidx.fragment.app.Fragment> getAddedFragments() {
        if (((ArrayList) items).isEmpty()) {
            return Collections.emptyList();
        }
        synchronized ((ArrayList) items) {
            return new ArrayList<>((ArrayList) items);
        }
    }

    /**
     * Maps codes 1, 2, 4 and 6 to byTag, cache, items and stack, the four maps of the size-2
     * constructor; any other code gives null.
     */
    public HashMap selectMap(int mod) {
        switch (mod) {
            case 6: return (HashMap) stack;
            case 1:
                return (HashMap) byTag;
            case 2:
                return (HashMap) cache;
            case 4:
                return (HashMap) items;
        }
        return null;
    }

    /**
     * Values come out in HashMap iteration order; an unknown id gives null and an empty map an
     * empty array.
     */
    public String[] getStringValues(int nameID) {
        HashMap map = selectMap(nameID);
        if (map == null) return null;

        String[] values = new String[map.size()];
        int i = 0;
        for (Object val : map.values()) {
            values[i++] = (String) val;
        }

        return values;
    }

    /**
     * HMAC mode: only the variant is preset; key size in items, tag size in byTag and hash type in
     * cache must be assigned before buildHmacParameters.
     */
    public GraphicsEngine() {
        this.stack = crypto.HmacVariant.DEFAULT;
    }

    /**
     * Query-info mode, read by requestQueryInfo.
     */
    public GraphicsEngine(Context context, adformat.AdFormat adFormat, adclient.AdRequestData request, String adUnitId) {
        items = context;
        byTag = adFormat;
        cache = request;
        stack = adUnitId;
    }

    /**
     * Conditional-format mode; stack starts null and later holds the formula builder.
     */
    public GraphicsEngine(ShapeVisitor xml, Worksheet2 sheet, TextDocument document) {
        this.items = xml;
        this.byTag = sheet;
        this.cache = document;
    }

    /**
     * PDF mode: starts from a fresh default GraphicsState and an empty stack of saved states.
     */
    public GraphicsEngine(RenderContext context, ResourceStack resources) {
        stack = new Stack<>();
        this.items = context;
        this.cache = resources;
        byTag = new GraphicsState();
    }

    /**
     * Pushes a copy so later changes to the current state leave the saved one intact; pair each
     * call with restoreGraphicsState.
     */
    public void saveGraphicsState(ContentStream output) {
        output.appendText("q");
        ((Stack) stack).push(((GraphicsState) byTag).copy());
    }

    /**
     * Needs the Context constructor. If loading the shared generator returns null, this call
     * reports failure and the next call tries loading again.
     */
    public void requestQueryInfo(query.QueryInfoCallback callback) {
        QueryInfoGenerator queryInfoGenerator = null;
        Context context = (Context) items;
        synchronized (GraphicsEngine.class) {
            if (sharedInstance == null) {
                sharedInstance = (QueryInfoGenerator) new adclient.QueryInfoGeneratorLoader(context, new AdapterCreator())
                        .load(context, false);
            }

            queryInfoGenerator = sharedInstance;
        }

        if (queryInfoGenerator == null) {
            callback.onFailure("Internal Error, query info generator is null.");
            return;
        }
        adclient.AdRequestData request = (adclient.AdRequestData) cache;
        dynamic.ObjectWrapper wrappedContext = new dynamic.ObjectWrapper<>((Context) items);
        adclient.AdRequestParcel adRequest;
        // A null request is replaced by a default parcel built from fixed values; otherwise the
        // request is converted using the context.
        if (request == null) {
            adRequest = new adclient.AdRequestParcel(8, -1L, new Bundle(), -1, new ArrayList<>(), false, -1, false,
                    null, null, null, null, new Bundle(), new Bundle(), new ArrayList<>(), null, null, false, null, -1,
                    null, new ArrayList<>(), 60000, null, 0);
        } else {
            adRequest = adclient.AdRequestConverter.toParcel((Context) items, request);
        }
        // The request carries the ad unit id and the enum name of the ad format.
        QueryInfoRequest queryInfoRequest = new QueryInfoRequest((String) stack,
                ((adformat.AdFormat) byTag).name(),
                null,
                adRequest);
        // A RemoteException from the generator is reported to the callback instead of being
        // thrown.
        try {
            queryInfoGenerator.generateQueryInfo(wrappedContext,
                    queryInfoRequest,
                    new QueryInfoCallbackAdapter(callback));
        } catch (RemoteException e) {
            callback.onFailure("Internal Error.");
        }
    }

    /**
     * Checks run in order: key size, tag size and hash type must be present, then key size at
     * least 16, tag size at least 10, and a tag no longer than the digest, 20, 28, 32, 48 or 64
     * bytes for SHA1 through SHA512. For example a 24-byte tag passes with SHA256 but fails with
     * SHA1; any other hash type throws.
     */
    public crypto.HmacParameters buildHmacParameters() throws GeneralSecurityException {
        if(items == null)
            throw new GeneralSecurityException("key size is not set");
        if((Integer) byTag == null)
            throw new GeneralSecurityException("tag size is not set");
        if((crypto.HashType) cache == null)
            throw new GeneralSecurityException("hash type is not set");
        // A key below 16 bytes throws InvalidAlgorithmParameterException, a subtype of
        // GeneralSecurityException.
        if((Integer) items < 16)
            throw new InvalidAlgorithmParameterException(String.format("Invalid key size in bytes %d; must be at least 16 bytes", (Integer) items));

        int tagSize = (Integer) byTag;
        crypto.HashType hash = (crypto.HashType) cache;
        if(tagSize < 10)
            throw new GeneralSecurityException( String.format("Invalid tag size in bytes %d; must be at least 10 bytes", tagSize));


        if(hash == crypto.HashType.SHA1) {
            if(tagSize > 20)
                throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 20 bytes for SHA1", tagSize));
        } else if(hash == crypto.HashType.SHA224) {
            if(tagSize > 28)
                throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 28 bytes for SHA224", tagSize));
        } else if(hash == crypto.HashType.SHA256) {
            if(tagSize > 32)
                throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 32 bytes for SHA256", tagSize));
        } else if(hash == crypto.HashType.SHA384) {
            if(tagSize > 48)
                throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 48 bytes for SHA384", tagSize));
        } else if(hash == crypto.HashType.SHA512) {
            if(tagSize > 64)
                throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 64 bytes for SHA512", tagSize));
        } else {
            throw new GeneralSecurityException("unknown hash type; must be SHA256, SHA384 or SHA512");
        }
        // The variant comes from stack, preset by the no-arg constructor.
        return new crypto.HmacParameters((Integer) items, (Integer) byTag, (crypto.HmacVariant) stack, (crypto.HashType) cache);
    }
}
