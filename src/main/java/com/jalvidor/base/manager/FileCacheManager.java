/*
 * Encodes and decodes offline files in place on a new "file-cache" thread. transform wraps the
 * file and the direction in an ApiResponse, convert rewrites the bytes and returns the status
 * code, and notify hands the result to DownloadListener observers. Encoding and decoding mirror
 * each other, because xor with the same key undoes itself.
 */
package com.jalvidor.base.manager;

import com.jalvidor.base.api.DownloadListener;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.base.AppRuntime;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Slot 4: encoded offline files. A course file is kept encoded (a 4-byte mark, then the file with
 * its first KB xor-ed) and decoded in place while it is shown. Each result reaches the
 * DownloadListeners as an ApiResponse of the file, params "encode" telling which way: code 1 done,
 * 2 already so, 3 the file could not be read or written, 0 no such file. Audio and video files
 * come back as video loads, the others as document loads (codes 1 and 2 as loaded, 0 and 3 as
 * failed).
 */
public class FileCacheManager extends BaseManager {

    /**
     * Its presence in the first four bytes is what counts a file as already encoded.
     */
    private static final byte[] MARK = {'E', 'L', 'N', 'C'};
    /**
     * Only this many bytes after the mark are xor-ed; the rest of the file is copied unchanged.
     */
    private static final int SPAN = 1024;
    /**
     * The byte xor-ed into each covered position; applying it twice gives back the original byte.
     */
    private static final int KEY = 0x5A;

    public FileCacheManager(AppRuntime appRuntime) {
        super(appRuntime);
    }

    public void decode(File file) {
        transform(file, false);
    }

    public void encode(File file) {
        transform(file, true);
    }

    private void transform(File file, boolean encode) {
        // Each call starts its own thread, so two calls on the same file run in no set order.
        new Thread(() -> {
            ApiResponse<File> result = new ApiResponse<>();
            result.data = file;
            result.params.putBoolean("encode", encode);
            result.code = file.exists() ? convert(file, encode) : 0;
            // Codes 1 and 2 count as success and 0 and 3 as failure, both for the success flag and
            // for picking the callback.
            boolean ok = result.code == 1 || result.code == 2;
            String name = file.getName().toLowerCase();
            // Only names ending in .mp3 or .mp4, in any case, count as media; all others go to the
            // document callbacks.
            boolean media = name.endsWith(".mp3") || name.endsWith(".mp4");
            // notify is called from this worker thread, not through the main handler that call
            // uses.
            notify(DownloadListener.class, (l, success, r) -> {
                if (media && ok) {
                    l.onVideoFileLoaded(r);
                } else if (media) {
                    l.onVideoFileFailed(r);
                } else if (ok) {
                    l.onDocumentFileLoaded(r);
                } else {
                    l.onDocumentFileFailed(r);
                }
            }, ok, result);
        }, "file-cache").start();
    }

    private static int convert(File file, boolean encode) {
        try {
            byte[] in = Files.readAllBytes(file.toPath());
            // A file shorter than the mark counts as not encoded, so decoding it returns 2 and
            // leaves it as it is.
            boolean encoded = in.length >= MARK.length && Arrays.equals(Arrays.copyOf(in, MARK.length), MARK);
            if (encoded == encode) {
                return 2;
            }
            // Encoding makes room for the mark in front, and decoding drops the first four bytes.
            byte[] out = encode ? new byte[in.length + MARK.length] : Arrays.copyOfRange(in, MARK.length, in.length);
            if (encode) {
                System.arraycopy(MARK, 0, out, 0, MARK.length);
                System.arraycopy(in, 0, out, MARK.length, in.length);
            }
            // Example: a 3000-byte file encodes to 3004 bytes with bytes 4 to 1027 xor-ed;
            // decoding then xors bytes 0 to 1023 of the 3000 that remain.
            int from = encode ? MARK.length : 0;
            for (int i = from; i < out.length && i < from + SPAN; i++) {
                out[i] ^= KEY;
            }
            Files.write(file.toPath(), out);
            return 1;
        } catch (IOException e) {
            // Any read or write error ends in code 3.
            return 3;
        }
    }
}
