package com.letv.tvos.intermodal.pay.listener;

/**
 * Reports what a payment dialog ended with: repay, success, failure, quit or no action.
 */
public interface DialogCallback {

	public void onDialogRepay();

	public void onDialogPaySuccess();

	public void onDialogPayFailure(int code, String msg);
	
	public void onDialogQuit();
	
	public void onDoNothing(int code);
}
