/*
 * Copies the raw samples of a take behind a WAV header built from the fixed format constants, then
 * reports the output path or the error to the listener.
 */
package com.jalvidor.lib.aisdk.record;

import com.jalvidor.lib.aisdk.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Turns a recorded PCM file (16 kHz, mono, 16-bit) into a WAV file of the same name.
 */
public class PcmToWav {

    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNELS = 1;
    private static final int BITS = 16;

    public interface OnWavListener {
        void onSuccess(long sumsize, String wavFilePath);

        void onFail(String errorMsg);
    }

    /**
     * @param fileName bare name of the take; both paths come from FileUtils
     */
    public static void makePCMFileToWAVFile(String fileName, OnWavListener listener) {
        try {
            File pcm = new File(FileUtils.getPcmFileAbsolutePath(fileName));
            String wavPath = FileUtils.getWavFileAbsolutePath(fileName);
            // The length is read before copying and written into the header, so the PCM file must
            // already be complete. A missing file gives 0 here, and opening it then fails into
            // onFail.
            long size = pcm.length();
            try (InputStream in = new FileInputStream(pcm); OutputStream out = new FileOutputStream(wavPath)) {
                out.write(header(size));
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            // Runs only after both streams have closed, so the WAV file is complete when the
            // listener reads it.
            listener.onSuccess(size, wavPath);
        } catch (IOException | RuntimeException e) {
            listener.onFail(String.valueOf(e.getMessage()));
        }
    }

    /** The 44-byte RIFF/WAVE header for dataSize bytes of PCM. */
    private static byte[] header(long dataSize) {
        // Bytes per second: 16000 × 1 × 16 / 8 = 32000.
        int byteRate = SAMPLE_RATE * CHANNELS * BITS / 8;
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes, which is 36 header bytes plus the
        // data; for example, 64000 bytes of PCM gives 64036.
        b.put("RIFF".getBytes()).putInt((int) (36 + dataSize)).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) CHANNELS);
        // Block align is 1 × 16 / 8 = 2 bytes per sample frame.
        b.putInt(SAMPLE_RATE).putInt(byteRate).putShort((short) (CHANNELS * BITS / 8)).putShort((short) BITS);
        b.put("data".getBytes()).putInt((int) dataSize);
        return b.array();
    }
}
