/*
 * Checks ByteTool with round trips over edge values and with fixed byte patterns whose expected
 * results are worked out by hand.
 */
package com.melvivex.fitvibe.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** ByteTool: big-endian ints and unsigned byte lists both ways. */
@RunWith(RobolectricTestRunner.class)
public class ByteToolTest {

    @Test
    public void roundTrips() {
        for (int v : new int[]{0, 258, -1, Integer.MIN_VALUE, Integer.MAX_VALUE, 0x12345678}) {
            assertEquals(v, ByteTool.bytesToInt(ByteTool.intToBytes(v), 0));
        }
        assertArrayEquals(new byte[]{0x12, 0x34, 0x56, 0x78}, ByteTool.intToBytes(0x12345678));
        // Offset 1 skips the leading 9, so bytes 0, 0, 1, 2 give 1*256+2 = 258.
        assertEquals(258, ByteTool.bytesToInt(new byte[]{9, 0, 0, 1, 2}, 1));
        // -512 is 0xFFFFFE00, so its four bytes read unsigned are 255, 255, 254, 0.
        assertArrayEquals(new int[]{255, 255, 254, 0}, ByteTool.intToUint8List(-512));

        byte[] bytes = {0, 1, 127, -128, -1};
        // Negative bytes come back unsigned: -128 as 128 and -1 as 255.
        assertEquals(Arrays.asList(0L, 1L, 127L, 128L, 255L), ByteTool.byteArrayToList(bytes));
        assertArrayEquals(bytes, ByteTool.listToByte(ByteTool.byteArrayToList(bytes)));
        // Only the low eight bits of each value are kept: 300 becomes 300-256 = 44 (0x2C), and -1
        // becomes 0xFF.
        assertArrayEquals(new byte[]{0x2C, -1}, ByteTool.listToByte(Arrays.asList(300L, -1L)));
        assertArrayEquals(new byte[0], ByteTool.listToByte(Arrays.asList()));
    }
}
