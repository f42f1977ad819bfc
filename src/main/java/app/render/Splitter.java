package app.render;

import app.text.PatternSplitter;
import app.text.Split;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;

/**
 * The split strategy of TableExporter.createSplitter: the text is cut at every match of the
 * separator pattern; all parts are kept, empty ones too (a text without a separator is one part).
 */
public final class Splitter implements Split {
    /**
     * The separator is a regular expression, so its match length varies and each new part starts
     * at the end of the previous match.
     */
    public final PatternSplitter separator;

    public Splitter(PatternSplitter separator) {
        this.separator = separator;
    }

    @Override
    public final Iterator splitIterator(TableExporter splitter, CharSequence text) {
        ArrayList parts = new ArrayList();
        Matcher matcher = this.separator.pattern.matcher(text);
        int start = 0;
        while (matcher.find()) {
            // This adds the text before the match. For example, "a,,b" split on "," gives "a", ""
            // and "b".
            parts.add(text.subSequence(start, matcher.start()).toString());
            start = matcher.end();
        }
        // The tail is always added, so empty text gives one empty part and a trailing separator
        // gives a trailing "".
        parts.add(text.subSequence(start, text.length()).toString());
        return parts.iterator();
    }
}
