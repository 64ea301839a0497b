/*
 * Fills the rows of a list of Player entries for the game results screen. For each row it reuses
 * or inflates a layout and tints the row when the player is the user or the viewed account. It
 * then writes the place, avatar, name and points in the activity's fonts.
 */
package com.dorreza.memoryonline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter that draws one Player per row of the show game list, tinting rows by category and sizing
 * the place number by rank.
 */
public final class ShowGameScoreAdapter extends ArrayAdapter {

	// local reference to the show game activity
	final ShowGameActivity activity;

	/**
	 * Used both to reach the application object and as the context for loading avatars.
	 */
	private Context context;
	/**
	 * The same list is handed to the base adapter, so the adapter's count and getView's lookups
	 * follow one list.
	 */
	private ArrayList items;

	/**
	 * Rows never use the base layout id passed to super, because getView inflates its own layout
	 * for every new row.
	 */
	public ShowGameScoreAdapter(ShowGameActivity activity, Context context, ArrayList items) {
		super(context, android.R.layout.simple_list_item_1, items);
		this.activity = activity;
		this.context = context;
		this.items = items;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A row is inflated only when the list has no recycled view to reuse.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.showgame_item2, null);
		}
		// The cast requires the application to be an AppGlobal; its bitmap helpers supply the
		// avatars below.
		AppGlobal aglobal = (AppGlobal)context.getApplicationContext();
		TextView textView;
		ImageView imageView;

		Player player = (Player)items.get(position);

		if (items != null) {
			// set the background color
			int color = 0x00000000;

			// Rows whose userId equals the activity's userId or detailUserId get a translucent
			// tint. Any other row is set fully transparent, so a recycled row never keeps an
			// earlier tint.
			if (player.userId == activity.userId) {
				color = 0xD095E572;
			} else if (player.userId == activity.detailUserId) {
				color = 0xD0A78DEF;
			}
			if (color == 0)  color = 0x00000000;
			row.setBackgroundColor(color);

			textView = (TextView)row.findViewById(R.id.textId1);
			if (textView != null) {
				// The rank is shown as a bare number, so a player with rank 0 shows "0".
				textView.setText("" + player.rank);
			}
			textView.setTypeface(activity.fontPrimary);

			// Places 1, 2 and 3 get 22, 18 and 15 sp text; every other place gets 12 sp.
			if (player.rank == 1) {
				textView.setTextSize(22.0f);
			} else if (player.rank == 2) {
				textView.setTextSize(18.0f);
			} else if (player.rank == 3) {
				textView.setTextSize(15.0f);
			} else {
				textView.setTextSize(12.0f);
			}

			// player avatar
			imageView = (ImageView)row.findViewById(R.id.imgUserAvatarId);
			Bitmap bm = null;
			// An empty avatar code falls back to the 128x128 account icon.
			if (TextUtils.isEmpty(player.avatar)) {
				bm = aglobal.getBitmap(context, R.drawable.icoaccount, 128, 128);
			} else {
				bm = aglobal.getAvatar(context, player.avatar);
			}

			// When no bitmap is loaded, the view is cleared rather than keep a recycled row's image.
			imageView.setImageBitmap(bm);

			// player name
			textView = (TextView)row.findViewById(R.id.textId2);
			if (textView != null) {
				textView.setText(player.name);
			}
			textView.setTypeface(activity.fontSecondary);
			// underline text
			textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

			// player score
			textView = (TextView)row.findViewById(R.id.textId3);
			if (textView != null) {
				// For 6 points the text is "6 " followed by the label_points string.
				textView.setText(player.points + " " + activity.getString(R.string.label_points));
			}
			textView.setTypeface(activity.fontSecondary);
		}

		return row;
	}

}
