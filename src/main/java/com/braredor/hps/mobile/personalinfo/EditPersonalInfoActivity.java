/*
 * Edits the profile handed in through the launching intent: onCreate reads a UserInfoEntity,
 * InitView binds the views to one click listener, and setUserInfo fills them. Submitting copies
 * the fields and the tempSex/tempIllness toggles into an RqEditUserParamEntity for
 * AccountCenterBll.editUser. Changing the avatar goes from gallery (request 0) or camera (request
 * 1) to a crop (request 2), then a downscaled copy is uploaded through editUserHeadImg. Both
 * requests report back to requestSuccess/requestFailed, which post Messages to viewHandler. There,
 * imgChangeFlg decides whether success refreshes the avatar or closes the screen.
 */
package com.braredor.hps.mobile.personalinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.braredor.hps.entity.FailedEntity;
import com.braredor.hps.entity.UserInfoEntity;
import com.braredor.hps.entity.param.RqEditUserParamEntity;
import com.braredor.hps.entity.param.UploadUserHeadImgParamEntity;
import com.braredor.hps.mobile.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EditPersonalInfoActivity extends Activity implements
		IUIBaseCallBackListener {

	private CircleImageView imgphoto;
	private LinearLayout imgphotoLl;
	private ImageView btnback;
	private EditText editnick, editemail, editheight, editoccupation,
			editremark;
	private TextView txtage, txtphone, submiteditinfo, txtmale, txtfemale,
			txthas, txtnone;
	private ProgressDialog dialog;
	/**
	 * Message codes for msg.what, posted by requestSuccess/requestFailed and switched on in
	 * viewHandler.
	 */
	private final int EDIT_USERINFO_SUCCESSFUL = 0;
	private final int EDIT_USERINFO_FAILED = 1;
	private UserInfoEntity mUserInfoEntity;
	/**
	 * "0" after the txtmale toggle and "1" after txtfemale; sent as the sex value on submit.
	 */
	private String tempSex;
	/**
	 * "1" after the txthas toggle and "0" after txtnone; sent as the illness value on submit.
	 */
	private String tempIllness;
	// 调取系统拍摄
	private File sdcardTempFile;
	/**
	 * Target file of the crop step; after a successful crop it is also stored as the avatar URL.
	 */
	private String savePath = "";// 用户图像路径

	private String uploadFilePath = null; // 要上传图片的路径

	/**
	 * Set true when the avatar row is tapped and false on submit, so it always reflects whichever
	 * request was started last.
	 */
	private boolean imgChangeFlg = false;// 图片是否有修改标记 true：有变化

	/**
	 * Receives the outcome of both server requests; either code first closes the progress dialog
	 * opened before the request.
	 */
	private Handler viewHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			ShowDialogUtil.closeProgressDialog(dialog);
			switch (msg.what) {
			case EDIT_USERINFO_SUCCESSFUL:
				// An avatar upload keeps the screen open and redecodes the avatar from the path
				// set in onActivityResult; a profile submit simply closes the screen.
				if (imgChangeFlg) {
					Bitmap bm = BitmapFactory
							.decodeFile(mUserInfoEntity.getAvatarUrl());
					imgphoto.setImageBitmap(bm);
					imgphoto.invalidate();
				} else {
					finish();
				}
				break;
			case EDIT_USERINFO_FAILED:
				// The obj is null when requestFailed reached its catch block, so the generic
				// failure string is shown instead.
				String errMessge = (String) msg.obj;
				if (StringUtils.isNotEmpty(errMessge)) {
					Toast.makeText(EditPersonalInfoActivity.this, errMessge,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(EditPersonalInfoActivity.this,
							getString(R.string.editpersonalinfofailed),
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.editpersonalinfo);
		try {
			// Read under the key "mUserInfoEntity"; every later method uses this object.
			mUserInfoEntity = (UserInfoEntity) getIntent().getExtras()
					.getSerializable("mUserInfoEntity");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// InitView must run first, because setUserInfo writes into the views it binds.
		InitView();
		setUserInfo();
	}

	private void InitView() {
		imgphoto = findViewById(R.id.imgphoto);
		btnback = findViewById(R.id.btnback);
		editnick = findViewById(R.id.editnick);
		editemail = findViewById(R.id.editemail);
		txtage = findViewById(R.id.txtage);
		editheight = findViewById(R.id.editheight);
		editoccupation = findViewById(R.id.editoccupation);
		editremark = findViewById(R.id.editremark);
		txtphone = findViewById(R.id.txtphone);
		submiteditinfo = findViewById(R.id.submiteditinfo);
		imgphotoLl = findViewById(R.id.imgphoto_ll);
		txtmale = findViewById(R.id.txtmale);
		txtfemale = findViewById(R.id.txtfemale);
		txthas = findViewById(R.id.txthas);
		txtnone = findViewById(R.id.txtnone);
		btnback.setOnClickListener(viewclicklistener);
		submiteditinfo.setOnClickListener(viewclicklistener);
		txtmale.setOnClickListener(viewclicklistener);
		txtfemale.setOnClickListener(viewclicklistener);
		txthas.setOnClickListener(viewclicklistener);
		txtnone.setOnClickListener(viewclicklistener);
		txtage.setOnClickListener(viewclicklistener);
		imgphotoLl.setOnClickListener(viewclicklistener);
	}

	private void setUserInfo() {
		Bitmap bitmap = null;
		try {
			// A missing or undecodable file gives a null bitmap, which falls through to the
			// bundled placeholder image.
			bitmap = BitmapFactory.decodeFile(mUserInfoEntity
					.getAvatarUrl());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			if (bitmap != null) {
				imgphoto.setImageBitmap(bitmap);
				imgphoto.invalidate();
			} else {
				imgphoto.setImageBitmap(GetImageBitmapUtils.readBitMap(
						EditPersonalInfoActivity.this,
						R.drawable.notloginimg));
				imgphoto.invalidate();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		editnick.setText(mUserInfoEntity.getNickName());
		editemail.setText(mUserInfoEntity.getEmail());
		txtphone.setText(mUserInfoEntity.getCellPhone());
		// Defaults to "0", so any stored sex other than "1" is submitted as "0" until the user
		// taps txtfemale.
		tempSex = "0";
		if (StringUtils.isNotEmpty(mUserInfoEntity.getSex())) {
			if (mUserInfoEntity.getSex().equals("0")) {
				txtmale.setBackgroundResource(R.drawable.txtsexbg);
				txtfemale.setBackground(null);
			} else if (mUserInfoEntity.getSex().equals("1")) {
				tempSex = "1";
				txtfemale.setBackgroundResource(R.drawable.txtsexbg);
				txtmale.setBackground(null);
			}
		} else {
			txtmale.setBackgroundResource(R.drawable.txtsexbg);
			txtfemale.setBackground(null);
		}
		txtage.setText(mUserInfoEntity.getBirthday());
		editheight.setText(mUserInfoEntity.getHeight());
		editoccupation.setText(mUserInfoEntity.getJob());
		// Defaults to "0", so only a stored "1" is submitted as "1" unless the user changes the
		// toggle.
		tempIllness = "0";
		if (StringUtils.isNotEmpty(mUserInfoEntity.getIllness())) {
			if (mUserInfoEntity.getIllness().equals("1")) {
				txthas.setBackgroundResource(R.drawable.txtsexbg);
				txtnone.setBackground(null);
				tempIllness = "1";
			} else if (mUserInfoEntity.getIllness().equals("0")) {
				txtnone.setBackgroundResource(R.drawable.txtsexbg);
				txthas.setBackground(null);
			}
		} else {
			txtnone.setBackgroundResource(R.drawable.txtsexbg);
			txthas.setBackground(null);
		}
		editremark.setText(mUserInfoEntity.getRemark());
	}

	/**
	 * Shared by all eight clickable views; the toggle cases update both the highlight and the
	 * value that editUserInfo will send.
	 */
	OnClickListener viewclicklistener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnback:
				finish();
				break;
			case R.id.submiteditinfo:
				// Cleared so that a successful submit finishes the activity rather than redrawing
				// the avatar.
				imgChangeFlg = false;
				editUserInfo();
				break;
			case R.id.imgphoto_ll:
				// Set before the chooser opens, so the upload started later from onActivityResult
				// refreshes the avatar in place.
				imgChangeFlg = true;
				changeImg();
				break;
			case R.id.txtmale:
				tempSex = "0";
				txtmale.setBackgroundResource(R.drawable.txtsexbg);
				txtfemale.setBackground(null);
				break;
			case R.id.txtfemale:
				tempSex = "1";
				txtfemale.setBackgroundResource(R.drawable.txtsexbg);
				txtmale.setBackground(null);
				break;
			case R.id.txtage:
				showDatePicker();
				break;
			case R.id.txthas:
				tempIllness = "1";
				txthas.setBackgroundResource(R.drawable.txtsexbg);
				txtnone.setBackground(null);
				break;
			case R.id.txtnone:
				tempIllness = "0";
				txtnone.setBackgroundResource(R.drawable.txtsexbg);
				txthas.setBackground(null);
				break;
			default:
				break;
			}
		}
	};

	private void editUserInfo() {
		// The progress dialog stays up until viewHandler closes it on either result.
		dialog = ShowDialogUtil.showProgressDialog(
				EditPersonalInfoActivity.this, dialog,
				getString(R.string.edituserinfo));
		IAccountCenterBll mAccountCenterBll = new AccountCenterBll();
		// Only the editable fields and the two toggles are sent; the phone number is shown but not
		// included.
		RqEditUserParamEntity params = new RqEditUserParamEntity();
		params.setNickName(editnick.getText().toString());
		params.setEmail(editemail.getText().toString());
		params.setSex(tempSex);
		params.setBirthday(txtage.getText().toString());
		params.setHeight(editheight.getText().toString());
		params.setJob(editoccupation.getText().toString());
		params.setIllness(tempIllness);
		params.setRemark(editremark.getText().toString());
		// The activity is passed as the listener, so the result returns through requestSuccess or
		// requestFailed.
		mAccountCenterBll.editUser(this, params, this);
	}

	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker datePicker, int year, int month,
				int dayOfMonth) {
			// DatePicker months are zero-based, hence +1; for example year 2000, month 0, day 5
			// gives "2000-1-5", with no zero padding.
			txtage.setText(new StringBuilder().append(year).append("-")
					.append((month + 1)).append("-").append(dayOfMonth)
					.toString());
		}
	};

	/**
	 * 展示datePicker对话框
	 */
	private void showDatePicker() {
		// The picker always opens on today's date, not on the birthday already shown in txtage.
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date(); // 获取当前日期Date对象
		mycalendar.setTime(mydate);// 为Calendar对象设置时间为当前日期
		int year = mycalendar.get(Calendar.YEAR); // 获取Calendar对象中的年
		int month = mycalendar.get(Calendar.MONTH);// 获取Calendar对象中的月
		int day = mycalendar.get(Calendar.DAY_OF_MONTH);// 获取这个月的第几天

		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				onDateSetListener, year, month, day);
		datePickerDialog.show();
	}

	/**
	 * 修改头像
	 */
	private void changeImg() {
		final CharSequence[] items = { getString(R.string.album),
				getString(R.string.photo), };
		AlertDialog dlg = new AlertDialog.Builder(
				EditPersonalInfoActivity.this)
				.setTitle(getString(R.string.choserimg))
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// item为items数组中被选中的下标：0 图库，1 拍照
						String state = Environment.getExternalStorageState();
						if (state.equals(Environment.MEDIA_MOUNTED)) {
							String saveDir = Environment
									.getExternalStorageDirectory() + "/temple";
							File dir = new File(saveDir);
							if (!dir.exists())
								dir.mkdir(); // 创建照片的存储目录
							// One camera file per user id; it is deleted and recreated empty each
							// time, so no earlier capture survives.
							sdcardTempFile = new File(saveDir,
									"healthCloud_pic_" + ApplicationData.userId
											+ ".jpg");
							sdcardTempFile.delete();
							if (!sdcardTempFile.exists()) {
								try {
									sdcardTempFile.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
									Toast.makeText(
											EditPersonalInfoActivity.this,
											getString(R.string.createimgfailed),
											Toast.LENGTH_LONG).show();
									return;
								}
							}
							// The "_pic" suffix keeps the crop output apart from the camera file,
							// which is deleted once cropping returns.
							savePath = saveDir + "/healthCloud_pic_"
									+ ApplicationData.userId + "_pic" + ".jpg";
						} else {
							Toast.makeText(EditPersonalInfoActivity.this,
									getString(R.string.createimgfailed),
									Toast.LENGTH_LONG).show();
							return;
						}
						// Index 1 is the camera, which writes into sdcardTempFile via
						// EXTRA_OUTPUT; any other index opens the JPEG picker, whose result URI
						// comes back in data.
						if (item == 1) {
							Intent intent = new Intent(
									"android.media.action.IMAGE_CAPTURE");
							intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(sdcardTempFile));
							// 手机拍摄
							startActivityForResult(intent, 1);
						} else {
							Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
							getImage.addCategory(Intent.CATEGORY_OPENABLE);
							getImage.setType("image/jpeg");
							// 图库
							startActivityForResult(getImage, 0);
						}
					}

				}).create();
		dlg.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 0 is the gallery and 1 is the camera, both of which lead to
		// startPhotoZoom, and 2 is the crop result.
		if (requestCode == 0) {

			try {

				// If the picker returns no Intent, the exception is caught below and no crop
				// starts.
				Uri originalUri = data.getData(); // 获得图片的uri

				// Resolves the picked content URI to a file path through the MediaStore DATA
				// column, so the crop can be given a file URI.
				String[] proj = { MediaStore.Images.Media.DATA };

				// 查询多媒体数据库

				Cursor actualimagecursor = managedQuery(originalUri, proj,
						null, null, null);

				// 获得图片路径所在列的索引值

				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

				// 将光标移至开头 ，这个很重要，不小心很容易引起越界

				actualimagecursor.moveToFirst();

				// 最后根据索引值获取图片路径

				String img_path = actualimagecursor
						.getString(actual_image_column_index);

				File picture = new File(img_path);
				// The crop writes its output to savePath, which changeImg set before the picker
				// opened.
				startPhotoZoom(Uri.fromFile(picture), savePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 1) {

			try {
				super.onActivityResult(requestCode, resultCode, data);
				// A cancelled camera leaves the empty file made for it, which is not cropped.
				if (resultCode == RESULT_OK && sdcardTempFile != null && sdcardTempFile.exists()
						&& sdcardTempFile.isFile()) {
					File picture = new File(sdcardTempFile.getPath());
					startPhotoZoom(Uri.fromFile(picture), savePath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 2) {
			// The camera temp file is removed after every crop result, including the empty
			// placeholder made on the gallery path.
			try {
				// 裁剪后的图片
				DeleteTempFile(sdcardTempFile.getPath());
				// The upload sends a downscaled, recompressed copy. The saved avatar path still
				// points at the full cropped image in savePath. A cancelled crop may leave an earlier
				// crop in savePath, so nothing is uploaded then.
				uploadFilePath = resultCode == RESULT_OK ? compressPicFile(savePath) : null;
				// Continues only when compression produced a file; a null path means a cancelled
				// crop or a failed decode or write.
				if (uploadFilePath != null && uploadFilePath.length() > 0) {
					// 保存到本地
					SharedPreferences myspf = getSharedPreferences("userinfo",
							MODE_PRIVATE);
					Editor spfedt = myspf.edit();
					// Persists the full-size cropped image path under "photourl" in the "userinfo"
					// preferences.
					spfedt.putString("photourl", savePath);
					spfedt.commit();
					// Set before the upload so that viewHandler's success branch decodes this same
					// file.
					mUserInfoEntity.setAvatarUrl(savePath);
					dialog = ShowDialogUtil.showProgressDialog(
							EditPersonalInfoActivity.this, dialog,
							getString(R.string.request));
					// 上传图片
					IAccountCenterBll mIAccountCenterBll = new AccountCenterBll();
					// Carries the compressed file to upload and the local avatar path.
					UploadUserHeadImgParamEntity params = new UploadUserHeadImgParamEntity(
							uploadFilePath, mUserInfoEntity.getAvatarUrl());
					mIAccountCenterBll.editUserHeadImg(this, params, this);
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Launches a square (1:1) crop of the given image that writes its result to path; the answer
	 * arrives as request code 2.
	 */
	public void startPhotoZoom(Uri uri, String path) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		intent.putExtra("outputFormat", "jpg");
		startActivityForResult(intent, 2);
	}

	/**
	 * 删除文件
	 * 
	 * @param filePath
	 */
	private void DeleteTempFile(String filePath) {
		// A null path means no camera file was ever prepared, so there is nothing to remove.
		if (filePath != null) {
			File tmpFile = new File(filePath);
			if (tmpFile != null) {
				tmpFile.delete();
			}
		}
	}

	/**
	 * 对图片进行压缩处理
	 * 
	 * @param img_path
	 * @return 压缩后图片的路径，失败时为null
	 */
	private String compressPicFile(String img_path) {
		// Two-pass decode: the first pass reads only the dimensions without allocating pixels, and
		// the second decodes with the computed subsampling.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(img_path, options);
		// Aims for roughly 600 wide by 800 high; see calculateInSampleSize for the rounding.
		options.inSampleSize = calculateInSampleSize(options, 600, 800);
		options.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(img_path, options);
		if (bm == null) {
			Toast.makeText(this, getString(R.string.getimgfailed),
					Toast.LENGTH_LONG).show();
			return null;
		}
		// getTmpFile returns null when storage is not mounted; the stream constructor then throws,
		// and the catch below returns null.
		File tmpFile = getTmpFile();
		try {
			BufferedOutputStream stream = new BufferedOutputStream(
					new FileOutputStream(tmpFile));
			// JPEG at quality 70; the recompressed copy is what gets uploaded.
			bm.compress(Bitmap.CompressFormat.JPEG, 70, stream);
			stream.flush();
			stream.close();
			bm.recycle();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.getimgfailed),
					Toast.LENGTH_LONG).show();
			return null;
		}
		return tmpFile.getPath();
	}

	/**
	 * Creates an empty uniquely named file in the same directory; the name's suffix is the calling
	 * thread's running time in milliseconds.
	 */
	private File getTmpFile() {
		String state = Environment.getExternalStorageState();
		File tmpFile = null;
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			String saveDir = Environment.getExternalStorageDirectory()
					+ "/temple";
			File dir = new File(saveDir);
			if (!dir.exists())
				dir.mkdir(); // 创建照片的存储目录
			tmpFile = new File(saveDir, "tmp_pic_"
					+ SystemClock.currentThreadTimeMillis() + ".jpg");
			tmpFile.delete();
			if (!tmpFile.exists()) {
				try {
					tmpFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}

		}

		return tmpFile;
	}

	/**
	 * 计算缩放比
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 图片的真实大小
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// Images within both bounds keep factor 1, and a failed bounds decode reports negative
		// sizes, which also gives 1. Otherwise the larger rounded ratio wins: for 3000 wide by
		// 1000 high against 600 by 800, widthRatio is 5 and heightRatio is 1, so the result is 5.
		// Rounding can leave a side slightly over its bound; 1300 wide gives 2, which decodes to
		// 650.
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			if (heightRatio < widthRatio) {
				inSampleSize = widthRatio;
			} else {
				inSampleSize = heightRatio;
			}

		}
		return inSampleSize;
	}

	@Override
	public <T> void requestSuccess(T resultEntity) {
		Message msg = new Message();
		msg.what = EDIT_USERINFO_SUCCESSFUL;
		viewHandler.sendMessage(msg);
	}

	@Override
	public <T> void requestFailed(T resultEntity) {

		try {
			// Only a FailedEntity posts a message; results of other types post nothing, so the
			// progress dialog is not closed then.
			if (resultEntity instanceof FailedEntity) {
				FailedEntity mFailedEntity = (FailedEntity) resultEntity;
				if (mFailedEntity != null) {
					Message msg = new Message();
					msg.what = EDIT_USERINFO_FAILED;
					msg.obj = mFailedEntity.getMessage();
					viewHandler.sendMessage(msg);
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Posted without an obj, so viewHandler shows the generic failure string.
			Message msg = new Message();
			msg.what = EDIT_USERINFO_FAILED;
			viewHandler.sendMessage(msg);
		}
	}
}
