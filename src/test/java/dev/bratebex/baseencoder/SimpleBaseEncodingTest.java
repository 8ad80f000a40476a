/*
 * Builds encodings from custom alphabets, where the symbol count sets the bit block size, as 8
 * symbols give 3 bits. The tests accept 2 and 8 symbols and refuse 0, 1, 3 and 6 symbols or any
 * repeated symbol.
 */
package dev.bratebex.baseencoder;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class SimpleBaseEncodingTest {

    @Test
    void customAlphabetsEncodeAndDecode() {
        BaseEncoding binary = new SimpleBaseEncoding("ab");
        // 0x41 is 01000001, with a standing for 0 and b for 1.
        assertEquals("abaaaaab", binary.encode(new byte[] {0x41}));
        assertEquals("A", binary.decodeString("abaaaaab"));
        // Characters far apart in value, in other lookup buckets than ASCII.
        BaseEncoding greek = new SimpleBaseEncoding(new char[] {'α', 'β', 'γ', 'δ', 'ж', '€', '\uffff', 'a'});
        assertEquals(3, greek.bitBlockSize());
        assertEquals("aa\uffff", greek.encode(new byte[] {(byte) 0xff}));
        assertEquals("€ж", greek.decodeString(greek.encode("€ж")));
    }

    @Test
    void refusesAlphabetsOfWrongSizeOrWithRepeats() {
        for (String symbols : new String[] {"", "a", "abc", "abcdef", "aa", "abcb"}) {
            assertThrows(IllegalArgumentException.class, () -> new SimpleBaseEncoding(symbols), symbols);
        }
    }
}
