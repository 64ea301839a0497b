/*
 * Renders each GameResult of a game into a showgame_item1 row for ShowGameActivity: a position
 * number, the title, the share of players as a percentage and the points. The background marks the
 * user's own results. While a player's detail is open, titles that also appear among that player's
 * own results in pendingGame are highlighted as well. It reads detailUserId, pendingGame,
 * currentGame and the typefaces from the activity on every call.
 */
package com.dorreza.memoryonline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public final class ShowGameListAdapter extends ArrayAdapter {

    public ShowGameListAdapter(ShowGameActivity showGameActivity, Context context, ArrayList arrayList) {
        super(context, android.R.layout.simple_list_item_1, arrayList);
        this.activity = showGameActivity;
        this.context = context;
        this.items = arrayList;
    }

    /**
     * A recycled row view is reused when one is passed in; otherwise showgame_item1 is inflated
     * with no parent.
     */
    public final View getView(int i, View view, ViewGroup viewgroup) {
        if (view == null) {
            LayoutInflater layoutinflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutinflater.inflate(R.layout.showgame_item1, null);
        }
        context.getApplicationContext();
        GameResult item = (GameResult)items.get(i);
        if (items != null) {
            // The start colour is the own-result highlight, or 0 for transparent.
            int j = item.own ? -795482766 : 0;
            // Matching only runs while detailUserId is positive; a null game list counts as no
            // match.
            if (activity.detailUserId > 0) {
                // highlight entries whose name matches an own entry of the pending game
                boolean found = false;
                if (activity.pendingGame.games != null) {
                    for (int k = 0; k < activity.pendingGame.games.size(); k++) {
                        GameResult other = (GameResult)activity.pendingGame.games.get(k);
                        // A match needs an own result in the pending game with exactly the same
                        // title, and the first match ends the scan.
                        if (other.own && item.title.equals(other.title)) {
                            found = true;
                            break;
                        }
                    }
                }
                // Matched rows take one of two colours depending on whether the row is the user's
                // own. Unmatched rows keep the start colour.
                if (found) {
                    if (item.own)
                        j = -255542584;
                    else
                        j = -794325521;
                }
            }
            view.setBackgroundColor(j == 0 ? 0 : j);

            TextView textview1 = (TextView)view.findViewById(R.id.textId1);
            // The number is the list position plus one, so it is not a rank stored in the data.
            if (textview1 != null)
                textview1.setText((new StringBuilder())
                        .append("")
                        .append(i + 1)
                        .toString());
            textview1.setTypeface(activity.fontPrimary);

            TextView textview2 = (TextView)view.findViewById(R.id.textId2);
            if (textview2 != null)
                textview2.setText(item.title);
            textview2.setTypeface(activity.fontSecondary);

            TextView textview3 = (TextView)view.findViewById(R.id.textId3);
            if (textview3 != null) {
                // Share equals item.players divided by currentGame.players, times 100. For
                // example, 25 of 200 gives 12.5 and shows as "12.50%". A zero on either side shows
                // the fixed "0.00%" instead of dividing, which keeps Infinity or NaN out of the
                // text.
                int players = activity.currentGame.players;
                String s;
                if (players == 0 || item.players == 0) {
                    s = "0.00%";
                } else {
                    float f = (float)item.players / players * 100F;
                    s = String.format("%,.2f%%", new Object[] {
                            Float.valueOf(f)
                    });
                }
                textview3.setText(s);
            }
            textview3.setTypeface(activity.fontPrimary);

            TextView textview4 = (TextView)view.findViewById(R.id.textId4);
            if (textview4 != null)
                textview4.setText((new StringBuilder())
                        .append(item.points)
                        .append(" ")
                        .append(activity.getString(R.string.label_points))
                        .toString());
            textview4.setTypeface(activity.fontSecondary);
        }
        return view;
    }

    final ShowGameActivity activity;

    private Context context;
    private ArrayList items;
}
