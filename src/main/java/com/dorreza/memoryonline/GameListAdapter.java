package com.dorreza.memoryonline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Fills each game list row from a GameSummary.
 */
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
		View v = convertView;

		// A row is inflated only when no recycled view is supplied.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) this.activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.gamelist_item, null);
		}
		this.context.getApplicationContext();

		final GameSummary vdo = (GameSummary) this.games.get(position);
		// A null entry leaves a recycled row showing its previous text.
		if (vdo != null) {
			TextView textId = (TextView) v.findViewById(R.id.textId1);
			// Each text view is optional in the layout; missing ones are skipped.
			if (null != textId) {
				String fText = "";
				// The title text comes from the summary's code.
				fText += GameListActivity.getDayTitle(vdo.codePrefix);
				textId.setText(fText);
				textId.setTypeface(this.activity.titleFont);
			}

			textId = (TextView) v.findViewById(R.id.textId2);
			if (null != textId) {
				String fText = "";
				fText += vdo.points + " " + this.activity.getString(R.string.label_points);
				textId.setText(fText);
				textId.setTypeface(this.activity.textFont);
			}

			textId = (TextView) v.findViewById(R.id.textId3);
			if (null != textId) {
				String fText = "";
				fText += vdo.score + " " + this.activity.getString(R.string.label_players_abr);
				textId.setText(fText);
				textId.setTypeface(this.activity.textFont);
			}

			textId = (TextView) v.findViewById(R.id.textId4);
			if (null != textId) {
				String fText = "";
				// The rank shows only when positive, so 3 gives "#3". Zero or less sets empty
				// text, so a recycled row shows no old rank.
				fText += vdo.userRank > 0 ? "#"+vdo.userRank : "";
				textId.setText(fText);
				textId.setTypeface(this.activity.textFont);
			}

		}

		return v;
	}
}
