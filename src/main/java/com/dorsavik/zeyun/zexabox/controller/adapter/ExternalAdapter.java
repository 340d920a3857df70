/*
 * Lists external files by name and time, each with an optional check mark. Tapping a check mark
 * adds the file to or removes it from mSelectList and redraws the list, which then draws the mark
 * from that list. getSelelctFileList hands out a copy of the selection, and setAllCheckRestore
 * empties it.
 */
package com.dorsavik.zeyun.zexabox.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.model.bean.ExternalFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists files or folders of the external device. Each row has its own check mark; tapping it
 * selects the entry, tapping the rest of the row is left to the list.
 */
public class ExternalAdapter extends CommonAdapter<ExternalFile> {

    // Whether the rows show the check mark.
    private boolean isCheck;
    /**
     * Selected entries. Membership is tested with contains and remove, so it follows
     * ExternalFile's equals.
     */
    private List<ExternalFile> mSelectList = new ArrayList<>();

    public ExternalAdapter(Context context, List<ExternalFile> list, boolean isCheck) {
        super(context, list);
        this.isCheck = isCheck;
    }

    public List<ExternalFile> getSelelctFileList() {
        // A copy, so callers cannot change the selection that drives the check marks.
        return new ArrayList<>(mSelectList);
    }

    /**
     * Clears every check mark.
     */
    public void setAllCheckRestore() {
        mSelectList.clear();
        // The redraw is needed because each row's mark is drawn from mSelectList during binding.
        notifyDataSetChanged();
    }

    @Override
    public View convertView(int i, View view) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_external_file, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Final, so that the click listener below toggles this row's file rather than whatever the
        // recycled view shows later.
        final ExternalFile externalFile = getDataList().get(i);
        viewHolder.mTvName.setText(externalFile.getName());
        viewHolder.mTvTime.setText(externalFile.getTime());
        // With isCheck false the mark is hidden, so selections cannot be made by tapping it.
        viewHolder.mIvCheck.setVisibility(isCheck ? View.VISIBLE : View.GONE);
        viewHolder.mIvCheck.setImageResource(mSelectList.contains(externalFile)
                ? R.drawable.protocol_check : R.drawable.uncheck);
        // A fresh listener is set on every bind, so a recycled row view never keeps the previous
        // file's listener.
        viewHolder.mIvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectList.contains(externalFile)) {
                    mSelectList.remove(externalFile);
                } else {
                    mSelectList.add(externalFile);
                }
                // Redraws every row so that the tapped mark switches between the checked and
                // unchecked image.
                notifyDataSetChanged();
            }
        });
        return view;
    }

    static class ViewHolder {
        @BindView(R.id.iv_external_check)
        ImageView mIvCheck;
        @BindView(R.id.tv_external_name)
        TextView mTvName;
        @BindView(R.id.tv_external_time)
        TextView mTvTime;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
