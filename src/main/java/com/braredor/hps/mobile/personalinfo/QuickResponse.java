/*
 * Shows the guid saved in the "userinfo" preferences at login as a QR code that EncodingHandler
 * builds with size 850, plus a back button that closes the screen.
 */
package com.braredor.hps.mobile.personalinfo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.braredor.hps.common.StringUtils;
import com.braredor.hps.mobile.R;
import com.braredor.hps.mobile.common.EncodingHandler;

public class QuickResponse extends Activity implements View.OnClickListener{

	private ImageView btnback,mqrimg; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_quick_response);
		btnback = findViewById(R.id.btnback);
		mqrimg = findViewById(R.id.qrimg); 
		btnback.setOnClickListener(this);
		try {
			String guid = getSharedPreferences("userinfo",
					MODE_PRIVATE).getString("guid", "");
			// With no stored guid the image stays empty, and an encoding failure is printed and
			// also leaves it empty.
			if(StringUtils.isNotEmpty(guid)){
				Bitmap qrcodebitmap=EncodingHandler.createQRCode(guid, 850);
				mqrimg.setImageBitmap(qrcodebitmap);
			}	
			} catch (WriterException e) {
			e.printStackTrace();
			} 
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnback:
			finish();
			break;
		default:
			break;
		}
	}
		
}
