/*
 * Shows an about screen that puts the app version name into two labels and turns taps on its rows
 * into view intents. onCreate runs initView before initData because initData writes into the text
 * views that initView looks up. onClick maps each row either to a CommonUrl constant or to a toast
 * for the comment row. It opens a URL only when one was chosen.
 */
package com.braredor.hps.mobile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braredor.hps.common.StringUtils;
import com.braredor.hps.mobile.common.CommonUrl;
import com.braredor.hps.mobile.common.Utils;

public class AboutActivity extends Activity implements View.OnClickListener {
	private ImageView btnback;
	private TextView appVersionNameA, appVersionNameB;
	private LinearLayout webSiteLl, appCommentLl;
	private RelativeLayout healthcloudtRl, privatenutritionistRl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
		initData();
	}

	private void initView() {
		btnback = findViewById(R.id.btnback);
		appVersionNameA = findViewById(R.id.app_version_name_a);
		appVersionNameB = findViewById(R.id.app_version_name_b);
		webSiteLl = findViewById(R.id.websitell);
		appCommentLl = findViewById(R.id.appcommentll);
		healthcloudtRl = findViewById(R.id.healthcloudtrl);
		privatenutritionistRl = findViewById(R.id.privatenutritionistrl);
		btnback.setOnClickListener(this);
		webSiteLl.setOnClickListener(this);
		appCommentLl.setOnClickListener(this);
		healthcloudtRl.setOnClickListener(this);
		privatenutritionistRl.setOnClickListener(this);

	}

	private void initData() {
		String version;
		// If the version lookup throws, both labels show "1.0" and the screen still opens.
		try {
			version = Utils.getVersionName(this);
		} catch (Exception e) {
			e.printStackTrace();
			version = "1.0";
		}

		appVersionNameA.setText(version);
		appVersionNameB.setText(version);

	}

	@Override
	public void onClick(View v) {
		// url stays null for back, the comment row and unknown ids, so the isNotEmpty check below
		// launches nothing for them.
		String url = null;
		switch (v.getId()) {
		case R.id.btnback:
			finish();
			break;
		case R.id.websitell:
			url = CommonUrl.WED_SITE;
			break;
		case R.id.appcommentll:
			Toast.makeText(this, getString(R.string.can_not_use), Toast.LENGTH_SHORT).show();
			break;
		case R.id.healthcloudtrl:
			url = CommonUrl.HEALTHCLOUD_DOWN;
			break;
		case R.id.privatenutritionistrl:
			url = CommonUrl.PRIVATE_NUTRITIONIS_DOWN;
			break;
		default:
			break;
		}
		if (StringUtils.isNotEmpty(url)) {
			Uri uri = Uri.parse(url);
			// ACTION_VIEW passes the parsed URI to whichever installed app handles it.
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		}
	}

}
