/*
 * Drives the app from its start against an UpgradeServer on a loopback port and checks what
 * results in the SysParam preferences, the dialogs, notification 1, the started services and
 * activities, and the downloaded file. Each test seeds the server and the preferences, starts
 * MainActivity through AppStart, then passes each service Intent the app queued to runService in
 * turn, because Robolectric only records startService calls. Work on the app's HTTP worker thread
 * is awaited by polling while the main looper keeps running, so results posted back to it are
 * handled. The 30 s retries are reached by moving looper time forward with AppStart.idleFor.
 */
package com.quadeto.growingpath;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.quadeto.growingpath.utils.UpgradeService;
import com.quadeto.growingpath.view.ConfirmDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.sun.net.httpserver.HttpServer;

import upgradeserver.UpgradeServer;

/**
 * Registration, the upgrade offer and download, leaving the app and the ad area, each from the
 * app's start against the stand-in server on a loopback port. UpgradeService runs as the host runs
 * it: created for the app's first startService, then given each later start command. It is never
 * destroyed here: onDestroy ends the process while the licence is not valid.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
	/**
	 * Common prefix of the app's service and broadcast actions; the tests append REGISTER,
	 * UPGRADE, DESTORY or REGISTER_PESPOND.
	 */
	private static final String ACTION = "intent.extra.quadeto.growingpath.";

	/**
	 * Holds the served file; JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Stays null in tests that only use answer() or failRegistration, which is why stopServer
	 * checks for null.
	 */
	private UpgradeServer server;
	private File served;
	private byte[] apk;
	/**
	 * Built on the first runService and kept, so every later start command reaches the same
	 * instance.
	 */
	private ServiceController<UpgradeService> service;
	/**
	 * Raised for each start command so that every command gets its own id.
	 */
	private int startId;

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	/** The server offers version 2.0 (code versionCode) as `served`. */
	private void serve(int versionCode, boolean displayAd) throws IOException {
		// The fixed seed 9 makes the bytes the same in every run, and 150000 bytes is more than
		// the 50000-byte prefix that the resume test writes.
		apk = new byte[150000];
		new Random(9).nextBytes(apk);
		served = new File(folder.getRoot(), "GrowingPath-2.0.apk");
		Files.write(served.toPath(), apk);
		// The app itself is at version code 1, so versionCode 1 gives no offer and 2 gives the
		// upgrade dialog; "Faster pictures" is the message that dialog shows.
		server = new UpgradeServer(0, versionCode, "2.0", served, displayAd, "Faster pictures");
	}

	private MainActivity start(int versionCode, boolean displayAd) throws IOException {
		serve(versionCode, displayAd);
		return start(server.getAddress());
	}

	private MainActivity start(String address) {
		// commit writes synchronously, so the address is stored before the app reads it at
		// startup.
		prefs().edit().putString("ServerAddress", address).commit();
		return AppStart.start();
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("SysParam", Context.MODE_PRIVATE);
	}

	/** Runs the app's next startService as the host does, checking its action. */
	private UpgradeService runService(String action) {
		// Removes the oldest queued start intent; checking its action catches a service start that
		// comes in a different order than the test expects.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(ACTION + action, intent.getAction());
		if (service == null)
			service = Robolectric.buildService(UpgradeService.class, intent).create();
		// Flags 0 and a new startId, as the host gives each start command.
		service.withIntent(intent).startCommand(0, ++startId);
		return service.get();
	}

	/** Waits for the HTTP worker thread, letting the main looper run meanwhile. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of 20 ms real sleep, about 10 s for the worker; each round also
		// advances the main looper 100 ms so the worker's posted results run.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			AppStart.idleFor(100);
		}
		// Fails the test if the condition never held within those rounds.
		assertTrue(done.getAsBoolean());
	}

	/** Waits until the worker's failed request has its retry scheduled, due in 30 s. */
	private static void awaitRetry() throws InterruptedException {
		// The retry is posted about 30000 ms ahead, so a lead of more than 20000 ms tells it apart
		// from short tasks; for example, a task due at now+30000 passes and one due at now+300
		// does not.
		await(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() - SystemClock.uptimeMillis() > 20000);
	}

	private File download() {
		// The app saves under this name, not under the served file's name GrowingPath-2.0.apk.
		return new File(Environment.getExternalStorageDirectory(), "download/GrowthTracker2.0.apk");
	}

	private String notificationText() {
		// Notification 1 carries the download state; null means none is shown, which the tests
		// read as the download having ended.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	private static String today() {
		// Formats with the app's own App.formatNow, so the dates compare in the same format the
		// app stores.
		return App.formatNow("yyyy-MM-dd");
	}

	private void setNetwork(NetworkInfo info) {
		// A null info means no active network; the broadcast lets the app's receivers react, and
		// idle runs them.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppStart.idle();
	}

	/** Back on the home page, confirm the exit; then the host destroys the activity. */
	private static void leave(MainActivity main) {
		// Back on the home page opens the exit confirmation, and its OK button finishes the
		// activity.
		AppStart.back(main);
		AppStart.click(ShadowDialog.getLatestDialog(), R.id.bt_dialog_ok);
		assertTrue(main.isFinishing());
		// The activity lifecycle is not driven automatically here, so the controller takes it
		// through pause, stop and destroy; idle then runs what that posts.
		AppStart.mainController.pause().stop().destroy();
		AppStart.idle();
	}

	@Test
	public void registersAtStartAndHidesTheAdTheServerNoLongerAllows() throws Exception {
		// Starting with DisplayAD true makes the ad visible at first, so hiding it can only come
		// from the server's false.
		prefs().edit().putBoolean("DisplayAD", true).commit();
		MainActivity main = start(1, false);
		View ad = main.findViewById(R.id.ll_main_ad);
		assertEquals(View.VISIBLE, ad.getVisibility());

		runService("REGISTER");
		// RegisterDate is written only once the registration answer arrives, so it serves as the
		// signal that the answer was handled.
		await(() -> !prefs().getString("RegisterDate", "").isEmpty());
		assertEquals(today(), prefs().getString("RegisterDate", ""));
		// The default is true, so false shows the value was written from the server's answer.
		assertFalse(prefs().getBoolean("DisplayAD", true));
		assertEquals(View.GONE, ad.getVisibility());
		// the app is at the server's version: no upgrade is offered
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void offersTheNewerVersionAndUpdateStartsTheDownload() throws Exception {
		start(2, false);
		runService("REGISTER");
		// The server's code 2 is above the app's 1, so the registration answer brings the offer
		// dialog.
		await(() -> ShadowDialog.getLatestDialog() != null);

		ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
		// The title is the string resource followed by "V" and the version name.
		assertEquals(app.getString(R.string.main_upgrade_title) + "V2.0",
				((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
		assertEquals("Faster pictures", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
		dialog.findViewById(R.id.bt_dialog_ok).performClick();
		AppStart.idle();

		assertFalse(dialog.isShowing());
		Intent upgrade = shadowOf(app).getNextStartedService();
		assertEquals(ACTION + "UPGRADE", upgrade.getAction());
		assertEquals("2.0", upgrade.getStringExtra("Version"));
		// The download Uri joins the server address with the served file's name.
		assertEquals(server.getAddress() + served.getName(), upgrade.getStringExtra("Uri"));
	}

	@Test
	public void laterClosesTheOfferWithoutDownloading() throws Exception {
		start(2, false);
		runService("REGISTER");
		await(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_cancel).performClick();
		AppStart.idle();

		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Later queues no UPGRADE start.
		assertNull(shadowOf(app).getNextStartedService());
	}

	/** Registers against a server offering 2.0 and answers the offer with "update". */
	private void acceptOffer() throws Exception {
		runService("REGISTER");
		await(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
		AppStart.idle();
	}

	private boolean installerAsked() {
		return shadowOf(app).peekNextStartedActivity() != null;
	}

	@Test
	public void downloadsTheOfferedFileShowingProgressAndOpensTheInstaller() throws Exception {
		start(2, false);
		acceptOffer();
		runService("UPGRADE");

		// the file arrives on the worker thread; the main looper then shows the progress in order
		for (int i = 0; i < 200 && download().length() < apk.length; i++)
			Thread.sleep(20);
		String progress = null;
		// Runs main looper tasks one at a time so intermediate progress texts are seen before
		// later tasks replace them; it stops at a non-zero percentage, e.g. "... 33%" matches
		// while "... 0%" does not.
		for (int i = 0; i < 50 && (progress == null || !progress.matches(".* [1-9]\\d*%")); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			progress = notificationText();
		}
		assertTrue("shown: " + progress, progress != null && progress.startsWith(app.getString(R.string.upgrade_downloading)));

		await(this::installerAsked);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(download()), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(download().toPath()));
		// The progress notification is removed once the installer is opened.
		assertNull(notificationText());
	}

	@Test
	public void leavingTheAppStopsTheIdleService() throws Exception {
		MainActivity main = start(1, true);
		UpgradeService upgrade = runService("REGISTER");
		await(() -> !prefs().getString("RegisterDate", "").isEmpty());

		leave(main);
		// DESTORY is the command the app sends when it is left; the 300 ms advance lets the
		// service act on it.
		runService("DESTORY");
		AppStart.idleFor(300);
		assertTrue(shadowOf(upgrade).isStoppedBySelf());
	}

	@Test
	public void theAdAreaFollowsTheServerAndTheNetwork() throws Exception {
		MainActivity main = start(1, true);
		View ad = main.findViewById(R.id.ll_main_ad);
		// The ad stays hidden until the server's answer allows it.
		assertEquals(View.GONE, ad.getVisibility());
		runService("REGISTER");
		await(() -> ad.getVisibility() == View.VISIBLE);
		assertTrue(prefs().getBoolean("DisplayAD", false));

		// Kept so the same network can be restored after it is taken away.
		NetworkInfo network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		setNetwork(null);
		assertEquals(View.GONE, ad.getVisibility());
		setNetwork(network);
		assertEquals(View.VISIBLE, ad.getVisibility());
	}

	private int failures() {
		int n = 0;
		// Counts only answers carrying RegSuccess false; the default of true keeps answers without
		// the extra out of the count.
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if ((ACTION + "REGISTER_PESPOND").equals(i.getAction()) && !i.getBooleanExtra("RegSuccess", true))
				n++;
		return n;
	}

	/** Starts the app with no server at the address; the registration tries again after 30 s, then fails. */
	private MainActivity failRegistration() throws Exception {
		int port;
		// Binds a free loopback port and closes it at once, so nothing listens at the address the
		// app is given.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = closed.getLocalPort();
		}
		MainActivity main = start("http://127.0.0.1:" + port + "/");
		runService("REGISTER");
		// The first failure only schedules a retry, so no failure is reported yet.
		awaitRetry();
		assertEquals(0, failures());
		// Moves looper time 30 s forward so the retry runs and fails; that second failure is the
		// one reported.
		AppStart.idleFor(30000);
		await(() -> failures() == 1);
		return main;
	}

	@Test
	public void aFailedRegistrationIsRetriedOnceThenCounted() throws Exception {
		MainActivity main = failRegistration();
		// One failed day is counted, stamped with today's date.
		assertEquals(1, prefs().getInt("RegFailTimes", 0));
		assertEquals(today(), prefs().getString("RegFailDate", ""));
		assertEquals(View.GONE, main.findViewById(R.id.ll_main_ad).getVisibility());
	}

	@Test
	public void failuresAreCountedOncePerDay() throws Exception {
		// Today's date is already stored, so another failure on the same day must leave the count
		// at 5.
		prefs().edit().putString("RegFailDate", today()).putInt("RegFailTimes", 5).commit();
		failRegistration();
		assertEquals(5, prefs().getInt("RegFailTimes", 0));
	}

	@Test
	public void theThirtiethFailedDayShowsTheAd() throws Exception {
		// An older stored date and 29 earlier days make today's failure the thirtieth counted day,
		// which turns DisplayAD on.
		prefs().edit().putString("RegFailDate", "2000-01-01").putInt("RegFailTimes", 29).commit();
		MainActivity main = failRegistration();
		assertTrue(prefs().getBoolean("DisplayAD", false));
		// Gives the app one second of looper time to show the ad area.
		AppStart.idleFor(1000);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_main_ad).getVisibility());
	}

	@Test
	public void aMissingFileEndsTheDownloadAsFailed() throws Exception {
		MainActivity main = start(2, false);
		acceptOffer();
		// With the file gone, the server cannot deliver it and the download fails.
		assertTrue(served.delete());
		UpgradeService upgrade = runService("UPGRADE");
		// This text is shown at the start of UPGRADE, before any byte has arrived.
		assertEquals(app.getString(R.string.upgrade_requesting), notificationText());

		await(() -> notificationText() == null);
		assertFalse(installerAsked());
		// no download runs any more, so leaving the app stops the service
		leave(main);
		runService("DESTORY");
		AppStart.idleFor(300);
		assertTrue(shadowOf(upgrade).isStoppedBySelf());
	}

	@Test
	public void aStartedDownloadResumesWithRangeFromWhatIsOnDisk() throws Exception {
		serve(2, false);
		// Records a download of 2.0 left unfinished by an earlier run, so the app resumes it
		// without offering again.
		prefs().edit().putString("UpgradeVersion", "2.0").putString("UpgradeUri", server.getAddress() + served.getName()).commit();
		// an earlier run got the first 50000 bytes; zeros here, so only a ranged request can complete the file
		download().getParentFile().mkdirs();
		Files.write(download().toPath(), new byte[50000]);
		start(server.getAddress());

		// REGISTER alone is enough to resume; no dialog or UPGRADE command is involved.
		runService("REGISTER");
		await(this::installerAsked);
		assertNull(ShadowDialog.getLatestDialog());
		// The expected file keeps the 50000 zeros and holds the served bytes from offset 50000 to
		// 149999.
		byte[] expected = apk.clone();
		Arrays.fill(expected, 0, 50000, (byte) 0);
		assertArrayEquals(expected, Files.readAllBytes(download().toPath()));
	}

	@Test
	public void lostNetworkOrStorageSuspendsAndTheirReturnResumes() throws Exception {
		MainActivity main = start(2, false);
		acceptOffer();
		// The offered Uri points at this port, so a later server must listen on the same one to be
		// reached.
		int port = server.getPort();
		// With the server gone, the request fails and its retry is scheduled.
		server.stop();
		UpgradeService upgrade = runService("UPGRADE");
		awaitRetry();
		NetworkInfo network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		setNetwork(null);
		AppStart.idleFor(300);
		String suspended = app.getString(R.string.upgrade_download_suppend);
		assertEquals(suspended, notificationText());

		// the suspended download keeps the service when the app is left
		leave(main);
		runService("DESTORY");
		AppStart.idleFor(300);
		// The service keeps running while the download is suspended.
		assertFalse(shadowOf(upgrade).isStoppedBySelf());

		// the network returns while the storage is gone: still suspended
		server = new UpgradeServer(port, 2, "2.0", served, false, "");
		// Storage is unmounted before the network returns, so only the network condition is met.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		setNetwork(network);
		AppStart.idleFor(300);
		assertEquals(suspended, notificationText());
		// No file is written while the storage is missing.
		assertFalse(download().exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Mounting together with the ACTION_MEDIA_MOUNTED broadcast meets both conditions, and the
		// download completes.
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory())));
		await(this::installerAsked);
		assertArrayEquals(apk, Files.readAllBytes(download().toPath()));
	}

	private HttpServer other;
	/**
	 * Volatile because the server thread writes it and the test thread reads it.
	 */
	private volatile String received;

	@After
	public void stopOther() {
		if (other != null)
			other.stop(0);
	}

	/** A server on port (0: a free one) that keeps each request's body and answers with code and body, chunked if asked. */
	private String answer(int port, int code, byte[] body, boolean chunked) throws IOException {
		// A backlog of 0 lets the system choose its default.
		other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		// The context "/" matches every path, including the file name in the offered Uri.
		other.createContext("/", e -> {
			received = new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// For this JDK server a length of 0 sends a chunked body; otherwise the exact length
			// is sent.
			e.sendResponseHeaders(code, chunked ? 0 : body.length);
			try (OutputStream out = e.getResponseBody()) {
				out.write(body);
			}
		});
		other.start();
		// The port actually bound, which differs from the argument when 0 was given.
		return "http://127.0.0.1:" + other.getAddress().getPort() + "/";
	}

	@Test
	public void theRegistrationSendsAPhoneModelInChineseUnchanged() throws Exception {
		// A model name with non-ASCII characters.
		ShadowBuild.setModel("红米 Note");
		start(answer(0, 200, "{\"DisplayAD\":false}".getBytes(StandardCharsets.UTF_8), false));
		runService("REGISTER");
		await(() -> !prefs().getString("RegisterDate", "").isEmpty());
		// The request body, decoded as UTF-8, must hold the name as it is, not escaped.
		assertTrue(received, received.contains("\"PhoneModel\":\"红米 Note\""));
	}

	/** After the offer of start(2, ..), the file's address answers with code and body. */
	private void downloadFrom(int code, byte[] body, boolean chunked) throws Exception {
		acceptOffer();
		// The handler from answer takes the offer server's port, so the Uri given in the offer now
		// reaches it.
		int port = server.getPort();
		server.stop();
		answer(port, code, body, chunked);
		runService("UPGRADE");
	}

	@Test
	public void aServerErrorEndsTheDownloadAsFailed() throws Exception {
		start(2, false);
		downloadFrom(500, "Internal Server Error".getBytes(StandardCharsets.UTF_8), false);
		await(() -> notificationText() == null);
		assertFalse(installerAsked());
		// A failed download leaves no file behind.
		assertFalse(download().exists());
	}

	@Test
	public void aChunkedFileOfUnknownLengthIsDownloadedWhole() throws Exception {
		start(2, false);
		// The chunked answer gives no length, so the app has to read until the end of the stream.
		downloadFrom(200, apk, true);
		await(this::installerAsked);
		assertArrayEquals(apk, Files.readAllBytes(download().toPath()));
	}
}
