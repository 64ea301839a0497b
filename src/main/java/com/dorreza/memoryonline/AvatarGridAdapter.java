/*
 * Supplies the avatar picker grid with one square image cell per entry of CodeTables.allCodes, in
 * that array's order. Each picture comes from AppGlobal.getAvatar, and the app icon is shown when
 * none comes back.
 */
package com.dorreza.memoryonline;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public final class AvatarGridAdapter extends BaseAdapter {

	private Context context;
	private int size;
	
	public AvatarGridAdapter(Context context, int size) {
		this.context = context;
		this.size = size;
	}
	
	public final int getCount() {
		return CodeTables.allCodes.length;
	}

	/**
	 * No item object or id is provided, so callers work from the position alone.
	 */
	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup viewGroup) {
		ImageView imageView;
		// Only new cells get size, scaling and padding; a recycled cell already carries them.
		if (convertView == null) {  
			// if it's not recycled, initialize some attributes
			imageView = new ImageView(this.context);
	
			// size is used as both width and height, so every cell is square.
			imageView.setLayoutParams(new AbsListView.LayoutParams(this.size, this.size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setPadding(2, 2, 2, 2);
		} else {
			imageView = (ImageView)convertView;
		}

		Bitmap bitmap = null;
		if (position >= 0 && position < CodeTables.allCodes.length) {
			AppGlobal aglobal = (AppGlobal)this.context.getApplicationContext();
			bitmap = aglobal.getAvatar(this.context, CodeTables.allCodes[position]);
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// The fallback also replaces any picture left on a recycled cell.
			imageView.setImageResource(R.drawable.icon);
		}
		return imageView;
	}

}
