/*
 * Keeps the value axes of an icon-set condition rule in a list that is read back by index. addCfvo
 * appends an axis, but while rejectMinMax is set it throws a WorkbookException with code 2 for
 * types 1 and 2.
 */
package app.render;

import app.util.ListUtil;

public final class IconSetCfvos extends BaseList {

    public IconSetCfvos(ConditionRule iconSet) {
        super(0);
        this.iconSet = iconSet;
    }

    public final ValueAxis getCfvo(int index) {
        return (ValueAxis)this.items.get(index);
    }

    public final void addCfvo(ValueAxis cfvo) {
        if (rejectMinMax && (cfvo.type == 1 || cfvo.type == 2)) {
            throw new WorkbookException("Cannot add a CFVO with type FormatConditionValueType.Max or FormatConditionValueType.Min to IconSet's CFVOS.", 2);
        } else {
            ListUtil.add(cfvo, this.items);
        }
    }

    public ConditionRule iconSet;
    public boolean rejectMinMax = false;
}
