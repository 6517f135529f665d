/*
 * Lets the user pick one of six themes from a grid of thumbnails and saves the choice as
 * preferences that other classes read. The arrays are parallel: the clicked grid position indexes
 * all of them, and the stored values are drawable resource ids plus a text color. After saving, a
 * running AppService is stopped and started again if the slide window setting is on. The grid is
 * then redrawn so the highlighted frame moves to the new theme. Ads are loaded in onCreate, and
 * one may be shown when the user leaves with Back.
 */
package com.belnenex.multi.screen.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.homesdk.interstitial.FullscreenAd;

public class ThemesOption extends AdScreen {

	/**
	 * The thumbnail count sets the grid size, so every other array needs at least as many entries
	 * or a click indexes past its end.
	 */
	Integer[] thumbnails = {
			R.drawable.thumb1,
			R.drawable.thumb2,
			R.drawable.thumb3,
			R.drawable.thumb4,
			R.drawable.thumb5,
			R.drawable.thumb6
	};
	
	Integer[] editIcons = {
			R.drawable.edit1,
			R.drawable.edit2,
			R.drawable.edit3,
			R.drawable.edit4,
			R.drawable.edit5,
			R.drawable.edit6
	};
	
	Integer[] sideStripBackgrounds = {
			R.drawable.bar1,
			R.drawable.bar2,
			R.drawable.bar3,
			R.drawable.bar4,
			R.drawable.bar5,
			R.drawable.bar6
	};
	
	Integer[] slideButtonBackgrounds = {
			R.drawable.button1,
			R.drawable.button2,
			R.drawable.button3,
			R.drawable.button4,
			R.drawable.button5,
			R.drawable.button6
	};
	
	Integer[] settingsIcons = {
			R.drawable.settings1,
			R.drawable.settings2,
			R.drawable.settings3,
			R.drawable.settings4,
			R.drawable.settings5,
			R.drawable.settings6
	};
	
	Integer[] themeBackgrounds = {
			R.drawable.background1,
			R.drawable.background2,
			R.drawable.background3,
			R.drawable.background4,
			R.drawable.background5,
			R.drawable.background6
	};
	
	/**
	 * Stored as color ints under APP_TEXT_COLOR and read by the app list adapters; the fifth entry
	 * matches their fallback color.
	 */
	Integer[] textColors = {
			Color.parseColor("#a8deee"),
			Color.parseColor("#1b3d35"),
			Color.parseColor("#fdffc2"),
			Color.parseColor("#434e08"),
			Color.parseColor("#fff389"),
			Color.parseColor("#b9f3ff")
	};
	
	SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;
	LinearLayout.LayoutParams itemLayoutParams;
	RelativeLayout.LayoutParams imageLayoutParams;
	
	/**
	 * Keys used by other classes to read the chosen theme; saved values are looked up by these
	 * exact strings, so renaming one drops the stored choice.
	 */
	public static final String APP_TEXT_COLOR = "com.example.side.list.APP_TEXT_COLOR";
	public static final String THEME_BACKGROIND = "com.example.side.list.THEME_BACKGROIND";
	public static final String EDIT_BTN_BACKGROIND = "com.example.side.list.EDIT_BTN_BACKGROIND";
	public static final String SETTINGS_BTN_BACKGROIND = "com.example.side.list.SETTINGS_BTN_BACKGROIND";
	public static final String SLIDE_BTN_BACKGROIND = "com.example.side.list.SLIDE_BTN_BACKGROIND";
	public static final String SIDE_STRIP_BACKGROIND = "com.example.side.list.SIDE_STRIP_BACKGROIND";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_theam_layout);
		
		Display display = getWindowManager().getDefaultDisplay();
		
		loadBannerAd();
		loadInterstitialAd();
		loadIconAd();
		
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();

		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		preferencesEditor = preferences.edit();

		GridView gridview = (GridView) findViewById(R.id.gridview);
		// Each cell takes a third of the screen in each direction and its image a quarter; for
		// example, 1080x1920 gives a 360x640 cell around a 270x480 image.
		itemLayoutParams = new LinearLayout.LayoutParams(screenWidth/3, screenHeight/3);
		imageLayoutParams = new RelativeLayout.LayoutParams(screenWidth/4, screenHeight/4);

		final ThemeAdapter themeAdapter = new ThemeAdapter(this);
		gridview.setAdapter(themeAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// All six values are written in one edit, so they always come from the same theme
				// index.
				preferencesEditor.putInt(APP_TEXT_COLOR, textColors[position]);
				preferencesEditor.putInt(EDIT_BTN_BACKGROIND, editIcons[position]);
				preferencesEditor.putInt(SETTINGS_BTN_BACKGROIND, settingsIcons[position]);
				preferencesEditor.putInt(THEME_BACKGROIND, themeBackgrounds[position]);
				preferencesEditor.putInt(SIDE_STRIP_BACKGROIND, sideStripBackgrounds[position]);
				preferencesEditor.putInt(SLIDE_BTN_BACKGROIND, slideButtonBackgrounds[position]);
				// commit writes synchronously, so the new values are stored before the service is
				// restarted below.
				preferencesEditor.commit();
				
				// Restart the running slide window service so it picks up the new theme
				if(preferences.getBoolean(SettingScreen.ENABLE_SLIDE_WINDOW, false)){
					stopService(new Intent(ThemesOption.this, AppService.class));
					startService(new Intent(ThemesOption.this, AppService.class));
				}
				// Redraws the grid so the highlighted frame follows the new THEME_BACKGROIND
				// value.
				themeAdapter.notifyDataSetChanged();
			}
		});
		
		loadFullscreenAd(FullscreenAd.ADTYPE_MOREAPP);
	}

	/**
	 * The interstitial is tried first and the fullscreen ad second. The screen finishes whether or
	 * not either one was shown.
	 */
	@Override
	public void onBackPressed(){
		if(interstitialAd.isLoaded()){
			interstitialAd.show();
		}else if(fullscreenAd != null && fullscreenAd.isReady()){
			fullscreenAd.showInterstitialAd();
		}
		finish();
	}
	
	public final class ThemeAdapter extends BaseAdapter {
		private Context context;
		

		public ThemeAdapter(Context context){
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return thumbnails.length;
		}

		@Override
		public Object getItem(int position) {
			// The position itself is the item, because the theme data live in the outer class's
			// parallel arrays.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ThemeViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = ((Activity)context).getLayoutInflater();
				holder = new ThemeViewHolder();
				convertView = inflater.inflate(R.layout.grid_item, null);
				holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.itemlayout);
				holder.frameLayout = (RelativeLayout)convertView.findViewById(R.id.theme_frame);
				holder.imageView = (ImageView)convertView.findViewById(R.id.imageview);
				// Shared LayoutParams from onCreate give every cell the same size.
				holder.itemLayout.setLayoutParams(itemLayoutParams);
				holder.imageView.setLayoutParams(imageLayoutParams);
				convertView.setTag(holder);
			}else  {
				holder = (ThemeViewHolder)convertView.getTag();
			}
			// The current theme is found by matching its background id against the stored one;
			// with nothing stored, the default is the fifth background, so that cell is
			// highlighted.
			int backgroundImageId = themeBackgrounds[position];
			if(backgroundImageId == preferences.getInt(THEME_BACKGROIND, R.drawable.background5)){
				// The selected cell gets a solid colored frame and the others a shadow drawable;
				// both use the same 5 px padding, so cells keep the same size.
				holder.frameLayout.setBackgroundColor(Color.parseColor("#e93b12"));
				holder.frameLayout.setPadding(5, 5, 5, 5);
			}else{
				holder.frameLayout.setBackgroundResource(R.drawable.background_with_shadow);
				holder.frameLayout.setPadding(5, 5, 5, 5);
			}
			holder.imageView.setImageResource(thumbnails[position]);
			System.gc();
			return convertView;
		}
	}
	
	/**
	 * Holds a cell's views so recycled cells skip the findViewById lookups.
	 */
	final class ThemeViewHolder{
		 LinearLayout itemLayout;
		 RelativeLayout frameLayout;
		 ImageView imageView;
	}
}
