package app.render;

/**
 * An owner of fonts whose empty font name falls back to the font's own CellName.fallbackName
 * (ThemeFont.getName) before the workbook's and the theme's defaults are tried.
 */
public interface AppState {
}
