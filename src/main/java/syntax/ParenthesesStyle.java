package syntax;

public enum ParenthesesStyle {
    /**
     * Mask 3 has bit 0 set, so parenthesizeArgs ends false, and parenthesizeEmpty is false as
     * well.
     */
    NO_ARGUMENTS(3, false),
    /**
     * Mask 2 leaves bit 0 clear, so arguments are parenthesized but empty lists are not.
     */
    UNLESS_EMPTY(2, true),
    ALWAYS_PARENTHESIZED(true, true);
    
    public final boolean parenthesizeArgs;
    public final boolean parenthesizeEmpty;

    // Bit 0 of defaultsMask makes parenthesizeArgs fall back to false; parenthesizeEmpty is always false here.
    ParenthesesStyle(int defaultsMask, boolean parenthesizeArgs) {
        this((defaultsMask & 1) != 0 ? false : parenthesizeArgs, false);
    }

    private ParenthesesStyle(boolean parenthesizeArgs, boolean parenthesizeEmpty) {
        this.parenthesizeArgs = parenthesizeArgs;
        this.parenthesizeEmpty = parenthesizeEmpty;
    }
}
