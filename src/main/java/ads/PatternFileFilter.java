package ads;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/** Accepts the files whose name matches the pattern. */
public final class PatternFileFilter implements FileFilter {
    private final Pattern pattern;

    public PatternFileFilter(Pattern pattern) {
        this.pattern = pattern;
    }

    @Override
    public boolean accept(File file) {
        // matches() needs the whole name to match, not part of it; directories are tested by name
        // as well.
        return pattern.matcher(file.getName()).matches();
    }
}
