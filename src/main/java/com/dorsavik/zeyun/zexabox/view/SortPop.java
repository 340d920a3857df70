/*
 * Builds a dropdown popup of sort, view-switch and upload buttons from the pop_sort layout. All
 * its buttons report to one caller-supplied click listener, so the caller tells them apart by view
 * id. The constructor sets everything up and calls AndroidUtil.lightOff with 0.5 right away, and
 * the dismiss listener calls it again with 1.0. showSortPopLocation then toggles the popup under
 * an anchor view.
 */
package com.dorsavik.zeyun.zexabox.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.model.utils.AndroidUtil;

public class SortPop extends PopupWindow {

	private View mMenuView;
	private Button mTvSortByTime;
	private Button mTvSortByUploadTime;
	private Button mTvChangeShowType;
	private Button mTvUpload;
	private View view_line;
	
	public SortPop(final Context context,String uploadType,boolean isChangeShowType,boolean isFolder,View.OnClickListener itemClick) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_sort, null);
		mTvSortByTime = (Button)mMenuView.findViewById(R.id.tv_sort_by_time);
		mTvSortByUploadTime = (Button)mMenuView.findViewById(R.id.tv_sort_by_upload_time);
		mTvChangeShowType = (Button)mMenuView.findViewById(R.id.tv_change_show_type);
		mTvUpload = (Button)mMenuView.findViewById(R.id.tv_upload);
		view_line = mMenuView.findViewById(R.id.view_line);
		
		// The caller's label is the default. When isFolder is true, the block below replaces it
		// with the new-folder string, so uploadType is seen only in non-folder menus.
		mTvUpload.setText(uploadType);

		//设置弹窗的View
		this.setContentView(mMenuView);
		//判断是否创建文件夹
		if (isFolder) {
			mTvUpload.setText(R.string.new_folder);
		}
		//判断是否显示切换展示方式
		if (!isChangeShowType) {
			view_line.setVisibility(View.GONE);
			mTvChangeShowType.setVisibility(View.GONE);
		}else {
			view_line.setVisibility(View.VISIBLE);
			mTvChangeShowType.setVisibility(View.VISIBLE);
			mTvChangeShowType.setOnClickListener(itemClick);
		}
		AndroidUtil.lightOff(0.5f,context);
		//设置弹窗宽
        mMenuView.measure(0, 0);
        // Measuring with spec 0 (UNSPECIFIED) gives the wrap-content size before the view is
        // attached. The width and height setters need that size, because an unmeasured view
        // reports 0.
        this.setWidth(mMenuView.getMeasuredWidth());
		//设置弹窗高
		this.setHeight(mMenuView.getMeasuredHeight());
		//设置弹出窗体可点击
		this.setFocusable(true);
		//点击弹窗外部弹窗消失
		this.setOutsideTouchable(true);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(new BitmapDrawable());
		//设置Button按钮的点击事件
		mTvSortByTime.setOnClickListener(itemClick);
		mTvSortByUploadTime.setOnClickListener(itemClick);
		mTvUpload.setOnClickListener(itemClick);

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
	public void showSortPopLocation(View v){
		if(!this.isShowing()){
            // The x offset right-aligns the popup with the anchor, then shifts it 25 px further
            // left. With a 300 px popup and a 100 px anchor the offset is -225, so the popup's
            // right edge sits 25 px left of the anchor's. Calling again while showing dismisses
            // instead.
            this.showAsDropDown(v,-this.getWidth()+v.getWidth()-25,0);

		}else{
			this.dismiss();
		}
	}
}
