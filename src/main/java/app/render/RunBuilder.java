package app.render;

import java.util.ArrayList;
import app.util.ListUtil;
import app.util.StringUtils;

/**
 * Incremental builder for a sequence of runs.
 */
public final class RunBuilder {
    /** Templates per run; null when a run has none. */
    public final ArrayList<PatternTemplate[]> runTokens = new ArrayList<>();
    /** Template offsets per run, relative to the run's position; null when none. */
    public final ArrayList<int[]> runTokenOffsets = new ArrayList<>();
    /**
     * Keeps the same index as runFlags, runTokens, runTokenOffsets, runTokenRelative and
     * runPositionStarts. emitRun appends exactly one element to each of them per run.
     */
    public final ArrayList<Integer> runLengths = new ArrayList<>();
    public final ArrayList<Boolean> runFlags = new ArrayList<>();
    /**
     * The sum of every emitted run length. Templates still pending in the current run are not
     * counted until emitRun.
     */
    public int totalLength = 0;
    public final StringBuilder text;

    /** Templates parsed in the current run. */
    public final ArrayList<PatternTemplate> pendingTokens = new ArrayList<>();
    /** helperBuilder length at the time each pending template was parsed. */
    public final ArrayList<Integer> pendingPositions = new ArrayList<>();
    /** Size of tokenPositions at the start of each run. */
    public final ArrayList<Integer> runPositionStarts = new ArrayList<>();
    /** Positions reported by every parsed template. */
    public final ArrayList<Integer> tokenPositions = new ArrayList<>();
    /** Template length accumulated in the current run. */
    public int sectionLength = 0;
    /** helperBuilder length at the end of the previous emitRun call. */
    public int lastSectionLength = 0;

    public final StringBuilder helperBuilder;

    public final ColorTagParser context;

    public RunBuilder(ColorTagParser context, StringBuilder out, StringBuilder helperBuilder) {
        this.context = context;
        this.text = out;
        this.helperBuilder = helperBuilder;
    }

    /** Parses the buffered text into a PatternTemplate, queues it for the current run
     * and clears the buffer. */
    public final void flushText() {
        // An empty buffer creates no template, so a run with no text can end up with null template
        // arrays.
        if (this.text.length() < 1) return;
        PatternTemplate t = new PatternTemplate(context, StringUtils.contentOf(text));
        // The buffer is cleared only after its content has been parsed. Clearing it first would
        // parse an empty string.
        text.setLength(0);
        sectionLength += t.totalLength;
        int[] positions = t.positions;
        if (positions != null) {
            for (int pos : positions) {
                // Positions are collected across all runs. runPositionStarts records where each
                // run's share begins.
                ListUtil.add(Integer.valueOf(pos), this.tokenPositions);
            }
        }
        ListUtil.add(t, pendingTokens);
        // This is expected to append the current helperBuilder length, keeping pendingPositions
        // index-aligned with pendingTokens.
        androidx.appcompat.widget.a_2.i(helperBuilder, pendingPositions);
    }

    public final ArrayList<int[]> runTokenRelative = new ArrayList<>();

    public final ArrayList<Integer> pendingRelativeValues = new ArrayList<>();

    /** Records the current helperBuilder length; negative-encoded as -(length + 1) when not last. */
    public final void recordRelative(boolean last) {
        if (last) {
            ListUtil.add(Integer.valueOf(helperBuilder.length()), pendingRelativeValues);
        } else {
            ListUtil.add(Integer.valueOf(-helperBuilder.length() - 1), pendingRelativeValues);
        }
    }

    /**
     * Closes the current run: flushes buffered text and records the run's flag, length,
     * templates and relative positions against {@code pendingSection}.
     */
    public final void emitRun(int pendingSection, boolean last) {
        // Buffered text must be flushed first so that its template and length count toward this
        // run.
        flushText();
        ListUtil.add(Boolean.valueOf(last), this.runFlags);
        ListUtil.add(Integer.valueOf(sectionLength), this.runLengths);
        totalLength += sectionLength;
        sectionLength = 0;
        // Recorded after the flush, so it marks the end of this run's positions. This holds unless
        // the caller reads it as the next run's start.
        ListUtil.add(Integer.valueOf(this.tokenPositions.size()), this.runPositionStarts);
        if (pendingTokens.size() > 0) {
            PatternTemplate[] templates = new PatternTemplate[pendingTokens.size()];
            int[] offsets = new int[pendingTokens.size()];
            for (int i = 0; i < templates.length; i++) {
                templates[i] = pendingTokens.get(i);
                int pos = pendingPositions.get(i);
                // For a last run, offsets count back from pendingSection. Otherwise they count
                // forward. For example, with pendingSection 10 and pos 4, last gives 6 and not
                // last gives -6.
                offsets[i] = last ? (pendingSection - pos) : (pos - pendingSection);
            }
            // An offset that coincides with the run boundary is marked with Integer.MAX_VALUE.
            if (last) {
                // Only the first offset is tested against the previous run's end, and only the
                // last offset against the current helperBuilder end.
                if (offsets[0] == (pendingSection - lastSectionLength)) {
                    offsets[0] = Integer.MAX_VALUE;
                }
            } else {
                int oi = offsets.length - 1;
                if (offsets[oi] == helperBuilder.length() - pendingSection) {
                    offsets[oi] = Integer.MAX_VALUE;
                }
            }
            ListUtil.add(templates, this.runTokens);
            ListUtil.add(offsets,   this.runTokenOffsets);
            pendingTokens.clear();
            pendingPositions.clear();
        } else {
            // A null placeholder keeps the per-run lists aligned when a run has no templates.
            ListUtil.add(null, this.runTokens);
            ListUtil.add(null, this.runTokenOffsets);
        }
        if (pendingRelativeValues.size() > 0) {
            int[] dvals = new int[pendingRelativeValues.size()];
            for (int i = 0; i < dvals.length; i++) {
                int v = pendingRelativeValues.get(i);
                if (v < 0) {
                    // Negative-encoded: -(posInHelper + 1).
                    int posInHelper = (-v) - 1;
                    // The result is re-encoded as -(d + 1), so it stays negative and distinct from
                    // decoded non-negative values. For example, posInHelper 3 with pendingSection
                    // 10 and last gives clamped 6 and a stored value of -7.
                    int clamped = last ? (pendingSection - posInHelper - 1)
                                       : (posInHelper - pendingSection);
                    dvals[i] = -clamped - 1;
                } else if (!last) {
                    dvals[i] = v - pendingSection;
                } else {
                    // For a last run, non-negative values also subtract one. With pendingSection
                    // 10 and v 4, this gives 5.
                    dvals[i] = pendingSection - v - 1;
                }
            }
            pendingRelativeValues.clear();
            ListUtil.add(dvals, this.runTokenRelative);
        } else {
            ListUtil.add(null, this.runTokenRelative);
        }
        // The next run compares its first offset against this boundary.
        lastSectionLength = helperBuilder.length();
    }
}
