/*
 * Lets the user set a new password after verification. The phone number and code arrive as extras
 * on the starting intent, and the user types the new password twice. A matching pair goes to
 * AccountCenterBll.changePassword with this activity as the listener. Success closes the dialog
 * and finishes straight from the callback; failure stores the server's message in strTip and posts
 * to viewHandler, which closes the dialog and shows it.
 */
package com.braredor.hps.mobile.personalinfo;

import android.annotation.SuppressLint;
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
import com.braredor.hps.config.StatusCode;
import com.braredor.hps.entity.FailedEntity;
import com.braredor.hps.entity.SuccessfulEntity;
import com.braredor.hps.entity.param.ChangePasswordParamEntity;
import com.braredor.hps.mobile.R;

public class ResetpassActivity extends Activity implements
		IUIBaseCallBackListener {
	private EditText editpass, editpassagain;
	private Button btnback, btnsure;
	private String strpass, strpassagain, strCellphone, strCode;
	private AccountCenterBll accountcenterbll = new AccountCenterBll();
	private ProgressDialog dialog;
	private final int SUCCESS = 1;
	private final int FAILED = 2;
	/**
	 * Written by requestFailed before it posts FAILED and read by viewHandler; the message itself
	 * carries no text.
	 */
	private String strTip = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.callbackpass);
		Intent data = getIntent();
		// Without extras both fields fall back to empty strings. If extras exist but a key is
		// missing, Bundle.getString gives null, and that null is what changePassword receives.
		if (data.getExtras() != null) {
			strCellphone = data.getExtras().getString("cellphone");
			strCode = data.getExtras().getString("code");
		} else {
			strCellphone = "";
			strCode = "";
		}
		InitView();
	}

	private void InitView() {
		editpass = findViewById(R.id.editpass);
		editpassagain = findViewById(R.id.editpassagain);
		btnback = findViewById(R.id.btnback);
		btnsure = findViewById(R.id.btnsure);
		btnback.setOnClickListener(btnclicklistener);
		btnsure.setOnClickListener(btnclicklistener);
	}

	private void setpassword() {
		dialog = ShowDialogUtil.showProgressDialog(ResetpassActivity.this,
				dialog, getString(R.string.request));
		ChangePasswordParamEntity params = new ChangePasswordParamEntity(
				strCellphone, strpass, strCode);
		accountcenterbll.changePassword(this, params, this);
	}

	View.OnClickListener btnclicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnback:
				finish();
				break;
			case R.id.btnsure:
				strpass = editpass.getText().toString();
				strpassagain = editpassagain.getText().toString();
				if (strpass != null && strpassagain != null) {
					// Example: "abc" and "abc" go ahead. "abc" and "abd", or either field empty,
					// only show the rightnewpass toast.
					if (strpass.equals("") || strpassagain.equals("")
							|| !strpass.equals(strpassagain)) {
						Toast.makeText(ResetpassActivity.this,
								getString(R.string.rightnewpass),
								Toast.LENGTH_SHORT).show();
					} else {
						setpassword();
					}
				}
				break;
			}
		}
	};

	@Override
	public <T> void requestSuccess(T resultEntity) {
		if (resultEntity instanceof SuccessfulEntity) {
			ShowDialogUtil.closeProgressDialog(dialog);
			// Success skips viewHandler; the dialog is closed and the activity ended inside the
			// callback itself.
			finish();
		}
	}

	@Override
	public <T> void requestFailed(T resultEntity) {
		if (resultEntity != null) {
			FailedEntity mFailedEntity = (FailedEntity) resultEntity;
			// A FailedEntity whose status equals StatusCode.SUCCESSFUL sends nothing, so for it
			// neither the toast nor the dialog close happens.
			if (mFailedEntity != null && mFailedEntity.getCodeStatus() != StatusCode.SUCCESSFUL) {
				strTip = mFailedEntity.getMessage();
				Message msg = new Message();
				msg.what = FAILED;
				viewHandler.sendMessage(msg);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ShowDialogUtil.closeProgressDialog(dialog);
			switch (msg.what) {

			case FAILED:
				Toast.makeText(ResetpassActivity.this, strTip,
						Toast.LENGTH_SHORT).show();
				break;

			}
		}
	};
}
