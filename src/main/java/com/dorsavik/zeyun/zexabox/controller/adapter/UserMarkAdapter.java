/*
 * Shows Member accounts as rows, each with a phone number, a MAC address and a colored tag image,
 * in one of two modes fixed at construction: delete mode shows a delete control, and the other
 * mode shows a button for picking a tag. A click opens a confirm dialog or a tag chooser, which
 * then calls deleteUser or setUserMark. Both post JSON through ModelMember and, when the reply
 * code is 0, change mMemberList and call notifyDataSetChanged so the rows redraw. The list is the
 * caller's own List and is edited in place, so the caller sees removals and tag changes.
 */
package com.dorsavik.zeyun.zexabox.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lzy.okgo.model.Response;
import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.core.utils.ToastUtils;
import com.dorsavik.zeyun.zexabox.model.bean.Member;
import com.dorsavik.zeyun.zexabox.model.net.callback.DialogCallback;
import com.dorsavik.zeyun.zexabox.model.net.callback.JsonCallback;
import com.dorsavik.zeyun.zexabox.model.net.callback.ModelMember;
import com.dorsavik.zeyun.zexabox.view.ChooseUserMarkPop;
import com.dorsavik.zeyun.zexabox.view.CustomDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户帐号的adapter
 */

public class UserMarkAdapter extends BaseAdapter {

    /**
     * Held by reference. deleteUser removes entries from it and setUserMark changes a member's
     * tag, so the caller's list changes too.
     */
    private List<Member> mMemberList;
    /**
     * Used for inflating, dialogs, strings and toasts. deleteUser casts it to Activity for the
     * progress dialog, so it must be an Activity when a delete runs.
     */
    private Context mContext;
    /**
     * getView reads this to choose which controls each row shows.
     */
    private boolean isDelete;
    ModelMember modelMember = new ModelMember();
    /**
     * Read once when the adapter is built and used only by deleteUser. setUserMark fetches the
     * token again on each call.
     */
    private String token = ZeyunApplication.getInstance().getUserToken();
    /**
     * Holds the latest chooser so that its own click listener can dismiss it. Each press of a tag
     * button replaces it with a new one.
     */
    private ChooseUserMarkPop chooseUserMarkPop;
    /**
     * The chooser click sets this just before calling setUserMark. setUserMark sends it as tag_id
     * and, on success, copies the value it sent into the member at that position.
     */
    private int mNewTagId; // 用户选中的新标签号，绑定成功后写回列表

    public UserMarkAdapter(Context context, List<Member> memberList, boolean isDelete) {
        this.isDelete = isDelete;
        this.mContext = context;
        this.mMemberList = memberList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mMemberList == null ? 0 : mMemberList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMemberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift after deleteUser removes an entry.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates a row only when no recycled view is offered. The holder is stored in the view's
        // tag, so a recycled row skips the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_mark, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Hides the divider under the last row only. Each visibility is set in both branches
        // because a recycled row keeps the previous row's state.
        if (position == mMemberList.size() - 1) {
            viewHolder.line.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }
        if (isDelete) {
            viewHolder.delete.setVisibility(View.VISIBLE);
            viewHolder.mBtSetUserMark.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the tag image's space in delete mode.
            viewHolder.ivTagId.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.delete.setVisibility(View.GONE);
            viewHolder.mBtSetUserMark.setVisibility(View.VISIBLE);
            viewHolder.ivTagId.setVisibility(View.VISIBLE);
        }
        // Tag ids 1 to 6 map to red, blue, yellow, purple, pink and green, the same order as the
        // chooser below. Any other value clears the image.
        int tagId = mMemberList.get(position).getTag_id();
        if (tagId == 1) {
            viewHolder.ivTagId.setImageResource(R.drawable.mark_red_left);
        } else if (tagId == 2) {
            viewHolder.ivTagId.setImageResource(R.drawable.mark_blue_left);
        } else if (tagId == 3) {
            viewHolder.ivTagId.setImageResource(R.drawable.mark_yellow_left);
        } else if (tagId == 4) {
            viewHolder.ivTagId.setImageResource(R.drawable.mark_puple_left);
        } else if (tagId == 5) {
            viewHolder.ivTagId.setImageResource(R.drawable.mark_pink_left);
        } else if (tagId == 6) {
            viewHolder.ivTagId.setImageResource(R.drawable.mark_green_left);
        } else {
            // Clearing is needed because a recycled row may still show the previous member's tag.
            viewHolder.ivTagId.setImageDrawable(null);
        }
        viewHolder.mTvUserMac.setText(mMemberList.get(position).getMac() + " (mac地址)");
        viewHolder.mTvUserPhone.setText(mMemberList.get(position).getNumber());
        // Listeners are replaced on every bind and each captures this call's position, so a
        // recycled row acts on the member it now shows.
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CustomDialog dialog = new CustomDialog(mContext);
                dialog.setMessage(mContext.getString(R.string.is_delete_user));
                dialog.setPositiveButton(mContext.getString(R.string.delete), new CustomDialog.onPositiveOnclickListener() {
                    @Override
                    public void onYesClick() {
                        dialog.dismiss();
                        // Only the account id goes to the server. The number appears only in the
                        // progress text and the success toast.
                        deleteUser(mMemberList.get(position).getAccount_id(), mMemberList.get(position).getNumber(),position);
                    }
                });
                dialog.setNegativeButton(mContext.getString(R.string.cancel), new CustomDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        viewHolder.mBtSetUserMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser reports which color view was clicked, and the switch maps the ids
                // red through green to tags 1 to 6. Any other id matches no case, so no request is
                // sent.
                chooseUserMarkPop = new ChooseUserMarkPop(mContext, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        chooseUserMarkPop.dismiss();
                        switch (view.getId()) {
                            case R.id.red:
                                // mNewTagId must be set before setUserMark, which reads it, and
                                // the member's current tag is sent as the previous tag. For
                                // example, a member tagged 2 who picks yellow sends tag_id 3 and
                                // pre_tag_id 2.
                                mNewTagId = 1;
                                setUserMark(mMemberList.get(position).getTag_id(), mMemberList.get(position).getAccount_id(),position);
                                break;
                            case R.id.blue:
                                mNewTagId = 2;
                                setUserMark(mMemberList.get(position).getTag_id(), mMemberList.get(position).getAccount_id(),position);
                                break;
                            case R.id.yellow:
                                mNewTagId = 3;
                                setUserMark(mMemberList.get(position).getTag_id(), mMemberList.get(position).getAccount_id(),position);
                                break;
                            case R.id.purple:
                                mNewTagId = 4;
                                setUserMark(mMemberList.get(position).getTag_id(), mMemberList.get(position).getAccount_id(),position);
                                break;
                            case R.id.pink:
                                mNewTagId = 5;
                                setUserMark(mMemberList.get(position).getTag_id(), mMemberList.get(position).getAccount_id(),position);
                                break;
                            case R.id.green:
                                mNewTagId = 6;
                                setUserMark(mMemberList.get(position).getTag_id(), mMemberList.get(position).getAccount_id(),position);
                                break;
                        }
                    }
                });
                // Anchors the popup on the clicked tag button.
                chooseUserMarkPop.showChooseUserMarkPop(view);
            }
        });
        return convertView;
    }

    /**
     * Caches one row's views. The fields are package-visible so that the binding class can assign
     * them.
     */
    static class ViewHolder {
        TextView mTvUserPhone;
        TextView mTvUserMac;
        Button mBtSetUserMark;
        View line;
        RelativeLayout delete;
        ImageView ivTagId;


        ViewHolder(View view) {
            // Fills the fields above through the binding class for this holder.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Posts the account id with the stored token while a progress dialog shows the number. A reply
     * code of 0 removes the entry at position and redraws, and any other code toasts the server's
     * message. A reply that is not JSON, or that has no message field, is only logged.
     */
    private void deleteUser(final int account_id, final String number, final int position) {
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("account_id", account_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        modelMember.postMemberDelete(token, paramObject
                , new DialogCallback<String>((Activity) mContext, mContext.getString(R.string.loading_delete_user) + number) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // optInt gives 0 when code is missing or not a number, so such a reply
                            // counts as success as long as it has a message.
                            int code = jsonObject.optInt("code");
                            String msg = jsonObject.getString("message");
                            if (code == 0) {
                                mMemberList.remove(position);
                                notifyDataSetChanged();
                                ToastUtils.show(mContext, number + mContext.getString(R.string.delete_user_success));
                            } else {
                                ToastUtils.show(mContext, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Network or server failure: the toast appends the raw response body to
                        // the error text.
                        ToastUtils.show(mContext, mContext.getString(R.string.connect_error) + response.body());
                    }
                });
    }

    /**
     * 设置用户标签
     * @param tagId 当前标签id
     * @param account_id 用户id
     * @param position 列表位置
     */
    private void setUserMark(final int tagId, final int account_id, final int position) {
        // The value is copied before the request is sent, and the success callback writes this
        // copy back.
        final int newTagId = mNewTagId;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tag_id",mNewTagId); // tag_id 至少为1
            // pre_tag_id is the member's tag as the list held it when the color was picked.
            jsonObject.put("pre_tag_id",tagId);
            jsonObject.put("account_id",account_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike deleteUser, this uses a plain JsonCallback, so it shows no progress dialog, and
        // it fetches the token fresh instead of using the stored field.
        modelMember.postMemberTagBind(ZeyunApplication.getInstance().getUserToken()
                , jsonObject, new JsonCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.optInt("code");
                            // If message is missing, getString throws and the error is only
                            // logged, so even a code of 0 then leaves the old tag shown.
                            String msg = jsonObject.getString("message");
                            // On code 0 only the member at position is updated, and the redraw
                            // shows its new tag image.
                            if (code == 0) {
                                ToastUtils.show(mContext, mContext.getString(R.string.bind_tag_success));
                                // The tag sent with this request, not a later choice.
                                mMemberList.get(position).setTag_id(newTagId);
                                notifyDataSetChanged();
                            } else {
                                ToastUtils.show(mContext, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        ToastUtils.show(mContext, mContext.getString(R.string.connect_error) + response.body());
                    }
                });
    }
}
