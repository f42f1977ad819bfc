package app.ads.di;

/** The key creator (KeyCreator) under the name the shared callback classes carry it by. */
public interface ChartStateHolder extends KeyCreator {
}
