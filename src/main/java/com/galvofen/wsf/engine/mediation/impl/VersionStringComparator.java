package com.galvofen.wsf.engine.mediation.impl;

import java.util.Comparator;

/**
 * Comparator used to compare version strings.
 *
 */
public class VersionStringComparator implements Comparator {
    /**
     * The comparator holds no state, so one shared instance serves all callers.
     */
    private static final VersionStringComparator INSTANCE = new VersionStringComparator();

    public static VersionStringComparator getInstance() {
        return INSTANCE;
    }

    /**
     * compares two version strings by splitting it
     * in its constituent parts. The syntax it uses stands on the separator '.' which must separates the elements composing
     * the version string. Elements are compared pairwise: first by their length, then character by character.
     *
     * @param o1 first object
     * @param o2 second
     * @return negative if o1 < o2, 0 if equal, positive if o1 > o2
     * @throws ClassCastException if the objects are not strings
     */
    public int compare(Object o1, Object o2) {
        // Null arguments fail with NullPointerException once the first component is read.
        return compare((String) o1, (String) o2);
    }

    /**
     * Compare two strings.
     *
     * @param va first string
     * @param vb second string
     * @return negative if va < vb
     */
    private int compare(String va, String vb) {
        Snippet sa = new Snippet(va, '.');
        Snippet sb = new Snippet(vb, '.');

        //iterate components in both
        while (sa.moveNext() | sb.moveNext()) {
            int c = comparePiece(sa, sb);
            if (c != 0) {
                return c;
            }
        }

        return 0;
    }

    /**
     * Compare two components: the shorter one is smaller, otherwise character by character.
     *
     * @param pa sequence
     * @param pb sequence
     * @return negative if pa < pb
     */
    private int comparePiece(CharSequence pa, CharSequence pb) {
        // Comparing length first orders digit components numerically when there are no leading
        // zeros. For example, "10" > "9" (length 2 vs 1), but also "010" > "10".
        if (pa.length() != pb.length()) return pa.length() - pb.length();
        int len = pa.length();
        for (int i = 0; i < len; ++i) {
            // Components of equal length compare by UTF-16 code unit, so letters sort by their
            // char values.
            int c = pa.charAt(i) - pb.charAt(i);
            if (c != 0) return c;
        }

        return 0;
    }

    /**
     * Concise CharSequence impl.
     */
    private static final class Snippet implements CharSequence {

        private final String _data;
        private final char _separator;
        private int _start;
        private int _length;

        /**
         * create a snippet.
         *
         * @param whole     whole string
         * @param separator sep
         */
        Snippet(String whole, char separator) {
            _data = whole;
            _separator = separator;
            // Starting at -1 makes the first moveNext begin at index 0 (-1 + 0 + 1).
            _start = -1;
            _length = 0;
        }

        /**
         * Move to next chunk, separated by separator.
         *
         * @return true if there is a next chunk
         */
        boolean moveNext() {
            // Skips past the previous chunk and the separator that ended it.
            _start += _length + 1;

            int stop = _start;
            while (stop < _data.length()) {
                if (_data.charAt(stop) == _separator) {
                    _length = stop - _start;
                    return true;
                } else {
                    ++stop;
                }
            }

            _length = stop - _start;
            // An empty chunk at the end of the string reports false, so a trailing '.' adds
            // nothing: "1.2." equals "1.2". Empty chunks in the middle, as in "1..2", still report
            // true.
            return _length > 0;
        }

        public char charAt(int index) {
            // Reading characters before the first moveNext is rejected.
            if (_start < 0) throw new IllegalStateException();
            return _data.charAt(index + _start);
        }

        public int length() {
            return _length;
        }

        public CharSequence subSequence(int start, int end) {
            throw new UnsupportedOperationException();
        }

    }
}
