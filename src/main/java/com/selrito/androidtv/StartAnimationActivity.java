/*
 * Runs a two-stage splash screen. On the first pre-draw, a bundled frame is decoded at the size of
 * mFirst, and HttpUtility is asked for a second image, with mHandler and GET_SECOND_START_IMAGE
 * passed to it. handleMessage expects the reply as a message with that code and the body under
 * "response". It shows a cached or downloaded image in mFinal, then fades mFirst out. The
 * fade-out's end shows mFinal and fades it in, and the fade-in's end finishes the activity six
 * seconds later.
 */
package com.selrito.androidtv;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.coocaa.sky.ccapi.R;
import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.utility.HttpUtility;
import com.selrito.androidtv.utility.ImageUtility;
import com.selrito.androidtv.util.JsonData;
import com.selrito.androidtv.utility.JsonResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class StartAnimationActivity extends Activity implements Animation.AnimationListener, Handler.Callback {
	/** 获取第二个启动屏的图片 */
	private static final int GET_SECOND_START_IMAGE = 1000;
	
	/** 消息处理 **/
	protected Handler mHandler = null;
	
	private ImageView mFirst = null;
	private ImageView mFinal = null;
	private Animation mAnimationFadeIn = null;
	private Animation mAnimationFadeout = null;
	
	/**
	 * Cache file name set in handleMessage and read again by the download callback to name the
	 * saved JPEG.
	 */
	private String secondImageName = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		
		// Must exist before the pre-draw listener runs, because that listener passes it to
		// HttpUtility.
		mHandler = new Handler(this);
		
		setContentView(R.layout.main);
		CommonUtility.setAppStartFlag(1);
		mFirst = (ImageView) findViewById(com.syvivel.leisureTime.R.id.first_imageView);
		mFinal = (ImageView) findViewById(com.syvivel.leisureTime.R.id.final_imageView);
		
		mAnimationFadeIn = AnimationUtils.loadAnimation(this, com.syvivel.leisureTime.R.anim.start_animation_in);
		mAnimationFadeIn.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}
			
			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// 延时后退出启动界面
				new Handler().postDelayed(new Runnable(){

					@Override
					public void run() {
						finish();
					}
				}, 6000);
			}
		});
		
		// Stage one; its end swaps mFirst for mFinal and starts the stage-two fade-in.
		mAnimationFadeout = AnimationUtils.loadAnimation(this, com.syvivel.leisureTime.R.anim.start_animation_first);
		mAnimationFadeout.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}
			
			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				mFirst.setVisibility(View.GONE);
				mFinal.setVisibility(View.VISIBLE);
				mFinal.startAnimation(mAnimationFadeIn);
			}
		});
		
		// Decoding waits for pre-draw because only after layout do getWidth() and getHeight()
		// return the view's real size.
		ViewTreeObserver vto = mFirst.getViewTreeObserver(); 
		vto.addOnPreDrawListener( new ViewTreeObserver.OnPreDrawListener() { 
		    
			public boolean onPreDraw() { 
			    // Removed at once so the decode and the HTTP request happen a single time, not on
			    // every frame.
			    mFirst.getViewTreeObserver().removeOnPreDrawListener(this); 
			    mFirst.setImageBitmap(ImageUtility.decodeSampledBitmapFromResource(getResources(), com.syvivel.leisureTime.R.drawable.start_animation_00000, 
			    		mFirst.getWidth(), mFirst.getHeight()));
			    HttpUtility web = new HttpUtility();
			    web.getSecondStartImage(mHandler, GET_SECOND_START_IMAGE);
			    // Returning false cancels this drawing pass, so the frame is drawn with the new
			    // bitmap on a later pass.
			    return false; 
		    } 
		});
	}

	/** 
	 * 当前Activity成为前台界面，并可与用户进行交互 
	 * 
	 * */  
	@Override  
	protected void onResume() {  
		super.onResume();  
		// Analytics session start; paired with MobclickAgent.onPause below.
		MobclickAgent.onResume(this);  
	}  
	/** 
	 * Activity被覆盖到后台，不可与用户交互,但仍保持原有状态 
	 * 
	 * */  
	@Override  
	protected void onPause() {  
		super.onPause();  
		MobclickAgent.onPause(this);  
	}  

	public void onAnimationEnd(Animation animation) {
		finish();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public boolean handleMessage(Message msg) {
		
		switch (msg.what) {
		case GET_SECOND_START_IMAGE:
			JsonResponseHandler startResponseHandler = new JsonResponseHandler(this, msg.getData().getString("response"));
			// Only error code 0 loads an image; on any other code mFinal keeps its layout image,
			// but the fade-out below still runs.
			if (0 == startResponseHandler.getErrorCode()) {
				String secondImageUrl = JsonData.getString(startResponseHandler.getJsonObject(),
						"content", null);
				
				secondImageName = ImageUtility.remoteUrlToLocalFileName(secondImageUrl, "");
				// A null bitmap is treated as a cache miss and triggers the download.
				Bitmap bitmap = ImageUtility.decodeBitmapFromLocal(this, secondImageName);
				if(bitmap==null){
					try {
						ImageUtility.onLoadImage(new URL(secondImageUrl), new ImageUtility.OnLoadImageListener() {
							@Override
							public void OnLoadImage(Bitmap bitmap, String bitmapPath) {
								if (bitmap!=null) {
									mFinal.setImageBitmap(bitmap);
									String pathName = getFilesDir()+"/byxyimagecache/"+secondImageName;
									File f = new File(pathName);
									try{
										FileOutputStream out = new FileOutputStream(f);
										bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
										out.flush();
										out.close();
									}catch(IOException e){
										e.printStackTrace();
									}
								}
							}
						});
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
				}else{
					mFinal.setImageBitmap(bitmap);
				}
			}
			// Runs whatever the response was, so a failed request still advances to the final
			// image.
			mFirst.startAnimation(mAnimationFadeout);
			
			break;
		default:
			break;
		}
		
		// Returning false lets the Handler's own handleMessage see the message too.
		return false;
	}
}
