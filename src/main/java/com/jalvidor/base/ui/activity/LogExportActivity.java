/*
 * Lets the user pick an hour range and share the matching hourly log files as one zip. onClick
 * checks two "yyyy-MM-dd_HH" inputs and external storage, gathers the non-empty log file of each
 * hour, and posts them as message 1 to workerHandler on exportThread. That handler zips them and
 * posts message 2 to uiHandler, which dismisses the progress and opens a share chooser for the
 * zip. Both handlers call this activity's handleMessage, so the message's what value alone decides
 * which step runs.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.jalvidor.base.R;
import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.common.ApiUrls;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.Preferences;
import com.jalvidor.lib.util.ZipUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedList;

public class LogExportActivity extends TitlebarActivity implements Handler.Callback, View.OnClickListener {
    /**
     * Started in onCreate before its looper is read, which getLooper needs.
     */
    private HandlerThread exportThread = new HandlerThread("logExport");

    private Handler workerHandler;
    private Handler uiHandler;

    public static void launch(Context context) {
        Intent intent = new Intent(context, LogExportActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exportThread.start();
        // workerHandler runs handleMessage on exportThread, uiHandler on the main thread.
        workerHandler = new Handler(exportThread.getLooper(), this);
        uiHandler = new Handler(this);
        setContentView(R.layout.log_export_activity);
        setTitle("日志导出(仅非外发版本可见)");
        focusHolder.setFocusable(true);
        focusHolder.setFocusableInTouchMode(true);
        focusHolder.requestFocus();
        ((TextView) findViewById(R.id.start_export)).setOnClickListener(this);
        startHourInput = (EditText) findViewById(R.id.editStartHour);
        endHourInput = (EditText) findViewById(R.id.editEndHour);

        // Both fields start at the current hour, so exporting one hour needs no typing.
        String currentTime = DateFormatUtil.formatHour(System.currentTimeMillis());
        startHourInput.setText(currentTime);
        endHourInput.setText(currentTime);
    }

    /**
     * parseHour checks the parsed value against formatHour's output, so this format and
     * formatHour's must agree.
     */
    private SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd_HH");

    private EditText startHourInput;
    private EditText endHourInput;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_export:
                String start = startHourInput.getText().toString();
                // Typing crash into the start field throws on purpose, to test crash handling.
                if ("crash".equalsIgnoreCase(start)) {
                    throw new AndroidRuntimeException("Crash for Test");
                }

                // 0 means the input was rejected and already flagged to the user.
                long startMill = parseHourInput(start, startHourInput);
                if (startMill == 0) {
                    return;
                }
                String end = endHourInput.getText().toString();
                long endMill = parseHourInput(end, endHourInput);
                if (endMill == 0) {
                    return;
                }
                // An inverted range gets a marker character appended to the start field and is
                // rejected.
                if (startMill > endMill) {
                    Toast.makeText(this, "起始时间不能比终止时间大。", Toast.LENGTH_LONG).show();
                    startHourInput.append("\u24e7");
                    return;
                }
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    Toast.makeText(this, "当前SDCard不可用。", Toast.LENGTH_LONG).show();
                    return;
                }

                // E.g. start 2016-01-01_10 and end 2016-01-01_12 checks three hourly files.
                LinkedList<File> files = collectLogFiles(startMill, endMill);
                if (files == null || files.size() == 0) {
                    Toast.makeText(this, "找不到日志文件。", Toast.LENGTH_LONG).show();
                    return;
                }
                // Stays up until message 2 arrives on the main thread.
                showProgress("正在创建压缩文件...");
                Message workerMessage = Message.obtain();
                workerMessage.what = 1;
                workerMessage.obj = files;
                workerHandler.sendMessage(workerMessage);
                break;
        }
    }

    // 收集起止时间内每个小时对应的非空日志文件
    private LinkedList<File> collectLogFiles(long startMill, long endMill) {
        // Returns null for an inverted range, which the caller treats like finding nothing.
        if (startMill > endMill) {
            return null;
        }
        LinkedList<File> files = new LinkedList<File>();
        String flavor = "acme";
        if (flavor.length() > 0) {
            flavor = "acme";
        } else {
            flavor = "base";
        }
        // The do-while checks the start hour even when start equals end, steps by 3600000 ms (one
        // hour) and includes the end hour.
        do {
            String hour = DateFormatUtil.formatHour(startMill);
            // Each file is named logDir + acme + "." + hour + ".log".
            String fileName = ApiUrls.StoragePaths.logDir + flavor + "." + hour + ".log";
            File logFile = new File(fileName);
            // Missing files, directories and empty files are skipped.
            if (logFile.isFile() && logFile.exists() && logFile.length() > 0) {
                files.add(logFile);
            }
            startMill += 3600000;
        } while (startMill <= endMill);
        return files;
    }

    /**
     * A null string returns 0 quietly; a badly formed one marks the field, shows the format hint
     * and returns 0.
     */
    private long parseHourInput(String hourString, EditText hourInput) {
        if (hourString == null) {
            return 0;
        }
        long hourMill = parseHour(hourString);
        if (hourMill == 0) {
            hourInput.append("\u24e7");
            Toast.makeText(this, "请按 2016-01-01_01 的格式输入正确的时间。", Toast.LENGTH_LONG).show();
            return 0;
        }
        return hourMill;
    }

    private long parseHour(String hour) {
        long hourMill = 0;
        try {
            // A parse failure leaves hourMill at 0.
            hourMill = hourFormat.parse(hour).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Only input that formatHour reproduces exactly is accepted; anything else returns 0.
        if (DateFormatUtil.formatHour(hourMill).equals(hour)) {
            return hourMill;
        }
        return 0;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // Messages carrying anything other than a list are ignored.
                if (!(msg.obj instanceof LinkedList)) {
                    return false;
                }
                LinkedList<File> files = (LinkedList<File>) msg.obj;
                String start = startHourInput.getText().toString();
                String end = endHourInput.getText().toString();
                // The zip is named environment.tenantCode.userId.start.end.zip from the current
                // field texts and written into logDir.
                String fileName = ApiUrls.getEnvironmentName() + "." + Preferences.getInstance().getString("tenantCode") + "."
                        + AppRuntime.getUserId() + "." + start + "." + end + ".zip";
                // A null result means zipping failed; message 2 is then sent with no obj.
                File file = ZipUtil.createZipFile(files, ApiUrls.StoragePaths.logDir + fileName);
                Message resultMessage = Message.obtain();
                resultMessage.what = 2;
                if (file != null) {
                    resultMessage.obj = file;
                }
                uiHandler.sendMessage(resultMessage);
                break;
            }
            // Runs on the main thread, so it can dismiss the progress and start the chooser.
            case 2: {
                dismissProgress();
                // A non-File obj is ignored; a null obj reports failure.
                if (msg.obj != null && !(msg.obj instanceof File)) {
                    return false;
                }
                File file = (File) msg.obj;
                if (file == null) {
                    Toast.makeText(this, "压缩文件创建失败。", Toast.LENGTH_LONG).show();
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("*/*");
                // The authority, package name plus ".provider", has to match a FileProvider the
                // app declares.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", file));
                startActivity(Intent.createChooser(intent, getTitle()));
                break;
            }
        }
        return false;
    }
}
