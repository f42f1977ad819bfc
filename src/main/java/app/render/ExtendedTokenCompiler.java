package app.render;

/**
 * The token compiler of the extended layout (save formats 6 to 10): the same tokens, with
 * 4-byte length prefixes for the tokens and the trailing blocks.
 */
public final class ExtendedTokenCompiler extends BasicTokenCompiler {

    public ExtendedTokenCompiler(Workbook2 context) {
        super(context);
    }

    /**
     * Always true for the extended layout, overriding the basic compiler's answer.
     */
    @Override
    public boolean isVolatileFlag() {
        return true;
    }
}
