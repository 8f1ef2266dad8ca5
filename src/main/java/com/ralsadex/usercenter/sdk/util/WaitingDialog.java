/*
 * Wraps a TCLDLabel as a waiting indicator that can show an optional message. The label is built
 * in the constructor, so show, dismiss and isShowing work right away. Back and menu key releases
 * are forwarded to a registered callback.
 */
package com.ralsadex.usercenter.sdk.util;

import android.content.Context;
import android.content.DialogInterface;
import android.tclwidget.TCLDLabel;
import android.view.KeyEvent;

public class WaitingDialog {
	private TCLDLabel mDlabel;
	private Context mcontext;
	private boolean mHastext;
	private String mText;
	private String TAG = getClass().getName();
	
	/**
	 * While this is null, the key listener still consumes every key, so back cannot close the
	 * dialog.
	 */
	private WaitDialogCallBackInterface callback = null;
	
	public WaitingDialog(Context context){
		mcontext = context;
		mHastext = false;
		CreateDialog();
	}
	
	public WaitingDialog(Context context,String text){
		mcontext = context;
		mHastext = true;
		mText = text;
		CreateDialog();
	}
	
	
	private void CreateDialog(){
		if (mHastext) {
			mDlabel = TCLDLabel.makeTCLDLabel(mcontext, mText);
		} else {
			mDlabel = TCLDLabel.makeTCLDLabel(mcontext);
		}
		
		// Back dismisses before notifying, while menu notifies first and then dismisses. Returning
		// true consumes every key, including presses and other key codes.
		mDlabel.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (callback != null
						&& keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					dismiss();
					callback.onDialogBackPressed();
					
				}else if(callback != null
						&& keyCode == KeyEvent.KEYCODE_MENU
						&& event.getAction() == KeyEvent.ACTION_UP){
					callback.onDialogMenuPressed();
					dismiss();
				}
				return true;
			}

		});
	}
	
	public void registerCallback(WaitDialogCallBackInterface call){
		callback = call;
	}
	
	public void show(){
			mDlabel.show();
	}
	
	public void dismiss(){
		mDlabel.dismiss();
	}
	
	public boolean isShowing(){
		return mDlabel.isShowing();
	}
}
