/*
 * Wraps speech synthesis, audio recording with a time limit, recognition of recorded files over
 * HTTP, playback, and evaluation of spoken audio behind one shared instance that forwards every
 * engine and recorder event to registered IAiSdkCallback listeners. init must run first, because
 * it stores the context, the three keys, the recorder listener and the Retrofit setup that the
 * other methods use. initTtsEngine and initSpeechLoad must then succeed before their start and
 * stop methods will do anything; otherwise those methods report code 5. Most results arrive
 * through notify, and destroy resets the engine flags and detaches the recorder listener.
 */
package com.jalvidor.lib.aisdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import android.util.Base64;
import com.jalvidor.lib.aisdk.common.MyRankType;
import com.jalvidor.lib.aisdk.common.MyRefTextType;
import com.jalvidor.lib.aisdk.record.AudioRecorder;
import com.jalvidor.lib.aisdk.record.OnRecordListener;
import com.jalvidor.lib.aisdk.service.AiRecognizeService;
import com.jalvidor.lib.aisdk.util.FileUtils;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.google.gson.Gson;
import com.nd.pptshell.ai.speech.b.i;
import com.nd.pptshell.ai.speech.e_2;
import com.nd.pptshell.ai.speech.g;
import com.nd.pptshell.ai.tts.a_2;
import androidx.core.content.ContextCompat;

import okio.BufferedSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the shared session state: the current synthesis serial number, the engine-ready flags, and
 * the recording timer and timestamps used to work out durations.
 */
public class AiSdkManager {
	private static final String TAG = "AiSdkManager";

	private static AiSdkManager mInstance;

	/**
	 * Held weakly so the long-lived singleton does not keep an Activity alive; every get() here
	 * assumes init was called and that the context has not been collected.
	 */
	private WeakReference<Context> mWrContext;

	/**
	 * Copy-on-write, so a listener that adds or removes callbacks while notify is looping does not
	 * disturb the loop in progress.
	 */
	private List<IAiSdkCallback> mCallbacks = new CopyOnWriteArrayList<>();

	/**
	 * Serial number returned when synthesis starts; it is cleared on result, error or stop, and
	 * cancelSynthetize treats empty as "nothing to cancel".
	 */
	private String mCurSn;

	private String mAppId;
	private String mAppKey;
	private String mSecretKey;

	private boolean mIsTtsInit = false;
	/**
	 * Set only when the evaluation engine reports success, and checked by checkAutoTestInit before
	 * any evaluation call.
	 */
	private boolean mIsAutotestInit = false;

	private long mStartRecordTime = 0;
	private long mStopRecordTime = 0;
	private Disposable mRecordDisposable;
	private long mMaxTime = 0;
	/**
	 * Chooses which duration onRecordResult reports: mMaxTime when true, or the measured
	 * start-to-stop time when false.
	 */
	private boolean mIsAutoStopRecord = true;

	private AiSdkManager() {
		mRecordListener = new MRecordListener();
	}

	/**
	 * Ignores duplicates, so a callback registered twice is still notified only once per event.
	 */
	public void addCallback(IAiSdkCallback callback) {
		if(!mCallbacks.contains(callback)) {
			mCallbacks.add(callback);
		}
	}

	public void removeCallback(IAiSdkCallback callback) {
		if(mCallbacks.contains(callback)) {
			mCallbacks.remove(callback);
		}
	}

	/**
	 * Lazily creates the one instance; later calls return the same object, including after
	 * destroy.
	 */
	public static AiSdkManager getInstance() {
		if(null == mInstance) {
			synchronized (AiSdkManager.class) {
				if(null == mInstance) {
					mInstance = new AiSdkManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Registers the recorder listener, so a later destroy followed by use again needs another init
	 * call to receive recorder events.
	 */
	public void init(Context context, String appId, String appKey, String secretKey) {
		mWrContext = new WeakReference<>(context);

		mAppId = appId;
		mAppKey = appKey;
		mSecretKey = secretKey;

		AudioRecorder.getInstance().addListener(mRecordListener);

		RetrofitManager.getInstance().init();
	}

	/**
	 * The flag is raised before the engine setup call, so start and cancel calls pass checkTtsInit
	 * from here on; the listener passed in turns each engine event into a callback to every
	 * listener.
	 */
	public void initTtsEngine() {
		mIsTtsInit = true;
		a_2.a_3 params = new a_2.a_3();
		params.a = mAppId;
		params.b = mAppKey;
		params.c = mSecretKey;
		a_2.a().a(mWrContext.get(),a_2.c_2.Female,params,new a_2.b_2() {
			@Override
			public void onResult(String sn, String path) {
				FLog.d(TAG, "语音合成onResult, sn: "+sn+" path: "+path);
				Log.d(TAG, "语音合成onResult, sn: "+sn+" path: "+path);
				// Clearing the serial number here means a later cancelSynthetize logs and returns
				// instead of cancelling a finished job.
				mCurSn = "";
				AiSdkManager.this.notify(new OnCallbackHandler() {
					@Override
					public void onCall(IAiSdkCallback callback) {
						callback.onSynthetizeCompleted(0, "", path);
					}
				});
			}

			@Override
			public void onError(String sn, String message) {
				FLog.d(TAG, "语音合成onError, sn: "+sn+" message: "+message);
				Log.d(TAG, "语音合成onError, sn: "+sn+" message: "+message);
				mCurSn = "";
				AiSdkManager.this.notify(new OnCallbackHandler() {
					@Override
					public void onCall(IAiSdkCallback callback) {
						callback.onSynthetizeCompleted(-1, message, "");
					}
				});
			}

			@Override
			public void onStart(String sn) {
				FLog.d(TAG, "语音合成onStart, sn: "+sn);
				Log.d(TAG, "语音合成onStart, sn: "+sn);
				AiSdkManager.this.notify(new OnCallbackHandler() {
					@Override
					public void onCall(IAiSdkCallback callback) {
						callback.onStartSynthetize();
					}
				});
			}

			@Override
			public void onStop(String sn) {
				FLog.d(TAG, "语音合成onStop, sn: "+sn);
				Log.d(TAG, "语音合成onStop, sn: "+sn);
				mCurSn = "";
			}
		});
	}

	/**
	 * Only notifies listeners; no engine work is done, so onInitASREngine fires as soon as this is
	 * called.
	 */
	public void initVoiceRecognizeEngine() {
		notify(new OnCallbackHandler() {
			@Override
			public void onCall(IAiSdkCallback callback) {
				callback.onInitASREngine();
			}
		});
	}

	public void initSpeechLoad() {
		// Once the engine has succeeded, later calls report success at once and do not register a
		// second listener.
		if(mIsAutotestInit) {
			notify(new OnCallbackHandler() {
				@Override
				public void onCall(IAiSdkCallback callback) {
					callback.onInitAudioFileTestEngine(0, "");
				}
			});
		} else {
			// The listener given here also delivers the outcome of every later startAudioFileTest:
			// onResult reports code 0 with the result text, and onError reports -1.
			g.j().a(mWrContext.get(), this.mAppId, new e_2() {
				@Override
				public void onStart() {
					FLog.d(TAG, "语音评测onStart");
					Log.d(TAG, "语音评测onStart");
					AiSdkManager.this.notify(new OnCallbackHandler() {
						@Override
						public void onCall(IAiSdkCallback callback) {
							callback.onStartAudioFileTest();
						}
					});
				}

				@Override
				public void onEngineSuccess() {
					FLog.d(TAG, "语音评测onEngineSuccess");
					Log.d(TAG, "语音评测onEngineSuccess");
					mIsAutotestInit = true;
					AiSdkManager.this.notify(new OnCallbackHandler() {
						@Override
						public void onCall(IAiSdkCallback callback) {
							callback.onInitAudioFileTestEngine(0, "");
						}
					});
				}

				@Override
				public void onError(final int code, final String message) {
					FLog.d(TAG, "语音评测onError, errorCode: " +code+"， message:"+message);
					Log.d(TAG, "语音评测onError, errorCode: " +code+"， message:"+message);
					AiSdkManager.this.notify(new OnCallbackHandler() {
						@Override
						public void onCall(IAiSdkCallback callback) {
							callback.onAudioFileTestCompleted(-1,"语音评测失败", message);
						}
					});
				}

				@Override
				public void onRealTimeVolume(double volume) {

				}

				@Override
				public void onReplayCompleted() {
					FLog.d(TAG, "语音评测onReplayCompleted");
					Log.d(TAG, "语音评测onReplayCompleted");
				}

				@Override
				public void onResult(final String result, final String path) {
					FLog.d(TAG, "语音评测onResult: "+result);
					Log.d(TAG, "语音评测onResult: "+result);
					AiSdkManager.this.notify(new OnCallbackHandler() {
						@Override
						public void onCall(IAiSdkCallback callback) {
							callback.onAudioFileTestCompleted(0, "语音评测成功", result);
						}
					});
				}
			});
		}
	}


	/**
	 * Posted to the main looper because the permission check may show a request screen and
	 * realStartRecord subscribes the timer there; the call itself returns at once.
	 */
	public void startRecord(long maxTime) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				checkRecordPermission(maxTime);
			}
		});
	}

	/**
	 * Any earlier timer is disposed first, so only one auto-stop countdown is live at a time.
	 */
	private void realStartRecord(long maxTime) {
		mMaxTime = maxTime;
		if (mRecordDisposable != null && !mRecordDisposable.isDisposed()) {
			mRecordDisposable.dispose();
		}
		// Ticks every 100 ms starting at 0. With maxTime 5000, tick 50 arrives at about 5000 ms
		// and stops the recording. With maxTime below 100, the limit works out to 0, so the first
		// tick stops it at once. With maxTime 0, take(0) emits nothing and nothing stops the
		// recording automatically.
		mRecordDisposable = Observable.interval(0, 100, TimeUnit.MILLISECONDS)
				.take(mMaxTime)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Long>() {
					@Override
					public void accept(Long count) throws Exception {
						FLog.d(TAG, "开始录音：" + count);
						Log.d(TAG, "开始录音：" + count);
						if (count >= mMaxTime / 100) {
							mIsAutoStopRecord = true;
							mRecordDisposable.dispose();
							stopRecord();
						}
					}
				});
		AudioRecorder.getInstance().startRecord();
	}

	/**
	 * Starts recording directly when the permission is already granted. Otherwise it either asks
	 * for the permission or reports code 1, and it needs a FragmentActivity as the context given
	 * to init.
	 */
	private void checkRecordPermission(final long maxTime) {
		if (ContextCompat.checkSelfPermission(mWrContext.get(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
			realStartRecord(maxTime);
		} else {
			if(mWrContext.get() instanceof Activity) {
				// The rationale is false both before the first request and after a refusal for
				// good, so whether the permission was ever asked for is kept.
				android.content.SharedPreferences asked = mWrContext.get().getSharedPreferences(TAG, Context.MODE_PRIVATE);
				if (!asked.getBoolean(Manifest.permission.RECORD_AUDIO, false)
						|| androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale((Activity) mWrContext.get(), Manifest.permission.RECORD_AUDIO)) {
					// Recorded before the request, so a later refusal together with a false
					// rationale is read as "do not ask again".
					asked.edit().putBoolean(Manifest.permission.RECORD_AUDIO, true).apply();
					PermissionFragment
							.request((FragmentActivity) mWrContext.get(), Manifest.permission.RECORD_AUDIO,
							new Consumer<Boolean>() {
								@Override
								public void accept(Boolean granted) throws Exception {
									if (granted) {
										realStartRecord(maxTime);
									}
								}
							});
				} else {
					// Listeners get onStopRecord with an empty path, zero duration and error code
					// 1 when the permission was asked for before and is not to be asked again.
					ToastUtil.showToast(mWrContext.get(), "请到设置中打开麦克风权限");
					notify(new OnCallbackHandler() {
						@Override
						public void onCall(IAiSdkCallback callback) {
							callback.onStopRecord("", 0, 1);
						}
					});
				}
			} else {
				Log.e(TAG, "传入的context必须为activity类型");
				FLog.e(TAG, "传入的context必须为activity类型");
			}
		}
	}

	/**
	 * Does nothing unless the recorder is recording, so a second call, or a call after the timer
	 * stop, has no effect; the duration is later reported through onRecordResult.
	 */
	public void stopRecord() {
		if(AudioRecorder.getInstance().isRecording()) {
			mIsAutoStopRecord = false;
			AudioRecorder.getInstance().stopRecord();
			if(mRecordDisposable != null && !mRecordDisposable.isDisposed()) {
				mRecordDisposable.dispose();
			}
		}
	}

	private MRecordListener mRecordListener;
	public class MRecordListener implements OnRecordListener {

		@Override
		public void onRecordStart() {
			FLog.d(TAG, "录音onRecordStart");
			Log.d(TAG,"录音onRecordStart");
			// Wall-clock start time, paired with mStopRecordTime in onRecordResult; a stop at 3500
			// ms after a start at 1000 ms reports 2500.
			mStartRecordTime = System.currentTimeMillis();
			AiSdkManager.this.notify(new OnCallbackHandler() {
				@Override
				public void onCall(IAiSdkCallback callback) {
					callback.onStartRecord();
				}
			});
		}

		@Override
		public void onRecordPause() {
			FLog.d(TAG, "录音onRecordPause");
			Log.d(TAG,"录音onRecordPause");
		}

		@Override
		public void onRecordStop() {
			FLog.d(TAG, "录音onRecordStop");
			Log.d(TAG,"录音onRecordStop");
			mStopRecordTime = System.currentTimeMillis();

		}

		@Override
		public void onRecordResult(final String path) {
			FLog.d(TAG, "录音onRecordResult : "+path);
			Log.d(TAG,"录音onRecordResult : "+path);
			// onStopRecord reports a path and a duration with code 0 on success, while
			// onRecordError reports an empty path, zero duration and its own error code.
			if(mIsAutoStopRecord){
				AiSdkManager.this.notify(new OnCallbackHandler() {
					@Override
					public void onCall(IAiSdkCallback callback) {
						callback.onStopRecord(path, mMaxTime, 0);
					}
				});
			} else {
				AiSdkManager.this.notify(new OnCallbackHandler() {
					@Override
					public void onCall(IAiSdkCallback callback) {
						callback.onStopRecord(path, mStopRecordTime - mStartRecordTime, 0);
					}
				});
			}


		}

		@Override
		public void onRecordError(final int errCode) {
			FLog.d(TAG, "录音onRecordError: "+errCode);
			Log.d(TAG,"录音onRecordError: "+errCode);
			AiSdkManager.this.notify(new OnCallbackHandler() {
				@Override
				public void onCall(IAiSdkCallback callback) {
					callback.onStopRecord("", 0, errCode);
				}
			});
		}

		@Override
		public void onPlayStart() {
			FLog.d(TAG, "播放录音onPlayStart ");
			Log.d(TAG,"播放录音onPlayStart ");
			AiSdkManager.this.notify(new OnCallbackHandler() {
				@Override
				public void onCall(IAiSdkCallback callback) {
					callback.onStartReplay();
				}
			});
		}

		@Override
		public void onPlayStop() {
			FLog.d(TAG, "播放录音onPlayStop ");
			Log.d(TAG,"播放录音onPlayStop ");
			AiSdkManager.this.notify(new OnCallbackHandler() {
				@Override
				public void onCall(IAiSdkCallback callback) {
					callback.onStopReplay();
				}
			});
		}

		@Override
		public void onPlayComplete(final int errCode) {
			FLog.d(TAG, "播放录音onPlayError，errCode： "+errCode);
			Log.d(TAG,"播放录音onPlayError，errCode： "+errCode);
			AiSdkManager.this.notify(new OnCallbackHandler() {
				@Override
				public void onCall(IAiSdkCallback callback) {
					callback.onReplayCompleted(errCode);
				}
			});
		}
	}

	public void startReplay(int type, String url) {
		AudioRecorder.getInstance().startPlay(url);
	}

	public void stopReplay() {
		AudioRecorder.getInstance().stopPlay();
	}

	public void startSynthetize(String text, int speed) {
		if(!checkTtsInit()) return;

		// Stores the serial number of the new job so cancelSynthetize can target it; the speed
		// argument is not passed on.
		mCurSn = a_2.a().a(mWrContext.get(), text);
	}

	/**
	 * Cancels only the job whose serial number is still stored, then tells listeners even though
	 * the engine may report onStop itself.
	 */
	public void cancelSynthetize() {
		if(!checkTtsInit()) return;

		if(TextUtils.isEmpty(mCurSn)) {
			FLog.d(TAG, "未开始合成语音");
			Log.d(TAG, "未开始合成语音");
			return;
		}

		a_2.a().a(mCurSn);

		notify(new OnCallbackHandler() {
			@Override
			public void onCall(IAiSdkCallback callback) {
				callback.onCancelSynthetize();
			}
		});
	}

	/**
	 * Reads the whole file, Base64-encodes it, posts it as JSON, and reports the parsed text
	 * through onFileRecognitionCompleted. A file that cannot be opened or read is only printed,
	 * and listeners hear nothing.
	 */
	public void startFileRecognition(String path) {

		String speech = "";
		int len = 0;


		File file = new File(path);

		try {
			FileInputStream fin = new FileInputStream(file);
			// The extra 100 bytes of headroom mean a single read() takes in a file of this length;
			// len then counts only the bytes actually read.
			byte[] buffer = new byte[(int) file.length()+100];

			len = fin.read(buffer);

			// NO_WRAP keeps the Base64 text on one line, as a JSON string value needs.
			speech = Base64.encodeToString(buffer, 0, len, Base64.NO_WRAP);


		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		// Depends on init having called RetrofitManager.init, which set up the Retrofit instance
		// used here.
		AiRecognizeService service = RetrofitManager.getInstance().getRetrofit().create(AiRecognizeService.class);

		RecognizeInfo info = new RecognizeInfo();
		info.setBaidu_app_id(mAppId);
		info.setBaidu_api_key(mAppKey);
		info.setBaidu_secret_key(mSecretKey);
		info.setChannel(1);
		info.setRate(16000);
		info.setLen(len);
		info.setSpeech(speech);
		info.setDev_pid(1537);
		info.setFormat("wav");
		info.setCuid("YOUR_CUID");
		// Gson serialises the RecognizeInfo fields under their Java field names; len is the raw
		// byte count, not the Base64 length.
		String json = new Gson().toJson(info);

		service.startFileRecognization("YOUR_RECOGNIZE_KEY", RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json))
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new Consumer<ResponseBody>() {
					@Override
					public void accept(ResponseBody responseBody) {
						String result = getResponseBody(responseBody);
						Log.d(TAG, "语音识别："+result);
						FLog.d(TAG, "语音识别："+result);
						try {
							final JSONObject jsonObject = new JSONObject(result);
							final int errCode = jsonObject.getInt("err_no");
							// err_no 0 means success, and the first entry of the result array is
							// reported with code 0. Any other err_no is passed to listeners
							// together with err_msg.
							if (errCode == 0) {
								AiSdkManager.this.notify(new OnCallbackHandler() {
									@Override
									public void onCall(IAiSdkCallback callback) {
										try {
											// An empty result array still counts as a failure,
											// with code -1.
											List<String> resultList =  com.alibaba.fastjson.JSON.parseArray(jsonObject.getString("result"), String.class);
											if(resultList.size() > 0) {
												callback.onFileRecognitionCompleted(resultList.get(0), 0);
											} else {
												callback.onFileRecognitionCompleted("result no data", -1);
											}
										} catch (JSONException e) {
											e.printStackTrace();
											callback.onFileRecognitionCompleted("json解析异常", -1);
										}
									}
								});
							} else {
								AiSdkManager.this.notify(new OnCallbackHandler() {
									@Override
									public void onCall(IAiSdkCallback callback) {
										try {
											callback.onFileRecognitionCompleted(jsonObject.getString("err_msg"), errCode);
										} catch (JSONException e) {
											e.printStackTrace();
											callback.onFileRecognitionCompleted("json解析异常", -1);
										}
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
							AiSdkManager.this.notify(new OnCallbackHandler() {
								@Override
								public void onCall(IAiSdkCallback callback) {
									callback.onFileRecognitionCompleted("json解析异常", -1);
								}
							});
						}

					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(final Throwable throwable) {
						Log.d(TAG,"语音识别onError：");
						throwable.printStackTrace();
						AiSdkManager.this.notify(new OnCallbackHandler() {
							@Override
							public void onCall(IAiSdkCallback callback) {
								callback.onFileRecognitionCompleted(throwable.getMessage(), -1);
							}
						});
					}
				});

		// Sent right after the request is subscribed; when called on the main thread, this arrives
		// before the result, which is delivered later on the main thread.
		notify(new OnCallbackHandler() {
			@Override
			public void onCall(IAiSdkCallback callback) {
				callback.onStartFileRecognition();
			}
		});
	}


	/**
	 * request(Long.MAX_VALUE) buffers the entire body before it is read. Reading a clone leaves
	 * the source buffer intact, so the body can be read again afterwards. The charset comes from
	 * the Content-Type when present, with UTF-8 as the fallback.
	 */
	public static String getResponseBody(ResponseBody responseBody) {
		Charset UTF8 = Charset.forName("UTF-8");
		BufferedSource source = responseBody.source();
		try {
			// If buffering fails partway, the string holds only what was buffered before the
			// error.
			source.request(Long.MAX_VALUE);
		} catch (IOException e) {
			e.printStackTrace();
		}
		okio.Buffer buffer = source.buffer();
		Charset charset = UTF8;

		MediaType contentType = responseBody.contentType();
		if (contentType != null) {
			try {
				charset = contentType.charset(UTF8);
			} catch (UnsupportedCharsetException e) {
				e.printStackTrace();
			}
		}

		return buffer.clone().readString(charset);
	}

	/**
	 * Only notifies listeners; a request already sent still completes and is still reported.
	 */
	public void cancelFileRecognition() {

		Log.d(TAG, "现在支持方式为在线识别，不可取消识别");

		notify(new OnCallbackHandler() {
			@Override
			public void onCall(IAiSdkCallback callback) {
				callback.onCancelFileRecognition();
			}
		});

	}

	/**
	 * Checks that the engine is ready (code 5) and that the file exists (code 3), maps the codes
	 * to engine enums, and runs the evaluation call on an io thread. Success is reported by the
	 * listener registered in initSpeechLoad, and a false return becomes code -1 here.
	 */
	@SuppressLint("CheckResult")
	public void startAudioFileTest(String refText, int textTypeCode, int rankTypeCode, String path) {
		if(!checkAutoTestInit()) return;

		final File testFile  = new File(path);
		if(!testFile.exists()) {
			notify(new OnCallbackHandler() {
				@Override
				public void onCall(IAiSdkCallback callback) {
					callback.onAudioFileTestCompleted(3, "路径为空", "");
				}
			});
			return;
		}

		// Unknown text type codes fall through to i.EN_PRED, so any value outside the four listed
		// types is still accepted.
		i textType;
		if(textTypeCode == (MyRefTextType.CN_WORd.getType())) {
			textType = i.CN_WORD;
		}  else if(textTypeCode == (MyRefTextType.CN_SENT.getType())) {
			textType = i.CN_SENT;
		}  else if(textTypeCode == (MyRefTextType.EN_WORD.getType())) {
			textType = i.EN_WORD;
		}  else if(textTypeCode == (MyRefTextType.EN_SENT.getType())) {
			textType = i.EN_SENT;
		}  else {
			textType = i.EN_PRED;
		}


		// Only the RANK_4 code selects the four-level scale; every other value uses RANK_100.
		final com.nd.pptshell.ai.speech.b.h rankType = rankTypeCode == (MyRankType.RANK_4.getType())
				? com.nd.pptshell.ai.speech.b.h.RANK_4 : com.nd.pptshell.ai.speech.b.h.RANK_100;

		Observable.create(new ObservableOnSubscribe<Boolean>() {
			@Override
			public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
				emitter.onNext(g.j().a(testFile,refText,textType,rankType));
			}
        })
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean result) throws Exception {
                // A true return produces nothing here, because the final result comes from the
                // engine listener's onResult or onError.
                if(!result) {
					AiSdkManager.this.notify(new OnCallbackHandler() {
						@Override
						public void onCall(IAiSdkCallback callback) {
							callback.onAudioFileTestCompleted(-1, "", "");
						}
					});
                }
            }
        });
	}

	/**
	 * Notifies onStopAudioFileTest right after the stop call, whatever the engine then reports.
	 */
	public void stopAudioFileTest() {
		if(!checkAutoTestInit()) return;

		g.j().e();

		notify(new OnCallbackHandler() {
			@Override
			public void onCall(IAiSdkCallback callback) {
				callback.onStopAudioFileTest();
			}
		});
	}

	/**
	 * Clears both ready flags, so start calls report code 5 until the engines are set up again.
	 * Registered callbacks are kept, and the singleton itself stays.
	 */
	public void destroy() {
		a_2.a().b();
		com.nd.pptshell.ai.d.a.b_2.d().b();
		g.j().g();
		mCurSn = "";
		mIsTtsInit = false;
		mIsAutotestInit = false;

		// The listener is added again only by init, so recording events stop reaching callbacks
		// until then.
		AudioRecorder.getInstance().removeListener(mRecordListener);
		FileUtils.clear();
	}


	public interface OnCallbackHandler{
		void onCall(IAiSdkCallback callback);
	}
	/**
	 * Runs on the calling thread, so callbacks fire on whatever thread raised the event, such as
	 * the main thread for the Rx paths here.
	 */
	private void notify(OnCallbackHandler handler) {
		for (IAiSdkCallback callback : mCallbacks) {
			handler.onCall(callback);
		}
	}

	/**
	 * Reports code 5 through onSynthetizeCompleted, so callers learn of the refusal the same way
	 * they learn of results.
	 */
	private boolean checkTtsInit() {
		if(!mIsTtsInit) {
			FLog.d(TAG, "请先初始化语音合成引擎");
			Log.d(TAG, "请先初始化语音合成引擎");
			notify(new OnCallbackHandler() {
				@Override
				public void onCall(IAiSdkCallback callback) {
					callback.onSynthetizeCompleted(5, "", "");
				}
			});
			return false;
		}
		return true;
	}

	/**
	 * Reports code 5 through onAudioFileTestCompleted, the same callback that carries evaluation
	 * results and failures.
	 */
	private boolean checkAutoTestInit() {
		if(!mIsAutotestInit) {
			FLog.d(TAG, "请先初始化语音评测引擎");
			Log.d(TAG, "请先初始化语音评测引擎");
			notify(new OnCallbackHandler() {
				@Override
				public void onCall(IAiSdkCallback callback) {
					callback.onAudioFileTestCompleted(5, "", "");
				}
			});
			return false;
		}
		return true;
	}

}
