/*
 * Stand-in for ShareSDK's one-key share panel (cn.sharesdk.onekeyshare), which is not available
 * here. It takes the same settings and, on show, opens a plain dialog listing what would be
 * shared instead of the platform chooser.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {

	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String imageUrl;
	private final List<String> urls = new ArrayList<String>();
	private String comment;
	private String site;
	private String siteUrl;

	/**
	 * Ignored here; ShareSDK shows this icon and title in a notification while sharing.
	 */
	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		urls.add(url);
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	/**
	 * Ignored here; in ShareSDK true shares at once without the edit page.
	 */
	public void setSilent(boolean silent) {
	}

	/**
	 * Shows the share panel: the title, the text and, one per line, the links and image.
	 */
	public void show(Context context) {
		StringBuilder message = new StringBuilder(text == null ? "" : text);
		for (String line : new String[] { titleUrl, imagePath, imageUrl, comment, site, siteUrl }) {
			if (line != null && line.length() > 0) {
				message.append('\n').append(line);
			}
		}
		for (String url : urls) {
			message.append('\n').append(url);
		}
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
