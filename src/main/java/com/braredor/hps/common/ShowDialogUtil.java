/*
 * Shows a cancelable, indeterminate progress dialog whose title comes from R.string.msg. The
 * message is R.string.get_wait when the given message is "", otherwise the given text.
 * closeProgressDialog dismisses the dialog only if it is non-null and showing.
 */
package com.braredor.hps.common;

import android.app.ProgressDialog;
import android.content.Context;

import com.braredor.hps.R;

/**
 * 
 *	类描述：对话框的封装
 */
public class ShowDialogUtil {
	/**
	 * The passed-in dialog is only overwritten, never read, so callers must keep the returned
	 * instance to close it later.
	 */
	public static  ProgressDialog showProgressDialog(Context context, ProgressDialog progressDialog,String message) {
		if("".equals(message)){
			// 显示进度对话框
			progressDialog = ProgressDialog.show(context, context.getString(R.string.msg), context.getString(R.string.get_wait), true);// 显示进度条
		
		}else{
			progressDialog = ProgressDialog.show(context, context.getString(R.string.msg), message, true);
		}
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);	// 设置进度条的形式为水平进度条
		// Only the last style set takes effect, so the dialog uses the spinner.
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);	// 设置进度条的形式为圆形转动的进度条
		progressDialog.setCancelable(true);	// 设置是否可以通过点击Back键取消
		progressDialog.show();
		return progressDialog;
	}
	
	/**
	 * A null dialog, or one that is no longer showing, is left alone.
	 */
	public static void  closeProgressDialog(ProgressDialog progressDialog ){
		// 关闭进度对话框
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
}
