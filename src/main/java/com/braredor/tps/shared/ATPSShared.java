/*
 * Builds and shows the ShareSDK one-key share panel from a parameter entity. showOneKeyShare
 * initializes the SDK with the given context, sets the notification icon and app name, and copies
 * the title, links, text, images, comment and site fields onto an OnekeyShare. It then shows the
 * panel with silent mode turned off.
 */
package com.braredor.tps.shared;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.braredor.tps.R;
import com.braredor.tps.shared.entity.param.OnekeyShareParamEntity;
import com.braredor.tps.shared.interfaces.ITPSShared;

public abstract class ATPSShared implements ITPSShared
{
	@Override
	public void showOneKeyShare(Context context, OnekeyShareParamEntity mOnekeyShareParamEntity) 
	{
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.setNotification(R.drawable.ic_launcher,context.getString(R.string.app_name));
        oks.setTitle(mOnekeyShareParamEntity.getTitle());
        oks.setTitleUrl(mOnekeyShareParamEntity.getTitleUrl());
        oks.setText(mOnekeyShareParamEntity.getText());
        oks.setImagePath(mOnekeyShareParamEntity.getImagePath());
        oks.setImageUrl(mOnekeyShareParamEntity.getImageUrl());
        // setUrl is called once for each entry, in list order; a null list skips the calls and
        // leaves the URL unset.
        if (mOnekeyShareParamEntity.getUrls() != null)
        {
        	for (String url : mOnekeyShareParamEntity.getUrls())
        	{
        		oks.setUrl(url);
        	}
        }
        oks.setComment(mOnekeyShareParamEntity.getComment());
        oks.setSite(mOnekeyShareParamEntity.getSite());
        oks.setSiteUrl(mOnekeyShareParamEntity.getSiteUrl());
        oks.setSilent(false);
        
		oks.show(context);
	}
}
