/*
 * Shows a side strip of chosen app shortcuts over a transparent background, opened from the
 * floating button that AppService adds to the window. onCreate hides that button, sizes the strip
 * and the installed-apps panel for the current rotation, and fills two lists from the launcher
 * activities. Each activity goes into the shortcut list if its package is in the
 * semicolon-separated list saved under SettingScreen.PREF_APPLICATION_LIST; otherwise it goes into
 * the installed list. In edit mode the installed grid slides in, and apps move between the lists
 * by drag and drop or by tapping. The done button saves the shortcut packages and leaves edit
 * mode; onPause and onResume show and hide the service's button around this screen.
 */
package com.belnenex.multi.screen.window;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DragEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class ForgroundScreen extends Activity {

	Animation  slideRightAnim, slideLeftAnim;
	ImageButton settingsButton, doneButton, addButton;
	LinearLayout shortcutLayout, installedLayout;
	GridView installedGridView;
	ListView shortcutListView;
	/**
	 * True while the installed panel is shown; it decides whether a shortcut tap launches the app
	 * or moves it back, and hideScreen does nothing while it is set.
	 */
	Boolean editMode = false;
	SharedPreferences prefs;
	InstalledAppAdapter installedAdapter;
	SelectedAppAdapter shortcutAdapter; 

	/**
	 * The two lists split the launcher activities between them; each change to either list is
	 * followed by notifyDataSetChanged on its adapter.
	 */
	List<ResolveInfo> shortcutApps = new ArrayList<ResolveInfo>();
	List<ResolveInfo>  installedApps = new ArrayList<ResolveInfo>();

	RelativeLayout mainLayout;

	/**
	 * Set by the grid's long-click handler and read by dragListener when the drag starts and when
	 * the item is dropped.
	 */
	ResolveInfo dragItem ;
	int dragPosition, rotation, screenWidth, screenHeight;

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mainlayout:
				hideScreen();
				break;
			case R.id.add_btn:
				if(!editMode){
					
						// The key is the package name plus "HelpShown" and defaults to true, so
						// the help appears on every edit until "Got it" stores false.
						if(prefs.getBoolean(getPackageName()+"HelpShown", true)){
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ForgroundScreen.this);
						alertDialogBuilder.setTitle(" Help");
						alertDialogBuilder
						.setMessage("Drag and drop items to add to side window")
						.setNeutralButton("Got it", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								prefs.edit().putBoolean(getPackageName()+"HelpShown", false).commit();
							}
						});
						AlertDialog helpDialog = alertDialogBuilder.create();
						helpDialog.show();
					}

					// The themed background shows only in edit mode; exitEditMode sets it back to
					// transparent when the slide-out animation ends.
					mainLayout.setBackgroundResource(prefs.getInt(ThemesOption.THEME_BACKGROIND,R.drawable.background5));
					installedLayout.setVisibility(View.VISIBLE);
					installedLayout.startAnimation(slideRightAnim);
					editMode = true;

					installedAdapter.notifyDataSetChanged();
					// The adapter is rebuilt because editMode is a constructor argument, so the
					// shortcut rows are redrawn for editing.
					shortcutAdapter = new SelectedAppAdapter(shortcutApps, ForgroundScreen.this, editMode);
					shortcutListView.setAdapter(shortcutAdapter);
				}
				break;

			case R.id.settings_btn:
				shortcutLayout.setVisibility(View.INVISIBLE);
				Intent intent = new Intent(ForgroundScreen.this, SettingScreen.class);
				startActivity(intent);
				// Finishing this screen runs onPause, which shows the floating button again.
				finish();
				break;

			case R.id.done_btn:
				// Two shortcuts, com.a and com.b, give ";com.a;com.b"; in loadApps the leading
				// separator splits off an empty first token, which matches no package.
				String appString = "";
				for (int i = 0; i < shortcutApps.size(); i++) {
					appString += ";"+shortcutApps.get(i).activityInfo.packageName;
				}
				// save application list to preferance
				prefs.edit().putString(SettingScreen.PREF_APPLICATION_LIST, appString).commit();
				exitEditMode();
				break;
			default:
				break;

			}
		}
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgound_layout);

		prefs = PreferenceManager.getDefaultSharedPreferences(ForgroundScreen.this.getApplicationContext());

		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		slideRightAnim = AnimationUtils.loadAnimation(this, R.anim.slide_right);
		slideLeftAnim = AnimationUtils.loadAnimation(this, R.anim.slide_left);
		// The floating button stays hidden while this screen is shown; onPause makes it visible
		// again.
		AppService.showListButton.setVisibility(View.INVISIBLE);


		mainLayout = (RelativeLayout) findViewById(R.id.mainlayout);
		mainLayout.setBackgroundColor(Color.TRANSPARENT);
		mainLayout.setOnClickListener(clickListener);


		installedLayout =  (LinearLayout) findViewById(R.id.installedlayout);
		installedLayout.setVisibility(View.GONE);


		shortcutLayout = (LinearLayout)findViewById(R.id.shortcutlayout);
		shortcutLayout.startAnimation(slideRightAnim);
		// Both panels share one drag listener, which tells them apart by view id.
		shortcutLayout.setOnDragListener(dragListener);
		installedLayout.setOnDragListener(dragListener);

		shortcutListView = (ListView)findViewById(R.id.shortcutGridView);
		installedGridView = (GridView) findViewById(R.id.installedGridView);


		shortcutLayout.setBackgroundResource(prefs.getInt(ThemesOption.SIDE_STRIP_BACKGROIND,R.drawable.bar5));


		addButton = (ImageButton)findViewById(R.id.add_btn);
		addButton.setOnClickListener(clickListener);
		addButton.setImageResource(prefs.getInt(ThemesOption.EDIT_BTN_BACKGROIND,R.drawable.edit5));

		doneButton = (ImageButton)findViewById(R.id.done_btn);
		doneButton.setOnClickListener(clickListener);

		settingsButton = (ImageButton)findViewById(R.id.settings_btn);
		settingsButton.setOnClickListener(clickListener);
		settingsButton.setImageResource(prefs.getInt(ThemesOption.SETTINGS_BTN_BACKGROIND,R.drawable.settings5));


		rotation = this.getWindowManager().getDefaultDisplay().getRotation();
		RelativeLayout.LayoutParams listlayoutParams = null;
		Log.d("check", "orientation"+rotation);

		// Portrait on a 1080-pixel-wide screen gives a 270-pixel strip and a 702-pixel, 3-column
		// grid. Landscape at 1920x1080 gives a 270-pixel strip (25% of the height) and a
		// 1920-378=1542-pixel, 4-column grid.
		switch (rotation) {
		case Surface.ROTATION_0:
		case Surface.ROTATION_180:
			Log.d("check", "ROTATION_180, 0");
			shortcutLayout.setLayoutParams(new RelativeLayout.LayoutParams((int)(screenWidth*0.25), LayoutParams.MATCH_PARENT));
			listlayoutParams = new RelativeLayout.LayoutParams((int)(screenWidth*0.65), LayoutParams.MATCH_PARENT);
			installedGridView.setNumColumns(3);
			break;
		case Surface.ROTATION_90:
		case Surface.ROTATION_270:
			Log.d("check", "ROTATION_270, 90");
			shortcutLayout.setLayoutParams(new RelativeLayout.LayoutParams((int)(screenHeight*0.25), LayoutParams.MATCH_PARENT));
			listlayoutParams = new RelativeLayout.LayoutParams((int)(screenWidth-(screenHeight*0.35)), LayoutParams.MATCH_PARENT);
			installedGridView.setNumColumns(4);
			break;
		default:
			break;
		}

		// The grid is pinned to the right edge, across from the strip.
		listlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		installedLayout.setLayoutParams(listlayoutParams);

		loadApps();

		// launch application, or move it back to installed list in edit mode
		shortcutListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				ResolveInfo selectedApp = shortcutApps.get(position);

				// In edit mode a tapped shortcut goes to the end of the installed list, not back
				// to its old place.
				if(editMode){
					shortcutApps.remove(position);
					installedApps.add(selectedApp);

					installedAdapter.notifyDataSetChanged();
					shortcutAdapter.notifyDataSetChanged();
				}else{
					// The app opens through its package's launch intent, and the overlay layout is
					// hidden behind it.
					Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(shortcutApps.get(position).activityInfo.packageName);
					startActivity(LaunchIntent);
					mainLayout.setVisibility(View.GONE);
				}
			}
		});


		installedGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Dragging passes an empty plain-text ClipData and the grid cell as local state;
				// the dropped item and its index come from dragItem and dragPosition.
				Drawable drawable = installedApps.get(position).loadIcon(getPackageManager());
				DragShadow shadow = new DragShadow(view, drawable);
				view.startDrag(ClipData.newPlainText("",""), shadow, view, 0);
				dragPosition = position;
				dragItem = installedApps.get(position);	

				return true;
			}
		});
	}

	/**
	 * Clears any running animation, starts the slide-out, and finishes 200 ms later so the slide
	 * can play before the activity closes.
	 */
	private void hideScreen(){
		if(!editMode){
			shortcutLayout.clearAnimation();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 200);
			shortcutLayout.startAnimation(slideLeftAnim);

		}
	}

	/**
	 * Edit Mode setting
	 * disable Edit mode
	 */
	private void exitEditMode(){
		// The listener hides the panel only when the slide ends, so the panel stays visible while
		// it animates. It stays attached to slideLeftAnim, which hideScreen also plays on the
		// strip, so it runs again when that slide ends.
		if(editMode){
			installedLayout.startAnimation(slideLeftAnim);
			slideLeftAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					installedLayout.setVisibility(View.GONE);
					mainLayout.setBackgroundColor(Color.TRANSPARENT);
				}
			});
			editMode = false;

			shortcutAdapter = new SelectedAppAdapter(shortcutApps, ForgroundScreen.this, editMode);
			shortcutListView.setAdapter(shortcutAdapter);	
		}
	}

	/**
	 * Load all installed application and load selected application from preference.
	 */
	private void loadApps(){
		// Both lists are cleared so that a reload starts empty.
		installedApps.removeAll(installedApps);
		shortcutApps.removeAll(shortcutApps);

		// Matches every activity that appears in the launcher.
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		launchableActivities = getPackageManager().queryIntentActivities(mainIntent, 0);

		// Shortcuts keep the order of the query result, not the saved order, and empty tokens
		// match no package.
		String[] savedApps = prefs.getString(SettingScreen.PREF_APPLICATION_LIST, "").split(";");
		if(savedApps.length > 0){
			for (int i = 0; i < launchableActivities.size(); i++) {
				ResolveInfo info = launchableActivities.get(i);

				Boolean isSaved = false;
				for (int j = 0; j < savedApps.length;j++) {
					if(savedApps[j].trim().equals(info.activityInfo.packageName)) {
						isSaved = true;break;
					}
				}

				if(!isSaved)
					installedApps.add(info);
				else if (isSaved) 
					shortcutApps.add(info);

			}
			Log.d("check", " "+installedApps.size());
			Log.d("check", " "+shortcutApps.size());

		}else {
			for (int j = 0; j < launchableActivities.size(); j++) {
				installedApps.add(launchableActivities.get(j));
			}
		}

		// New adapters are built over the newly filled lists.
		installedAdapter = new InstalledAppAdapter(installedApps, this);
		shortcutAdapter = new SelectedAppAdapter(shortcutApps, this, editMode);
		installedGridView.setAdapter(installedAdapter);
		shortcutListView.setAdapter(shortcutAdapter);
	}

	/**
	 * Drag shadow that draws the dragged app's icon at 1.5 times the view size.
	 */
	private final class DragShadow extends View.DragShadowBuilder {
		Drawable icon;
		public DragShadow(View view, Drawable drawable) {
			super(view);
			icon = drawable;
		}

		@Override
		public void onDrawShadow(Canvas canvas) {
			icon.draw(canvas);
		}

		@Override
		public void onProvideShadowMetrics(Point size, Point touch) {    
			View view = getView();
			int height = (int) (view.getHeight()*1.5);    
			int width = (int) (view.getWidth()*1.5);    
			// The icon's bounds must be set here, because onDrawShadow draws it with these bounds.
			icon.setBounds(0, 0, width, height);    
			size.set(width, height);    
			touch.set(width/2, height/2);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// A rotation is only logged; the panel sizes set in onCreate are not recalculated here.
		if(getWindowManager().getDefaultDisplay().getRotation() != rotation){
			Log.d("check", "rotated");
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Holds the result of the last launcher query made in loadApps.
	 */
	private List<ResolveInfo> launchableActivities;

	View.OnDragListener dragListener = new View.OnDragListener() {

		@Override
		public boolean onDrag(View v, DragEvent event) {
			switch(event.getAction()) {
			// A drop on the strip puts the app at the top of the shortcut list; a drop anywhere
			// else puts it back at its old grid index.
			case DragEvent.ACTION_DROP:
				Log.i("Drag ", "Drop");
				if (v.getId()==R.id.shortcutlayout) {
					//Adding application to shortcut list
					shortcutApps.add(0,dragItem);
					shortcutAdapter.notifyDataSetChanged();
				} else {
					//Returning application to installed list
					installedApps.add(dragPosition, dragItem);
					installedAdapter.notifyDataSetChanged();
				}
				break;
			// DRAG_STARTED reaches both panels, so the item is taken out of the installed list
			// only in the strip's call, and only once.
			case DragEvent.ACTION_DRAG_STARTED:
				if (v.getId()==R.id.shortcutlayout) {
					Log.i("Drag ", "Drag Started "+"");
					installedApps.remove(dragPosition);
					installedAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
			// Returning true keeps both panels receiving the later events of the drag, including
			// the drop.
			return true;
		}
	};

	@Override
	protected void onResume() {
		// The static button is null whenever AppService is not running.
		if(AppService.showListButton != null)
			AppService.showListButton.setVisibility(View.INVISIBLE);
		super.onResume();
	}

	@Override
	protected void onPause() {
		if(AppService.showListButton != null)
			AppService.showListButton.setVisibility(View.VISIBLE);
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// exitEditMode clears editMode at once, so hideScreen then closes the screen on the same
		// back press.
		if(editMode){
			exitEditMode();
		}
		hideScreen();
	}
}
