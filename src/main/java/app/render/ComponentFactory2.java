/*
 * Bundles several unrelated jobs behind four untyped fields whose roles depend on the constructor
 * used. The widget/document constructor together with create turns a shape style into fill
 * settings on a ViewState and line settings on a Block2, and fillPathData copies gradient type,
 * shape and colour stops. The error-mapper constructor serves logAdapterStatus, and the
 * no-argument constructor queues tasks so that one runs at a time on a single-thread executor. The
 * Class constructor collects crypto primitives grouped by output identifier in addPrimitive, and
 * the provider constructor serves get. Each method casts the fields to its own role's types, so it
 * fails on an instance built for another role.
 */
package app.render;

import android.content.Context;

import java.security.GeneralSecurityException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.ads.di.AdConfig;
import app.ads.di.AdapterInfo;
import app.ads.di.AdapterRegistry;
import app.ads.di.CommonConfig;
import app.ads.di.ErrorMapper;
import app.ads.di.EventSink;
import app.ads.di.Flag;
import app.ads.di.Flags;
import app.ads.di.LoadError;
import app.ads.di.QueuedTask;
import app.ads.di.RequestBuilder;
import app.ads.di.RequestFactory;
import app.ads.di.StatusEvent;
import app.ads.di.Version;
import app.chart3.AxisLayout;
import app.ads.di.FlagRegistry;
import pdf.DefaultDpi;
import pdf.SolidPaint;

public final class ComponentFactory2 implements app.ads.di.Factory {

	public Object primaryState;
	public Object secondaryState;
	public Object source;
	public Object sink;

	/**
	 * Keeps the widget as source and the document as sink; fillPathData later resolves colours
	 * against this document. Both state objects take the document's antialias option before create
	 * fills them in.
	 */
	public ComponentFactory2(Widget elementModel, TextDocument textDocument) {
		source = elementModel;
		sink = textDocument;
		ViewState viewState = new ViewState();
		primaryState = viewState;
		viewState.hidden = textDocument.options.antialias;
		((ViewState) primaryState).locked = true;
		Block2 block2 = new Block2();
		secondaryState = block2;
		block2.renderFlag = textDocument.options.antialias;
	}

	public static ComponentFactory2 create(ThemeFont shapeStyle,
			TextDocument textDocument, Widget elementModel) {
		// A missing style gives no renderer at all, rather than one with default settings.
		if (shapeStyle == null) {
			return null;
		}

		ComponentFactory2 rectangle4Renderer = new ComponentFactory2(elementModel,
				textDocument);
		ShapeStateHolder fill = shapeStyle.getResolvedRecord().ensureRowState();
		ViewState viewState = (ViewState) rectangle4Renderer.primaryState;
		fill.getType();
		RecordWriter writer = viewState
				.getCachedAnchor();
		viewState.cachedAnchor = writer;
		int type = fill
				.getType();

		// Matching is by value, so placing default before case 2 does not change which branch
		// runs. Types 0 and unknown types both set selected, and only 0 also drops the cached
		// anchor; 2 is a solid colour, 3 a gradient, 4 a picture and 5 a two-colour pattern.
		switch (type) {
		case 0: {
			viewState.selected = true;
			viewState.cachedAnchor = null;
			break;
		}
		default: {
			viewState.selected = true;
			break;
		}
		case 2: {
			viewState = (ViewState) rectangle4Renderer.primaryState;
			viewState.selected = false;
			viewState.bounds = checks.ValueBox.colorWithTransparency(fill
					.getMode2()
					.getColor(), fill
					.getMode2()
					.getTransparency());
			viewState = (ViewState) rectangle4Renderer.primaryState;
			viewState.cachedAnchor = null;
			break;
		}
		case 3: {
			viewState.selected = false;
			writer.kind = 0;
			rectangle4Renderer
					.fillPathData(fill,
							writer.getModel());
			break;
		}
		// A picture fill is used only when style bytes exist; if they are missing or copying
		// fails, the state falls back to selected = true, as for type 0.
		case 4: {
			if (fill
					.getMode4()
					.getStyleBytes() != null) {
				try {
					viewState.selected = false;
					writer.kind = 1;
					checks.ValueBox.fillPicture(
							fill, writer
									.getOutput());

					byte[] data = fill.getMode4().getStyleBytes();

					if (data != null) {
						writer.getOutput().data = data;
					}
				} catch (Exception e) {

					viewState.selected = true;

				}
			} else {

				viewState.selected = true;
			}
			break;
		}
		case 5: {
			viewState.selected = false;

			writer.kind = 2;
			PathStyle rect = fill
					.getMode5();
			Color2 fallbackColor = checks.ValueBox.colorOf(
					rect.resolveFallback());
			Color2 typefaceColor = checks.ValueBox.colorOf(
					rect.resolveTypeface());

			int id = checks.ValueBox.styleIdOf(
					fill.getAdjustment());

			// The writer kind is set a second time here, so it is 2 whichever colour lookups ran
			// before it.
			writer.kind = 2;
			writer.context = new SolidPaint(id, fallbackColor,
					typefaceColor);

		}
		}

		FormatSettings border = shapeStyle.getResolvedRecord().ensureColState();

		// Line types 0 and 1 both mean no line is drawn; any other type copies dash, pattern,
		// width and colour into the Block2.
		if (border.getType() != 1
				&& border.getType() != 0) {
			((Block2) rectangle4Renderer.secondaryState).noLine = false;
			((Block2) rectangle4Renderer.secondaryState).lineType = border.getType();

			// Maps the line's dash type to the renderer's dash style.
			int dashStyle;
			// Most codes map to themselves, but 2, 3 and 4 rotate to 4, 2 and 3, and 6 or any
			// unlisted code becomes 6.
			switch (border.getIndent()) {
			case 0: {
				dashStyle = 0;
				break;
			}
			case 1: {
				dashStyle = 1;
				break;
			}
			case 2: {
				dashStyle = 4;
				break;
			}
			case 3: {
				dashStyle = 2;
				break;
			}
			case 4: {
				dashStyle = 3;
				break;
			}
			case 5: {
				dashStyle = 5;
				break;
			}
			case 7: {
				dashStyle = 7;
				break;
			}
			default: {
				dashStyle = 6;
				break;
			}
			}
			((Block2) rectangle4Renderer.secondaryState).dashStyle = dashStyle;
			((Block2) rectangle4Renderer.secondaryState).patternType = border.getPatternType();
			((Block2) rectangle4Renderer.secondaryState).lineStyle = border.getLineStyle();
			((Block2) rectangle4Renderer.secondaryState).borderPattern = border.getBorderPattern();

			((Block2) rectangle4Renderer.secondaryState).width = (int) ExportHelper.scaleAndOffset(border.getWidthPoints(),
					(int) DefaultDpi.getDefaultDpi(), 72.0, 0.5);
			// Keeps even a very thin border visible by clamping the scaled width to at least one
			// unit.
			if (((Block2) rectangle4Renderer.secondaryState).width < 1.0f) {
				((Block2) rectangle4Renderer.secondaryState).width = 1.0f;
			}
			((Block2) rectangle4Renderer.secondaryState).color = checks.ValueBox.colorWithTransparency(border.createStyle(),
					border.getTransparency());

			// A gradient object is created only when needed and reused if one already exists.
			if (border.getMode3() != null) {
				if (((Block2) rectangle4Renderer.secondaryState).gradient == null) {
					((Block2) rectangle4Renderer.secondaryState).gradient = new GradientFill();
				}

				rectangle4Renderer.fillPathData(border,
						((Block2) rectangle4Renderer.secondaryState).gradient);
			}

		} else {
			((Block2) rectangle4Renderer.secondaryState).noLine = true;
		}
		return rectangle4Renderer;
	}

	public void fillPathData(ShapeStateHolder shapeState, GradientFill fillTemplate) {

		// Without gradient data (mode 3) the template is left untouched.
		if (shapeState.getMode3() == null) {
			return;
		}
		MotionState tileState = shapeState.getMode3();
		fillTemplate.enabled = tileState.enabled;
		fillTemplate.angle = tileState.getRotationDegrees();
		// Keyframe modes 0, 1 and 3 map to 0, 2 and 3, and any other mode defaults to 1.
		int mappedGradientType = 1;
		int gradientType = tileState.getKeyframeMode();
		if (gradientType != 0) {
			if (gradientType != 1) {
				if (gradientType == 3) {
					mappedGradientType = 3;
				}
			} else {
				mappedGradientType = 2;
			}
		} else {
			mappedGradientType = 0;
		}
		fillTemplate.gradientType = mappedGradientType;
		// Preset indices 0 to 4 keep their value, and any other index becomes 5.
		int mappedPathShape = 5;
		int pathShape = tileState.getPresetIndex();
		if (pathShape != 0) {
			if (pathShape != 1) {
				if (pathShape != 2) {
					if (pathShape != 3) {
						if (pathShape != 4) {
							mappedPathShape = 5;
						} else {
							mappedPathShape = 4;
						}
					} else {
						mappedPathShape = 3;
					}
				} else {
					mappedPathShape = 2;
				}
			} else {
				mappedPathShape = 1;
			}
		} else {
			mappedPathShape = 0;
		}
		fillTemplate.pathShape = mappedPathShape;
		// Each keyframe becomes one stop. Alpha is opacity percent scaled to 0..255 with integer
		// division, so 50% gives 50*255/100 = 127, and the keyframe's seconds value is used as the
		// stop position.
		for (int i = 0; i < tileState.keyframes.size(); ++i) {
			Timing keyframe = tileState.keyframes.getAt(i);
			Color2 color = keyframe.attributes.getColor(
					(TextDocument) sink, null);
			Color2 stopColor = Color2.withAlpha(
					ColorValue.getOpacity(keyframe.attributes) * 255 / 100,
					color);
			IntMap colorStops = fillTemplate.colorStops;
			float position = (float) keyframe.getSeconds();
			ColorStop colorStop = new ColorStop();
			colorStop.color = stopColor;
			colorStop.position = position;
			AxisLayout.addAndGetIndex(colorStop, colorStops.items);
		}
	}

	/**
	 * Reports one adapter result through one of two paths. When the logging flag is on, a
	 * StatusEvent goes to the event sink; otherwise a request is built and submitted. Both carry
	 * the same latency, status code, error code and mapped reason, plus the name and versions of
	 * the adapter found.
	 */
	public void logAdapterStatus(CommonConfig commonConfig, AdConfig adConfig, int statusCode, LoadError loadError, long adapterLatencyMs) {
		Flag flagKey = Flags.ADAPTER_STATUS_LOGGING;
		// The stored flag value is unboxed, so the flag must be present in the store with a
		// non-null value.
		if ((Boolean) FlagRegistry.INSTANCE.store.get(flagKey)) {
			StatusEvent event = StatusEvent.create("adapter_status");
			event.withRequest(commonConfig);
			event.params.put("aai", adConfig.adapterId);
			event.put("adapter_l", String.valueOf(adapterLatencyMs));
			event.put("sc", Integer.toString(statusCode));
			if (loadError != null) {
				event.put("arec", Integer.toString(loadError.error.code));
				// The mapped reason is added only when the mapper returns one; the numeric error
				// code is always sent when there is an error.
				String reason = ((ErrorMapper) source).map(loadError.getMessage());
				if (reason != null) {
					event.put("areec", reason);
				}
			}
			AdapterInfo adapterInfo = null;
			// Adapter names are tried in list order, and the first one the registry knows supplies
			// the name and versions; if none match, those fields are omitted.
			for (String adapterName : (List<String>) adConfig.adapterNames) {
				adapterInfo = ((AdapterRegistry) sink).find(adapterName);
				if (adapterInfo != null) {
					break;
				}
			}
			if (adapterInfo != null) {
				event.put("ancn", adapterInfo.name);
				Version version = adapterInfo.version;
				if (version != null) {
					event.put("adapter_v", version.toString());
				}
				Version version2 = adapterInfo.sdkVersion;
				if (version2 != null) {
					event.put("adapter_sv", version2.toString());
				}
			}
			((EventSink) secondaryState).log(event);
			// The submitted-request path below is skipped whenever the event was logged.
			return;
		}
		RequestBuilder request;
		request = ((RequestFactory) primaryState).newRequest();
		request.params.put("gqi", commonConfig.queryId);
		request.withAdConfig(adConfig);
		request.put("action", "adapter_status");
		request.put("adapter_l", String.valueOf(adapterLatencyMs));
		request.put("sc", Integer.toString(statusCode));
		if (loadError != null) {
			request.put("arec", Integer.toString(loadError.error.code));
			String reason = ((ErrorMapper) source).map(loadError.getMessage());
			if (reason != null) {
				request.put("areec", reason);
			}
		}
		AdapterInfo adapterInfo = null;
		for (String adapterName : (List<String>) adConfig.adapterNames) {
			adapterInfo = ((AdapterRegistry) sink).find(adapterName);
			if (adapterInfo != null) {
				break;
			}
		}
		if (adapterInfo != null) {
			request.put("ancn", adapterInfo.name);
			Version version = adapterInfo.version;
			if (version != null) {
				request.put("adapter_v", version.toString());
			}
			Version version2 = adapterInfo.sdkVersion;
			if (version2 != null) {
				request.put("adapter_sv", version2.toString());
			}
		}
		request.submit();
	}

	/**
	 * primaryState is the waiting deque and secondaryState the running task. A task starts here
	 * only when none is running, so while one is active new tasks just wait in the deque.
	 */
	public void enqueueTask(QueuedTask queuedTask) {
		queuedTask.owner = this;
		((ArrayDeque) primaryState).add(queuedTask);
		if (((QueuedTask) secondaryState) == null) {
			QueuedTask nextTask = (QueuedTask) ((ArrayDeque) primaryState).poll();
			secondaryState = nextTask;
			if (nextTask != null) {
				nextTask.executeOnExecutor((ThreadPoolExecutor) sink);
			}
		}
	}

	public void addPrimitive(Object primitive, crypto.KeyInfo key, boolean isPrimitive)
			throws GeneralSecurityException {
		// build is expected to null out the map in sink, so any later call is rejected here.
		if ((ConcurrentMap) this.sink == null) {
			throw new IllegalStateException("addPrimitive cannot be called after build");
		}
		// Only keys with status 3 are accepted.
		if (key.getStatus() != 3) {
			throw new GeneralSecurityException("only ENABLED key is allowed");
		}


		Integer idRequirement = key.getKeyId();
		// Output prefix type 4 carries no id requirement; every other type uses the key id.
		if (key.getOutputPrefixType() == 4) {
			idRequirement = null;
		}

		FontStrategyHolder.check();
		fonts.FontStrategy primitiveFuture;
		crypto.OutputPrefix outputPrefix = crypto.OutputPrefix.INSTANCE;
		String typeUrl = key.getKeyData().getTypeUrl();
		app.ads.di.ByteBlock value = key.getKeyData().getValue();
		int keyMaterialType = key.getKeyData().getKeyMaterialType();
		int outputPrefixType = key.getOutputPrefixType();
		if (outputPrefixType == 4) {
			if (idRequirement != null) {
				throw new GeneralSecurityException("Keys with output prefix type raw should not have an id requirement.");
			}
		} else if (idRequirement == null) {
			throw new GeneralSecurityException("Keys with output prefix type different from raw should have an id requirement.");
		}
		app.ads.di.SerializedKey template = new app.ads.di.SerializedKey(
				typeUrl,
				value,
				keyMaterialType,
				outputPrefixType,
				idRequirement);

		// Tries the registry's parser first and falls back to a LegacyProtoKey. If both fail, the
		// error is wrapped as a KeyCreationException.
		try {
				primitiveFuture = ((crypto.KeyManagerFactory) outputPrefix.registry.get()).parseKey(template);
		} catch (GeneralSecurityException e) {
			try {
						primitiveFuture = new crypto.LegacyProtoKey(template);
					} catch (GeneralSecurityException e1) {
						throw new crypto.KeyCreationException(0, "Creating a LegacyProtoKey failed", e1);
					}
		}

		byte[] identifier;
		// Prefixed identifiers are one marker byte followed by the key id as four big-endian
		// bytes. For example, id 0x01020304 in case 1 gives 01 01 02 03 04, while case 3 uses an
		// empty identifier.
		switch (enums.Enums.ordinalOf(key.getOutputPrefixType())) {
		case 1: {
			identifier = java.nio.ByteBuffer.allocate(5).put((byte) 1).putInt(key.getKeyId()).array();
			break;
		}
		case 2: {
			identifier = java.nio.ByteBuffer.allocate(5).put((byte) 0).putInt(key.getKeyId()).array();
			break;
		}
		case 3: {
			identifier = DoubleCodec.ImageCodecs.EMPTY;
			break;
		}
		case 4: {
			identifier = java.nio.ByteBuffer.allocate(5).put((byte) 0).putInt(key.getKeyId()).array();
			break;
		}
		default: {
			throw new GeneralSecurityException("unknown output prefix type");
		}
		}

		crypto.PrimitiveEntry primitiveEntry = new crypto.PrimitiveEntry(
				primitive,
				identifier,
				key.getStatus(),
				key.getOutputPrefixType(),
				key.getKeyId(),
				primitiveFuture);

		ConcurrentMap concurrentMap2 = (ConcurrentMap) this.sink;
		ArrayList arrayList = new ArrayList();
		arrayList.add(primitiveEntry);
		byte[] rawIdentifier = primitiveEntry.identifier;
		crypto.KeyIdentifier keyIdentifier2 = new crypto.KeyIdentifier(
				rawIdentifier != null ? java.util.Arrays.copyOf(rawIdentifier, rawIdentifier.length) : null);
		// Entries sharing an identifier accumulate: the first put stores a one-element list, and
		// if a list already existed it is replaced by the old entries plus this one, in insertion
		// order.
		List<Object> previousValue = (List) concurrentMap2.put(keyIdentifier2,
				java.util.Collections.unmodifiableList(arrayList));
		if (previousValue != null) {
			ArrayList newList = new ArrayList();
			newList.addAll(previousValue);
			newList.add(primitiveEntry);
			concurrentMap2.put(keyIdentifier2, java.util.Collections.unmodifiableList(newList));
		}

		// The entry is already stored in the map before this check, so a rejected second primary
		// still leaves its entry in the map.
		if (isPrimitive) {
			if (((crypto.PrimitiveEntry) this.primaryState) == null) {
				this.primaryState = primitiveEntry;
			} else {
				throw new IllegalStateException("you cannot set two primary primitives");
			}
		}
	}

	@Override
	public Object get() {
		// Each call asks every provider for a fresh value and builds a new Store from the context,
		// profile and cache.
		Context context = (Context) ((app.ads.di.Provider) source).get();
		user.Profile profile = (user.Profile) ((app.ads.di.Provider) sink).get();
		storage.Cache cache = (storage.Cache) ((app.ads.di.Provider) primaryState).get();
		metrics.Clock clock = (metrics.Clock) ((app.ads.di.Provider) secondaryState).get();
		return new storage.Store(context, profile, cache);
	}

	public ComponentFactory2(app.ads.di.Provider profileProvider, 
			app.ads.di.Provider profileCacheProvider, 
			FixedReader dataProvider) {
		// Fills secondaryState with the clock source's shared factory instead of taking it as a
		// parameter.
		metrics.ClockSource clock = metrics.ClockSource.Factory.INSTANCE;
		source = profileProvider;
		sink = profileCacheProvider;
		primaryState = dataProvider;
		secondaryState = clock;
	}

	public ComponentFactory2(ErrorMapper gmsrpcConfigRequester, AdapterRegistry iAdapterRegistry,
				RequestFactory gmsrequestInterceptor, EventSink iLoggedEventQueue) {
		source = gmsrpcConfigRequester;
		sink = iAdapterRegistry;
		primaryState = gmsrequestInterceptor;
		secondaryState = iLoggedEventQueue;
	}

	public ComponentFactory2() {
		primaryState = new ArrayDeque();
		secondaryState = null;
		source = new LinkedBlockingQueue();
		// Tasks run on a single thread with a one-second keep-alive, and the executor's own work
		// queue is the one kept in source.
		sink = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, 
				(BlockingQueue) source);
	}

	public ComponentFactory2(Class cls) {
		// Starts with an empty map in sink, which is the state addPrimitive needs; secondaryState
		// starts as the empty key registry.
		sink = new ConcurrentHashMap();
		source = cls;
		secondaryState = crypto.KeyRegistry.EMPTY;
	}

}
