/*
 * Builds the about screen on its own and clicks every button. Each intent a click starts is read
 * from Robolectric's queue of started activities in click order, so every click must be followed
 * by exactly one read. The share and customer-service buttons wrap their intents in a chooser; the
 * other buttons open a web address.
 */
package com.peltevio.weatherplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.peltevio.weatherplus.ui.lc.AboutActivity;
import com.peltevio.weatherplus.ui.lc.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The about screen's buttons. */
public class AboutTest extends AppTestBase {

	@Test
	public void eachButtonStartsItsIntent() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

		about.findViewById(R.id.imageButton_share).performClick();
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The intent the chooser offers is carried in its EXTRA_INTENT extra.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(app.getString(R.string.EmailBody), mail.getStringExtra(Intent.EXTRA_TEXT));

		about.findViewById(R.id.imageButton_cs).performClick();
		Intent csChooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, csChooser.getAction());
		Intent cs = csChooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, cs.getAction());
		assertEquals("text/plain", cs.getType());
		assertArrayEquals(new String[] { "cs@example.com" }, cs.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// Kept in step with urls: entry i of this array belongs to entry i of urls, and every pair
		// gets its own click and read.
		int[] buttons = { R.id.imageButton_comment, R.id.imageButton_more, R.id.imageButton_immmooo,
				R.id.imageButton_Flickr, R.id.imageButton_Blog, R.id.imageButton_Youtube, R.id.imageButton_FaceBook,
				R.id.imageButton_Twitter };
		int[] urls = { R.string.Url_comment, R.string.Url_more, R.string.Url_imo, R.string.Url_Flickr,
				R.string.Url_Blog, R.string.Url_Youtube, R.string.Url_FaceBook, R.string.Url_Twitter };
		for (int i = 0; i < buttons.length; i++) {
			about.findViewById(buttons[i]).performClick();
			Intent view = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(app.getString(urls[i]), view.getDataString());
		}
	}
}
