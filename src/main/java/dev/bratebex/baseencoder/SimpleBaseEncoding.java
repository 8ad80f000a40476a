/*
 * Alphabet backed by a char array: get indexes the array, and index looks characters up in a
 * two-level table built once in the constructor. The constructor rejects alphabets that are
 * shorter than 2, whose length is not a power of two, or that repeat a character.
 */
package dev.bratebex.baseencoder;

public class SimpleBaseEncoding implements BaseEncoding {

    /**
     * A char code c maps to row c / 100 and column c % 100 of indexLookup.
     */
    private static final int LOOKUP_FACTOR = 100;

    private final char[] chars;
    private final int[][] indexLookup;
    private final int bitBlockSize;

    public SimpleBaseEncoding(String symbols) {
        this(symbols.toCharArray());
    }

    public SimpleBaseEncoding(char[] chars) {
        if (chars.length < 2 || !isPowerOfTwo(chars.length)) {
            throw new IllegalArgumentException("chars length must be a power of 2");
        }
        if (containsDuplicates(chars)) {
            throw new IllegalArgumentException("every character must be unique");
        }

        this.chars = chars;
        indexLookup = buildLookup(chars);

        // calculate bit block size
        bitBlockSize = 31 - Integer.numberOfLeadingZeros(chars.length);
    }

    @Override
    public int bitBlockSize() {
        return bitBlockSize;
    }

    @Override
    public char get(int index) {
        return chars[index];
    }

    @Override
    public int index(char c) {
        return indexLookup[c / LOOKUP_FACTOR][c % LOOKUP_FACTOR];
    }

    private static boolean isPowerOfTwo(int number) {
        // number & (number - 1) clears the lowest set bit, so the result is zero only when one bit
        // is set: 64 & 63 = 0, 48 & 47 = 32.
        return number > 0 && ((number & (number - 1)) == 0);
    }

    private static boolean containsDuplicates(final char[] chars) {
        // Pairwise check, quadratic in the alphabet length.
        for (int i = 0; i < chars.length; i++) {
            for (int j = i + 1; j < chars.length; j++) {
                if (chars[i] == chars[j]) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int[][] buildLookup(char[] chars) {
        // 656 rows cover codes 0..65535 (65535 / 100 = 655). Only rows holding an alphabet
        // character are allocated; 'z' (122), for example, sets row 1, column 22.
        int [][] lookup = new int[65536 / LOOKUP_FACTOR + 1][];

        for (int i = 0; i < chars.length; i++) {
            final char c = chars[i];
            int [] innerLookup = lookup[c / LOOKUP_FACTOR];
            if (innerLookup == null) {
                innerLookup = new int[LOOKUP_FACTOR];
                lookup[c / LOOKUP_FACTOR] = innerLookup;
            }
            innerLookup[c % LOOKUP_FACTOR] = i;
        }

        return lookup;
    }
}
