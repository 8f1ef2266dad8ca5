/*
 * Callbacks fired by WaitingDialog when back or menu is released.
 */
package com.ralsadex.usercenter.sdk.util;

public interface WaitDialogCallBackInterface {
	void onDialogBackPressed();
	void onDialogMenuPressed();
}
