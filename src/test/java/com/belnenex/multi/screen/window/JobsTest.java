/*
 * Drives the app's screens and floating-button service under Robolectric, with one test per
 * user-facing job and then tests for the rules those jobs rely on. setUp gives the fake package
 * manager three launchable apps. The helpers reach each screen only the way the app does: settings
 * through its launch intent, the service through the intent the window toggle started, and the
 * strip through the intent the floating button started. The default shared preferences carry state
 * between screens, so tests seed the shortcut list before opening the strip and read back toggles,
 * themes and saved shortcuts afterwards. No ad class here ever delivers an ad, so every
 * ad-dependent path takes its fallback.
 */
package com.belnenex.multi.screen.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** One test for each job in shared/JOBS.md, then the rules those jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	/**
	 * Package names for the fake installed apps; setUp registers each one with a launcher activity
	 * named pkg + ".Main".
	 */
	static final String MAPS = "com.example.maps", MAIL = "com.example.mail", NOTES = "com.example.notes";

	/**
	 * Refreshed in setUp before every test. prefs is the default preferences file the screens read
	 * and write.
	 */
	Application app;
	ShadowApplication shadowApp;
	SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowApp = shadowOf(app);
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// A MAIN/LAUNCHER filter makes each package count as launchable, which is what puts it in
		// the strip's installed grid in job4.
		for (String pkg : new String[] {MAPS, MAIL, NOTES}) {
			ComponentName main = new ComponentName(pkg, pkg + ".Main");
			// The fake package manager only accepts an intent filter for a component it already
			// knows, so the activity is added first.
			shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
			IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
			launcher.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		}
	}

	// ---- helpers: each starts a screen the way the app itself does

	SettingScreen openSettings() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails here if the manifest's launcher activity stops being SettingScreen, rather than
		// quietly testing another screen.
		assertEquals(SettingScreen.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(SettingScreen.class, launch).setup().get();
	}

	/** Turns the floating window on in SettingScreen and creates the service that it started. */
	ServiceController<AppService> startFloatingButton() {
		SettingScreen settings = openSettings();
		// Robolectric only records the startService intent that this click causes.
		// getNextStartedService then consumes it, so later calls see only newer starts, such as
		// the restart in job10.
		settings.findViewById(R.id.enable_side_list).performClick();
		return Robolectric.buildService(AppService.class, shadowApp.getNextStartedService()).create();
	}

	/** Touches the floating button and opens the screen that it started. */
	ActivityController<ForgroundScreen> openStrip() {
		startFloatingButton();
		// A bare ACTION_DOWN is enough for the button to start the strip, as job3 also shows.
		AppService.showListButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		return Robolectric.buildActivity(ForgroundScreen.class, shadowApp.getNextStartedActivity()).setup();
	}

	/**
	 * Reads packages in adapter order and assumes every item is a ResolveInfo.
	 */
	static List<String> packagesIn(AdapterView<?> list) {
		List<String> packages = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			packages.add(((ResolveInfo) list.getAdapter().getItem(i)).activityInfo.packageName);
		return packages;
	}

	static View row(AdapterView<?> list, int position) {
		// Builds a fresh row with no recycled view, so it reflects the adapter's current data even
		// when the list has never laid out its children.
		return list.getAdapter().getView(position, null, list);
	}

	static int resId(Drawable drawable) {
		// Gives the resource id the drawable was inflated from. Drawables built in code carry
		// none, which is why job10 checks the highlight with instanceof.
		return shadowOf(drawable).getCreatedFromResId();
	}

	static void idle() {
		// Runs only main-looper tasks that are already due. Delayed work such as the slide-out
		// needs idleFor instead.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ---- one test a job

	@Test
	public void job1_openTheAppShowsSavedTogglesAndLoadsAds() {
		SettingScreen settings = openSettings();
		idle(); // the interstitial stand-in reports its failure, and the offer wall is asked for

		// On fresh preferences the window toggle is off and the names toggle is on. While names
		// are shown the names toggle uses hide_name_text; job9 sees show_name_text after turning
		// them off.
		assertFalse(((ToggleButton) settings.findViewById(R.id.enable_side_list)).isChecked());
		ToggleButton names = settings.findViewById(R.id.enable_app_name);
		assertTrue(names.isChecked());
		assertEquals(R.drawable.hide_name_text, resId(names.getBackground()));
		assertTrue(settings.bannerAd != null && settings.fullscreenAd != null && settings.interstitialAd != null);
		// The interstitial's load failure must not close the settings screen.
		assertFalse(settings.isFinishing());
	}

	@Test
	public void job2_floatingWindowToggleSavesAndStartsOrStopsTheService() {
		SettingScreen settings = openSettings();
		View toggle = settings.findViewById(R.id.enable_side_list);

		toggle.performClick();
		// The opposite defaults (false here, true at the second check) prove the value was really
		// written and not just defaulted.
		assertTrue(prefs.getBoolean(SettingScreen.ENABLE_SLIDE_WINDOW, false));
		assertEquals(AppService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

		toggle.performClick();
		assertFalse(prefs.getBoolean(SettingScreen.ENABLE_SLIDE_WINDOW, true));
		assertEquals(AppService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void job3_floatingButtonOverlayOpensTheStripInANewTask() {
		ServiceController<AppService> service = startFloatingButton();
		// The shadow lists every view added to the window manager, which is how the overlay is
		// found.
		ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(WindowManager.class));
		View overlay = service.get().overlayView;
		assertTrue(windows.getViews().contains(overlay));
		ImageButton button = overlay.findViewById(R.id.show_list);
		// With no theme picked, the fifth drawable set is used: button5 here, and bar5, edit5 and
		// settings5 in job4.
		assertEquals(R.drawable.button5, resId(button.getBackground()));

		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Intent opened = shadowApp.getNextStartedActivity();
		assertEquals(ForgroundScreen.class.getName(), opened.getComponent().getClassName());
		// A service has no task of its own, and Android refuses an activity start from a
		// non-activity context unless it carries NEW_TASK.
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		service.destroy();
		// Destroying the service must remove the overlay, or the window would outlive it.
		assertFalse(windows.getViews().contains(overlay));
	}

	@Test
	public void job4_stripListsSavedShortcutsAndGridTheRest() {
		// The shortcut list is saved as package names each preceded by ";". This is the same
		// format done writes back in job6.
		prefs.edit().putString(SettingScreen.PREF_APPLICATION_LIST, ";" + MAIL).commit();
		ActivityController<ForgroundScreen> controller = openStrip();
		ForgroundScreen strip = controller.get();

		assertEquals(List.of(MAIL), packagesIn(strip.findViewById(R.id.shortcutGridView)));
		List<String> grid = packagesIn(strip.findViewById(R.id.installedGridView));
		// The grid holds every launchable app that is not already a shortcut, including this app
		// itself.
		assertTrue(grid.containsAll(List.of(MAPS, NOTES, app.getPackageName())) && !grid.contains(MAIL));
		assertEquals(R.drawable.bar5, resId(strip.findViewById(R.id.shortcutlayout).getBackground()));
		assertEquals(R.drawable.edit5, resId(((ImageButton) strip.findViewById(R.id.add_btn)).getDrawable()));
		assertEquals(R.drawable.settings5, resId(((ImageButton) strip.findViewById(R.id.settings_btn)).getDrawable()));
		// The floating button is hidden while the strip is up and shown again once the strip
		// pauses.
		assertEquals(View.INVISIBLE, AppService.showListButton.getVisibility());

		controller.pause();
		assertEquals(View.VISIBLE, AppService.showListButton.getVisibility());
	}

	@Test
	public void job5_tappingAShortcutLaunchesThatApp() {
		prefs.edit().putString(SettingScreen.PREF_APPLICATION_LIST, ";" + NOTES).commit();
		ForgroundScreen strip = openStrip().get();
		AdapterView<?> shortcuts = strip.findViewById(R.id.shortcutGridView);

		// The fresh row from row() stands in for the tapped child.
		shortcuts.performItemClick(row(shortcuts, 0), 0, 0);
		Intent launched = shadowApp.getNextStartedActivity();
		assertEquals(NOTES, launched.getComponent().getPackageName());
		// The launch intent carries the LAUNCHER category, as a tap on a home screen would.
		assertTrue(launched.hasCategory(Intent.CATEGORY_LAUNCHER));
	}

	@Test
	public void job6_editModeDragsAppsIntoTheStripAndSavesThem() {
		ForgroundScreen strip = openStrip().get();
		AdapterView<?> shortcuts = strip.findViewById(R.id.shortcutGridView);
		AdapterView<?> grid = strip.findViewById(R.id.installedGridView);

		// Entering edit mode shows the installed grid and, the first time, a help dialog that must
		// be dismissed with its neutral button.
		strip.findViewById(R.id.add_btn).performClick();
		assertEquals(View.VISIBLE, strip.findViewById(R.id.installedlayout).getVisibility());
		AlertDialog help = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		help.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

		drag(strip, grid, MAPS, R.id.shortcutlayout);
		drag(strip, grid, MAIL, R.id.shortcutlayout);
		// MAPS is dropped first and MAIL second, yet the result is [MAIL, MAPS]: each drop goes in
		// at the front.
		assertEquals(List.of(MAIL, MAPS), packagesIn(shortcuts));
		assertFalse(packagesIn(grid).contains(MAIL) || packagesIn(grid).contains(MAPS));
		// In edit mode each shortcut row shows its cross.
		assertEquals(View.VISIBLE, row(shortcuts, 0).findViewById(R.id.crossImageView).getVisibility());

		// In edit mode a tap removes the shortcut instead of launching the app.
		shortcuts.performItemClick(row(shortcuts, 1), 1, 1); // MAPS goes back to the grid
		assertEquals(List.of(MAIL), packagesIn(shortcuts));
		assertTrue(packagesIn(grid).contains(MAPS));

		strip.findViewById(R.id.done_btn).performClick();
		// Done saves only what is left in the strip and leaves edit mode.
		assertEquals(";" + MAIL, prefs.getString(SettingScreen.PREF_APPLICATION_LIST, null));
		assertFalse(strip.editMode);
	}

	/** Long-presses the app in the grid, then sends what Android sends: drag started to both layouts, then the drop. */
	static void drag(ForgroundScreen strip, AdapterView<?> grid, String pkg, int dropOn) {
		// The position is looked up again on every call, because earlier drags remove apps from
		// the grid.
		int position = packagesIn(grid).indexOf(pkg);
		// The drop events below carry null clip data and local state, so the screen can only learn
		// which app is being dragged from this long press.
		grid.getOnItemLongClickListener().onItemLongClick(grid, row(grid, position), position, position);
		DragEvent started = DragEvent.obtain(DragEvent.ACTION_DRAG_STARTED, 0, 0, 0, 0, 0, null, null, null, null, null, false);
		// This mirrors Android, which sends ACTION_DRAG_STARTED to every view before the drop
		// reaches the view it lands on.
		strip.findViewById(R.id.shortcutlayout).dispatchDragEvent(started);
		strip.findViewById(R.id.installedlayout).dispatchDragEvent(started);
		strip.findViewById(dropOn).dispatchDragEvent(
				DragEvent.obtain(DragEvent.ACTION_DROP, 0, 0, 0, 0, 0, null, null, null, null, null, false));
	}

	@Test
	public void job7_tapOutsideOrBackSlidesOutAndFinishes() {
		ForgroundScreen tapped = openStrip().get();
		tapped.findViewById(R.id.mainlayout).performClick();
		assertFalse(tapped.isFinishing()); // the slide-out plays first
		// 200 ms is long enough for the slide-out to end and the finish to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(tapped.isFinishing());

		ForgroundScreen editing = openStrip().get();
		editing.findViewById(R.id.add_btn).performClick();
		// Back while editing first leaves edit mode, and then still slides out and finishes.
		editing.onBackPressed();
		assertFalse(editing.editMode);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(editing.isFinishing());
	}

	@Test
	public void job8_settingsButtonOpensSettingsAndFinishes() {
		ForgroundScreen strip = openStrip().get();
		strip.findViewById(R.id.settings_btn).performClick();

		assertEquals(SettingScreen.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
		// Unlike the slide-out, this finish needs no idle.
		assertTrue(strip.isFinishing());
	}

	@Test
	public void job9_appNameToggleHidesNamesInBothLists() {
		SettingScreen settings = openSettings();
		ToggleButton names = settings.findViewById(R.id.enable_app_name);
		names.performClick();
		assertFalse(prefs.getBoolean(SettingScreen.ENABLE_APP_NAME, true));
		assertEquals(R.drawable.show_name_text, resId(names.getBackground()));

		// Seeded so the shortcut list has a row 0; the grid already has rows from setUp's apps.
		prefs.edit().putString(SettingScreen.PREF_APPLICATION_LIST, ";" + MAPS).commit();
		ForgroundScreen strip = openStrip().get();
		// Names are hidden with GONE in both the shortcut list and the grid.
		assertEquals(View.GONE, row(strip.findViewById(R.id.shortcutGridView), 0).findViewById(R.id.appNames).getVisibility());
		assertEquals(View.GONE, row(strip.findViewById(R.id.installedGridView), 0).findViewById(R.id.installedAppNames).getVisibility());
	}

	@Test
	public void job10_pickingAThemeStoresItRestartsTheButtonAndMovesTheHighlight() {
		ServiceController<AppService> service = startFloatingButton(); // the floating window is on
		ThemesOption themes = Robolectric.buildActivity(ThemesOption.class).setup().get();
		AdapterView<?> thumbnails = themes.findViewById(R.id.gridview);
		// Six theme thumbnails. The highlighted cell has a ColorDrawable background, and before
		// any pick that is index 4, the fifth theme, matching the default button5.
		assertEquals(6, thumbnails.getAdapter().getCount());
		assertTrue(thumbnails.getChildAt(4).findViewById(R.id.theme_frame).getBackground() instanceof ColorDrawable);

		thumbnails.performItemClick(thumbnails.getChildAt(1), 1, 1);
		// The window is on, so the pick stops the service and starts it again. The start is the
		// next one recorded, because startFloatingButton consumed the first.
		assertEquals(AppService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
		assertEquals(AppService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
		idle(); // the grid redraws its cells
		assertTrue(thumbnails.getChildAt(1).findViewById(R.id.theme_frame).getBackground() instanceof ColorDrawable);
		// The cell that loses the highlight goes back to background_with_shadow.
		assertEquals(R.drawable.background_with_shadow, resId(thumbnails.getChildAt(4).findViewById(R.id.theme_frame).getBackground()));

		service.destroy();
		prefs.edit().putString(SettingScreen.PREF_APPLICATION_LIST, ";" + MAPS).commit();
		ForgroundScreen strip = openStrip().get();
		// Index 1 gives the "2" drawables throughout: button, bar, edit and settings icons. The
		// label colour also follows the theme.
		assertEquals(R.drawable.button2, resId(AppService.showListButton.getBackground()));
		assertEquals(R.drawable.bar2, resId(strip.findViewById(R.id.shortcutlayout).getBackground()));
		assertEquals(R.drawable.edit2, resId(((ImageButton) strip.findViewById(R.id.add_btn)).getDrawable()));
		assertEquals(R.drawable.settings2, resId(((ImageButton) strip.findViewById(R.id.settings_btn)).getDrawable()));
		TextView label = row(strip.findViewById(R.id.shortcutGridView), 0).findViewById(R.id.appNames);
		assertEquals(0xff1b3d35, label.getCurrentTextColor());
	}

	@Test
	public void job11_rateOpensTheMarketPage() {
		openSettings().findViewById(R.id.rate_app_btn).performClick();
		Intent market = shadowApp.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The market page is addressed by the app's own package id.
		assertEquals("market://details?id=com.belnenex.multi.screen.window", market.getDataString());
	}

	@Test
	public void job12_moreAppsFallsBackToTheOfferWall() {
		SettingScreen settings = openSettings();
		assertTrue(settings.findViewById(R.id.more_app_btn).performClick()); // the full-screen ad is never ready
		// The fallback offer wall confirms at once that it has nothing to show, so no activity
		// starts and settings stays open.
		assertNull(shadowApp.getNextStartedActivity());
		assertFalse(settings.isFinishing());
	}

	@Test
	public void job13_backLeavesSettingsAndThemes() {
		SettingScreen settings = openSettings();
		settings.onBackPressed();
		assertTrue(settings.isFinishing());

		ThemesOption themes = Robolectric.buildActivity(ThemesOption.class).setup().get();
		themes.onBackPressed();
		assertTrue(themes.isFinishing());
	}

	// ---- rules the jobs rest on

	@Test
	public void helpDialogIsShownOnlyUntilGotItIsPressed() {
		ForgroundScreen strip = openStrip().get();
		strip.findViewById(R.id.add_btn).performClick();
		AlertDialog first = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		first.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle(); // the dialog hands the click on through its handler
		strip.findViewById(R.id.done_btn).performClick();
		// Done with no shortcuts saves an empty string, not null.
		assertEquals("", prefs.getString(SettingScreen.PREF_APPLICATION_LIST, null));

		strip.findViewById(R.id.add_btn).performClick();
		// The latest dialog is still the first one, so no new help dialog appeared after "got it".
		assertTrue(ShadowAlertDialog.getLatestDialog() == first);
	}

	@Test
	public void dropOnTheGridPutsTheAppBackAtItsPlace() {
		ForgroundScreen strip = openStrip().get();
		AdapterView<?> grid = strip.findViewById(R.id.installedGridView);
		strip.findViewById(R.id.add_btn).performClick();
		List<String> before = packagesIn(grid);

		// An app dropped on the grid's layout goes back to its old position: the grid order is
		// unchanged and the strip stays empty.
		drag(strip, grid, before.get(0), R.id.installedlayout);
		assertEquals(before, packagesIn(grid));
		assertTrue(packagesIn(strip.findViewById(R.id.shortcutGridView)).isEmpty());
	}

	@Test
	public void exitingEditModeHidesTheCrosses() {
		prefs.edit().putString(SettingScreen.PREF_APPLICATION_LIST, ";" + MAPS).commit();
		ForgroundScreen strip = openStrip().get();
		AdapterView<?> shortcuts = strip.findViewById(R.id.shortcutGridView);
		// Outside edit mode the cross is INVISIBLE, both before editing and after done.
		assertEquals(View.INVISIBLE, row(shortcuts, 0).findViewById(R.id.crossImageView).getVisibility());

		strip.findViewById(R.id.add_btn).performClick();
		strip.findViewById(R.id.done_btn).performClick();
		assertEquals(View.INVISIBLE, row(shortcuts, 0).findViewById(R.id.crossImageView).getVisibility());
		shortcuts.performItemClick(row(shortcuts, 0), 0, 0); // outside edit mode a tap launches again
		assertEquals(MAPS, shadowApp.getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void themePickedWhileTheWindowIsOffStartsNoService() {
		ThemesOption themes = Robolectric.buildActivity(ThemesOption.class).setup().get();
		AdapterView<?> thumbnails = themes.findViewById(R.id.gridview);
		thumbnails.performItemClick(row(thumbnails, 0), 0, 0);

		// The first thumbnail stores the drawable id background1 under THEME_BACKGROIND.
		assertEquals(R.drawable.background1, prefs.getInt(ThemesOption.THEME_BACKGROIND, 0));
		// The window is off, so picking a theme neither stops nor starts the service.
		assertNull(shadowApp.getNextStartedService());
		assertNull(shadowApp.getNextStoppedService());
	}
}
