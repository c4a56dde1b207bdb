/*
 * Boots the app under Robolectric with native graphics and places one 4x1 and one 4x2 widget. It
 * then prints to standard output the text and image resources of the main screen, of the add-city
 * popup when it is showing, and of both widgets. Last, it lays out the main screen's content at
 * the display width with no height limit and saves it as a PNG. The print helpers walk each view
 * tree depth first, so the indentation in the output follows the layout's nesting.
 */
package com.peltevio.weatherplus;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltevio.weatherplus.ui.lc.R;
import com.peltevio.weatherplus.ui.lc.WPWidget4x1;
import com.peltevio.weatherplus.ui.lc.WPWidget4x2;

import java.io.FileOutputStream;
import java.util.Date;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app in its host, Robolectric, with the stand-in servers up, then prints what
 * the main screen and the widgets show and writes target/main-screen.png. Run it with the README's
 * start command; `mvn test` leaves it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		// Setting the clock to the wall time makes the widget clock digits and any dated text
		// match the moment of the run rather than the test clock's default.
		SystemClock.setCurrentTimeMillis(new Date().getTime());
		launch();
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		int id4x1 = shadowOf(widgets).createWidget(WPWidget4x1.class, R.layout.widget_4x1);
		int id4x2 = shadowOf(widgets).createWidget(WPWidget4x2.class, R.layout.widget_4x2);
		settle();

		System.out.println("== main screen");
		print(activity.findViewById(android.R.id.content));
		if (popup() != null && popup().isShowing()) {
			System.out.println("== add-city popup (showing)");
			print(popup().getContentView());
		}
		System.out.println("== widget 4x1");
		print(shadowOf(widgets).getViewFor(id4x1));
		System.out.println("== widget 4x2");
		print(shadowOf(widgets).getViewFor(id4x2));

		// The chart view is used only to reach the window's root, whose first child holds the
		// whole screen. An UNSPECIFIED height lets it measure to its full natural height, so the
		// picture is not cut off at the display's bottom.
		View screen = ((ViewGroup) activity.findViewById(R.id.trendsView).getRootView()).getChildAt(0);
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Views that were never laid out have zero bounds and would draw nothing, so layout must
		// follow measure and come before draw.
		screen.layout(0, 0, screen.getMeasuredWidth(), screen.getMeasuredHeight());
		// createBitmap throws if the measured width or height is zero, so an empty screen fails
		// here rather than writing an empty file.
		Bitmap bitmap = Bitmap.createBitmap(screen.getMeasuredWidth(), screen.getMeasuredHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== wrote target/main-screen.png");
	}

	/** Prints each view that shows text or a picture, indented by depth. */
	private static void print(View view) {
		print(view, "");
	}

	/**
	 * Each child is printed with two more spaces of indent than its parent.
	 */
	private static void print(View view, String indent) {
		String name = "";
		if (view.getId() != View.NO_ID) {
			try {
				// An id with no resource entry, such as one made at runtime, throws
				// NotFoundException. The view is then printed with an empty name instead of ending
				// the walk.
				name = view.getResources().getResourceEntryName(view.getId());
			} catch (Resources.NotFoundException e) {
				name = "";
			}
		}
		// Text views with empty text are skipped, so unfilled labels don't clutter the output.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + name + ": " + ((TextView) view).getText());
		}
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			// getCreatedFromResId gives the resource the drawable was loaded from. A value that is
			// not positive means it came from no resource, and the view is printed as "?".
			int picture = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
			System.out.println(indent + name + ": " + (picture > 0 ? view.getResources().getResourceEntryName(picture) : "?"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
