// Stand-in for Guava's SplittingIterator of a pattern splitter: the pieces of the sequence between the
// pattern's matches (an empty match moves on by one character); the splitter adds no trimming or limit.
package s9;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class m_2 implements Iterator<String> {
    private final CharSequence sequence;
    private final me_2 matcher;
    private int offset = 0;
    /**
     * Set once the last piece is returned. A text with no match yields itself whole, as one piece.
     */
    private boolean done = false;

    public m_2(app.render.TableExporter splitter, CharSequence sequence, me_2 matcher) {
        this.sequence = sequence;
        this.matcher = matcher;
    }

    @Override
    public boolean hasNext() {
        return !this.done;
    }

    @Override
    public String next() {
        if (this.done) {
            throw new NoSuchElementException();
        }
        int start = this.offset;
        int search = start;
        // The search never starts past the text's end, because Matcher.find(from) throws there.
        while (search <= this.sequence.length() && this.matcher.find(search)) {
            int sepStart = this.matcher.start();
            int sepEnd = this.matcher.end();
            // Only an empty match at the piece's start is skipped. An empty match further on ends
            // the piece there.
            if (sepEnd == sepStart && sepStart == start) {
                // an empty match at the piece's start: look one character further
                search = sepStart + 1;
                continue;
            }
            // The next piece starts after the separator. For example, "a,b" split on "," gives
            // "a", then "b".
            this.offset = sepEnd;
            return this.sequence.subSequence(start, sepStart).toString();
        }
        this.done = true;
        // The last piece is the rest of the text: empty if the text ends with a separator, and one
        // empty piece for an empty text.
        return this.sequence.subSequence(start, this.sequence.length()).toString();
    }
}
