/*
 * Collects a phone number, a password typed twice and a verification code, and drives two requests
 * through AccountCenterBll: fetching a registration code and registering the account. A button
 * click reads and checks the fields, then starts one request with this activity as the listener.
 * requestSuccess and requestFailed turn each reply into a Message for viewHandler, which closes
 * the progress dialog and shows the server's text. The registering flag, set just before each
 * request, tells the handler which request a success belongs to.
 */
package com.braredor.hps.mobile.personalinfo;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.braredor.hps.common.StringUtils;
import com.braredor.hps.config.AccountType;
import com.braredor.hps.config.Const;
import com.braredor.hps.entity.FailedEntity;
import com.braredor.hps.entity.SuccessfulEntity;
import com.braredor.hps.entity.param.RqRegistAccountParamEntity;
import com.braredor.hps.entity.param.RqValidCodeParamEntity;
import com.braredor.hps.mobile.R;

public class RegisterActivity extends Activity implements
		IUIBaseCallBackListener {
	private Button btnback, btngetcode, btnregister;
	private EditText editphone, editpass, editpassagain, editcode;
	/**
	 * Filled from the edit fields in onClick just before a request starts; getcodedata and
	 * doregister read these rather than the views.
	 */
	private String strphone, strpass, strpassagain, strcode;
	private AccountCenterBll accountcenterbll = new AccountCenterBll();
	private ProgressDialog dialog;
	/**
	 * Message codes for viewHandler; msg.obj carries the server's message text.
	 */
	private final int GET_DATA_SUCCESSFUL = 0;
	private final int GET_DATA_FAILED = 1;
	// true while a registration request is pending, false for a code request
	private boolean registering = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_activity);
		Init();
	}

	private void Init() {
		btnback = findViewById(R.id.btnback);
		editphone = findViewById(R.id.editnumber);
		editpass = findViewById(R.id.editpass);
		editpassagain = findViewById(R.id.editpassagain);
		editcode = findViewById(R.id.editcode);
		btngetcode = findViewById(R.id.btngetcode);
		btnregister = findViewById(R.id.btnregister);

		btngetcode.setOnClickListener(btnclicklistener);
		btnregister.setOnClickListener(btnclicklistener);
		btnback.setOnClickListener(btnclicklistener);
	}

	private void getcodedata() {
		try {
			// Must be set before the request goes out, because viewHandler reads it to decide
			// whether a success should finish the activity.
			registering = false;
			dialog = ShowDialogUtil.showProgressDialog(RegisterActivity.this,
					dialog, "");
			RqValidCodeParamEntity params = new RqValidCodeParamEntity(
					strphone, Const.ValidCodeType.REGIST);
			// The activity is both the context and the callback listener, so the reply comes back
			// through requestSuccess or requestFailed.
			accountcenterbll.fetchValidCode(this, params, this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void doregister() {
		try {
			registering = true;
			dialog = ShowDialogUtil.showProgressDialog(RegisterActivity.this,
					dialog, getString(R.string.wait_register));
			RqRegistAccountParamEntity params = new RqRegistAccountParamEntity(
					strphone, strpass, strphone, AccountType.PHONE_NUM, strcode);
			accountcenterbll.registAccount(this, params, this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	View.OnClickListener btnclicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btngetcode:
				strphone = editphone.getText().toString();
				// The check is negated, so an empty number shows the toast and no request is made.
				if (!StringUtils.isNotEmpty(strphone)) {
					Toast.makeText(RegisterActivity.this,
							getString(R.string.inputphonenumber),
							Toast.LENGTH_SHORT).show();
				} else {
					getcodedata();
				}
				break;
			case R.id.btnregister:
				strphone = editphone.getText().toString();
				strpass = editpass.getText().toString();
				strpassagain = editpassagain.getText().toString();
				strcode = editcode.getText().toString();
				// Checks run in order: all three text fields filled, then passwords equal, then a
				// code entered. The first failure shows its toast and returns before doregister.
				if (!StringUtils.isNotEmpty(strphone)
						|| !StringUtils.isNotEmpty(strpass)
						|| !StringUtils.isNotEmpty(strpassagain)) {
					Toast.makeText(RegisterActivity.this,
							getString(R.string.completed), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (!strpass.equals(strpassagain)) {
					Toast.makeText(RegisterActivity.this,
							getString(R.string.notagree), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (!StringUtils.isNotEmpty(strcode)) {
					Toast.makeText(RegisterActivity.this,
							getString(R.string.rightcode), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				doregister();

				break;
			case R.id.btnback:
				finish();
				break;
			}
		}
	};

	@Override
	public <T> void requestSuccess(T resultEntity) {
		try {
			// Only SuccessfulEntity results are forwarded; a result of any other type sends no
			// message.
			if (resultEntity instanceof SuccessfulEntity) {
				SuccessfulEntity mSuccessfulEntity = (SuccessfulEntity) resultEntity;
				Message msg = new Message();
				msg.what = GET_DATA_SUCCESSFUL;
				msg.obj = mSuccessfulEntity.getMessage();
				// viewHandler is built on the main thread with the activity, so posting to it
				// moves the toast and dialog work onto that thread whichever thread the callback
				// ran on.
				viewHandler.sendMessage(msg);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public <T> void requestFailed(T resultEntity) {
		if (resultEntity != null) {
			try {
				// A result that is not a FailedEntity throws ClassCastException here; the catch
				// absorbs it and no message is sent.
				FailedEntity mFailedEntity = (FailedEntity) resultEntity;
				Message msg = new Message();
				msg.what = GET_DATA_FAILED;
				msg.obj = mFailedEntity.getMessage();
				viewHandler.sendMessage(msg);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ShowDialogUtil.closeProgressDialog(dialog);
			String result;
			switch (msg.what) {
			case GET_DATA_SUCCESSFUL:
				try {
					result = (String) msg.obj;
					Toast.makeText(RegisterActivity.this, result,
							Toast.LENGTH_SHORT).show();
					// Example: get code sets registering to false, so a success toast leaves the
					// form open for entering the code. Register sets it to true, so a success
					// closes the screen.
					if (registering) {
						finish();
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case GET_DATA_FAILED:
				try {
					result = (String) msg.obj;
					Toast.makeText(RegisterActivity.this, result,
							Toast.LENGTH_SHORT).show();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			}
		}
	};

}
