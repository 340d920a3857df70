/*
 * Searches the local network for receivers of a face-to-face transfer and lets the user pick one.
 * A background thread calls FileSender.findReceivers, then on the UI thread appends the names to
 * mReceiverList, refreshes the list and shows either the no-receiver text or the choose prompt. A
 * tap opens the sender screen with the chosen string and finishes this one, so back from sending
 * skips this list.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.core.FileSender;
import com.dorsavik.zeyun.zexabox.model.utils.MFGT;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks for the receivers of a face-to-face transfer on the local network; a tap sends the chosen files to one.
 */
public class ChooseReceiverActivity extends BaseActivity {

    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_wait_desc)
    TextView mTvWaitDesc;
    @BindView(R.id.lv_receiver)
    ListView mLvReceiver;
    private List<String> mReceiverList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_peer);
        ButterKnife.bind(this);
        initView();
    }

    protected void initView() {
        mTvTitle.setText(R.string.choose_receiver);
        mTvWaitDesc.setText(R.string.choose_receiver_desc);
        // The adapter wraps mReceiverList itself, so adding to that list and calling
        // notifyDataSetChanged is enough to show new rows.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mReceiverList);
        mLvReceiver.setAdapter(adapter);
        mLvReceiver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MFGT.gotoFileSenderActivity(ChooseReceiverActivity.this, mReceiverList.get(position));
                finish();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The search blocks until it returns its whole list, so it runs off the main
                // thread.
                final List<String> receivers = FileSender.findReceivers(getApplicationContext());
                // The list and the ArrayAdapter are only changed on the UI thread, as Android
                // views require.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mReceiverList.addAll(receivers);
                        adapter.notifyDataSetChanged();
                        // An empty result keeps the screen open with the no-receiver text rather
                        // than finishing it.
                        mTvWaitDesc.setText(receivers.isEmpty() ? R.string.no_receiver : R.string.choose_receiver);
                    }
                });
            }
        }).start();
    }

    @OnClick(R.id.rl_back)
    public void onViewClicked(View view) {
        finish();
    }
}
