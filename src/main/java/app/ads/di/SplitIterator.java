package app.ads.di;

import app.text.TextSplitter;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The parts of a text that a TextSplitter cuts with a pdf.DelegatingAdapter strategy (the ad SDK's
 * copy of Guava's SplittingIterator). The strategy's payload is the separator: a text or a
 * character, matched literally, or a java.util.regex.Pattern. An empty match at the start of a
 * part moves on by one character. Empty parts are dropped when the splitter omits them, and the
 * part reached at the splitter's limit keeps the rest of the text: "a,b,,c" on "," gives a, b,
 * "", c (a, b, c when empty strings are omitted; a and "b,,c" with limit 2).
 */
public final class SplitIterator implements Iterator<String> {
    private final CharSequence text;
    private final String literal;
    private final Matcher matcher;
    private final boolean omitEmptyStrings;
    private int limit;
    /** Where the search for the next separator starts; -1 once the text is used up. */
    private int offset = 0;
    private String next;

    public SplitIterator(pdf.DelegatingAdapter strategy, TextSplitter splitter, CharSequence text) {
        this.text = text;
        Object separator = strategy.payload;
        if (separator instanceof Pattern) {
            this.literal = null;
            this.matcher = ((Pattern) separator).matcher(text);
        } else {
            // A payload that is not a Pattern is matched as its String.valueOf text, so a
            // character works too.
            this.literal = String.valueOf(separator);
            this.matcher = null;
        }
        this.omitEmptyStrings = splitter.omitEmptyStrings;
        this.limit = splitter.limit;
    }

    /** The index where the next separator at or after start begins, -1 when there is none. */
    private int separatorStart(int start) {
        if (this.matcher != null) {
            return this.matcher.find(start) ? this.matcher.start() : -1;
        }
        // toString is called so that String.indexOf can search any CharSequence.
        return this.text.toString().indexOf(this.literal, start);
    }

    /** The index just past the separator found at position. */
    private int separatorEnd(int position) {
        // The matcher keeps its last find, so end() belongs to the match at position.
        return this.matcher != null ? this.matcher.end() : position + this.literal.length();
    }

    private String computeNext() {
        // The part begins where the previous separator ended.
        int nextStart = this.offset;
        while (this.offset != -1) {
            int start = nextStart;
            int end;
            int position = separatorStart(this.offset);
            if (position == -1) {
                end = this.text.length();
                this.offset = -1;
            } else {
                end = position;
                this.offset = separatorEnd(position);
            }
            // Only an empty separator match leaves offset where the part started: the pattern "x*"
            // on "ab" matches empty at 0.
            if (this.offset == nextStart) {
                // an empty separator at the part's start: look one character further
                this.offset++;
                if (this.offset > this.text.length()) {
                    this.offset = -1;
                }
                continue;
            }
            if (this.omitEmptyStrings && start == end) {
                // nextStart moves past the dropped empty part, so the next part begins after it.
                nextStart = this.offset;
                continue;
            }
            if (this.limit == 1) {
                // the last part allowed keeps the rest of the text
                end = this.text.length();
                this.offset = -1;
            } else {
                // Counts down the parts left: a limit of 2 yields one part, then the rest of the
                // text.
                this.limit--;
            }
            return this.text.subSequence(start, end).toString();
        }
        // null means the text is used up; parts themselves are never null.
        return null;
    }

    @Override
    public boolean hasNext() {
        // next holds one computed part, so repeated hasNext calls don't move on.
        if (this.next == null) {
            this.next = computeNext();
        }
        return this.next != null;
    }

    @Override
    public String next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        String part = this.next;
        this.next = null;
        return part;
    }
}
