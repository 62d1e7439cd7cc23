/*
 * Declares one operation: showing a one-key share view for given share parameters.
 */
package com.braredor.tps.shared.interfaces;

import android.content.Context;

import com.braredor.tps.shared.entity.param.OnekeyShareParamEntity;

public interface ITPSShared
{
	public abstract void showOneKeyShare(Context context, OnekeyShareParamEntity mOnekeyShareParamEntity);
}
