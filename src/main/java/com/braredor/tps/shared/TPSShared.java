package com.braredor.tps.shared;

/**
 * @功能简述:TPS 分享
 */
public class TPSShared extends ATPSShared
{
	
}
