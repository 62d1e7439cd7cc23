/*
 * Runs the password-recovery screen, in which the user enters a phone number, requests an SMS
 * code, and then submits that code. Both server calls go through AccountCenterBll with this
 * activity as the listener, so requestSuccess and requestFailed are shared by the two calls. On a
 * successful check, the screen opens ResetpassActivity with the phone number and code and closes
 * itself. Server messages are stored in strTip and shown through viewHandler, which also closes
 * the progress dialog.
 */
package com.braredor.hps.mobile.personalinfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.braredor.hps.activity.listener.IUIBaseCallBackListener;
import com.braredor.hps.bll.impl.AccountCenterBll;
import com.braredor.hps.common.ShowDialogUtil;
import com.braredor.hps.config.Const;
import com.braredor.hps.config.StatusCode;
import com.braredor.hps.entity.FailedEntity;
import com.braredor.hps.entity.SuccessfulEntity;
import com.braredor.hps.entity.param.CheckValidCodeParamEntity;
import com.braredor.hps.entity.param.RqValidCodeParamEntity;
import com.braredor.hps.mobile.R;

/**
 *@desc 		找回密码主页面
 */
public class CallBackActivity extends Activity implements
		IUIBaseCallBackListener {

	private EditText editphone, editcode;
	private Button btnback, btngetcode, btnnextstep;
	private ProgressDialog dialog;
	private AccountCenterBll accountcenterbll = new AccountCenterBll();
	private String strphone, strcode;
	/**
	 * Holds 0 when nothing is in flight, 1 after the code request is sent and 2 after the check is
	 * sent; the click handler sets it before making the call so that the callback can branch on
	 * it.
	 */
	private int pendingRequest = 0;
	
	private final int SUCCESS = 1;
	private final int FAILED = 2;
	/**
	 * Carries the server's message from the callbacks to viewHandler, which shows it as a toast.
	 */
	private String strTip = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.callbackactivity);
		InitView();
	}

	/**
	 * 初始化界面数据和事件
	 */
	private void InitView() {
		editphone = findViewById(R.id.editnumber);
		editcode = findViewById(R.id.editcode);
		btnback = findViewById(R.id.btnback);
		btngetcode = findViewById(R.id.btngetcode);
		btnnextstep = findViewById(R.id.btnnextstep);
		btnback.setOnClickListener(btnclicklistener);
		btngetcode.setOnClickListener(btnclicklistener);
		btnnextstep.setOnClickListener(btnclicklistener);
	}

	View.OnClickListener btnclicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnback:
				CallBackActivity.this.finish();
				break;
			case R.id.btngetcode:
				strphone = editphone.getText().toString();
				// Only a completely empty field is rejected; spaces or a malformed number are
				// still sent to the server.
				if (strphone.equals("")) {
					Toast.makeText(CallBackActivity.this,
							getString(R.string.inputphonenumber),
							Toast.LENGTH_SHORT).show();
				} else {
					pendingRequest = 1;
					getcodedata();
				}
				break;
			case R.id.btnnextstep:
				strcode = editcode.getText().toString();
				if (strcode.equals("")) {
					Toast.makeText(CallBackActivity.this,
							getString(R.string.inputcode), Toast.LENGTH_SHORT)
							.show();
				} else if (pendingRequest != 1) {
					// Not while a code request is pending: its answer would be taken for the check.
					pendingRequest = 2;
					checkcode();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 手机短信验证获取短信验证码参数封
	 */
	private void getcodedata() {

		// The returned dialog is kept in the field so that viewHandler can close it later; the
		// check path never opens one.
		dialog = ShowDialogUtil.showProgressDialog(this, dialog,
				getString(R.string.request));
		RqValidCodeParamEntity params = new RqValidCodeParamEntity(strphone,
				Const.ValidCodeType.RETRIEVE);
		accountcenterbll.fetchValidCode(this, params, this);
	}

	/**
	 * 检查验证码
	 */
	private void checkcode() {

		// strphone holds the text from the last get-code click rather than the field's current
		// contents, so editing the number afterwards does not change what is checked.
		CheckValidCodeParamEntity params = new CheckValidCodeParamEntity(
				strphone, strcode);
		accountcenterbll.checkValidCode(this, params, this);
	}

	@Override
	public <T> void requestSuccess(T resultEntity) {
		// pendingRequest tells the shared callbacks which request finished: 1 for sending the code,
		// 2 for checking it. Only 2 moves on to the reset screen. Each is cleared to 0 when it
		// succeeds.
		if (pendingRequest == 1) {
			pendingRequest = 0;
			SuccessfulEntity result = (SuccessfulEntity) resultEntity;
			strTip = result.getMessage();
			
			Message msg = new Message();
			msg.what = SUCCESS;
			viewHandler.sendMessage(msg);
		} else if (pendingRequest == 2) {
			pendingRequest = 0;
			Intent it = new Intent(CallBackActivity.this, ResetpassActivity.class);
			// The reset screen receives the same phone number and code that passed the check.
			it.putExtra("cellphone", strphone);
			it.putExtra("code", strcode);
			startActivity(it);
			// Finishing removes this screen, so pressing back from the reset screen does not
			// return here.
			finish();
		}
	}

	@Override
	public <T> void requestFailed(T resultEntity) {

		if (resultEntity != null) {
			FailedEntity mFailedEntity = (FailedEntity) resultEntity;
			// A toast is shown only when the reported status differs from StatusCode.SUCCESSFUL;
			// otherwise the failure is dropped silently.
			if (mFailedEntity != null && mFailedEntity.getCodeStatus() != StatusCode.SUCCESSFUL) {
				strTip = mFailedEntity.getMessage();
				
				Message msg = new Message();
				msg.what = FAILED;
				viewHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Created with the default constructor, so it is bound to the looper of the thread that builds
	 * the activity, and toasts are posted there; both outcomes close the dialog first.
	 */
	private Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ShowDialogUtil.closeProgressDialog(dialog);
			
			switch (msg.what) {
	            case SUCCESS:
	            	Toast.makeText(CallBackActivity.this, strTip, Toast.LENGTH_SHORT).show();
	            	
	            break;
	            case FAILED:
	            	Toast.makeText(CallBackActivity.this, strTip, Toast.LENGTH_SHORT).show();
	            	
	            	break;
			}
		}
	};
}
