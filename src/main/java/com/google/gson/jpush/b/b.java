/*
 * Takes a reader and either delegates to h.o() when the reader is an h, or rewrites the reader's
 * cached field i from 12, 13 or 14 to 8, 9 or 10, throwing for any other value. The exception text
 * is assembled from the four strings in z, which the static initializer builds once by XOR-ing
 * character arrays against a five-entry key cycle.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u;

final class b extends u {
    /**
     * Filled from slot 0 up to 3 by the static block, and assigned only after all four are stored.
     */
    private static final String[] z;

    public final void a(a reader) {
        int i;
        if (reader instanceof h) {
            ((h) reader).o();
            return;
        }
        // A cached i of 0 means no value is held yet, so a.access$5000 supplies one; any nonzero
        // value is used as it is.
        i = reader.i == 0 ? a.access$5000(reader) : reader.i;
        // Worked case: 13 becomes 9, 12 becomes 8 and 14 becomes 10, while any other value, such
        // as 7, throws.
        if (i == 13) {
            reader.i = 9;
        } else if (i == 12) {
            reader.i = 8;
        } else if (i == 14) {
            reader.i = 10;
        } else {
            throw new IllegalStateException(new StringBuilder(z[1]).append(reader.f()).append(z[0]).append(a.access$5700(reader)).append(z[2]).append(reader.u()).append(z[3]).append(reader.q()).toString());
        }
    }

    static {
        String[] strArr = new String[4];
        String str = "";
        int stage = -1;
        String[] result = strArr;
        int slot = 0;
        decode: while (true) {
            char[] chars = str.toCharArray();
            int length = chars.length;
            int pos;
            int pending;
            // A one-character array goes straight to the XOR step. Longer ones pass the end check
            // first and then reach the same per-character loop.
            if (length == 1) {
                pos = 0;
                pending = 0;
            } else {
                pos = 0;
                pending = 1;
            }
            while (true) {
                if (pending == 0) {
                    int keyIndex = pos;
                    char[] buffer = chars;
                    while (true) {
                        char c = buffer[pos];
                        int key;
                        // The key cycles with position: indexes 0 to 4 use 84, 111, 27, 11 and 63,
                        // and index 7 uses 7 % 5 = 2, giving 27.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 84;
                                break;
                            case 1:
                                key = 111;
                                break;
                            case 2:
                                key = 27;
                                break;
                            case 3:
                                key = 11;
                                break;
                            default:
                                key = 63;
                                break;
                        }
                        buffer[pos] = (char) (key ^ c);
                        pos = keyIndex + 1;
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        keyIndex = pos;
                        pos = length;
                    }
                    pending = 1;
                    continue;
                }
                // Once every character has been XOR-ed, the text is interned and the stage picks
                // its slot. Stage -1 fills slot 0, stage 0 fills 1, stage 1 fills 2, and stage 2
                // fills 3 and then publishes the array to z.
                if (length <= pos) {
                    String intern = new String(chars).intern();
                    switch (stage) {
                        case 0:
                            strArr[slot] = intern;
                            str = "";
                            slot = 2;
                            strArr = result;
                            stage = 1;
                            continue decode;
                        case 1:
                            strArr[slot] = intern;
                            slot = 3;
                            strArr = result;
                            str = "";
                            stage = 2;
                            continue decode;
                        case 2:
                            strArr[slot] = intern;
                            z = result;
                            break decode;
                        default:
                            strArr[slot] = intern;
                            str = "";
                            slot = 1;
                            strArr = result;
                            stage = 0;
                            continue decode;
                    }
                }
                pending = 0;
            }
        }
    }
}
