/*
 * Immutable holder of two strings. Its toString joins them with ", " and prints "null" for a
 * missing side.
 */
package app.pairs;

public final class StringPair {
    public final String first;
    public final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        String first = this.first;
        String second = this.second;
        // String.valueOf counts null as its four-character text, so the buffer size matches what
        // append writes.
        int length = String.valueOf(first).length() + 2 + String.valueOf(second).length();
        StringBuilder sb = new StringBuilder(length);
        sb.append(first);
        sb.append(", ");
        sb.append(second);
        return sb.toString();
    }
}
