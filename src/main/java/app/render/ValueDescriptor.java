/*
 * Derives display, raw and formula text for a shape from its type and its owning cell's index.
 */
package app.render;

/**
 * 值统计
 */
public class ValueDescriptor {
    public SheetShape source;
    public String text;
    public String rawText; // 原始文字
    public String formulaText; // 公式文字
    public String displayText; // 可替换的文字

    public ValueDescriptor() {
        throw null;
    }

    public ValueDescriptor(SheetShape shape, boolean type) {
        this.source = shape;
        if (shape.hyperlink != null) {
            // In a new instance displayText is still null here, so every hyperlinked shape gets
            // its own index text, which the steps below may replace.
            if (this.displayText == null) {// 增加索引
                this.displayText = NumberText.format(shape.index);
            }
        }

        if (this.rawText == null) {
            switch (shape.getShapeType()) {
                case 8: {
                    this.rawText = shape.getDefaultName();
                    break;
                }
                case 24: {
                    this.displayText = NumberText.format(shape.owner.cell.index);
                    // The raw text is a NUL character, then "s", then the formatted cell index.
                    this.rawText = (char) 0 + "s" + this.displayText;
                    break;
                }
                default: {
                    // For other types, the flag chooses between index-based raw text and the
                    // shape's default name.
                    if (type) {
                        this.displayText = NumberText.format(shape.owner.cell.index);
                        this.rawText = (char) 0 + "s" + this.displayText;
                    } else
                        this.rawText = shape.getDefaultName();
                    break;
                }
            }
        }

        // Type 8 shapes keep the default name as raw text, take the index-based form as formula
        // text and switch displayText to the cell index.
        if (this.formulaText == null && shape.getShapeType() == 8) {
            this.displayText = NumberText.format(shape.owner.cell.index);
            this.formulaText = (char) 0 + "s" + this.displayText;
        }
    }
}
