/*
 * Settings and profile screen. On each resume it reads the "userinfo" preferences, copies the
 * login state into ApplicationData, and queues a LOGIN message so the handler draws the saved
 * avatar and name. A shared click listener opens login, profile, feedback or about screens, checks
 * the update flag, starts sharing, or logs out. Logging out clears the stored user fields and
 * ApplicationData and queues a QUIT message that restores the default avatar and the "click to log
 * in" text.
 */
package com.braredor.hps.mobile.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braredor.hps.common.GetImageBitmapUtils;
import com.braredor.hps.common.MobSharedSdkHelper;
import com.braredor.hps.common.SharedPreferencesUtils;
import com.braredor.hps.common.StringUtils;
import com.braredor.hps.common.view.CircleImageView;
import com.braredor.hps.config.ApplicationData;
import com.braredor.hps.mobile.AboutActivity;
import com.braredor.hps.mobile.FeedbackActivity;
import com.braredor.hps.mobile.MainActivity;
import com.braredor.hps.mobile.R;
import com.braredor.hps.mobile.personalinfo.LoginActivity;
import com.braredor.hps.mobile.personalinfo.PersonalInfoActivity;

public class SettingFragment extends Fragment {
	private View viewItem;

	private RelativeLayout clickloginlay;// 触发登录的layout
	private CircleImageView imgphoto;// 用户头像
	private TextView txtusername;// 用户昵称
	private LinearLayout messagelay, personalinfolay, advicelay, aboutlay, checkupdatalay, recommendlay;
	private RelativeLayout relayout_new;
	private TextView currentversion;
	private Button btnquit;

	/**
	 * Re-fetched in onResume and again on logout rather than cached from creation.
	 */
	private SharedPreferences spf = null;
	/**
	 * Filled by onResume before it sends LOGIN; the handler reads these fields to draw the avatar
	 * and name.
	 */
	private String strPhoto, strNickname, strCellphone;// 保存头像，昵称，电话；
	/**
	 * 0 means no user is logged in: it is the read default and the value logout writes.
	 */
	int userId;/* 用户id */
	/**
	 * Message codes that viewHandler switches on.
	 */
	private final int LOGIN = 0, QUIT = 1;/* 消息标记变量 */
	String isVersionNew;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewItem = inflater.inflate(R.layout.set_activity, container, false);
		InitView();
		return viewItem;
	}

	/**
	 * 初始化VIEW
	 */
	private void InitView() {
		// Views are looked up once per onCreateView, and every clickable view shares
		// viewclicklistener, which dispatches by id.
		clickloginlay = viewItem.findViewById(R.id.loginclicklay);
		imgphoto = viewItem.findViewById(R.id.imgphoto);
		txtusername = viewItem.findViewById(R.id.txtname);
		messagelay = viewItem.findViewById(R.id.messagelay);
		personalinfolay = viewItem.findViewById(R.id.personalinfolay);
		currentversion = viewItem.findViewById(R.id.currentversion);
		btnquit = viewItem.findViewById(R.id.btnquit);
		aboutlay = viewItem.findViewById(R.id.aboutlay);
		advicelay = viewItem.findViewById(R.id.advicelay);
		checkupdatalay = viewItem.findViewById(R.id.checkupdatalay);
		recommendlay = viewItem.findViewById(R.id.recommendlay);
		relayout_new = viewItem.findViewById(R.id.relayout_new);

		advicelay.setOnClickListener(viewclicklistener);
		personalinfolay.setOnClickListener(viewclicklistener);
		messagelay.setOnClickListener(viewclicklistener);
		btnquit.setOnClickListener(viewclicklistener);
		aboutlay.setOnClickListener(viewclicklistener);
		checkupdatalay.setOnClickListener(viewclicklistener);
		recommendlay.setOnClickListener(viewclicklistener);
		clickloginlay.setOnClickListener(viewclicklistener);
		currentversion.setText(ApplicationData.version);

		// Only the exact string "true" shows the new-version marker; checkupdatalay reads the
		// flag again when it is tapped.
		isVersionNew= SharedPreferencesUtils.getStringValue(getActivity(),"IS_VERSION_NEW");
		if ("true".equals(isVersionNew)){
			relayout_new.setVisibility(View.VISIBLE);
		}else {
			relayout_new.setVisibility(View.INVISIBLE);//缺省状态
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Preferences are read on every resume, so returning from the login or profile screens
		// shows the current user.
		spf = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		userId = spf.getInt("userid", 0);
		strPhoto = spf.getString("photourl", "");
		strNickname = spf.getString("nickname", "");
		strCellphone = spf.getString("cellphone", "");
		// Logged in: the id is copied to ApplicationData as a string, the login area stops taking
		// clicks and the quit button shows. Avatar and name are drawn when the queued LOGIN
		// message is handled, not inline.
		if (userId != 0) {
			ApplicationData.userId = String.valueOf(userId);
			ApplicationData.session = "ANDROID_MOBILE";
			clickloginlay.setClickable(false);
			btnquit.setVisibility(View.VISIBLE);
			Message msg = new Message();
			msg.what = LOGIN;
			viewHandler.sendMessage(msg);
		} else {
			ApplicationData.userId = "";
			ApplicationData.session = "";
			clickloginlay.setClickable(true);
			btnquit.setVisibility(View.INVISIBLE);
			imgphoto.setImageBitmap(GetImageBitmapUtils.readBitMap(
					getActivity(), R.drawable.autophoto));
			imgphoto.invalidate();
			txtusername.setText(R.string.clicklogin);

		}
	}

	Handler viewHandler = new Handler() {

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN:
				// 显示头像和昵称
				if (StringUtils.isNotEmpty(strPhoto)) {
					Bitmap bitmap = null;
					try {
						bitmap = BitmapFactory.decodeFile(strPhoto);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (bitmap != null) {
						imgphoto.setImageBitmap(bitmap);
						imgphoto.invalidate();
					} else {
						imgphoto.setImageBitmap(GetImageBitmapUtils
								.readBitMap(getActivity(), R.drawable.autophoto));
						imgphoto.invalidate();
					}
				} else {
					imgphoto.setImageBitmap(GetImageBitmapUtils.readBitMap(
							getActivity(), R.drawable.autophoto));
					imgphoto.invalidate();
				}

				// With no nickname stored, the cellphone value is shown instead.
				if (StringUtils.isNotEmpty(strNickname)) {
					txtusername.setText(strNickname);
				} else {
					txtusername.setText(strCellphone);
				}
				break;
			case QUIT:
				/* 设置默认头像 */
				imgphoto.setImageBitmap(GetImageBitmapUtils.readBitMap(
						getActivity(), R.drawable.autophoto));
				imgphoto.invalidate();
				/* 登出后名称显示为“点击登录” */
				txtusername.setText(R.string.clicklogin);
				break;
			}
		}
	};


	View.OnClickListener viewclicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One Intent is created per click; only the branches that start an activity give it a
			// target class.
			final Intent it = new Intent();
			switch (v.getId()) {
			case R.id.loginclicklay:
			case R.id.imgphoto:
			case R.id.txtname:
				// 判断登录状态
				if (!StringUtils.isNotEmpty(ApplicationData.userId)) {
					it.setClass(getActivity(),
							LoginActivity.class);
					getActivity().startActivity(it);
				}
				break;
			case R.id.messagelay:

				Toast.makeText(getActivity(),
						getString(R.string.can_not_use), Toast.LENGTH_SHORT)
						.show();

				break;
			case R.id.personalinfolay:
				// 判断登录状态
				if (StringUtils.isNotEmpty(ApplicationData.userId)) {
					it.setClass(getActivity(),
							PersonalInfoActivity.class);
					getActivity().startActivity(it);
				} else {
					it.setClass(getActivity(), LoginActivity.class);
					getActivity().startActivity(it);
				}
				break;
			case R.id.advicelay:
				it.setClass(getActivity(), FeedbackActivity.class);
				getActivity().startActivity(it);
				break;
			case R.id.aboutlay:
				it.setClass(getActivity(), AboutActivity.class);
				getActivity().startActivity(it);
				break;
			case R.id.checkupdatalay:
				// The flag is read again at tap time. "true" opens the update popup through
				// MainActivity, which requires the host activity to be a MainActivity.
				isVersionNew = SharedPreferencesUtils.getStringValue(getActivity(), "IS_VERSION_NEW");
				if ("true".equals(isVersionNew)){
					((MainActivity) getActivity()).showUpdatePopup(false);
				}else {
					Toast.makeText(getActivity(),
							getString(R.string.main_set_software_new), Toast.LENGTH_SHORT)
							.show();

				}

				break;

			case R.id.recommendlay:
				// Hands MobSharedSdkHelper share texts from string resources, the app name and
				// fixed links.
				MobSharedSdkHelper.getInstance().defaultShared(getActivity(),
						getString(R.string.sharemessage1),
						"http://android.vendor.example/Client/HealthPowerStationMobile/HealthPowerStationMobile.apk",
						getString(R.string.sharemessage3),
						"",
						"http://android.vendor.example/Client/healthpowerstationmobile/logo/hsmlogo.jpg",
						getString(R.string.app_name),
						"http://www.vendor.example/homepage.aspx",
						"",
						false,
						new String[]{"http://android.vendor.example/Client/HealthPowerStationMobile/HealthPowerStationMobile.apk"});
				break;

			// Clears the five stored user fields and writes userid 0, so the next onResume takes
			// the logged-out branch. ApplicationData.userId and clientGuid are cleared here as
			// well.
			case R.id.btnquit:
				clickloginlay.setClickable(true);
				spf = getActivity()
						.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor spfedt = spf.edit();
				spfedt.putString("photourl", "");
				spfedt.putString("nickname", "");
				spfedt.putInt("userid", 0);
				spfedt.putString("guid", "");
				spfedt.putString("cellphone", "");
				ApplicationData.userId = "";
				ApplicationData.clientGuid = "";
				// commit writes synchronously, so the cleared values are stored before the QUIT
				// message is queued.
				spfedt.commit();
				btnquit.setVisibility(View.INVISIBLE);
				Message msg = new Message();
				msg.what = QUIT;
				viewHandler.sendMessage(msg);
				break;
			}
		}
	};

}
