/*
 * Builds the whole object graph for loading and rendering ads in a single constructor, from the
 * parent component's sources and the constructor arguments, and keeps the pieces that other code
 * reads as public final fields. Most long-lived pieces are wrapped in Providers.cached, while
 * short-lived helpers stay local and are passed straight into the next object or gathered into
 * ProviderMap, LazyProviderMap and ListPair groupings. A few shared nodes are handed to many
 * consumers, so one instance runs through many branches of the graph: sessionHelper, clickHandler,
 * joinStyle, webViewProvider, configProvider and systemInfo. The graph converges on adLoaderRoot,
 * rewardProvider and tokenProvider, which the overridden accessors read on each call. Every field
 * is final and is read as this.x only after it is assigned, so the construction order follows the
 * dependencies and the compiler rejects any reordering that reads a field too early.
 */
package app.ads.di;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.lifecycle.l0_2;
import app.chart.ChartUtils;
import app.chart2.PieChartRenderer;
import app.util.ByteUtil;
import app.collect.SetBuilder;
import app.convert.ConversionUtils;
import app.defaults.AdDefaults;
import app.draw.ChartDrawUtils;
import app.bytes.ByteWriter;
import app.media.MediaDefaults;
import app.provider.ProviderGroup;
import app.provider.ValueHolder;
import app.render.GridLayoutUtils;
import app.render.ViewRenderer;
import app.util.AppUtils;
import app.value.ValueBox;
import consent.Providers;

/**
 * Component that wires the providers used for loading and rendering ads.
 */
public final class AdComponent extends BaseComponent {
   /**
    * Field initializers run before the constructor body, so self already refers to this component
    * when it is wrapped by ProviderRef.of further down and passed to the hasher, the first-party
    * renderer factory and the self event handler; newSession also hands it to every AdSession2.
    */
   public final AdComponent self = this;
   /**
    * Kept so that newSession can pass the parent to each session after construction; inside the
    * constructor the parameter and this field are the same object.
    */
   public final ParentComponent parentComponent;
   /**
    * Read by systemDetails() for its details field, and passed to the helpers built directly from
    * it: SessionHelper2, the web view Initializer, ClassSource, ContextSupplier2, ContextReader,
    * BindingHelper and ExtraInfo.
    */
   public final AppContext appContext;
   /**
    * Read directly by config(), and paired with a small integer in many single-purpose helpers
    * such as SizeHandler(3, ...), ViewListener(0, ...) and Runner(3, ...).
    */
   public final SystemInfoBase systemInfo;
   /**
    * The one SessionHelper2 built from appContext; storageProvider, requestClient, sessionManager,
    * AdService, Chain and many locals all receive this same instance.
    */
   public final SessionHelper2 sessionHelper;
   /**
    * Wraps the parent's token source; sessionManager, listLoader, tagProvider, networkAdapter,
    * coordinator and appOpenAdapter consume it, and tokenSource() reads it.
    */
   public final Provider tokenProvider;
   public final Provider storageProvider;
   /**
    * Combines two parent sources with sessionHelper, storageProvider and joinStyle, and then feeds
    * bidderProvider, sessionManager, requestAdapterProvider and adapterRegistry.
    */
   public final Provider requestClient;
   public final SessionManager sessionManager;
   public final EventLogger eventLogger;
   public final Provider threadPool;
   public final Provider adRequestFactory;
   public final Provider signalsProvider;
   public final Provider rendererProvider;
   public final Provider rendererRegistry;
   public final Provider bidderProvider;
   public final Provider factoryProvider;
   public final Provider listenerProvider;
   public final Provider auctionProvider;
   public final Provider configProvider;
   public final Provider timerProvider;
   public final DataStore dataStore;
   public final Provider mediationProvider;
   /**
    * One of the most widely shared fields: emitterProvider, AdService, the RTB and third-party
    * renderer factories, appOpenAdapter, generator, coordinator and Chain all take it.
    */
   public final Provider loaderProvider;
   /**
    * The web view provider feeds the cookie setting, bridge, emitter, scheduler, versioner, bid
    * request, payload, renderer factories, mixer and several signal helpers.
    */
   public final Provider webViewProvider;
   public final Provider cookieProvider;
   public final Provider topicsProvider;
   public final PrivacyHelper privacyHelper;
   public final LayoutNode testConfig;
   public final Provider gestureProvider;
   public final Provider adLoaderProvider;
   public final Provider appOpenProvider;
   public final Wrapper interstitialBase;
   /**
    * Gate over adRequestFactory and the possibly null dispatcher; rtbForwarder, fallbackProvider,
    * pingProvider, zipperProvider, queueProvider and binnerProvider each wrap it together with
    * clickHandler.
    */
   public final Provider rtbProvider;
   public final Provider rtbForwarder;
   public final Provider requestAdapterProvider;
   public final Provider trackerProvider;
   public final Provider collectorProvider;
   public final Matcher2 moduleLoader;
   public final SizeHandler sizeHandler;
   public final Provider routerProvider;
   public final Emitter emitter;
   public final Inspector inspector;
   public final Provider bridgeProvider;
   public final Provider emitterProvider;
   public final Provider handlerProvider;
   /**
    * Every helper built from valueBox pairs it with this provider: positionHook,
    * positionInitializer, eventHub, frameHandler, timeWrapper and fileProvider.
    */
   public final Provider positionProvider;
   public final ViewBinder viewBinder;
   public final Provider reporterProvider;
   public final Provider nativeProvider;
   public final Provider consentProvider;
   public final Provider consentStore;
   public final Provider measurementProvider;
   public final AdService adService;
   public final Provider mediaProvider;
   public final Provider overlayProvider;
   /**
    * Read by drawing() and also passed to appOpenAdapter, so the same reward graph serves both.
    */
   public final Provider rewardProvider;
   public final Provider cryptoProvider;
   public final Provider bidRequestProvider;
   public final Provider tagProvider;
   public final Provider payloadProvider;
   public final Provider rendererMapProvider;
   public final Provider fallbackProvider;
   public final Provider resultProvider;
   public final Provider pingProvider;
   public final Provider finderProvider;
   public final Provider loggerProvider;
   public final Provider errorProvider;
   public final Provider reportProvider;
   /**
    * Root of the load path; adResult() reads it on each call.
    */
   public final Provider adLoaderRoot;
   public final Watcher watcher;
   public final ViewListener viewListener;
   public final EventHub eventHub;
   public final UpdateDelegate updateDelegate;
   public final ZoneLocator zoneLocator;
   public final ExtraInfo extraInfo;
   public final FrameHandler frameHandler;
   public final Provider zipperProvider;
   public final Indicator indicator;
   public final GroupFactory groupFactory;
   public final ProviderGroup providerGroup;
   public final Wrapper timeWrapper;
   public final Provider queueProvider;
   public final Reporter reporter;
   public final LayoutListener layoutListener;
   public final Holder2 holder;
   public final Grouper grouper;
   public final Background background;
   public final Provider fileProvider;
   public final Provider joinerProvider;
   public final Provider binnerProvider;
   public final Provider linkerProvider;
   public final ExtraDelegate extraDelegate;
   public final Runner runner;
   public final WindowListener windowListener;
   public final Provider linkHandlerProvider;
   public final Provider selectorProvider;
   public final Verifier verifier;
   public final Placeholder placeholder;
   public final CounterFactory counterFactory;
   public final Provider filterProvider;
   public final CommandMapper commandMapper;
   public final ExtraListener extraListener;

   /**
    * dispatcher and registry are wrapped with ProviderRef.ofNullable below, so either may be null;
    * interstitialBox, byteWriter and viewRenderer are each used by exactly one object, while
    * valueBox, lifecycleOwner and systemInfo fan out to many.
    */
   public AdComponent(ParentComponent parentComponent, ValueBox valueBox, ValueBox interstitialBox, ByteWriter byteWriter,
         l0_2 lifecycleOwner, SystemInfoBase systemInfo, AppContext appContext, ViewRenderer viewRenderer,
         Dispatcher dispatcher, Registry registry) {
      this.parentComponent = parentComponent;
      this.appContext = appContext;
      this.systemInfo = systemInfo;
      // Must come first: storageProvider on the next lines, and most later objects, take this
      // helper.
      this.sessionHelper = new SessionHelper2(appContext);
      this.tokenProvider = Providers.cached(new Mapper(4, parentComponent.tokenSource));
      this.storageProvider = Providers.cached(new Transformer2(3, this.sessionHelper));
      // One join style value is shared by requestClient, sessionManager, joinStyleSet, scheduler,
      // taskAdapter and versioner.
      DataStoreFactory joinStyle = ChartUtils.defaultJoinStyle;
      this.requestClient = Providers.cached(new Aggregator(parentComponent.requestSource, parentComponent.executorFactory,
            this.sessionHelper, this.storageProvider, joinStyle, 0));
      // A single click handler taken from GridLayoutUtils is passed to dozens of objects below,
      // often as the second argument of a provider/handler/integer triple.
      ClickHandler clickHandler = GridLayoutUtils.clickHandler;
      // Placed after tokenProvider and requestClient because it takes both; Chain later receives
      // it as its first argument.
      this.sessionManager = new SessionManager(parentComponent.clockRef, parentComponent.contextFactory,
            parentComponent.versionFactory, this.sessionHelper, joinStyle, this.tokenProvider, this.requestClient);
      this.eventLogger = new EventLogger(parentComponent.contextFactory);
      // The thread pool feeds adRequestFactory, factoryProvider, AdService and composer, so it has
      // to exist before any of them.
      this.threadPool = Providers.cached(KeyDescriptor.factory);
      this.adRequestFactory = Providers.cached(new Binding(parentComponent.contextFactory, this.eventLogger,
            parentComponent.versionFactory, PieChartRenderer.ARC_ORDER, this.threadPool));
      this.signalsProvider = Providers.cached(ChartPoint.factory);
      this.rendererProvider = Providers.cached(Bidders.factory);
      int providerMapSize = ProviderMap.defaultSize;
      // The 2 matches the two put calls that follow, one for SIGNALS and one for RENDERER.
      ProviderMapBuilder signalMapBuilder = new ProviderMapBuilder(2);
      signalMapBuilder.put(SignalKey.SIGNALS, this.signalsProvider);
      signalMapBuilder.put(SignalKey.RENDERER, this.rendererProvider);
      ProviderMap signalMap = signalMapBuilder.build();
      // The binder joins adRequestFactory with the two-entry signal map, and rendererRegistry is
      // then built from it together with clickHandler.
      Binder binder = new Binder(this.adRequestFactory, signalMap);
      this.rendererRegistry = Providers.cached(new ScopedProvider(clickHandler, binder, 2));
      int listPairSize = ListPair.defaultSize;
      List bidderList = new ArrayList<>(2);
      // Collections.emptyList is immutable, so the second list of bidderSet stays empty; the first
      // holds the two list factories added next.
      List bidderCollections = Collections.emptyList();
      bidderList.add(AppUtils.listFactory);
      bidderList.add(ChartDrawUtils.listFactory);
      ListPair bidderSet = new ListPair(bidderList, bidderCollections);
      this.bidderProvider = Providers.cached(new Combiner2(this.requestClient, bidderSet, parentComponent.settingsProvider));
      List listenerList = new ArrayList<>(1);
      List listenerCollections = Collections.emptyList();
      listenerList.add(ConversionUtils.sharedCounter);
      ListPair listenerSet = new ListPair(listenerList, listenerCollections);
      // factoryProvider wraps threadPool and has to be built before listenerProvider, which
      // combines it with the one-item listenerSet.
      this.factoryProvider = Providers.cached(new Filter(this.threadPool, 3));
      this.listenerProvider = Providers.cached(new Combiner(listenerSet, this.factoryProvider, 1));
      // Auction combines bidding, the shared click handler and listeners; it becomes the first
      // entry of loaderSet's first list.
      this.auctionProvider = Providers.cached(new Resolver2(this.bidderProvider, clickHandler, this.listenerProvider, 1));
      this.configProvider = Providers.cached(new Lookup(parentComponent.configSource, parentComponent.clockRef));
      // A lifecycleOwner/configProvider pair; the same pairing recurs for moduleLoader, yielder,
      // watcher, updateDelegate, indicator, reporter and extraDelegate.
      Router configRouter = new Router(lifecycleOwner, this.configProvider);
      this.timerProvider = Providers.cached(AdDefaults.timerFactory);
      Tree2 storeTree = new Tree2(parentComponent.contextFactory);
      // The data store sits at the start of a chain: tree into store, store into mapper, mapper
      // plus timerProvider into layout, layout into mediationProvider; Monitor also takes the
      // store later.
      this.dataStore = new DataStore(storeTree, parentComponent.storeProvider);
      Mapper2 storeMapper = new Mapper2(this.dataStore, parentComponent.configFactory);
      Layout storeLayout = new Layout(this.timerProvider, storeMapper);
      this.mediationProvider = Providers.cached(new Gate(storeLayout, clickHandler, 3));
      // The add calls interleave, but each list keeps its own order: the first list holds
      // auctionProvider then mediationProvider, and the second holds rendererRegistry then
      // configRouter.
      List loaderList = new ArrayList<>(2);
      List loaderCollections = new ArrayList<>(2);
      loaderCollections.add(this.rendererRegistry);
      loaderList.add(this.auctionProvider);
      loaderCollections.add(configRouter);
      loaderList.add(this.mediationProvider);
      ListPair loaderSet = new ListPair(loaderList, loaderCollections);
      Tree loaderTree = new Tree(loaderSet);
      this.loaderProvider = Providers.cached(new Matcher2(clickHandler, parentComponent.loaderSource, loaderTree, 3));
      Mapper measurementMapper = new Mapper(1, parentComponent.measurementFactory);
      Holder2 inspectorHolder = new Holder2(0, parentComponent.inspectorProvider);
      // The 2 matches the two server-data entries, each keyed by the setter name it is registered
      // under.
      ProviderMapBuilder serverMapBuilder = new ProviderMapBuilder(2);
      serverMapBuilder.put("setAppMeasurementNPA", measurementMapper);
      serverMapBuilder.put("setInspectorServerData", inspectorHolder);
      ProviderMap serverMap = serverMapBuilder.build();
      this.webViewProvider = Providers.cached(new Initializer(appContext, parentComponent.contextFactory, 3));
      // Cookie wraps webViewProvider, so the web view provider must already be assigned here.
      Cookie cookie = new Cookie(this.webViewProvider, 1);
      RenderFlag renderFlag = new RenderFlag(parentComponent.renderProvider, 0);
      this.cookieProvider = Providers.cached(new Flag2(parentComponent.configFactory, 0));
      NumberParser verticalParser = new NumberParser(parentComponent.configFactory, 0);
      ValueHolder consentConfig = new ValueHolder(parentComponent.contextFactory, 1);
      Filter gestureFilter = new Filter(parentComponent.inspectorProvider, 0);
      DefaultTranslator testMode = new DefaultTranslator(parentComponent.inspectorProvider, 0);
      // topicsProvider is wrapped with SingleProviders.cached instead of Providers.cached, unlike
      // the other fields.
      this.topicsProvider = SingleProviders.cached(AdDefaults.consentFactory);
      this.privacyHelper = new PrivacyHelper(parentComponent.contextFactory);
      Invoker topicsInvoker = new Invoker(this.privacyHelper, 0);
      // The 9 matches the nine settings entries put below; each key is the name its provider is
      // stored under.
      ProviderMapBuilder settingsMapBuilder = new ProviderMapBuilder(9);
      settingsMapBuilder.put("setCookie", cookie);
      settingsMapBuilder.put("setRenderInBrowser", renderFlag);
      settingsMapBuilder.put("contentUrlOptedOutSetting", this.cookieProvider);
      settingsMapBuilder.put("contentVerticalOptedOutSetting", verticalParser);
      settingsMapBuilder.put("setAppMeasurementConsentConfig", consentConfig);
      settingsMapBuilder.put("setInspectorGesture", gestureFilter);
      settingsMapBuilder.put("setTestMode", testMode);
      settingsMapBuilder.put("setPrivacyPreservingApiConsent", this.topicsProvider);
      settingsMapBuilder.put("invokeGetTopicsApiWithRecordObservation", topicsInvoker);
      ProviderMap settingsMap = settingsMapBuilder.build();
      // Groups both maps into one node that Chain later receives as its fourth argument.
      this.testConfig = new LayoutNode(serverMap, settingsMap);
      Combo combo = new Combo(parentComponent.comboSource, parentComponent.preferencesProvider,
            parentComponent.sessionSource, parentComponent.localeProvider);
      // gestureProvider combines appContext with storageProvider and later goes to
      // adLoaderProvider, recursiveRenderer, appOpenAdapter and Chain.
      this.gestureProvider = Providers.cached(new ClassSource(appContext, this.storageProvider, 1));
      this.adLoaderProvider = Providers.cached(new Loader(viewRenderer, parentComponent.settingsProvider, combo,
            this.gestureProvider, parentComponent.loaderConfig));
      this.appOpenProvider = Providers.cached(new Starter(parentComponent.contextFactory, parentComponent.executorFactory, 2));
      // Pairs interstitialBox with appOpenProvider; it becomes the first add of rewardSet.
      this.interstitialBase = new Wrapper(interstitialBox, this.appOpenProvider, 1);
      // ofNullable lets a null dispatcher pass through; transformer and rtbProvider both take this
      // reference and never take the raw parameter.
      ProviderRef dispatcherRef = ProviderRef.ofNullable(dispatcher);
      this.rtbProvider = Providers.cached(new Gate(this.adRequestFactory, dispatcherRef, 2));
      this.rtbForwarder = Providers.cached(new Forwarder(this.rtbProvider, clickHandler, 1));
      this.requestAdapterProvider = Providers.cached(new Adapter(this.requestClient, parentComponent.requestSource, 1));
      this.trackerProvider = Providers.cached(new Tracker(this.factoryProvider, parentComponent.localeProvider,
            parentComponent.executorFactory));
      // The same triple of requestAdapterProvider, clickHandler and trackerProvider is reused
      // three times, in collectorProvider, errorProvider and linkerProvider, each through a
      // different class.
      this.collectorProvider = Providers.cached(new Collector(this.requestAdapterProvider, clickHandler, this.trackerProvider, 1));
      this.moduleLoader = new Matcher2(lifecycleOwner, this.configProvider);
      this.sizeHandler = new SizeHandler(3, systemInfo);
      // routerProvider feeds both the emitter field and the routerRelay in loaderSignalSet.
      this.routerProvider = Providers.cached(new Router(parentComponent.inspectorProvider, this.sessionHelper,
            this.storageProvider, 1));
      this.emitter = new Emitter(this.routerProvider, clickHandler, 1);
      // One inspector is shared by bridgeProvider, estimator and AdService.
      this.inspector = new Inspector(this.webViewProvider);
      this.bridgeProvider = Providers.cached(new Bridge(this.webViewProvider, this.inspector, 1));
      this.emitterProvider = Providers.cached(new Emitter(this.loaderProvider, this.webViewProvider, 2));
      Merger clickMerger = new Merger(clickHandler, 1);
      // loaderNotifier becomes the single addCollection entry of signalSet.
      Notifier loaderNotifier = new Notifier(clickMerger, parentComponent.loaderSource, 4);
      // Order matters: handlerProvider feeds positionProvider, and positionProvider feeds
      // viewBinder and the valueBox helpers.
      this.handlerProvider = Providers.cached(new EventHandler2(parentComponent.settingsProvider,
            parentComponent.executorFactory, this.sessionHelper, 0));
      this.positionProvider = Providers.cached(new Keeper(parentComponent.settingsProvider, this.handlerProvider, 0));
      this.viewBinder = new ViewBinder(this.positionProvider);
      AdapterRegistry2 adapterRegistry = new AdapterRegistry2(parentComponent.contextFactory, this.viewBinder,
            parentComponent.timingProvider, this.positionProvider, this.appOpenProvider, this.sessionHelper,
            this.requestClient, parentComponent.fileProvider);
      // From here on the parent's inputs are reached through static ParentComponent helpers that
      // take the parent, instead of through its fields as above.
      Assembler assembler = new Assembler(parentComponent.groupProvider, this.sessionHelper,
            parentComponent.contextFactory, ParentComponent.scheduledSource(parentComponent), 1);
      Adapter uploadAdapter = new Adapter(ParentComponent.uploadSource(parentComponent), this.sessionHelper, 3);
      // Builder arguments match the calls that follow: one add and no addCollection.
      SetBuilder joinStyleSetBuilder = ListPair.builder(1, 0);
      joinStyleSetBuilder.add(joinStyle);
      ListPair joinStyleSet = joinStyleSetBuilder.build();
      Router contextRouter = new Router(clickHandler, ParentComponent.contextOf(parentComponent), joinStyleSet, 2);
      Planner planner = new Planner(clickHandler, ParentComponent.cacheSource(parentComponent),
            ParentComponent.timingSource(parentComponent), ParentComponent.userSource(parentComponent), 1);
      Adapter webViewAdapter = new Adapter(this.webViewProvider, clickHandler, 4);
      Grouper joinStyleGrouper = new Grouper(2, joinStyleSet);
      ContextSupplier2 contextSupplier = new ContextSupplier2(appContext);
      Selector contextSelector = new Selector(contextSupplier, 5);
      Publisher publisher = new Publisher(ParentComponent.contextOf(parentComponent), clickHandler, 6);
      Estimator estimator = new Estimator(this.inspector, this.bridgeProvider, ParentComponent.contextOf(parentComponent), 2);
      Transformer2 dispatcherTransformer = new Transformer2(5, dispatcherRef);
      Announcer announcer = new Announcer(this.sessionHelper, ParentComponent.versionOf(parentComponent),
            ParentComponent.executorOf(parentComponent));
      Bridge contextBridge = new Bridge(clickHandler, ParentComponent.contextOf(parentComponent), 2);
      this.reporterProvider = Providers.cached(new Reporter(ParentComponent.yieldSource(parentComponent),
            ParentComponent.contextOf(parentComponent), clickHandler, 1));
      QueueFactory reporterQueue = new QueueFactory(this.reporterProvider, clickHandler, 4);
      Uploader uploader = new Uploader(clickHandler, ParentComponent.contextOf(parentComponent),
            ParentComponent.versionOf(parentComponent), ParentComponent.packageOf(parentComponent), 1);
      Poller poller = new Poller(clickHandler, ParentComponent.contextOf(parentComponent), 3);
      Joiner joiner = new Joiner(clickHandler, 3);
      Reporter featureReporter = new Reporter(ParentComponent.featureSource(parentComponent), clickHandler,
            ParentComponent.contextOf(parentComponent), 2);
      Transformer2 clickTransformer = new Transformer2(4, clickHandler);
      Validator validator = new Validator(ParentComponent.fileSource(parentComponent), 1);
      Notifier scheduledNotifier = new Notifier(clickHandler, ParentComponent.scheduledSource(parentComponent), 3);
      this.nativeProvider = Providers.cached(new RenderFlag(ParentComponent.cacheSource(parentComponent), 1));
      Scheduler scheduler = new Scheduler(ParentComponent.environmentSource(parentComponent), joinStyle,
            ParentComponent.keySource(parentComponent), this.webViewProvider, this.sessionHelper, this.nativeProvider,
            ParentComponent.cacheSource(parentComponent), ParentComponent.deviceSource(parentComponent));
      QueueFactory contextQueue = new QueueFactory(clickHandler, ParentComponent.contextOf(parentComponent), 5);
      // registry may be null; like dispatcher it is wrapped with ofNullable before use.
      ProviderRef registryRef = ProviderRef.ofNullable(registry);
      Holder2 registryHolder = new Holder2(3, registryRef);
      Composer composer = new Composer(this.threadPool, this.storageProvider, 4);
      TaskAdapter taskAdapter = new TaskAdapter(ParentComponent.zoneSource(parentComponent), this.sessionHelper, joinStyle);
      Distributor distributor = new Distributor(clickHandler, ParentComponent.adSource(parentComponent), 1);
      Versioner versioner = new Versioner(clickHandler, ParentComponent.environmentSource(parentComponent), joinStyle,
            this.webViewProvider, this.sessionHelper, ParentComponent.viewRef(parentComponent), 1);
      Forwarder sessionForwarder = new Forwarder(clickHandler, this.sessionHelper, 2);
      Exporter exporter = new Exporter(ParentComponent.contextOf(parentComponent),
            ParentComponent.scheduledSource(parentComponent), ParentComponent.environmentSource(parentComponent));
      Linker appLinker = new Linker(clickHandler, this.sessionHelper, ParentComponent.appSource(parentComponent), 1);
      Verifier contextVerifier = new Verifier(2, ParentComponent.contextOf(parentComponent));
      Indexer indexer = new Indexer(ParentComponent.contextOf(parentComponent), this.sessionHelper,
            ParentComponent.versionOf(parentComponent));
      Runner clickRunner = new Runner(2, clickHandler);
      Updater updater = new Updater(ParentComponent.configOf(parentComponent), ParentComponent.contextOf(parentComponent),
            ParentComponent.environmentSource(parentComponent), this.privacyHelper, this.sessionHelper);
      // The arguments 37 and 1 match the calls that follow: 37 add calls and the single
      // addCollection for loaderNotifier.
      SetBuilder signalSetBuilder = ListPair.builder(37, 1);
      signalSetBuilder.addCollection(loaderNotifier);
      signalSetBuilder.add(adapterRegistry);
      signalSetBuilder.add(assembler);
      signalSetBuilder.add(uploadAdapter);
      signalSetBuilder.add(contextRouter);
      signalSetBuilder.add(planner);
      signalSetBuilder.add(webViewAdapter);
      signalSetBuilder.add(joinStyleGrouper);
      signalSetBuilder.add(contextSelector);
      signalSetBuilder.add(publisher);
      signalSetBuilder.add(estimator);
      signalSetBuilder.add(dispatcherTransformer);
      signalSetBuilder.add(announcer);
      signalSetBuilder.add(contextBridge);
      signalSetBuilder.add(reporterQueue);
      signalSetBuilder.add(uploader);
      // this.parentComponent is the same object as the parameter, since it was assigned at the
      // start of the constructor.
      signalSetBuilder.add(ParentComponent.extraSource(this.parentComponent));
      signalSetBuilder.add(poller);
      signalSetBuilder.add(ParentComponent.webSource(this.parentComponent));
      signalSetBuilder.add(joiner);
      signalSetBuilder.add(featureReporter);
      signalSetBuilder.add(clickTransformer);
      signalSetBuilder.add(validator);
      signalSetBuilder.add(scheduledNotifier);
      signalSetBuilder.add(scheduler);
      signalSetBuilder.add(contextQueue);
      signalSetBuilder.add(registryHolder);
      signalSetBuilder.add(composer);
      signalSetBuilder.add(taskAdapter);
      signalSetBuilder.add(distributor);
      signalSetBuilder.add(versioner);
      signalSetBuilder.add(sessionForwarder);
      signalSetBuilder.add(exporter);
      signalSetBuilder.add(appLinker);
      signalSetBuilder.add(contextVerifier);
      signalSetBuilder.add(indexer);
      signalSetBuilder.add(clickRunner);
      signalSetBuilder.add(updater);
      ListPair signalSet = signalSetBuilder.build();
      // The assembled signalSet reaches AdService only through listLoader.
      ListLoader listLoader = new ListLoader(ParentComponent.contextOf(parentComponent), signalSet, this.tokenProvider,
            ParentComponent.bufferSource(parentComponent));
      // Consent flows from consentProvider into consentStore, then consentSet, then
      // measurementProvider, which is AdService's last argument; joinerProvider also wraps
      // consentProvider.
      this.consentProvider = Providers.cached(new Throttle(ParentComponent.uploadSource(parentComponent),
            ParentComponent.storageSource(parentComponent), this.sessionHelper, this.storageProvider));
      this.consentStore = Providers.cached(new Mapper(2, this.consentProvider));
      SetBuilder consentSetBuilder = ListPair.builder(0, 1);
      consentSetBuilder.addCollection(this.consentStore);
      ListPair consentSet = consentSetBuilder.build();
      this.measurementProvider = Providers.cached(new Merger(consentSet, 0));
      // AdService collects the loader, inspector, logging, bridge, emitter, thread pool, list
      // loader, session and measurement branches; Monitor and Chain both take it.
      this.adService = new AdService(this.loaderProvider, ParentComponent.versionOf(parentComponent), this.inspector,
            this.eventLogger, this.bridgeProvider, this.emitterProvider, ParentComponent.configOf(parentComponent),
            this.threadPool, listLoader, this.sessionHelper, this.measurementProvider);
      // Media branch: monitor wraps adService and dataStore, mediaProvider wraps monitor,
      // overlayProvider wraps mediaProvider, and the overlay ends up in rewardSet.
      Monitor monitor = new Monitor(ParentComponent.contextOf(parentComponent), this.adService, this.timerProvider,
            this.dataStore, ParentComponent.configOf(parentComponent));
      this.mediaProvider = Providers.cached(new Trigger(monitor, ParentComponent.configOf(parentComponent), 2));
      this.overlayProvider = Providers.cached(new Keeper(this.mediaProvider, clickHandler, 1));
      // The arguments 5 and 2 match five add calls and two addCollection calls, for moduleLoader
      // and sizeHandler.
      SetBuilder rewardSetBuilder = ListPair.builder(5, 2);
      rewardSetBuilder.add(this.interstitialBase);
      rewardSetBuilder.add(this.rtbForwarder);
      rewardSetBuilder.add(this.collectorProvider);
      rewardSetBuilder.addCollection(this.moduleLoader);
      rewardSetBuilder.addCollection(this.sizeHandler);
      rewardSetBuilder.add(this.emitter);
      rewardSetBuilder.add(this.overlayProvider);
      ListPair rewardSet = rewardSetBuilder.build();
      this.rewardProvider = Providers.cached(new Deferrer(systemInfo, rewardSet, 1));
      ContextReader contextReader = new ContextReader(appContext);
      this.cryptoProvider = Providers.cached(MediaDefaults.factory);
      // The bid request combines nine inputs, among them adLoaderProvider, viewBinder,
      // webViewProvider and cryptoProvider; appOpenLoader and appOpenAdapter both use it.
      this.bidRequestProvider = Providers.cached(new Aligner(this.adLoaderProvider, ParentComponent.versionOf(parentComponent),
            this.viewBinder, ParentComponent.historySource(parentComponent), this.webViewProvider, contextReader,
            this.cryptoProvider, ParentComponent.uploadSource(parentComponent), ParentComponent.yieldSource(parentComponent)));
      // Uses of rather than ofNullable, since self is set by its field initializer before this
      // line runs.
      ProviderRef selfRef = ProviderRef.of(this.self);
      Hasher hasher = new Hasher(this.webViewProvider, selfRef);
      Mediator mediator = new Mediator(this.nativeProvider, ParentComponent.cacheSource(parentComponent));
      RtbRendererFactory rtbRenderer = new RtbRendererFactory(this.loaderProvider,
            ParentComponent.clientSource(parentComponent), hasher, mediator);
      // tagProvider feeds payloadProvider, which in turn feeds the first-party renderer factory.
      this.tagProvider = Providers.cached(new SlotFactory(ParentComponent.contextOf(parentComponent),
            ParentComponent.environmentSource(parentComponent), ParentComponent.groupOf(parentComponent),
            this.tokenProvider, 0));
      NumberParser consentParser = new NumberParser(ParentComponent.consentOf(parentComponent), 1);
      this.payloadProvider = Providers.cached(new Pipeline(this.webViewProvider, ParentComponent.yieldSource(parentComponent),
            this.tagProvider, ParentComponent.versionOf(parentComponent), ParentComponent.timeOf(parentComponent),
            this.adRequestFactory, consentParser, ParentComponent.queueSource(parentComponent)));
      FirstPartyRendererFactory firstPartyRenderer = new FirstPartyRendererFactory(selfRef, this.webViewProvider,
            ParentComponent.layoutSource(parentComponent), this.payloadProvider, this.sessionHelper,
            ParentComponent.versionOf(parentComponent), ParentComponent.queueSource(parentComponent));
      BindingHelper bindingHelper = new BindingHelper(appContext);
      BoundsMapper boundsMapper = new BoundsMapper(systemInfo);
      RecursiveRendererFactory recursiveRenderer = new RecursiveRendererFactory(ParentComponent.viewRef(parentComponent),
            bindingHelper, boundsMapper, this.adLoaderProvider, this.gestureProvider, 1);
      EventHandler2 selfHandler = new EventHandler2(this.webViewProvider, selfRef, clickHandler, 1);
      ThirdPartyRendererFactory thirdPartyRenderer = new ThirdPartyRendererFactory(this.loaderProvider,
            ParentComponent.clientSource(parentComponent), ParentComponent.eventSource(parentComponent), selfHandler);
      // The 4 matches the four renderer entries; each key names a renderer kind for app-open
      // interstitials.
      ProviderMapBuilder rendererMapBuilder = ProviderMap.builder(4);
      rendererMapBuilder.putEntry("RtbRendererAppOpenInterstitial", rtbRenderer);
      rendererMapBuilder.putEntry("FirstPartyRendererAppOpenInterstitial", firstPartyRenderer);
      rendererMapBuilder.putEntry("RecursiveRendererAppOpenInterstitial", recursiveRenderer);
      rendererMapBuilder.putEntry("ThirdPartyRendererAppOpenInterstitial", thirdPartyRenderer);
      ProviderMap rendererMap = rendererMapBuilder.build();
      // rendererMapProvider is shared by appOpenLoader and appOpenAdapter, and appOpenAdapter also
      // receives appOpenLoader itself.
      this.rendererMapProvider = Providers.cached(new Grouper(0, rendererMap));
      AppOpenLoader appOpenLoader = new AppOpenLoader(ParentComponent.environmentSource(parentComponent),
            this.rendererMapProvider, this.adLoaderProvider, this.bidRequestProvider);
      AppOpenAdapter appOpenAdapter = new AppOpenAdapter(ParentComponent.contextOf(parentComponent), this.loaderProvider,
            this.adLoaderProvider, this.rewardProvider, this.bidRequestProvider, ParentComponent.metricsSource(parentComponent),
            this.rendererMapProvider, ParentComponent.environmentSource(parentComponent), this.gestureProvider,
            this.tokenProvider, appOpenLoader);
      // positionHook and fallbackProvider form the two-add resultSet behind resultProvider, which
      // is Chain's sixth argument.
      Hook positionHook = new Hook(valueBox, this.positionProvider, 0);
      this.fallbackProvider = Providers.cached(new Starter(this.rtbProvider, clickHandler, 1));
      SetBuilder resultSetBuilder = ListPair.builder(2, 0);
      resultSetBuilder.add(positionHook);
      resultSetBuilder.add(this.fallbackProvider);
      ListPair resultSet = resultSetBuilder.build();
      this.resultProvider = Providers.cached(new ValueHolder(resultSet, 2));
      // A reference built from null; Chain receives it as its seventh argument.
      ProviderRef emptyRef = ProviderRef.ofNullable(null);
      Gatherer gatherer = new Gatherer(ParentComponent.contextOf(parentComponent));
      // One preferences parser is shared by blocker and journal, and blocker in turn is shared by
      // unifier and fixer.
      Parser preferencesParser = new Parser(ParentComponent.preferencesOf(parentComponent));
      Blocker blocker = new Blocker(ParentComponent.contextOf(parentComponent), ParentComponent.deviceOf(parentComponent),
            preferencesParser, ParentComponent.trackingSource(parentComponent), ParentComponent.workerSource(parentComponent));
      Unifier unifier = new Unifier(gatherer, blocker, ParentComponent.workerSource(parentComponent),
            ParentComponent.contextOf(parentComponent), ParentComponent.versionOf(parentComponent));
      Mixer mixer = new Mixer(this.webViewProvider);
      Fixer fixer = new Fixer(mixer, blocker);
      NetworkAdapter networkAdapter = new NetworkAdapter(ParentComponent.contextOf(parentComponent), this.sessionHelper,
            fixer, clickHandler, ParentComponent.environmentSource(parentComponent), this.timerProvider,
            this.tokenProvider, 0);
      // The lazy map holds a single entry, networkAdapter under "Network", and layer combines it
      // with ranker.
      LazyProviderMapBuilder networkMapBuilder = LazyProviderMap.builder();
      networkMapBuilder.put("Network", networkAdapter);
      LazyProviderMap networkMap = networkMapBuilder.build();
      Initializer positionInitializer = new Initializer(valueBox, this.positionProvider, 1);
      this.pingProvider = Providers.cached(new Composer(this.rtbProvider, clickHandler, 2));
      this.finderProvider = Providers.cached(new Finder(ParentComponent.contextOf(parentComponent), this.sessionHelper,
            ParentComponent.versionOf(parentComponent), ParentComponent.configOf(parentComponent),
            ParentComponent.timingSource(parentComponent), ParentComponent.workerSource(parentComponent), 0));
      // The only use of byteWriter, paired with finderProvider.
      this.loggerProvider = Providers.cached(new Observer2(byteWriter, this.finderProvider));
      this.errorProvider = Providers.cached(new Estimator(this.requestAdapterProvider, clickHandler, this.trackerProvider, 1));
      Yielder yielder = new Yielder(lifecycleOwner, this.configProvider);
      Callback2 systemCallback = new Callback2(2, systemInfo);
      Relay routerRelay = new Relay(this.routerProvider, clickHandler, 2);
      Injector injector = new Injector(ParentComponent.contextOf(parentComponent), ParentComponent.featureSource(parentComponent));
      this.reportProvider = Providers.cached(new Adapter(injector, clickHandler, 2));
      // The arguments 6 and 2 match six add calls and two addCollection calls, for yielder and
      // systemCallback.
      SetBuilder loaderSignalSetBuilder = ListPair.builder(6, 2);
      loaderSignalSetBuilder.add(positionInitializer);
      loaderSignalSetBuilder.add(this.pingProvider);
      loaderSignalSetBuilder.add(this.loggerProvider);
      loaderSignalSetBuilder.add(this.errorProvider);
      loaderSignalSetBuilder.addCollection(yielder);
      loaderSignalSetBuilder.addCollection(systemCallback);
      loaderSignalSetBuilder.add(routerRelay);
      loaderSignalSetBuilder.add(this.reportProvider);
      ListPair loaderSignalSet = loaderSignalSetBuilder.build();
      // One ranker over loaderSignalSet is shared by layer and coordinator.
      Ranker ranker = new Ranker(loaderSignalSet);
      Layer layer = new Layer(networkMap, ranker);
      // pacer is wrapped by decorator, and generator then combines the decorator with
      // loaderProvider.
      Pacer pacer = new Pacer(ParentComponent.contextOf(parentComponent), ParentComponent.environmentSource(parentComponent));
      Decorator decorator = new Decorator(pacer);
      Generator generator = new Generator(decorator, this.loaderProvider);
      Normalizer normalizer = new Normalizer(ParentComponent.contextOf(parentComponent),
            ParentComponent.environmentSource(parentComponent));
      Journal journal = new Journal(ParentComponent.contextOf(parentComponent), ParentComponent.experimentOf(parentComponent),
            ParentComponent.flagOf(parentComponent), preferencesParser);
      // combinator joins normalizer and journal and is then passed to coordinator along with
      // ranker and loaderProvider.
      Combinator combinator = new Combinator(normalizer, journal);
      Coordinator coordinator = new Coordinator(ranker, combinator, this.loaderProvider, this.sessionHelper,
            ParentComponent.versionOf(parentComponent), ParentComponent.workerSource(parentComponent), this.tokenProvider,
            ParentComponent.contextOf(parentComponent));
      // The root takes thirteen arguments and draws on nearly every branch built above, so it can
      // only be created after all of them.
      this.adLoaderRoot = Providers.cached(new Chain(this.sessionManager, this.sessionHelper, this.loaderProvider,
            this.testConfig, appOpenAdapter, this.resultProvider, emptyRef, unifier, this.adService, layer,
            this.gestureProvider, generator, coordinator));
      // The remaining fields draw only on lifecycleOwner, systemInfo, valueBox, appContext or
      // fields already set, so they can come after the main graph.
      this.watcher = new Watcher(lifecycleOwner, this.configProvider);
      this.viewListener = new ViewListener(0, systemInfo);
      this.eventHub = new EventHub(valueBox, this.positionProvider, 0);
      this.updateDelegate = new UpdateDelegate(lifecycleOwner, this.configProvider);
      this.zoneLocator = new ZoneLocator(0, systemInfo);
      this.extraInfo = new ExtraInfo(appContext);
      this.frameHandler = new FrameHandler(valueBox, this.positionProvider, 0);
      this.zipperProvider = Providers.cached(new Zipper(this.rtbProvider, clickHandler, 1));
      this.indicator = new Indicator(lifecycleOwner, this.configProvider);
      this.groupFactory = new GroupFactory(3, systemInfo);
      this.providerGroup = new ProviderGroup(3, systemInfo);
      this.timeWrapper = new Wrapper(valueBox, this.positionProvider, 0);
      this.queueProvider = Providers.cached(new QueueFactory(this.rtbProvider, clickHandler, 2));
      this.reporter = new Reporter(lifecycleOwner, this.configProvider);
      this.layoutListener = new LayoutListener(0, systemInfo);
      this.holder = new Holder2(4, systemInfo);
      this.grouper = new Grouper(4, systemInfo);
      this.background = new Background(1, systemInfo);
      this.fileProvider = Providers.cached(new ClassSource(valueBox, this.positionProvider, 0));
      this.joinerProvider = Providers.cached(new Joiner(this.consentProvider, 1));
      this.binnerProvider = Providers.cached(new Binner(this.rtbProvider, clickHandler, 1));
      this.linkerProvider = Providers.cached(new Linker(this.requestAdapterProvider, clickHandler, this.trackerProvider, 0));
      this.extraDelegate = new ExtraDelegate(lifecycleOwner, this.configProvider);
      this.runner = new Runner(3, systemInfo);
      this.windowListener = new WindowListener(0, systemInfo);
      this.linkHandlerProvider = Providers.cached(new LinkHandler(this.mediaProvider, clickHandler, 3));
      StateUpdater stateUpdater = new StateUpdater(this.configProvider);
      Debouncer debouncer = new Debouncer(2, systemInfo);
      // The arguments 0 and 2 match the two addCollection calls for stateUpdater and debouncer.
      SetBuilder selectorSetBuilder = ListPair.builder(0, 2);
      selectorSetBuilder.addCollection(stateUpdater);
      selectorSetBuilder.addCollection(debouncer);
      ListPair selectorSet = selectorSetBuilder.build();
      this.selectorProvider = Providers.cached(new Selector(selectorSet, 0));
      this.verifier = new Verifier(4, systemInfo);
      this.placeholder = new Placeholder();
      this.counterFactory = new CounterFactory(1, systemInfo);
      Transformer2 systemTransformer = new Transformer2(6, systemInfo);
      // The arguments 0 and 1 match the single addCollection for systemTransformer.
      SetBuilder filterSetBuilder = ListPair.builder(0, 1);
      filterSetBuilder.addCollection(systemTransformer);
      ListPair filterSet = filterSetBuilder.build();
      this.filterProvider = Providers.cached(new Filter(filterSet, 1));
      this.commandMapper = new CommandMapper(0, systemInfo);
      this.extraListener = new ExtraListener(0, systemInfo);
   }

   @Override
   public final SystemDetails systemDetails() {
      // The cast throws ClassCastException if details holds another type; a null details value
      // passes the cast unchanged.
      SystemDetails details = (SystemDetails) this.appContext.details;
      // The same object that is passed to ByteUtil.clean is then returned, and this happens again
      // on every call.
      ByteUtil.clean(details);
      return details;
   }

   @Override
   public final AdSession2 newSession(AdRequest request, AdContext context, AdOptions options) {
      // Each call builds a new session from the parent, this component and the three request
      // arguments; nothing is reused between calls.
      return new AdSession2(this.parentComponent, this.self, request, context, options);
   }

   @Override
   public final AdResult adResult() {
      // Reads the root chain from adLoaderRoot on each call and casts it to AdResult.
      return (AdResult) this.adLoaderRoot.get();
   }

   @Override
   public final Drawing drawing() {
      // Reads the value built from rewardSet and casts it to Drawing.
      return (Drawing) this.rewardProvider.get();
   }

   @Override
   public final TokenSource tokenSource() {
      // Reads tokenProvider, which wraps the parent's token source.
      return (TokenSource) this.tokenProvider.get();
   }

   @Override
   public final Config config() {
      // Read straight from the systemInfo field, without going through any provider.
      return this.systemInfo.config;
   }
}
