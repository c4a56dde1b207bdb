/*
 * AboutActivity is a full-screen, landscape about screen whose buttons each hand off to another
 * app. Each link button fetches its URL from string resources into the shared myUrl field and then
 * calls goToUrl, which fires an ACTION_VIEW intent. The share button and the customer-service
 * button instead build a plain-text ACTION_SEND intent and wrap it in a chooser. setFullScreen
 * must run before setContentView, which is why onCreate calls it first.
 */
package com.peltevio.weatherplus.ui.lc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

public class AboutActivity extends Activity {

	private ImageButton iBtn_share;
	private ImageButton iBtn_comment;
	private ImageButton iBtn_more;
	private ImageButton iBtn_cs;
	private ImageButton iBtn_imo;
	private ImageButton iBtn_Flickr;
	private ImageButton iBtn_Blog;
	private ImageButton iBtn_Youtube;
	private ImageButton iBtn_FaceBook;
	private ImageButton iBtn_Twitter;
	
	/**
	 * Each link handler overwrites this field just before calling goToUrl, so it only ever holds
	 * the most recently clicked URL. Nothing else reads it.
	 */
	private String myUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The request for no title bar has to happen before setContentView. Android throws if a
		// window feature is requested after content has been added.
		setFullScreen();
		setLandScape();
		
		setContentView(R.layout.about);

		// 为功能加的按钮初始化
		iBtn_share = (ImageButton) findViewById(R.id.imageButton_share);
		iBtn_comment = (ImageButton) findViewById(R.id.imageButton_comment);
		iBtn_more = (ImageButton) findViewById(R.id.imageButton_more);
		iBtn_cs = (ImageButton) findViewById(R.id.imageButton_cs);

		// 为联系我们要加的按钮初始化
		iBtn_imo = (ImageButton) findViewById(R.id.imageButton_immmooo);
		iBtn_Flickr = (ImageButton) findViewById(R.id.imageButton_Flickr);
		iBtn_Blog = (ImageButton) findViewById(R.id.imageButton_Blog);
		iBtn_Youtube = (ImageButton) findViewById(R.id.imageButton_Youtube);
		iBtn_FaceBook = (ImageButton) findViewById(R.id.imageButton_FaceBook);
		iBtn_Twitter = (ImageButton) findViewById(R.id.imageButton_Twitter);

		// 分享功能
		iBtn_share.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {

				// The subject and body both come from string resources, so the shared text can be
				// translated without changing code. The text/plain type limits the chooser to apps
				// that accept plain text.
				Intent mEmailIntent = new Intent(Intent.ACTION_SEND);
				mEmailIntent.setType("text/plain");
				String strEmailSubject = getResources().getString(R.string.EmailSubject);
				String strEmailBody = getResources().getString(R.string.EmailBody);
				mEmailIntent.putExtra(Intent.EXTRA_SUBJECT, strEmailSubject);
				mEmailIntent.putExtra(Intent.EXTRA_TEXT, strEmailBody);

				// 启动发送界面
				AboutActivity.this.startActivity(Intent.createChooser(mEmailIntent, getResources().getString(R.string.EmailTitle)));
			}
		});

		// 评论功能
		iBtn_comment.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				myUrl = getResources().getString(R.string.Url_comment);
				goToUrl(myUrl);
			}
		});

		// 更多功能
		iBtn_more.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				myUrl = getResources().getString(R.string.Url_more);
				goToUrl(myUrl);
			}
		});

		// cs功能
		iBtn_cs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent mEmailIntent = new Intent(Intent.ACTION_SEND);
				mEmailIntent.setType("text/plain");

				// EXTRA_EMAIL takes an array of addresses, even when there is only one. This
				// intent sets no subject or body, so the user writes the message.
				String strEmailReceiver[] = { "cs@example.com" };
				mEmailIntent.putExtra(Intent.EXTRA_EMAIL, strEmailReceiver);

				// 启动发送界面
				AboutActivity.this.startActivity(Intent.createChooser(mEmailIntent, getResources().getString(R.string.EmailTitle)));
			}
		});

		// 几个联系我们的按钮响应
		iBtn_imo.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				myUrl = getResources().getString(R.string.Url_imo);
				goToUrl(myUrl);
				
			}
		});	
		iBtn_Flickr.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				myUrl = getResources().getString(R.string.Url_Flickr);
				goToUrl(myUrl);
			}
		});	
		iBtn_Blog.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				myUrl = getResources().getString(R.string.Url_Blog);
				goToUrl(myUrl);
			}
		});	
		iBtn_Youtube.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				myUrl = getResources().getString(R.string.Url_Youtube);
				goToUrl(myUrl);
			}
		});	
		iBtn_FaceBook.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				myUrl = getResources().getString(R.string.Url_FaceBook);
				goToUrl(myUrl);
			}
		});	
		iBtn_Twitter.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				myUrl = getResources().getString(R.string.Url_Twitter);
				goToUrl(myUrl);
			}
		});
		
	}

	/**
	 * Uri.parse does not validate the string. If no installed app handles ACTION_VIEW for the
	 * resulting URI, startActivity throws ActivityNotFoundException, and nothing here catches it.
	 */
	protected void goToUrl(String Url) {

		Uri uri = Uri.parse(Url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
		
	}
	public void setFullScreen() {

		// Because the flag and the mask are the same value, only the fullscreen bit is changed,
		// and the other window flags keep their values.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
	}
	public void setLandScape() {
		// The about screen is always shown in landscape, whichever way the device is held.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
}
