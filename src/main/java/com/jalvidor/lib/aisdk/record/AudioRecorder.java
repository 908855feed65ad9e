/*
 * Records 16 kHz mono 16-bit microphone audio into one .pcm file per take, has each take converted
 * to .wav, and plays audio files back, reporting progress and errors to registered listeners. A
 * single shared instance holds the AudioRecord and the MediaPlayer. startRecord builds or reuses
 * the recorder, starts capture and hands the take's name to a background thread, which reads into
 * the file until capture stops. pauseRecord stops capture but keeps the recorder, while stopRecord
 * also releases it. Either way the writer loop ends, requests conversion and reports the .wav path
 * through onRecordResult.
 */
package com.jalvidor.lib.aisdk.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.Log;

import com.jalvidor.lib.aisdk.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioRecorder {

    private static final String TAG = "AudioRecorder";
    private static final int AUDIO_INPUT = MediaRecorder.AudioSource.MIC;
    /**
     * At 16000 samples per second, mono, 2 bytes each, this is 32000 bytes of PCM per second of
     * audio, so a 1280-byte buffer holds 40 ms.
     */
    private static final int AUDIO_SAMPLE_RATE = 16000;
    private static final int AUDIO_CHANNEL = AudioFormat.CHANNEL_IN_MONO;   //单声道
    private static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;   //不压缩
    /**
     * Filled by createDefaultAudio from AudioRecord.getMinBufferSize; the writer thread sizes its
     * read array and each read by this value.
     */
    private int recordBufferSizeInBytes = 0;//录制音频缓冲区大小 (byte)
    private int playBufferSizeInBytes = 0;   //缓冲区大小 (byte)
    /**
     * Null before the first start and after stopRecord or a failed start; a paused recorder stays
     * non-null and is reused by the next start.
     */
    private AudioRecord mAudioRecord;
    private MediaPlayer mPlayer;
    /**
     * Base name, without extension, of the current take; the writer thread derives both the .pcm
     * and .wav paths from it, and the conversion callbacks reset it to an empty string.
     */
    private String fileName;

    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static AudioRecorder audioRecorder;

    /**
     * Copy-on-write, so notifyListener iterates a snapshot while listeners are added or removed,
     * whether it runs on the caller's thread or the writer thread.
     */
    private List<OnRecordListener> mListeners = new CopyOnWriteArrayList<>();

    private AudioRecorder() {
    }

    public static AudioRecorder getInstance() {
        if (audioRecorder == null) {
            audioRecorder = new AudioRecorder();
        }
        return audioRecorder;
    }

    /**
     * The contains check keeps a listener from being registered twice, so it hears each event
     * once.
     */
    public void addListener(OnRecordListener listener) {
        if (!mListeners.contains(listener)) mListeners.add(listener);
    }

    public void removeListener(OnRecordListener listener) {
        if (mListeners.contains(listener)) mListeners.remove(listener);
    }

    /**
     * Set by the writer thread to the .pcm file of the latest take.
     */
    File file = null;

    /**
     * @desc 创建默认的录音对象
     */
    public void createDefaultAudio() {
        // 获得缓冲区字节大小
        recordBufferSizeInBytes = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE,
                AUDIO_CHANNEL,
                AUDIO_ENCODING);
        // The recorder gets the minimum buffer size for this format, and the same value sets the
        // writer's read size.
        mAudioRecord = new AudioRecord(AUDIO_INPUT,
                AUDIO_SAMPLE_RATE, AUDIO_CHANNEL,
                AUDIO_ENCODING, recordBufferSizeInBytes);

        //创建pcm文件名
        fileName = FileUtils.generateFileName();
    }


    /**
     * @desc 开始录音
     */
    public void startRecord() {
        // The first start, or the first after stopRecord or a failed start, builds a fresh
        // recorder together with a fresh name.
        if (mAudioRecord == null) {
            createDefaultAudio();
        } else {
            // A recorder kept from a pause records the new take under a new name.
            fileName = FileUtils.generateFileName();
        }

        // Error 1 means construction failed, for example because record permission is denied. The
        // failed object is released, so a later start builds a new one.
        if (mAudioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
            release();
            notifyListener(new RecordCallback() {
                @Override
                public void notifyCallback(OnRecordListener listener) {
                    Log.e(TAG, "录音尚未初始化,请检查是否禁止了录音权限");
                    listener.onRecordError(1);
                }
            });
            return;
        }

        // 已经在录音中
        if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            Log.d(TAG, "正在录音");
            notifyListener(new RecordCallback() {
                @Override
                public void notifyCallback(OnRecordListener listener) {
                    // Code 4: a second start while capture is running changes nothing.
                    listener.onRecordError(4);
                }
            });
            return;
        }

        Log.d(TAG, "===startRecord===");
        // Listeners hear onRecordStart before capture actually begins.
        notifyListener(new RecordCallback() {
            @Override
            public void notifyCallback(OnRecordListener listener) {
                listener.onRecordStart();
            }
        });

        mAudioRecord.startRecording();

        // Copied into a local so the thread keeps this take's name even if fileName is replaced by
        // a later start or cleared by the conversion callbacks.
        final String take = fileName;
        new Thread(new Runnable() {
            @Override
            public void run() {
                writeDataTOFile(take);
            }
        }).start();
    }

    /**
     * @desc 暂停录音
     */
    public void pauseRecord() {
        Log.d(TAG, "===pauseRecord===");
        // Stopping without releasing ends the writer loop, which converts and reports this segment
        // as its own .wav; the next startRecord reuses the recorder under a new name. Does nothing
        // unless capture is running.
        if (mAudioRecord == null) return;

        if (mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED &&
                mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            notifyListener(new RecordCallback() {
                @Override
                public void notifyCallback(OnRecordListener listener) {
                    listener.onRecordPause();
                }
            });

            mAudioRecord.stop();
        }
    }

    /**
     * @desc 停止录音
     */
    public void stopRecord() {
        Log.d(TAG, "===stopRecord===");
        if (mAudioRecord == null) return;

        // Acts only while capture is running: after pauseRecord this call does nothing, and the
        // recorder stays allocated for the next start.
        if (mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED &&
                mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            notifyListener(new RecordCallback() {
                @Override
                public void notifyCallback(OnRecordListener listener) {
                    listener.onRecordStop();
                }
            });
            mAudioRecord.stop();
            // release() nulls mAudioRecord, so the next startRecord builds a new recorder; the
            // writer thread keeps its own reference to finish its loop.
            release();
        }
    }

    /**
     * @param path
     * @desc 开始播放指定的audio文件
     */
    public void startPlay(String path) {
        Log.d(TAG, "播放：" + path);
        // Code 3 for a null or empty path; no player is created.
        if (TextUtils.isEmpty(path)) {
            Log.d(TAG, "播放路径为空：" + path);
            notifyListener(new RecordCallback() {
                @Override
                public void notifyCallback(OnRecordListener listener) {
                    listener.onPlayComplete(3);
                }
            });
            return;
        }
        // Code 6: a second play is refused while one is running; a player that finished on its own
        // has already been released and cleared by the completion listener.
        if (mPlayer != null && mPlayer.isPlaying()) {
            Log.d(TAG, "正在播放中");
            notifyListener(new RecordCallback() {
                @Override
                public void notifyCallback(OnRecordListener listener) {
                    listener.onPlayComplete(6);
                }
            });
            return;
        }
        Log.d(TAG, "开始播放：");
        // onPlayStart is sent before the file is opened, so an unreadable path yields onPlayStart
        // followed by onPlayComplete(2).
        notifyListener(new RecordCallback() {
            @Override
            public void notifyCallback(OnRecordListener listener) {
                listener.onPlayStart();
            }
        });
        this.mPlayer = new MediaPlayer();
        // When playback ends the player is stopped, released and cleared, then code 0 is reported,
        // so a later startPlay creates a new player.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d(TAG, "播放完成，释放media资源");
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
                notifyListener(new RecordCallback() {
                    @Override
                    public void notifyCallback(OnRecordListener listener) {
                        listener.onPlayComplete(0);
                    }
                });
            }
        });

        try {
            mPlayer.setDataSource(path);
            // prepare() is synchronous and blocks the calling thread until the file is ready to
            // play.
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "播放出错：");
            // If opening or preparing fails, the player is reset, released and cleared, then code
            // 2 is reported.
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
            notifyListener(new RecordCallback() {
                @Override
                public void notifyCallback(OnRecordListener listener) {
                    listener.onPlayComplete(2);
                }
            });
        }

    }

    /**
     * @desc 停止播放
     */
    public void stopPlay() {
        Log.d(TAG, "停止播放");
        // Releases the player only while it is playing; the field is cleared and onPlayStop sent
        // in every case, even with nothing loaded.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
            mPlayer.release();
        }
        mPlayer = null;
        notifyListener(new RecordCallback() {
            @Override
            public void notifyCallback(OnRecordListener listener) {
                listener.onPlayStop();
            }
        });
    }

    /**
     * 释放所有录音资源
     */
    private void release() {
        Log.d(TAG, "===release===");
        // The null check makes repeated calls do nothing.
        if (mAudioRecord != null) {
            mAudioRecord.release();
            mAudioRecord = null;
        }
    }

    /**
     * @desc 将录音缓存数据转储到本地.pcm文件
     */
    private void writeDataTOFile(String fileName) {
        // new一个byte数组用来存一些字节数据，大小为缓冲区大小
        byte[] audioData = new byte[recordBufferSizeInBytes];
        int readSize;

        FileOutputStream fos = null;
        // getPcmFileAbsolutePath throws IllegalStateException when external storage is not
        // mounted; that and a FileNotFoundException from opening the stream both end the thread
        // with code 2 before any audio is read.
        try {
            file = new File(FileUtils.getPcmFileAbsolutePath(fileName));
            // A leftover file with the same name is deleted first, so append mode starts from an
            // empty file.
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file, true);
        } catch (IllegalStateException e) {
            Log.e(TAG, e.getMessage());
            notifyListener(new RecordCallback() {
                @Override
                public void notifyCallback(OnRecordListener listener) {
                    listener.onRecordError(2);
                }
            });
            return;
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
            notifyListener(new RecordCallback() {
                @Override
                public void notifyCallback(OnRecordListener listener) {
                    listener.onRecordError(2);
                }
            });
            return;
        }

        // Ends once the recorder is stopped by pause or stop. The thread keeps its own reference,
        // since stop's release() nulls the field; a read on the released recorder returns an error.
        AudioRecord record = mAudioRecord;
        while (record != null && record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            //循环读取数据，读取recordBufferSizeInBytes字节的数据，并把实际读取到的音频数据的字节大小返回到读取数据的大小readSize
            readSize = record.read(audioData, 0, recordBufferSizeInBytes);
            // 如果读取音频数据没有出现错误，就将数据写入到文件
            if (AudioRecord.ERROR_INVALID_OPERATION != readSize) {
                try {
                    fos.write(audioData);
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                    // A write failure reports code 2 but the loop keeps reading, so the report can
                    // repeat once per buffer.
                    notifyListener(new RecordCallback() {
                        @Override
                        public void notifyCallback(OnRecordListener listener) {
                            listener.onRecordError(2);
                        }
                    });
                }
            }
        }

        // Capture has stopped; the .wav path is built from the same base name handed to the
        // converter and is reported once conversion has been requested.
        final String wavPath = FileUtils.getWavFileAbsolutePath(fileName);
        convertPcmToWav(fileName);

        notifyListener(new RecordCallback() {
            @Override
            public void notifyCallback(OnRecordListener listener) {
                listener.onRecordResult(wavPath);
            }
        });

        try {
            // 关闭文件输出流
            fos.close();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * @desc 将pcm音频文件转为wav格式
     */
    private void convertPcmToWav(String take) {
        // Conversion is handed to PcmToWav with this take's base name; both outcomes clear the
        // shared fileName.
        PcmToWav.makePCMFileToWAVFile(take, new PcmToWav.OnWavListener() {
            @Override
            public void onSuccess(long sumsize, String wavFilePath) {
                Log.d(TAG, "文件格式转换成功: " + FileUtils.getWavFileAbsolutePath(take));
                fileName = "";
            }

            @Override
            public void onFail(String errorMsg) {
                Log.e(TAG, "转wav失败:" + errorMsg);
                fileName = "";
            }
        });
    }


    /**
     * @desc 是否正在录音
     */
    public boolean isRecording() {
        // True only when a recorder exists, is initialised and is capturing; a paused recorder
        // reports false.
        return mAudioRecord != null &&
                mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED &&
                mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
    }

    /**
     * @desc 通知回调函数，执行事件
     */
    private void notifyListener(RecordCallback callback) {
        // Callbacks run synchronously on the calling thread, which for results and write errors is
        // the writer thread, not the thread that started recording.
        for (OnRecordListener listener : mListeners) {
            callback.notifyCallback(listener);
        }
    }

    /**
     * 通知回调
     */
    public interface RecordCallback {
        /**
         * Each event is wrapped in one of these so notifyListener can apply it to each listener in
         * turn.
         */
        void notifyCallback(OnRecordListener listener);
    }

}
