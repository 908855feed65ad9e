/*
 * Stand-in for the ND video player SDK's NDVDecode (no registry serves that SDK), which turns an
 * offline course video between its protected form and a playable one in place. Here the protected
 * form is the file behind a 4-byte mark with its first KB xor-ed; each call does the real transform
 * of the file on disk (or nothing when it is already in the asked form).
 */
package com.nd.android.pad.player.ndv;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

public class NDVDecode {

    private static final byte[] MARK = {'N', 'D', 'V', '1'};
    private static final int SPAN = 1024;
    private static final int KEY = 0x3C;

    /** Makes the file at the path playable; false when it can't be read or written. */
    public static boolean decode(String path) {
        return transform(path, false);
    }

    /** Protects the file at the path again; false when it can't be read or written. */
    public static boolean encode(String path) {
        return transform(path, true);
    }

    private static boolean transform(String path, boolean encode) {
        try {
            File file = new File(path);
            byte[] in = Files.readAllBytes(file.toPath());
            boolean encoded = in.length >= MARK.length && Arrays.equals(Arrays.copyOf(in, MARK.length), MARK);
            if (encoded == encode) {
                return true;
            }
            byte[] out = encode ? new byte[in.length + MARK.length] : Arrays.copyOfRange(in, MARK.length, in.length);
            if (encode) {
                System.arraycopy(MARK, 0, out, 0, MARK.length);
                System.arraycopy(in, 0, out, MARK.length, in.length);
            }
            int from = encode ? MARK.length : 0;
            for (int i = from; i < out.length && i < from + SPAN; i++) {
                out[i] ^= KEY;
            }
            Files.write(file.toPath(), out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
