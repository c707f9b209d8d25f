package net.melnovik;

/**
 * Reads an HTTP authentication challenge (RFC 7235) part by part: tokens, quoted strings,
 * whitespace and separators. lastConsumed() is the text the last step read; for a quoted string
 * read by consumeQuoted() it is the unquoted content.
 */
public final class ChallengeParser {
    public final String input;
    public int pos;
    private String lastConsumed = "";

    public ChallengeParser(String input) {
        this.input = input;
    }

    public boolean hasMore() {
        return pos < input.length();
    }

    public String lastConsumed() {
        return lastConsumed;
    }

    /** Reads [text], compared without case. */
    public ChallengeParser expect(String text) throws ChallengeParseException {
        if (!input.regionMatches(true, pos, text, 0, text.length())) {
            throw new ChallengeParseException("Expected \"" + text + "\"", this);
        }
        lastConsumed = input.substring(pos, pos + text.length());
        pos += text.length();
        return this;
    }

    /** Reads any spaces and tabs, possibly none. */
    public ChallengeParser skipWhitespace() {
        int start = pos;
        while (hasMore() && (input.charAt(pos) == ' ' || input.charAt(pos) == '\t')) {
            pos++;
        }
        lastConsumed = input.substring(start, pos);
        return this;
    }

    /** Reads a token: one or more of the characters RFC 7230 allows in one. */
    public ChallengeParser consumeToken() throws ChallengeParseException {
        int start = pos;
        while (hasMore() && isTokenChar(input.charAt(pos))) {
            pos++;
        }
        if (pos == start) {
            throw new ChallengeParseException("Expected token", this);
        }
        lastConsumed = input.substring(start, pos);
        return this;
    }

    /** Reads a quoted string; lastConsumed() is its content without the quotes and escapes. */
    public ChallengeParser consumeQuoted() throws ChallengeParseException {
        lastConsumed = unquote(input.substring(pos, endOfQuoted()));
        return this;
    }

    /** Reads a token or a quoted string, as written (a quoted one keeps its quotes). */
    public ChallengeParser consumeValue() throws ChallengeParseException {
        if (hasMore() && input.charAt(pos) == '"') {
            int start = pos;
            lastConsumed = input.substring(start, endOfQuoted());
            return this;
        }
        return consumeToken();
    }

    /** Moves past the quoted string at pos and returns where it ends. */
    private int endOfQuoted() throws ChallengeParseException {
        if (!hasMore() || input.charAt(pos) != '"') {
            throw new ChallengeParseException("Expected quoted string", this);
        }
        int i = pos + 1;
        while (i < input.length()) {
            char c = input.charAt(i);
            if (c == '\\') {
                i += 2;
            } else if (c == '"') {
                pos = i + 1;
                return pos;
            } else {
                i++;
            }
        }
        throw new ChallengeParseException("Unterminated quoted string", this);
    }

    /** The content of a quoted string: the quotes dropped and each backslash escape resolved. */
    public static String unquote(String quoted) {
        StringBuilder out = new StringBuilder(quoted.length());
        int end = quoted.endsWith("\"") && quoted.length() > 1 ? quoted.length() - 1 : quoted.length();
        for (int i = quoted.startsWith("\"") ? 1 : 0; i < end; i++) {
            char c = quoted.charAt(i);
            if (c == '\\' && i + 1 < end) {
                c = quoted.charAt(++i);
            }
            out.append(c);
        }
        return out.toString();
    }

    private static boolean isTokenChar(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || "!#$%&'*+-.^_`|~".indexOf(c) >= 0;
    }
}
