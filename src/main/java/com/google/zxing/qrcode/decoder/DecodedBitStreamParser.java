/*
 * Turns the corrected data bytes of a QR code into text by reading them as a series of segments,
 * each one a 4-bit mode indicator followed by that mode's payload. decode walks the bits with one
 * BitSource and hands each mode to a segment decoder, and every decoder appends to one shared
 * StringBuilder. Two pieces of state carry across segments: whether FNC1 has been seen, and the
 * last ECI character set. Byte segments are also kept as raw bytes. A bad count, an out-of-range
 * value or a stream that runs out ends in FormatException.
 */
package com.google.zxing.qrcode.decoder;

import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.common.BitSource;
import com.google.zxing.common.CharacterSetECI;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

final class DecodedBitStreamParser {
   /**
    * The 45 alphanumeric-mode characters, indexed by value. The first ten are the digits '0' to
    * '9', so numeric decoding reuses this table for values 0 to 9.
    */
   private static final char[] ALPHANUMERIC_CHARS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', ' ', '$', '%', '*', '+', '-', '.', '/', ':'};

   /**
    * Reads segments until a terminator. For most modes a character count comes first, and its
    * width depends on the version. The result carries the original bytes, the text, the raw byte
    * segments and the error correction level.
    */
   static DecoderResult decode(byte[] bytes, Version version, ErrorCorrectionLevel ecLevel, Map<DecodeHintType, ?> hints) throws FormatException {
      BitSource bits = new BitSource(bytes);
      StringBuilder result = new StringBuilder(50);
      // Raw bytes of each byte segment, in stream order, returned next to the text.
      List<byte[]> byteSegments = new ArrayList<>(1);

      try {
         boolean fc1InEffect = false;
         // Set by an ECI segment and kept for every later byte segment until another ECI replaces
         // it. Null means each byte segment's charset is guessed.
         CharacterSetECI currentCharacterSetECI = null;
         Mode mode;
         do {
            // fewer than four remaining bits end the stream
            if (bits.available() < 4) {
               mode = Mode.TERMINATOR;
            } else {
               mode = Mode.forBits(bits.readBits(4));
            }

            if (mode != Mode.TERMINATOR) {
               if (mode != Mode.FNC1_FIRST_POSITION && mode != Mode.FNC1_SECOND_POSITION) {
                  if (mode == Mode.STRUCTURED_APPEND) {
                     if (bits.available() < 16) {
                        throw FormatException.getFormatInstance();
                     }

                     // the structured append header is read and skipped
                     bits.readBits(16);
                  } else if (mode == Mode.ECI) {
                     currentCharacterSetECI = CharacterSetECI.getCharacterSetECIByValue(parseECIValue(bits));
                     if (currentCharacterSetECI == null) {
                        throw FormatException.getFormatInstance();
                     }
                  } else if (mode == Mode.HANZI) {
                     int subset = bits.readBits(4);
                     // The count width comes from mode.getCharacterCountBits for this version, as
                     // it does for the other counted modes below.
                     int countHanzi = bits.readBits(mode.getCharacterCountBits(version));
                     if (subset == 1) {
                        decodeHanziSegment(bits, result, countHanzi);
                     }
                  } else {
                     int count = bits.readBits(mode.getCharacterCountBits(version));
                     if (mode == Mode.NUMERIC) {
                        decodeNumericSegment(bits, result, count);
                     } else if (mode == Mode.ALPHANUMERIC) {
                        decodeAlphanumericSegment(bits, result, count, fc1InEffect);
                     } else if (mode == Mode.BYTE) {
                        decodeByteSegment(bits, result, count, currentCharacterSetECI, byteSegments, hints);
                     } else {
                        if (mode != Mode.KANJI) {
                           throw FormatException.getFormatInstance();
                        }

                        decodeKanjiSegment(bits, result, count);
                     }
                  }
               } else {
                  // FNC1 carries no payload. Once seen, it stays in effect for every later
                  // alphanumeric segment.
                  fc1InEffect = true;
               }
            }
         } while(mode != Mode.TERMINATOR);
      } catch (IllegalArgumentException e) {
         // Any IllegalArgumentException raised while reading is turned into FormatException, so
         // callers handle a single failure type.
         throw FormatException.getFormatInstance();
      }

      // The list of byte segments is null when there were none, and the level is passed as its
      // name or null.
      return new DecoderResult(bytes, result.toString(), byteSegments.isEmpty() ? null : byteSegments, ecLevel == null ? null : ecLevel.toString());
   }

   /**
    * Each Hanzi character takes 13 bits. The quotient and remainder by 96 give the high and low
    * parts of a two-byte value, which is shifted into one of two ranges and decoded as GB2312.
    * Example: 200 gives 2<<8 | 8 = 520, which is below 2560, so 520 + 41377 = 41897 and the bytes
    * are 163 and 169.
    */
   private static void decodeHanziSegment(BitSource bits, StringBuilder result, int count) throws FormatException {
      // All the bits are checked before the loop, so it never runs short partway.
      if (count * 13 > bits.available()) {
         throw FormatException.getFormatInstance();
      } else {
         byte[] buffer = new byte[count * 2];

         int offset;
         for(offset = 0; count > 0; --count) {
            int twoBytes = bits.readBits(13);
            int high = twoBytes / 96 << 8;
            int assembled = twoBytes % 96 | high;
            int encoded;
            if (assembled < 2560) {
               encoded = assembled + 41377;
            } else {
               encoded = assembled + 42657;
            }

            buffer[offset] = (byte)(encoded >> 8 & 255);
            buffer[offset + 1] = (byte)(encoded & 255);
            offset += 2;
         }

         try {
            result.append(new String(buffer, "GB2312"));
         } catch (UnsupportedEncodingException e) {
            throw FormatException.getFormatInstance();
         }
      }
   }

   /**
    * Same scheme as Hanzi, using 192 and SJIS. Example: 400 gives 2<<8 | 16 = 528, which is below
    * 7936, so 528 + 33088 = 33616 and the bytes are 131 and 80.
    */
   private static void decodeKanjiSegment(BitSource bits, StringBuilder result, int count) throws FormatException {
      if (count * 13 > bits.available()) {
         throw FormatException.getFormatInstance();
      } else {
         byte[] buffer = new byte[count * 2];

         int offset;
         for(offset = 0; count > 0; --count) {
            int twoBytes = bits.readBits(13);
            int high = twoBytes / 192 << 8;
            int assembled = twoBytes % 192 | high;
            int encoded;
            if (assembled < 7936) {
               encoded = assembled + 33088;
            } else {
               encoded = assembled + 49472;
            }

            // The cast to byte keeps only the low 8 bits, so no mask is needed.
            buffer[offset] = (byte)(encoded >> 8);
            buffer[offset + 1] = (byte)encoded;
            offset += 2;
         }

         try {
            result.append(new String(buffer, "SJIS"));
         } catch (UnsupportedEncodingException e) {
            throw FormatException.getFormatInstance();
         }
      }
   }

   private static void decodeByteSegment(BitSource bits, StringBuilder result, int count, CharacterSetECI characterSetECI, Collection<byte[]> byteSegments, Map<DecodeHintType, ?> hints) throws FormatException {
      // count is in bytes, at 8 bits each. Example: 5 bytes need 40 bits.
      int bitCount = count << 3;
      if (bitCount > bits.available()) {
         throw FormatException.getFormatInstance();
      } else {
         byte[] readBytes = new byte[count];

         for(int i = 0; i < count; ++i) {
            readBytes[i] = (byte)bits.readBits(8);
         }

         String encoding;
         if (characterSetECI == null) {
            // With no ECI seen, the charset is guessed from these bytes and the hints.
            encoding = StringUtils.guessEncoding(readBytes, hints);
         } else {
            encoding = characterSetECI.name();
         }

         try {
            result.append(new String(readBytes, encoding));
         } catch (UnsupportedEncodingException e) {
            throw FormatException.getFormatInstance();
         }

         // The raw bytes are recorded only after the text decoding has succeeded.
         byteSegments.add(readBytes);
      }
   }

   private static char toAlphaNumericChar(int value) throws FormatException {
      // Values above 44 can only come from malformed 11-bit or 6-bit fields and are rejected.
      if (value >= ALPHANUMERIC_CHARS.length) {
         throw FormatException.getFormatInstance();
      } else {
         return ALPHANUMERIC_CHARS[value];
      }
   }

   /**
    * Each pair of characters is packed into 11 bits as first*45 + second, and an odd count leaves
    * one last character in 6 bits. Example: 779 gives 779/45 = 17 'H' and 779%45 = 14 'E'.
    */
   private static void decodeAlphanumericSegment(BitSource bits, StringBuilder result, int count, boolean fc1InEffect) throws FormatException {
      // Marks where this segment's text begins, so the FNC1 rewrite never touches earlier
      // segments.
      int start = result.length();

      for(; count > 1; count -= 2) {
         if (bits.available() < 11) {
            throw FormatException.getFormatInstance();
         }

         int nextTwoChars = bits.readBits(11);
         result.append(toAlphaNumericChar(nextTwoChars / 45));
         result.append(toAlphaNumericChar(nextTwoChars % 45));
      }

      if (count == 1) {
         if (bits.available() < 6) {
            throw FormatException.getFormatInstance();
         }

         result.append(toAlphaNumericChar(bits.readBits(6)));
      }

      // under FNC1, "%%" is a literal percent sign and a lone "%" becomes the group separator
      if (fc1InEffect) {
         // After the second '%' is deleted, start steps past the one that was kept. Example: "%%%"
         // becomes "%" followed by the group separator.
         for(; start < result.length(); ++start) {
            if (result.charAt(start) == '%') {
               if (start < result.length() - 1 && result.charAt(start + 1) == '%') {
                  result.deleteCharAt(start + 1);
               } else {
                  result.setCharAt(start, '\u001d');
               }
            }
         }
      }

   }

   /**
    * Digits come in groups of three in 10 bits, then a remainder of two digits in 7 bits or one
    * digit in 4 bits. Example: the 10-bit value 123 gives '1', '2', '3', while 1000 and above are
    * rejected as not being three digits.
    */
   private static void decodeNumericSegment(BitSource bits, StringBuilder result, int count) throws FormatException {
      for(; count >= 3; count -= 3) {
         if (bits.available() < 10) {
            throw FormatException.getFormatInstance();
         }

         int threeDigits = bits.readBits(10);
         if (threeDigits >= 1000) {
            throw FormatException.getFormatInstance();
         }

         result.append(toAlphaNumericChar(threeDigits / 100));
         result.append(toAlphaNumericChar(threeDigits / 10 % 10));
         result.append(toAlphaNumericChar(threeDigits % 10));
      }

      if (count == 2) {
         if (bits.available() < 7) {
            throw FormatException.getFormatInstance();
         }

         int twoDigits = bits.readBits(7);
         if (twoDigits >= 100) {
            throw FormatException.getFormatInstance();
         }

         result.append(toAlphaNumericChar(twoDigits / 10));
         result.append(toAlphaNumericChar(twoDigits % 10));
      } else if (count == 1) {
         if (bits.available() < 4) {
            throw FormatException.getFormatInstance();
         }

         int digit = bits.readBits(4);
         if (digit >= 10) {
            throw FormatException.getFormatInstance();
         }

         result.append(toAlphaNumericChar(digit));
      }

   }

   /**
    * The ECI value takes 1 to 3 bytes, chosen by the leading bits: 0 gives 7 bits, 10 gives 14
    * bits and 110 gives 21 bits, and anything else fails. Example: bytes 129 and 2 give (1<<8) | 2
    * = 258.
    */
   private static int parseECIValue(BitSource bits) throws FormatException {
      int firstByte = bits.readBits(8);
      int value;
      if ((firstByte & 128) == 0) {
         value = firstByte & 127;
      } else if ((firstByte & 192) == 128) {
         int secondByte = bits.readBits(8);
         value = (firstByte & 63) << 8 | secondByte;
      } else {
         if ((firstByte & 224) != 192) {
            throw FormatException.getFormatInstance();
         }

         int secondThirdBytes = bits.readBits(16);
         value = (firstByte & 31) << 16 | secondThirdBytes;
      }

      return value;
   }
}
