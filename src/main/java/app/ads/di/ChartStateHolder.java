package app.ads.di;

/** A marker the shared callback classes carry. */
public interface ChartStateHolder {
}
