/*
 * Shows an about image whose URL comes from a static field on AppContext. If that field is empty,
 * the URL is fetched on a worker thread and passed to a Handler, which displays the image or shows
 * a prompt dialog. The fragment also reports when its page starts and ends to analytics, with an
 * extra tracker used for one channel ID.
 */
package com.selrito.androidtv.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.common.CommonFragment;
import com.selrito.androidtv.entity.SystemConfigItem;
import com.selrito.androidtv.util.CommonUtility;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.syvivel.leisureTime.R;

public class AboutFragment extends CommonFragment {

	/**
	 * 当前Fragment名称
	 */
	private final String TAG = "ATV_AboutFragment";
	
	/**
	 * 当前Fragment获得的View
	 */
	private View aboutFragmentView = null;
	
	/**
	 * 图片
	 */
	private ImageView aboutImageView;
	/**
	 * 图片配置
	 */
	private DisplayImageOptions imageOptions;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		aboutFragmentView = super.onCreateView(inflater, container,
				savedInstanceState, R.layout.fragment_about_layout);
		super.setCurrentTag(TAG);

		// When isPopRemove() is true, the inflated view is returned without building image
		// options, finding the image view or loading data.
		if (isPopRemove()) {
			return aboutFragmentView;
		}

		// Memory and disk caching let a repeat display of the same URL skip the network, and
		// RGB_565 uses 2 bytes per pixel rather than the 4 of ARGB_8888.
		imageOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		aboutImageView = (ImageView)aboutFragmentView.findViewById(R.id.about_image);

		initData();

		return aboutFragmentView;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// A non-empty URL saved by an earlier successful fetch skips both the request and the
		// progress dialog.
		if (AppContext.aboutImage != null && AppContext.aboutImage.length() > 0) {
			ImageLoader.getInstance().displayImage(AppContext.aboutImage,
					aboutImageView, imageOptions);
		} else {

			getAboutImage();
		}
	}

	/**
	 * 读取关于页面图片
	 */
	private void getAboutImage() {

		// 显示进度
		showProgess();
		// 获取返回值
		final Handler handler = new Handler() {

			// This runs on the thread that created the handler, here the one calling onCreateView,
			// so it may update views and show dialogs.
			@Override
			public void handleMessage(Message msg) {
				// 关闭对话框
				dismissProgess();

				if (msg.what == 0) {
					SystemConfigItem  aboutData = (SystemConfigItem) msg.obj;
					// 成功，显示图片
					AppContext.aboutImage = aboutData.getContent();
					ImageLoader.getInstance().displayImage(aboutData.getContent(), aboutImageView, imageOptions);
				} else {
					CommonUtility.showCommonPromptDialog(getActivity(),
							(String) msg.obj);
				}
			}
		};

		// 获取返回值
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();

				SystemConfigItem aboutData = ac.getAboutImage();

				// Code 0 passes the item on, -1 forwards the server's message, and 500 gets a
				// network prompt. A null item or any other code becomes what -2 with a generic
				// error, so every non-zero case carries a String.
				if (aboutData != null && aboutData.getReturnCode() == 0) {
					msg.what = 0;
					msg.obj = aboutData;

				} else if (aboutData != null && aboutData.getReturnCode() == -1) {
					msg.what = -1;
					msg.obj = aboutData.getReturnMsg();
				} else if (aboutData != null && aboutData.getReturnCode() == 500) {
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				} else {
					msg.what = -2;
					msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
				}

				handler.sendMessage(msg);
			};
		}.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
		// The Xiaomi tracker runs only for channel "1004", and onPause uses the same check so
		// starts and ends stay paired.
		if ("1004".equals(AppContext.getChannelID())) {
			MiStatInterface.recordPageStart(getActivity(), getClass().getName());
		}
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd(getClass().getName());
		if ("1004".equals(AppContext.getChannelID())) {
			MiStatInterface.recordPageEnd();
		}
		super.onPause();
	}

}
