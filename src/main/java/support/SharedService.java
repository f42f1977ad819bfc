package support;

/**
 * The type of ChartUtils.cachedHelper, a lazily shared helper instance slot; nothing
 * creates one, so the slot stays null.
 */
public final class SharedService {
}
