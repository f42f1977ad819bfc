/*
 * Fixes parsing settings once, at construction, for formula parsing against a document and its
 * workbook. The legacy flag selects the sheet limits. The localized flag, the mode and the formula
 * type select the argument, union, array and decimal separators. All of these fields are final
 * except mode, dirty and active. The overrides return the document, its workbook and the legacy
 * flag.
 */
package app.render;

public abstract class FormulaParserBase extends FormulaValue {
   public boolean dirty = false;
   /** A cursor's shared builder / parser in use by a nested conversion; cleared when a cursor takes it (ScriptCursor). */
   public boolean active;
   public final TextDocument binder;
   public final Workbook2 context;
   public final boolean localized;
   public int mode;
   public final int formulaType;
   public final boolean legacy;
   public final int maxRowIndex;
   public final int maxColumnIndex;
   public final char argSeparator;
   public final char unionSeparator;
   public final char arraySeparator;
   public final char decimalSeparator;
   public final boolean regionalFormat;
   public final boolean semicolonSeparators;

   public FormulaParserBase(TextDocument binder, int mode, boolean localized, int formulaType, boolean legacy) {
      this.binder = binder;
      this.context = binder.book;
      this.localized = localized;
      this.mode = mode;
      this.formulaType = formulaType;
      this.legacy = legacy;
      // Legacy limits are rows 0..65535 and columns 0..255; otherwise rows 0..1048575 and columns
      // 0..16383.
      if (legacy) {
         this.maxRowIndex = 65535;
         this.maxColumnIndex = 255;
      } else {
         this.maxRowIndex = 1048575;
         this.maxColumnIndex = 16383;
      }

      // Localized parsing keeps the comma and semicolon separators and takes only the decimal
      // separator from the engine's symbols.
      if (localized) {
         DocumentOptions settings = binder.options;
         settings.engine.getClass();
         this.argSeparator = ',';
         this.unionSeparator = ';';
         this.arraySeparator = ',';
         this.decimalSeparator = settings.engine.getSymbols().getDecimalSeparator();
         this.regionalFormat = false;
         this.semicolonSeparators = false;
      } else {
         int type = formulaType;
         // Type 255 in mode 1 or 2 defers to the document's saveFormat, so the save format picks
         // the separators below.
         if (type == 255 && (mode == 2 || mode == 1)) {
            type = binder.saveFormat;
         }

         boolean semicolonType = type == 14 || type == 59 || type == 60;
         if (semicolonType) {
            this.regionalFormat = false;
         } else {
            switch(type) {
            case 6:
            case 7:
            case 8:
            case 9:
            case 16:
               this.regionalFormat = mode == 2 || mode == 1;
               break;
            default:
               this.regionalFormat = false;
            }
         }

         // Semicolon separators need one of the three semicolon types and mode 1 or 2. For
         // example, type 255, mode 2 and saveFormat 14 give argument and array separator ';' and
         // union separator '|'.
         this.semicolonSeparators = semicolonType && (mode == 2 || mode == 1);
         if (this.semicolonSeparators) {
            this.argSeparator = ';';
            this.unionSeparator = '|';
            this.arraySeparator = ';';
         } else {
            this.argSeparator = ',';
            this.unionSeparator = ';';
            this.arraySeparator = ',';
         }

         this.decimalSeparator = '.';
      }
   }

   @Override
   public final TextDocument getTypeInfo() {
      return this.binder;
   }

   @Override
   public final Workbook2 getSheets() {
      return this.context;
   }

   @Override
   public final boolean isValid() {
      // Returns the legacy flag, so this is true exactly when the smaller row and column limits
      // are in force.
      return this.legacy;
   }
}
