package app.render;

/**
 * A revision-log entry (record 339) with a title and two halves, each a formula with its label,
 * caption, comment and hint texts, enabled and visible flags, type and style.
 */
public final class DataValidation extends SizedEntry {
    public byte prefix;
    public String title;
    public boolean extended;
    public int id;
    public boolean active;
    public boolean locked;
    public int order;
    public boolean checked;
    /**
     * The first half's fields; the second half below mirrors them one for one.
     */
    public byte[] firstFormula;
    public String firstLabel;
    public String firstCaption;
    public String firstComment;
    public String firstHint;
    public boolean firstEnabled;
    public boolean firstVisible;
    public int firstType;
    public int firstStyle;
    public byte[] secondFormula;
    public String secondLabel;
    public String secondCaption;
    public String secondComment;
    public String secondHint;
    public boolean secondEnabled;
    public boolean secondVisible;
    public int secondType;
    public int secondStyle;

    /**
     * A fixed 1, whatever the fields hold.
     */
    @Override
    public final int getDefaultSize() {
        return 1;
    }
}
