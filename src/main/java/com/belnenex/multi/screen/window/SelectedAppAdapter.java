/*
 * Binds a list of ResolveInfo entries to rows that show an app icon, its label and a cross image,
 * built from selected_list_item with RelativeLayout sizing. The constructor reads the showCross
 * flag, the icon size, label visibility and text color once, and getView applies them to every
 * row. The flag decides for all rows whether the cross is visible or only hidden while keeping its
 * space. Rows are reused through a holder stored in each view's tag.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public final class SelectedAppAdapter extends BaseAdapter {
		List<ResolveInfo> resolveInfos;
		Context context;
		Boolean showCross;
		int screenWidth,screenHeight,textColor;
		PackageManager packageManager;
		RelativeLayout.LayoutParams iconLayoutParams;
		boolean showAppNames;
		
		/**
		 * showCross must not be null, because getView unboxes it to choose the cross visibility.
		 */
		public SelectedAppAdapter(List<ResolveInfo> resolveInfos,Context context,Boolean showCross){
			this.resolveInfos = resolveInfos;
			this.context = context;
			this.showCross = showCross;
			
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
			packageManager = context.getPackageManager();
			
			// The square icon side is the shorter screen dimension over seven with integer
			// division; for example, 720x1280 gives 720/7 = 102 px, in one LayoutParams object
			// shared by all rows.
			if(screenWidth<screenHeight)
				iconLayoutParams = new RelativeLayout.LayoutParams(screenWidth/7, screenWidth/7);
			else
				iconLayoutParams = new RelativeLayout.LayoutParams(screenHeight/7, screenHeight/7);
			
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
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
			// The position doubles as the id, so ids do not follow entries when the list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SelectedAppViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = ((Activity)context).getLayoutInflater();
				convertView = inflater.inflate(R.layout.selected_list_item, null);
				holder = new SelectedAppViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.iconImageView);
				holder.crossImage = (ImageView) convertView.findViewById(R.id.crossImageView);
				holder.label = (TextView) convertView.findViewById(R.id.appNames);
				holder.icon.setLayoutParams(iconLayoutParams);
				// INVISIBLE rather than GONE keeps the space the cross takes, so hiding it does
				// not shift the icon or label.
				if (showCross) {
					holder.crossImage.setVisibility(View.VISIBLE);
				} else {
					holder.crossImage.setVisibility(View.INVISIBLE);
				}
				
				// Visibility is chosen only at inflation; both flags are fixed for the adapter, so
				// recycled rows already match.
				if(!showAppNames){
					holder.label.setVisibility(View.GONE);
				}
					
				convertView.setTag(holder);
			} else {
				holder = (SelectedAppViewHolder) convertView.getTag();
			}
			// Icon, label and color are set on every call, since a recycled row still shows the
			// app it held before.
			ResolveInfo ri = resolveInfos.get(position);
			holder.icon.setImageDrawable(ri.loadIcon(packageManager));
			holder.label.setText(ri.loadLabel(packageManager));
			holder.label.setTextColor(textColor);
			
			return convertView;
		}
		
		final class SelectedAppViewHolder {
			ImageView icon;
			ImageView crossImage;
			TextView label;
		}
}
