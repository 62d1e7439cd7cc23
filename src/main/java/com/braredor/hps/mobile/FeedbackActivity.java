/*
 * Sends free-text feedback, plus the contact text the user typed, to the server through
 * AccountCenterBll. Tapping submit with non-empty content shows a progress dialog and starts the
 * request, with this activity as its listener; empty content only shows a reminder toast. Both
 * callbacks post a message to viewHandler, which closes the dialog and toasts the outcome.
 */
package com.braredor.hps.mobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braredor.hps.activity.listener.IUIBaseCallBackListener;
import com.braredor.hps.bll.impl.AccountCenterBll;
import com.braredor.hps.bll.interfaces.IAccountCenterBll;
import com.braredor.hps.common.ShowDialogUtil;
import com.braredor.hps.common.StringUtils;
import com.braredor.hps.entity.param.UserFeedBackParamEntity;

public class FeedbackActivity extends Activity implements OnClickListener,
		IUIBaseCallBackListener {

	private TextView feedbackSubmit;
	private ImageView feedbackBack;
	private EditText feedbackContent;
	private EditText userContact;

	private ProgressDialog dialog;
	private final int SUCCESS = 1;
	private final int FAILED = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);

		feedbackBack = findViewById(R.id.feedback_back);
		feedbackSubmit = findViewById(R.id.feedback_submit);
		feedbackContent = findViewById(R.id.feed_backarea);
		userContact = findViewById(R.id.user_contact);

		feedbackBack.setOnClickListener(this);
		feedbackSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_back:
			finish();
			break;
		case R.id.feedback_submit:
			// A new business object is created on every tap. The contact field is not checked and
			// is sent even when it is empty.
			IAccountCenterBll mAccountCenterBll = new AccountCenterBll();
			String content = feedbackContent.getText().toString();
			String contact = userContact.getText().toString();
			// Only the feedback content is validated, through StringUtils.isNotEmpty.
			if (StringUtils.isNotEmpty(content)) {
				dialog = ShowDialogUtil.showProgressDialog(FeedbackActivity.this,
						dialog, getString(R.string.request));
				UserFeedBackParamEntity params = new UserFeedBackParamEntity(
						content, contact);
				mAccountCenterBll.userFeedBack(this, params, this);
			} else {
				Toast.makeText(this, getString(R.string.fill_feed_back),
						Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	@Override
	public <T> void requestSuccess(T resultEntity) {
		// Neither callback inspects its result. Any success or failure maps to one fixed toast,
		// and afterwards the activity stays open with the typed text still in place.
		Message msg = new Message();
		msg.what = SUCCESS;
		viewHandler.sendMessage(msg);
	}

	@Override
	public <T> void requestFailed(T resultEntity) {
		Message msg = new Message();
		msg.what = FAILED;
		viewHandler.sendMessage(msg);
	}

	/**
	 * Built with the no-argument constructor, this handler runs on the thread that created the
	 * activity, so the dialog and toasts are handled there whatever thread the callbacks use.
	 */
	private Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ShowDialogUtil.closeProgressDialog(dialog);
			switch (msg.what) {
			case SUCCESS:
				Toast.makeText(FeedbackActivity.this,
						getString(R.string.feed_back_submit_success),
						Toast.LENGTH_SHORT).show();
				break;
			case FAILED:
				Toast.makeText(FeedbackActivity.this,
						getString(R.string.feed_back_submit_failed),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

}
