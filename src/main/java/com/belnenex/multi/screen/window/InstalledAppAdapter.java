/*
 * Binds a list of ResolveInfo entries to rows that show the app's icon and label, loaded through
 * the PackageManager. The constructor reads the screen size and preferences once, so icon size,
 * label visibility and text color stay fixed for the adapter's life. getView inflates a row only
 * when no recycled view is passed in, and otherwise reuses the holder kept in the view's tag.
 */
package com.belnenex.multi.screen.window;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public final class InstalledAppAdapter extends BaseAdapter {
	List<ResolveInfo> resolveInfos;
	Context context;
	int screenWidth;
	int screenHeight;
	PackageManager packageManager;
	LinearLayout.LayoutParams iconLayoutParams;
	boolean showAppNames;
	int textColor;

	public InstalledAppAdapter(List<ResolveInfo> resolveInfos, Context context) {

		this.resolveInfos = resolveInfos;
		this.context = context;
		
		// Icons are square, with a side of the shorter screen dimension divided by seven using
		// integer division; for example, 1080x1920 gives 1080/7 = 154 px. Every row shares this
		// one LayoutParams object.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		packageManager = context.getPackageManager();

		if (screenWidth < screenHeight)
			iconLayoutParams = new LinearLayout.LayoutParams(screenWidth / 7,
					screenWidth / 7);
		else
			iconLayoutParams = new LinearLayout.LayoutParams(screenHeight / 7,
					screenHeight / 7);
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Names are shown unless the setting was turned off; the fallback color is the same as the
		// fifth entry of ThemesOption.textColors.
		showAppNames = preferences.getBoolean(SettingScreen.ENABLE_APP_NAME, true);
		textColor = preferences.getInt(ThemesOption.APP_TEXT_COLOR, Color.parseColor("#fff389"));
		
	}

	@Override
	public int getCount() {
		return resolveInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return resolveInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it does not stay with an app if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InstalledAppViewHolder holder;
		
		if (convertView == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			convertView = inflater.inflate(R.layout.installed_list_item, null);
			holder = new InstalledAppViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.installedIcon);
			holder.label = (TextView) convertView
					.findViewById(R.id.installedAppNames);
			
			holder.icon.setLayoutParams(iconLayoutParams);
			// This is done only when a row is inflated; since showAppNames never changes, recycled
			// rows already have the right visibility.
			if(!showAppNames){
				holder.label.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		} else {
			holder = (InstalledAppViewHolder) convertView.getTag();
		}

		// Icon, label and color are set again on every call, because a recycled view still shows
		// the app it held before.
		ResolveInfo ri = resolveInfos.get(position);
		holder.icon.setImageDrawable(ri.loadIcon(packageManager));
		holder.label.setText(ri.loadLabel(packageManager));
		holder.label.setTextColor(textColor);
		
		return convertView;

	}

	final class InstalledAppViewHolder {
		ImageView icon;
		TextView label;
	}
}
