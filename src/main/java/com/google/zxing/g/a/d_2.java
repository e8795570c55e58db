package com.google.zxing.g.a;

import com.google.zxing.b.l;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

final class d_2 {
   private static final char[] a = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', ' ', '$', '%', '*', '+', '-', '.', '/', ':'};

   static com.google.zxing.b.e_2 a(byte[] bytes, j version, f_2 ecLevel, Map<com.google.zxing.e_2, ?> hints) {
      try {
         com.google.zxing.b.c_2 bits = new com.google.zxing.b.c_2(bytes);
         StringBuilder result = new StringBuilder(50);
         List<byte[]> byteSegments = new ArrayList<>(1);

         try {
            boolean fc1InEffect = false;
            com.google.zxing.b.d_2 currentCharacterSetECI = null;
            h_2 mode;
            do {
               // fewer than four remaining bits end the stream
               if (bits.c() < 4) {
                  mode = h_2.TERMINATOR;
               } else {
                  mode = h_2.a(bits.a(4));
               }

               if (mode != h_2.TERMINATOR) {
                  if (mode != h_2.FNC1_FIRST_POSITION && mode != h_2.FNC1_SECOND_POSITION) {
                     if (mode == h_2.STRUCTURED_APPEND) {
                        if (bits.c() < 16) {
                           throw com.google.zxing.f_2.a();
                        }

                        // the structured append header is read and skipped
                        bits.a(16);
                     } else if (mode == h_2.ECI) {
                        currentCharacterSetECI = com.google.zxing.b.d_2.a(a(bits));
                        if (currentCharacterSetECI == null) {
                           throw com.google.zxing.f_2.a();
                        }
                     } else if (mode == h_2.HANZI) {
                        int subset = bits.a(4);
                        int countHanzi = bits.a(mode.a(version));
                        if (subset == 1) {
                           a(bits, result, countHanzi);
                        }
                     } else {
                        int count = bits.a(mode.a(version));
                        if (mode == h_2.NUMERIC) {
                           c(bits, result, count);
                        } else if (mode == h_2.ALPHANUMERIC) {
                           a(bits, result, count, fc1InEffect);
                        } else if (mode == h_2.BYTE) {
                           a(bits, result, count, currentCharacterSetECI, byteSegments, hints);
                        } else {
                           if (mode != h_2.KANJI) {
                              throw com.google.zxing.f_2.a();
                           }

                           b(bits, result, count);
                        }
                     }
                  } else {
                     fc1InEffect = true;
                  }
               }
            } while(mode != h_2.TERMINATOR);
         } catch (IllegalArgumentException e) {
            throw com.google.zxing.f_2.a();
         }

         return new com.google.zxing.b.e_2(bytes, result.toString(), byteSegments.isEmpty() ? null : byteSegments, ecLevel == null ? null : ecLevel.toString());
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static void a(com.google.zxing.b.c_2 bits, StringBuilder result, int count) throws com.google.zxing.f_2 {
      if (count * 13 > bits.c()) {
         throw com.google.zxing.f_2.a();
      } else {
         byte[] buffer = new byte[count * 2];

         int offset;
         for(offset = 0; count > 0; --count) {
            int twoBytes = bits.a(13);
            int high = twoBytes / 96 << 8;
            int assembled = twoBytes % 96 | high;
            int encoded;
            if (assembled < 959) {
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
            throw com.google.zxing.f_2.a();
         }
      }
   }

   private static void b(com.google.zxing.b.c_2 bits, StringBuilder result, int count) throws com.google.zxing.f_2 {
      if (count * 13 > bits.c()) {
         throw com.google.zxing.f_2.a();
      } else {
         byte[] buffer = new byte[count * 2];

         int offset;
         for(offset = 0; count > 0; --count) {
            int twoBytes = bits.a(13);
            int high = twoBytes / 192 << 8;
            int assembled = twoBytes % 192 | high;
            int encoded;
            if (assembled < 7936) {
               encoded = assembled + 33088;
            } else {
               encoded = assembled + 49472;
            }

            buffer[offset] = (byte)(encoded >> 8);
            buffer[offset + 1] = (byte)encoded;
            offset += 2;
         }

         try {
            result.append(new String(buffer, "SJIS"));
         } catch (UnsupportedEncodingException e) {
            throw com.google.zxing.f_2.a();
         }
      }
   }

   private static void a(com.google.zxing.b.c_2 bits, StringBuilder result, int count, com.google.zxing.b.d_2 characterSetECI, Collection<byte[]> byteSegments, Map<com.google.zxing.e_2, ?> hints) throws com.google.zxing.f_2 {
      int bitCount = count << 3;
      if (bitCount > bits.c()) {
         throw com.google.zxing.f_2.a();
      } else {
         byte[] readBytes = new byte[count];

         for(int i = 0; i < count; ++i) {
            readBytes[i] = (byte)bits.a(8);
         }

         String encoding;
         if (characterSetECI == null) {
            encoding = l.a(readBytes, hints);
         } else {
            encoding = characterSetECI.name();
         }

         try {
            result.append(new String(readBytes, encoding));
         } catch (UnsupportedEncodingException e) {
            throw com.google.zxing.f_2.a();
         }

         byteSegments.add(readBytes);
      }
   }

   private static char a(int value) throws com.google.zxing.f_2 {
      if (value >= a.length) {
         throw com.google.zxing.f_2.a();
      } else {
         return a[value];
      }
   }

   private static void a(com.google.zxing.b.c_2 bits, StringBuilder result, int count, boolean fc1InEffect) throws com.google.zxing.f_2 {
      int start = result.length();

      for(; count > 1; count -= 2) {
         if (bits.c() < 11) {
            throw com.google.zxing.f_2.a();
         }

         int nextTwoChars = bits.a(11);
         result.append(a(nextTwoChars / 45));
         result.append(a(nextTwoChars % 45));
      }

      if (count == 1) {
         if (bits.c() < 6) {
            throw com.google.zxing.f_2.a();
         }

         result.append(a(bits.a(6)));
      }

      // under FNC1, "%%" is a literal percent sign and a lone "%" becomes the group separator
      if (fc1InEffect) {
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

   private static void c(com.google.zxing.b.c_2 bits, StringBuilder result, int count) throws com.google.zxing.f_2 {
      for(; count >= 3; count -= 3) {
         if (bits.c() < 10) {
            throw com.google.zxing.f_2.a();
         }

         int threeDigits = bits.a(10);
         if (threeDigits >= 1000) {
            throw com.google.zxing.f_2.a();
         }

         result.append(a(threeDigits / 100));
         result.append(a(threeDigits / 10 % 10));
         result.append(a(threeDigits % 10));
      }

      if (count == 2) {
         if (bits.c() < 7) {
            throw com.google.zxing.f_2.a();
         }

         int twoDigits = bits.a(7);
         if (twoDigits >= 100) {
            throw com.google.zxing.f_2.a();
         }

         result.append(a(twoDigits / 10));
         result.append(a(twoDigits % 10));
      } else if (count == 1) {
         if (bits.c() < 4) {
            throw com.google.zxing.f_2.a();
         }

         int digit = bits.a(4);
         if (digit >= 10) {
            throw com.google.zxing.f_2.a();
         }

         result.append(a(digit));
      }

   }

   private static int a(com.google.zxing.b.c_2 bits) throws com.google.zxing.f_2 {
      int firstByte = bits.a(8);
      int value;
      if ((firstByte & 128) == 0) {
         value = firstByte & 127;
      } else if ((firstByte & 192) == 128) {
         int secondByte = bits.a(8);
         value = (firstByte & 63) << 8 | secondByte;
      } else {
         if ((firstByte & 224) != 192) {
            throw com.google.zxing.f_2.a();
         }

         int secondThirdBytes = bits.a(16);
         value = (firstByte & 31) << 16 | secondThirdBytes;
      }

      return value;
   }

   // rethrows any throwable, checked ones included, without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
