/*
 * Shows the signed-in user's profile and reloads it from the account service every time the screen
 * resumes. onResume shows a progress dialog and calls AccountCenterBll.fetchUserInfo with this
 * activity as listener. requestSuccess keeps the UserInfoEntity and posts to viewHandler, which
 * fills the views through setUserInfo on the main thread. The phone number and avatar come from
 * the "userinfo" preferences written at login and override the fetched values. The edit and
 * QR-code entries open only when ApplicationData holds a client guid or a user id.
 */
package com.braredor.hps.mobile.personalinfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braredor.hps.activity.listener.IUIBaseCallBackListener;
import com.braredor.hps.bll.impl.AccountCenterBll;
import com.braredor.hps.bll.interfaces.IAccountCenterBll;
import com.braredor.hps.common.GetImageBitmapUtils;
import com.braredor.hps.common.ShowDialogUtil;
import com.braredor.hps.common.StringUtils;
import com.braredor.hps.common.view.CircleImageView;
import com.braredor.hps.config.ApplicationData;
import com.braredor.hps.entity.UserInfoEntity;
import com.braredor.hps.entity.param.RqBaseParamEntity;
import com.braredor.hps.mobile.R;

public class PersonalInfoActivity extends Activity implements IUIBaseCallBackListener{

	private ImageView btnback;
	private TextView txteditinfo,txtnick,txtemail,txtphone,txtsex,txtage,txtheight,txtoccupation,txtdisease,txtremark;
	private CircleImageView imgphoto;
	/**
	 * Phone number saved at login, read once in onCreate; it is an empty string when none was
	 * stored.
	 */
	private String strCellphone;
	private ProgressDialog dialog;
	private final int GET_USERINFO_SUCCESSFUL = 0;// 查询成功
	private final int GET_USERINFO_FAILED = 1;// 查询失败
	/**
	 * Set by requestSuccess before its message is posted; read by the handler, setUserInfo and the
	 * edit click, and null until the first fetch succeeds.
	 */
	private UserInfoEntity mUserInfoEntity;// 用户信息实体类
	private LinearLayout barCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personalinfo);
		strCellphone = getSharedPreferences("userinfo", MODE_PRIVATE).getString("cellphone", "");
		InitView();
	}
	//初始化控件
	private void InitView(){
		btnback = findViewById(R.id.btnback);
		txteditinfo = findViewById(R.id.txteditinfo);
		txtnick = findViewById(R.id.txtnick);
		txtemail = findViewById(R.id.txtemail);
		txtphone = findViewById(R.id.txtphone);
		txtsex = findViewById(R.id.txtsex);
		txtage = findViewById(R.id.txtage);
		txtheight = findViewById(R.id.txtheight);
		txtoccupation = findViewById(R.id.txtoccupation);
		txtdisease = findViewById(R.id.txtdisease);
		txtremark = findViewById(R.id.txtremark);
		imgphoto = findViewById(R.id.avatarurl);
		barCode = findViewById(R.id.bar_code);
		btnback.setOnClickListener(btnclicklistener);
		txteditinfo.setOnClickListener(btnclicklistener);
		barCode.setOnClickListener(btnclicklistener);
		
	}
	//点击事件监听
		private View.OnClickListener btnclicklistener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				switch(v.getId()){
					case R.id.btnback:
						PersonalInfoActivity.this.finish();
						break;
					case R.id.txteditinfo:
						// Either identifier being non-empty is enough, and with both empty the
						// click does nothing. The last fetched entity goes along as a Serializable
						// extra.
						if (StringUtils.isNotEmpty(ApplicationData.clientGuid)
								|| StringUtils.isNotEmpty(ApplicationData.userId)) {
							Intent it = new Intent(PersonalInfoActivity.this,EditPersonalInfoActivity.class);
							Bundle bd = new Bundle();
							bd.putSerializable("mUserInfoEntity", mUserInfoEntity);
							it.putExtras(bd);
							startActivity(it);
						}
						break;
					case R.id.bar_code:
						if (StringUtils.isNotEmpty(ApplicationData.clientGuid)
								|| StringUtils.isNotEmpty(ApplicationData.userId)) {
							Intent it = new Intent(PersonalInfoActivity.this,QuickResponse.class);
							startActivity(it);
						}
						break;
				}
			}
		};
		
		@Override
		protected void onResume() {
		super.onResume();
		
		// Fetching on every resume means that coming back from the edit screen shows the updated
		// profile.
		getUserInfo();
	}	
		//获取用户信息
		private void getUserInfo(){
			// The returned dialog is kept so the handler can close it.
			dialog = ShowDialogUtil.showProgressDialog(this, dialog, "");
			IAccountCenterBll mAccountCenterBll = new AccountCenterBll();
			RqBaseParamEntity params = new RqBaseParamEntity();
			mAccountCenterBll.fetchUserInfo(this, params, this);
		}
		
		/**
		 * 处理获取用户信息的结果
		 */
		private Handler viewHandler = new Handler() {

			public void handleMessage(Message msg) {
				ShowDialogUtil.closeProgressDialog(dialog);
				switch (msg.what) {
				case GET_USERINFO_SUCCESSFUL:
					// Any exception while filling the views is caught here and turns into the
					// failure toast, such as a non-numeric height in setUserInfo; fields already
					// filled keep their new text.
					try {
						if (mUserInfoEntity != null) {
							// A non-empty phone number saved at login replaces the fetched one.
							if(StringUtils.isNotEmpty(strCellphone)){
								mUserInfoEntity.setCellPhone(strCellphone);
							}
							setUserInfo();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						Toast.makeText(PersonalInfoActivity.this, getString(R.string.getpersonalinfofailed), Toast.LENGTH_SHORT).show();
					}
					break;
				case GET_USERINFO_FAILED:
					Toast.makeText(PersonalInfoActivity.this, getString(R.string.getpersonalinfofailed), Toast.LENGTH_SHORT).show();
					break;
				}
			}

		};
		
	//将用户信息填充
		private void setUserInfo(){
			// The avatar always comes from the local path saved at login and replaces the fetched
			// URL; the key defaults to an empty path.
			String photourl = getSharedPreferences("userinfo",MODE_PRIVATE).getString("photourl", "");
			mUserInfoEntity.setAvatarUrl(photourl);
			Bitmap bitmap = null;
			// decodeFile yields null when the file is missing or unreadable, and that null selects
			// the placeholder drawable below.
			try{
				bitmap = BitmapFactory.decodeFile(mUserInfoEntity.getAvatarUrl());
			}catch(Exception ex){
				ex.printStackTrace();
			}
			try{
				if(bitmap != null){
					imgphoto.setImageBitmap(bitmap);
					imgphoto.invalidate();
				}else{
					imgphoto.setImageBitmap(GetImageBitmapUtils.readBitMap(this, R.drawable.notloginimg));
					imgphoto.invalidate();
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			txtnick.setText(mUserInfoEntity.getNickName());
			// An empty email, sex or illness value leaves the view's previous text in place
			// instead of clearing it.
			if(StringUtils.isNotEmpty(mUserInfoEntity.getEmail())){
				txtemail.setText(mUserInfoEntity.getEmail());
			}
			txtphone.setText(mUserInfoEntity.getCellPhone());
			if(StringUtils.isNotEmpty(mUserInfoEntity.getSex())){
				// Sex "0" shows male, and any other non-empty value, e.g. "1", shows female.
				if(mUserInfoEntity.getSex().equals("0")){
					txtsex.setText(getString(R.string.male));
				}else{
					txtsex.setText(getString(R.string.female));
				}
			}
			txtage.setText(mUserInfoEntity.getBirthday());
			// The height appears only when it parses to a positive integer: "170" is shown, "0" is
			// skipped, and "abc" makes parseInt throw into the handler's catch.
			if(StringUtils.isNotEmpty(mUserInfoEntity.getHeight()) && Integer.parseInt(mUserInfoEntity.getHeight()) > 0){
				txtheight.setText(mUserInfoEntity.getHeight());
			}
			txtoccupation.setText(mUserInfoEntity.getJob());
			if(StringUtils.isNotEmpty(mUserInfoEntity.getIllness())){
				// Illness "1" shows has, and any other non-empty value shows none.
				if(mUserInfoEntity.getIllness().equals("1")){
					txtdisease.setText(getString(R.string.has));
				}else{
					txtdisease.setText(getString(R.string.none));
				}
			}
			txtremark.setText(mUserInfoEntity.getRemark());
		}

	
	@Override
	public <T> void requestSuccess(T resultEntity) {
		try {
			// Any result type other than UserInfoEntity posts nothing, which leaves the dialog
			// open.
			if (resultEntity instanceof UserInfoEntity) {
				mUserInfoEntity = (UserInfoEntity) resultEntity;
				Message msg = new Message();
				msg.what = GET_USERINFO_SUCCESSFUL;// 查询成功
				viewHandler.sendMessage(msg);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Message msg = new Message();
			msg.what = GET_USERINFO_FAILED;// 查询失败
			viewHandler.sendMessage(msg);
		}
	}


	@Override
	public <T> void requestFailed(T resultEntity) {
		 // The failure entity is not examined, so every failure shows the same generic toast.
		 Message msg = new Message();
		 msg.what = GET_USERINFO_FAILED;// 查询失败
		 viewHandler.sendMessage(msg);
	}

}
