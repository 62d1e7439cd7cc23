/*
 * Keeps one lazily created helper that owns an ITPSShared instance. defaultShared copies its
 * arguments into an OnekeyShareParamEntity and passes that to showOneKeyShare with the caller's
 * Context.
 */
package com.braredor.hps.common;

import android.content.Context;

import com.braredor.tps.shared.TPSShared;
import com.braredor.tps.shared.entity.param.OnekeyShareParamEntity;
import com.braredor.tps.shared.interfaces.ITPSShared;

public class MobSharedSdkHelper {
	/**
	 * Declaring the field volatile lets the unsynchronized first check in getInstance see a fully
	 * built instance.
	 */
	private static volatile MobSharedSdkHelper instance = null;
	private  ITPSShared shared;
	
	private MobSharedSdkHelper(){
		shared = new TPSShared();
	}
	public static MobSharedSdkHelper getInstance(){
		if(instance == null){
			synchronized (MobSharedSdkHelper.class) {
				if(instance == null){
					instance = new MobSharedSdkHelper();
				}
			}
		}
		return instance;
	}
	
	public void defaultShared(Context context, String title, String titleUrl, String content, String imgPath, String imgUrl,
			String site, String siteUrl, String comment, boolean silent, String[] urls){
		// The content is given both to the constructor and to setText.
		OnekeyShareParamEntity param = new OnekeyShareParamEntity(content);
		param.setTitle(title);
		param.setTitleUrl(titleUrl);
		param.setText(content);
		param.setImagePath(imgPath);
		param.setImageUrl(imgUrl);
		param.setUrls(urls);
		param.setSite(site);
		param.setSiteUrl(siteUrl);
		param.setComment(comment);
		param.setSilent(silent);
		shared.showOneKeyShare(context, param);
	}

}
