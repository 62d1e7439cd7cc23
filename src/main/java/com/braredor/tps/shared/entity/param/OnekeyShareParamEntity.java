/*
 * Mutable holder of one-key share options. The text is fixed by the constructor; every other field
 * starts as null or false until its setter is called.
 */
package com.braredor.tps.shared.entity.param;

/**
 * 一键分享的参数
 */
public class OnekeyShareParamEntity
{

	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String imageUrl;
	/**
	 * Kept as given and not copied, so later changes by the caller show through getUrls.
	 */
	private String[] urls;
	private String comment;
	private String site;
	private String siteUrl;
	/**
	 * Write-only flag: it has a setter but no getter.
	 */
	private boolean silent;

	public OnekeyShareParamEntity(String text)
	{
		this.text = text;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getTitleUrl()
	{
		return titleUrl;
	}

	public void setTitleUrl(String titleUrl)
	{
		this.titleUrl = titleUrl;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getImagePath()
	{
		return imagePath;
	}

	public void setImagePath(String imagePath)
	{
		this.imagePath = imagePath;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public String[] getUrls()
	{
		return urls;
	}

	public void setUrls(String[] urls)
	{
		this.urls = urls;
	}

	public String getComment()
	{
		return comment;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public String getSite()
	{
		return site;
	}

	public void setSite(String site)
	{
		this.site = site;
	}

	public String getSiteUrl()
	{
		return siteUrl;
	}

	public void setSiteUrl(String siteUrl)
	{
		this.siteUrl = siteUrl;
	}

	public void setSilent(boolean silent)
	{
		this.silent = silent;
	}
}
