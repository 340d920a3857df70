/*
 * Builds a dropdown popup from the pop_upload layout with four rows: audio, document, image and
 * video. All four rows report to one caller-supplied click listener. As in SortPop, the
 * constructor sizes the window and calls AndroidUtil.lightOff with 0.5 immediately, and the
 * dismiss listener calls it with 1.0. showUploadPopLocation toggles the popup under an anchor.
 */
package com.dorsavik.zeyun.zexabox.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.model.utils.AndroidUtil;

public class UploadPop extends PopupWindow {

	private View mMenuView;
	private LinearLayout mUploadAudio;
	private LinearLayout mUploadDocument;
	private LinearLayout mUploadImage;
	private LinearLayout mUploadVideo;
	private boolean isNAS;
	private Context mContext;

	public UploadPop(final Context context, boolean isFromNas,View.OnClickListener itemClick) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_upload, null);
		mUploadAudio = (LinearLayout)mMenuView.findViewById(R.id.ll_uploadAudio);
		mUploadDocument = (LinearLayout)mMenuView.findViewById(R.id.ll_uploadDocument);
		mUploadImage = (LinearLayout)mMenuView.findViewById(R.id.ll_uploadImage);
		mUploadVideo = (LinearLayout)mMenuView.findViewById(R.id.ll_uploadVideo);

		//设置弹窗的View
		this.setContentView(mMenuView);
		isNAS = isFromNas;
		mContext = context;
		AndroidUtil.lightOff(0.5f,context);
		//设置弹窗宽
        mMenuView.measure(0, 0);
        // Measuring with spec 0 (UNSPECIFIED) gives the wrap-content size before the view is
        // attached, and the width and height setters below depend on it.
        this.setWidth(mMenuView.getMeasuredWidth());
		//设置弹窗高
		this.setHeight(mMenuView.getMeasuredHeight());
		//设置弹出窗体可点击
		this.setFocusable(true);
		//点击弹窗外部弹窗消失
		this.setOutsideTouchable(true);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(new BitmapDrawable());
		//设置按钮的点击事件
		mUploadVideo.setOnClickListener(itemClick);
		mUploadImage.setOnClickListener(itemClick);
		mUploadDocument.setOnClickListener(itemClick);
		mUploadAudio.setOnClickListener(itemClick);

		//弹窗消失时恢复背景透明度
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				AndroidUtil.lightOff(1.0f,context);
			}
		});
	}

	/**
	 * 显示弹窗的位置
	 */
	public void showUploadPopLocation(View v){
		if(!this.isShowing()){
			// Uses the same right-aligned offset as SortPop: a 200 px popup and an 80 px anchor
			// give -145, leaving a 25 px gap from the anchor's right edge. Calling again while
			// showing dismisses.
			this.showAsDropDown(v,-this.getWidth()+v.getWidth()-25,0);

		}else{
			this.dismiss();
		}
	}
}
