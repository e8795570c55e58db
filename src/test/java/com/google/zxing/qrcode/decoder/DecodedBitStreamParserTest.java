/*
 * Checks that a hand-built Hanzi-mode bit string decodes to two characters in a version 1, level L
 * symbol.
 */
package com.google.zxing.qrcode.decoder;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DecodedBitStreamParserTest {

    @Test
    public void hanziOfBothGb2312RangesDecode() throws Exception {
        // Hanzi mode 1101, GB2312 subset 0001, two characters, then A5A1 (first range) as 384 and
        // B0A1 (second range) as 960 in 13 bits each, then the terminator
        String bits = "1101" + "0001" + "00000010" + "0000110000000" + "0001111000000" + "0000";
        // Rounds up to whole bytes: 46 bits need 6 bytes, and the last 2 bits stay zero.
        byte[] bytes = new byte[(bits.length() + 7) / 8];
        for (int i = 0; i < bits.length(); i++) {
            // Packs the most significant bit first: bit i sets bit 7 - i % 8 of byte i / 8, e.g. i
            // = 9 sets 0x40 in byte 1.
            if (bits.charAt(i) == '1') bytes[i / 8] |= (byte) (0x80 >> (i % 8));
        }
        assertEquals("\u30A1\u554A", DecodedBitStreamParser.decode(bytes, Version.getVersionForNumber(1),
                ErrorCorrectionLevel.L, null).getText());
    }
}
