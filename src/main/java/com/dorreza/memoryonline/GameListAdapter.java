/*
 * Fills each game list row from a GameSummary. The rows show a day title built from the code
 * prefix, the points, the player count and the user's rank. Fonts come from the owning
 * GameListActivity, so that activity must have set them before rows are drawn.
 */
package com.dorreza.memoryonline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public final class GameListAdapter extends ArrayAdapter {
	final GameListActivity activity;
	private Context context;
	private ArrayList games;

	public GameListAdapter(GameListActivity pActivity, Context context, ArrayList games) {
		super(context, android.R.layout.simple_list_item_1, games);
		this.activity = pActivity;
		this.context = context;
		this.games = games;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is. A new one is inflated only when the list has none to
		// give.
		View v = convertView;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) this.activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.gamelist_item, null);
		}
		this.context.getApplicationContext();

		// This is the same list that was passed to the superclass. A null entry leaves the row
		// with whatever text it was inflated or recycled with.
		final GameSummary summary = (GameSummary) this.games.get(position);
		if (summary != null) {
			TextView textView = (TextView) v.findViewById(R.id.textId1);
			// Each text view is checked for null, so a layout without one of these ids just skips
			// that field.
			if (null != textView) {
				String fText = "";
				fText += GameListActivity.getDayTitle(summary.codePrefix);
				textView.setText(fText);
				textView.setTypeface(this.activity.titleFont);
			}

			textView = (TextView) v.findViewById(R.id.textId2);
			if (null != textView) {
				String fText = "";
				// For example, 120 points gives "120 " followed by the localized points label.
				fText += summary.points + " " + this.activity.getString(R.string.label_points);
				textView.setText(fText);
				textView.setTypeface(this.activity.textFont);
			}

			textView = (TextView) v.findViewById(R.id.textId3);
			if (null != textView) {
				String fText = "";
				fText += summary.players + " " + this.activity.getString(R.string.label_players_abr);
				textView.setText(fText);
				textView.setTypeface(this.activity.textFont);
			}

			textView = (TextView) v.findViewById(R.id.textId4);
			if (null != textView) {
				String fText = "";
				// A rank of 3 shows as "#3". A rank of 0 or below gives an empty field, which also
				// clears any text left in a recycled row.
				fText += summary.userRank > 0 ? "#"+summary.userRank : "";
				textView.setText(fText);
				textView.setTypeface(this.activity.textFont);
			}

		}

		return v;
	}
}
