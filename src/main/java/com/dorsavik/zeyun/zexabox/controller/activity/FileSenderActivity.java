/*
 * Shows the progress of a face-to-face transfer. onCreate binds the views and notes the start
 * time, then starts a background thread that calls createTransfer() and then transfer(this). The
 * transfer calls onProgress and onFileFinished on that thread, and both hand their view updates
 * and result-list changes to the UI thread with runOnUiThread. A subclass can override
 * createTransfer to supply another Transferable, as FileReceiverActivity does. An IOException from
 * either call ends the thread with a toast.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.controller.adapter.FileInfoAdapter;
import com.dorsavik.zeyun.zexabox.core.FileSender;
import com.dorsavik.zeyun.zexabox.core.Transferable;
import com.dorsavik.zeyun.zexabox.core.entity.FileInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows the progress of sending files face to face: the amount sent, the time taken and each file's result. The
 * views are bound by FileSenderActivity_ViewBinding.
 */
public class FileSenderActivity extends BaseActivity implements Transferable.OnTransferListener {

    TextView tv_back;
    TextView tv_title;
    ProgressBar pb_total;
    TextView tv_value_storage;
    TextView tv_unit_storage;
    TextView tv_value_time;
    TextView tv_unit_time;
    ListView lv_result;
    /**
     * Result rows for finished files; the adapter shares this list, and it is changed only on the
     * UI thread.
     */
    private List<FileInfo> mResultList = new ArrayList<>();
    private FileInfoAdapter mResultAdapter;
    /**
     * Elapsed time on screen is measured from onCreate, so it includes connecting and the header
     * exchange, not just the data.
     */
    private long mStartTime;
    /**
     * Starts at -1 so that the first progress call, even one at 0%, updates the views.
     */
    private int mPercent = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_transfer);
        ButterKnife.bind(this);
        tv_title.setText(R.string.file_sender);
        // The adapter is given mResultList itself, so adding to that list and calling
        // notifyDataSetChanged is enough to show a new row.
        mResultAdapter = new FileInfoAdapter(this, mResultList, 5, false);
        lv_result.setAdapter(mResultAdapter);
        mStartTime = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the UI thread because createTransfer may connect a socket and
                    // transfer blocks until every file is done.
                    createTransfer().transfer(FileSenderActivity.this);
                } catch (IOException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(R.string.transfer_fail);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Connects to the receiver chosen on ChooseReceiverActivity and takes the chosen files off the send list.
     */
    protected Transferable createTransfer() throws IOException {
        // The list is copied before the shared send list is cleared, so the sender keeps its files
        // while the app-wide selection is emptied for the next use.
        List<FileInfo> sendList = ZeyunApplication.getInstance().getSendFileInfos();
        FileSender fileSender = new FileSender(getIntent().getStringExtra("address"), new ArrayList<>(sendList));
        sendList.clear();
        // Connects and sends the count and size header; a failure here propagates to the thread in
        // onCreate and shows the fail toast.
        fileSender.init();
        return fileSender;
    }

    @Override
    public void onProgress(final long transferred, long total) {
        // Whole percent of the total; for example 524288 of 1048576 bytes gives 50. Math.max keeps
        // a total of 0 from dividing by zero.
        final int percent = (int) (transferred * 100 / Math.max(total, 1));
        // Skips the UI post unless the whole percent has changed, so a large file posts at most
        // about 101 updates rather than one per buffer. mPercent is read and written only on the
        // transfer thread.
        if (percent == mPercent) {
            return;
        }
        mPercent = percent;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pb_total.setProgress(percent);
                // Bytes shown in units of 1048576 (2^20); for example 5242880 bytes shows "5.00".
                tv_value_storage.setText(String.format(Locale.getDefault(), "%.2f", transferred / 1048576.0));
                // Elapsed milliseconds shown as seconds with one decimal; for example 2345 ms
                // shows "2.3".
                tv_value_time.setText(String.format(Locale.getDefault(), "%.1f",
                        (System.currentTimeMillis() - mStartTime) / 1000.0));
            }
        });
    }

    @Override
    public void onFileFinished(File file, boolean success) {
        // Built on the transfer thread. The fourth argument, which fills the field named time,
        // carries the success or fail text here.
        final FileInfo fileInfo = new FileInfo(file.getPath(), file.getName(), Formatter.formatFileSize(this, file.length()),
                getString(success ? R.string.transfer_success : R.string.transfer_fail));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mResultList.add(fileInfo);
                mResultAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Only the back view is handled; it finishes the screen.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
