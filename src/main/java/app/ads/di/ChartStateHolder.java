package app.ads.di;

/** A key creator (KeyCreator), as the shared callback classes carry it. */
public interface ChartStateHolder extends KeyCreator {
}
