package com.peltevio.weatherplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.peltevio.weatherplus.ui.lc.R;

import org.junit.Test;

public class FirstRunTest extends AppTestBase {

	@Test
	public void firstRunOpensTheAddCityPopup() throws Exception {
		launch();
		assertTrue(popup().isShowing());
		assertNotNull(popup().getContentView().findViewById(R.id.pw_EditText));
	}

	@Test
	public void searchStoresTheCityAndShowsItsForecast() throws Exception {
		launch();
		searchCity("boston");
		assertEquals("Boston", text(R.id.tv_city_name));
		assertEquals("Partly Cloudy", text(R.id.tv_condition));
		assertEquals("64°F", text(R.id.tv_wendu));
	}
}
