/*
 * Tests a formattable value's error code against one stored byte code. The three test methods
 * share one three-way rule. When the exact-match flag is set, codes must be equal. When the
 * mismatch flag is set, a non-text result or an unequal code passes. Otherwise the parent
 * comparison judges the unsigned difference between the result's code and the stored one, and
 * getResult rebuilds a constant from that stored code.
 */
package app.render;

public final class ByteValueMatcher extends CriterionMatcher {

    public final byte target;

    public ByteValueMatcher(ComparisonOperator filter, ErrorConstant result) {
        super(filter, true);
         /* Cache the code to compare against. */
        this.target = result.errorCode();
    }

    @Override
    public int getKind() {
        return 4;
    }

    @Override
    public boolean canApply(ScriptCursor block, Formattable result) {
         /* Exact match on the code. */
        if (this.isNullLiteral)
            return !result.isText() || ((ErrorConstant) result).errorCode() != this.target ? false : true;
        else if (this.isBooleanLiteral)

             /* Mismatch on the code. */
            return !result.isText() || ((ErrorConstant) result).errorCode() != this.target ? true : false;
        // Masking with 255 reads both bytes as unsigned values from 0 to 255 before subtracting. A
        // result code of 5 against a stored byte of -1 gives 5 - 255 = -250, not 5 - (-1) = 6.
        return result.isText() && this.parent.matches((((ErrorConstant) result).errorCode() & 255) - (this.target & 255)) ? true
                : false;

    }

    @Override
    public boolean isNullable(Formattable result) {
         /* Exact match on the code. */
        if (this.isNullLiteral)
            return !result.isText() || ((ErrorConstant) result).errorCode() != this.target ? false : true;
        else if (this.isBooleanLiteral)

             /* Mismatch on the code. */
            return !result.isText() || ((ErrorConstant) result).errorCode() != this.target ? true : false;
        return result.isText() && this.parent.matches((((ErrorConstant) result).errorCode() & 255) - (this.target & 255)) ? true
                : false;

    }

    @Override
    public Value getResult() {
        return ErrorConstant.ofCode(this.target);

    }

    @Override
    public boolean matches(Formattable result) {
         /* Exact match on the code. */
        if (this.isNullLiteral)
            return !result.isText() || ((ErrorConstant) result).errorCode() != this.target ? false : true;
        else if (this.isBooleanLiteral)

             /* Mismatch on the code. */
            return !result.isText() || ((ErrorConstant) result).errorCode() != this.target ? true : false;
        // Like canApply, this checks isText before casting in the default case.
        return result.isText() && this.parent.matches((((ErrorConstant) result).errorCode() & 255) - (this.target & 255));

    }

    @Override
    public int indexOf(Formattable result) {
        // Gives the same unsigned difference as the default test, but with no isText check first,
        // so the argument has to be castable to ErrorConstant.
        return (((ErrorConstant) result).errorCode() & 255) - (this.target & 255);

    }

}
