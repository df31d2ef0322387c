/*
 * Starts the app through AppStart and checks the home page it lands on, both with and without a
 * stored person. It then checks the exit: back asks to confirm, OK finishes MainActivity, and
 * destroying it sends UpgradeService an intent that makes it stop itself. A last test builds the
 * home page's PopupToolbar on its own from an empty attribute set.
 */
package com.quadeto.growingpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.quadeto.growingpath.utils.UpgradeService;
import com.quadeto.growingpath.view.ConfirmDialog;
import com.quadeto.growingpath.view.PopupToolbar;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 4: the start from SplashActivity to the home page, and the exit from it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static String text(int id) {
		// Reads text from the PersonSelectActivity instance that the start leaves showing, not
		// from MainActivity.
		return AppStart.text(PersonSelectActivity.getInstance(), id);
	}

	@Test
	public void startShowsStoredPersonWithAge() throws Exception {
		// A person as PersonEditDialog saves one: born 2 years and 3 months before today.
		Calendar birth = Calendar.getInstance();
		// Parsing the app's own formatted today drops the time of day, so the birthday lies a
		// whole number of months back.
		birth.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(App.formatNow("yyyy-MM-dd")));
		int today = birth.get(Calendar.DAY_OF_MONTH);
		birth.add(Calendar.YEAR, -2);
		birth.add(Calendar.MONTH, -3);
		String birthday = new SimpleDateFormat("yyyy-MM-dd").format(birth.getTime());
		AppStart.addChild("Anna", 0, birthday, 1, 1);

		MainActivity main = AppStart.start();

		assertEquals(NavTarget.PersionSelect, main.getCurrentPage());
		assertEquals("Anna", text(R.id.tv_person_name));
		// Calendar clamps the day when the target month is shorter, such as a 31st landing in a
		// 30-day month; the age then gains extra days, so the exact text is checked only when the
		// day is unchanged.
		if (birth.get(Calendar.DAY_OF_MONTH) == today) // not clamped at a month's end
			assertEquals("2 years and 3 months", text(R.id.tv_person_age));
		assertEquals("Anna", App.getInstance().getCurrentPerson().getFirstName());
	}

	@Test
	public void startWithoutPersonShowsAboutEntry() {
		MainActivity main = AppStart.start();

		// With no stored person, the current person is a placeholder with the not-stored id -1,
		// and the page shows the app's name and version instead.
		assertEquals(-1, App.getInstance().getCurrentPerson().getId());
		assertEquals("GrowingPath", text(R.id.tv_person_name));
		assertEquals("V1.0", text(R.id.tv_person_age));
		String screen = AppStart.screenText(main.getWindow().getDecorView());
		assertTrue(screen, screen.contains("contact@mail.example"));
	}

	@Test
	public void backOnHomeAsksToExitAndOkFinishes() {
		MainActivity main = AppStart.start();

		AppStart.back(main);
		ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Exit GrowingPath?", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
		assertTrue(!main.isFinishing());

		dialog.findViewById(R.id.bt_dialog_ok).performClick();
		AppStart.idle();
		assertTrue(!dialog.isShowing());
		assertTrue(main.isFinishing());

		// The system then destroys the activity, which tells UpgradeService to stop.
		AppStart.mainController.pause().stop().destroy();
		Intent last = null;
		// Drains every recorded service start and keeps the last one, which is the one the destroy
		// sent after any earlier starts.
		for (Intent i; (i = shadowOf(main.getApplication()).getNextStartedService()) != null;)
			last = i;
		assertEquals("intent.extra.quadeto.growingpath.DESTORY", last.getAction());
		UpgradeService service = Robolectric.buildService(UpgradeService.class, last).create().get();
		// The service is built from that intent and its command is run by hand, because
		// Robolectric does not start services itself; idling for 300 ms lets its stop run.
		service.onStartCommand(last, 0, 1);
		AppStart.idleFor(300);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	/** The home page's toolbar declared without its background attributes: it sets up and its handle opens it. */
	@Test
	public void toolbarWithoutBackgroundsSetsUpAndOpens() {
		PopupToolbar toolbar = new PopupToolbar(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
		toolbar.setup(RuntimeEnvironment.getApplication(), R.layout.person_popuptoolbar_toolbar);
		// setup must come before the click, so that the close button exists in the toolbar.
		toolbar.findViewById(R.id.bt_poptb_close).performClick();
		assertTrue(toolbar.isOpen());
	}
}
