/*
 * Signs a user in with an account and password, then caches the returned profile and avatar on the
 * device. The login button checks both fields, shows a progress dialog and hands the credentials
 * to LoginBll, with this activity as the callback listener. requestSuccess writes the profile to
 * the "userinfo" preferences and to the static ApplicationData. It then downloads the avatar on a
 * background thread and saves it through saveBitmap. Both callbacks report back through
 * viewHandler, which closes the dialog and either finishes the activity or shows the error text.
 */
package com.braredor.hps.mobile.personalinfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.braredor.hps.activity.listener.IUIBaseCallBackListener;
import com.braredor.hps.bll.impl.LoginBll;
import com.braredor.hps.common.ShowDialogUtil;
import com.braredor.hps.config.AccountType;
import com.braredor.hps.config.ApplicationData;
import com.braredor.hps.config.StatusCode;
import com.braredor.hps.entity.FailedEntity;
import com.braredor.hps.entity.UserInfoEntity;
import com.braredor.hps.entity.param.UserLoginByWaysParamEntity;
import com.braredor.hps.mobile.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoginActivity extends Activity  implements IUIBaseCallBackListener{


	private Button btnback,btnlogin;
	private EditText editaccount,editpass;
	/**
	 * Credentials from the form plus profile values copied from the login result; the background
	 * avatar thread reads strPhotourl and Userid after requestSuccess sets them.
	 */
	private String straccount,strpass,strPhotourl,strNickname,strGuid,strCellphone;
	private int Userid;
	private LoginBll loginbll = new LoginBll();
	private TextView txtregister,txtforget;
	private ProgressDialog dialog;
	/**
	 * Message codes for viewHandler: SUCCESS finishes the activity, FAILED shows msg.obj as a
	 * toast.
	 */
	private final int SUCCESS = 1;// 登录成功
	private final int FAILED = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_activity);
		Init();
	}
	//初始化控件
	private void Init(){
		btnback = findViewById(R.id.btnback);
		editaccount = findViewById(R.id.editaccount);
		editpass = findViewById(R.id.editpass);
		btnlogin = findViewById(R.id.btnlogin);
		txtregister = findViewById(R.id.txtregister);
		txtforget = findViewById(R.id.txtforgetpass);
		
		btnback.setOnClickListener(btnclicklistener);
		btnlogin.setOnClickListener(btnclicklistener);
		txtregister.setOnClickListener(btnclicklistener);
		txtforget.setOnClickListener(btnclicklistener);
	}
	
	//点击事件监听
	private View.OnClickListener btnclicklistener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Built on every click, but only the register and forgot-password branches use it.
			Intent it = new Intent();
			switch(v.getId()){
			
				case R.id.btnback:
					LoginActivity.this.finish();
					break;
				case R.id.btnlogin:
					straccount = editaccount.getText().toString();
					strpass = editpass.getText().toString();
					// Both fields must be non-empty, or only a prompt toast appears and no request
					// is sent; the text is not trimmed, so a lone space counts as filled.
					if(straccount.equals("")|| strpass.equals("")){
						Toast.makeText(LoginActivity.this, getString(R.string.completed), Toast.LENGTH_SHORT).show();
					}else{
						dologin();
					}
					break;
				case R.id.txtregister:
					it.setClass(LoginActivity.this, RegisterActivity.class);
					startActivity(it);
					break;
				case R.id.txtforgetpass:
					it.setClass(LoginActivity.this, CallBackActivity.class);
					startActivity(it);
					break;
			}
		}
	};
	
	//异步登录
	private void dologin(){
		// 显示圈圈
		dialog = ShowDialogUtil.showProgressDialog(this, dialog, getString(R.string.login_wait));
		// The account type is always the phone-number constant, whatever was typed.
		UserLoginByWaysParamEntity params = new UserLoginByWaysParamEntity(straccount,strpass,AccountType.PHONE_NUM);
		// This activity is passed both as context and as listener, so the outcome comes back
		// through requestSuccess or requestFailed below.
		loginbll.loginUserByWays(this, params, this);
	}
	
	//异步获取返回的消息
	private Handler viewHandler = new Handler() {

		// The handler was created with the no-argument constructor while the activity was built,
		// so it is bound to the main looper, and posts from the download thread or the callbacks
		// run here on the UI thread. The dialog is closed before either branch.
		public void handleMessage(Message msg) {
			ShowDialogUtil.closeProgressDialog(dialog);
			switch (msg.what) {
			case SUCCESS:
				LoginActivity.this.finish();
				break;
			case FAILED:
				 String errMessage = (String) msg.obj;
		        Toast.makeText(LoginActivity.this, errMessage, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * 保存头像到本地sd卡缓存
	 * @param bitmap
	 * @param guid 作为图片名称的一部分
	 * @throws IOException
	 */
	public static void saveBitmap(Bitmap bitmap,String guid,String savePath) throws IOException {   
		// Returns without writing unless external storage is mounted. For guid "42" and savePath
		// "/temple" the target is <external dir>/temple/healthpowerstation_pic_42_pic.jpg, the
		// same path requestSuccess stores as photourl.
		try {
			File file = null;
			String SDStatus = Environment.getExternalStorageState();
			if (SDStatus.equals(Environment.MEDIA_MOUNTED))
			{
				String desDir = Environment.getExternalStorageDirectory() + savePath;// 获得SD卡的位置
				Environment.getExternalStorageDirectory().canWrite();
				File saveDir = new File(desDir);
				if (!saveDir.exists()) {
					saveDir.mkdir();// 创建目录
				}  
				file = new File(desDir, "healthpowerstation_pic_" + guid + "_pic.jpg");
			} else {
				return;
			}
			
			// An existing file with this name is removed first, so each login replaces the cached
			// avatar.
			file.delete();
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			}
			FileOutputStream fos = new FileOutputStream(file);
			try {
				if(bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos))
				{
					fos.flush();
				}
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public <T> void requestSuccess(T resultEntity) {
		try {
			// Only a UserInfoEntity result is handled; any other type posts no message.
			if(resultEntity instanceof UserInfoEntity){
				strPhotourl = ((UserInfoEntity)resultEntity).getAvatarUrl();
				strNickname = ((UserInfoEntity)resultEntity).getNickName();
				Userid = ((UserInfoEntity)resultEntity).getUserId();
				strGuid = ((UserInfoEntity)resultEntity).getUserGuid();
				strCellphone = ((UserInfoEntity)resultEntity).getCellPhone();
				// PersonalInfoActivity and QuickResponse read these private "userinfo" preferences
				// back (cellphone, photourl, guid).
				SharedPreferences myspf = getSharedPreferences("userinfo",
						MODE_PRIVATE);
				SharedPreferences.Editor spfedt = myspf.edit();
				spfedt.putString("nickname", strNickname);
				spfedt.putInt("userid", Userid);
				spfedt.putString("guid", strGuid);
				spfedt.putString("cellphone",strCellphone);
				// The user id is also published as a string, e.g. 42 becomes "42".
				ApplicationData.userId = String.valueOf(Userid);
				ApplicationData.version = "Mobile";
				// The stored photourl is a local file path rather than the server URL, matching
				// the file saveBitmap writes below. If storage is not mounted, the key keeps its
				// earlier value.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					String desDir = Environment.getExternalStorageDirectory()
							+ "/temple";// 获得SD卡的位置
					String avatar = desDir + "/healthpowerstation_pic_" + Userid + "_pic" + ".jpg";
					spfedt.putString("photourl", avatar);
				}
				
				// Committed before the download starts, so the profile is saved even if the avatar
				// fetch fails.
				spfedt.commit();
				new Thread(){
					
					 public void run() {
					 try { 
						 URL url = new URL(strPhotourl);       
						 HttpURLConnection conn = (HttpURLConnection) url.openConnection();     
						 conn.setDoInput(true); 
						 conn.connect();          
						 InputStream inputStream = conn.getInputStream(); 
						 Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
						 inputStream.close();
						 conn.disconnect();
						 saveBitmap(bitmap, String.valueOf(Userid),"/temple");          
					 }          
					 catch (Exception e) {           
					 e.printStackTrace();          
					 }        
					 finally{
						 // Posted from finally, so after a successful login the activity finishes
						 // even when the download or save throws.
						 Message msg = new Message();
						 msg.what = SUCCESS;// 成功
						 viewHandler.sendMessage(msg);
					 }
					 }
				}.start(); 
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public <T> void requestFailed(T resultEntity) {
		FailedEntity mFailedEntity = (FailedEntity) resultEntity;
		// A null entity, or one whose status equals StatusCode.SUCCESSFUL, posts nothing, so the
		// dialog stays open. Otherwise the server message reaches the toast through FAILED.
		if (mFailedEntity != null && (mFailedEntity.getCodeStatus() != StatusCode.SUCCESSFUL)) {
			Message msg = new Message();
			msg.what = FAILED;
			msg.obj = mFailedEntity.getMessage();
			viewHandler.sendMessage(msg);
		}
	}
}
