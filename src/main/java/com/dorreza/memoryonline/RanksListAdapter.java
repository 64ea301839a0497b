/*
 * Renders each Player in the ranking list into a gameranks_item row for RanksActivity. On every
 * call it reads the current user id, the two typefaces and the rankByPoints flag from the
 * activity. The current user's row and, when trophies are on, the first three positions get a
 * background highlight, and those three positions also show a trophy image. Avatars come from
 * AppGlobal's bitmap helpers.
 */
package com.dorreza.memoryonline;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;

public final class RanksListAdapter extends ArrayAdapter {

    /**
     * The base adapter receives the same list, so the count and items it reports match what
     * getView reads. Trophies start switched off.
     */
    public RanksListAdapter(RanksActivity ranksActivity, Context context, ArrayList arrayList) {
        super(context, android.R.layout.simple_list_item_1, arrayList);
        this.showTrophies = false;
        this.activity = ranksActivity;
        this.context = context;
        this.items = arrayList;
    }

    /**
     * The flag is read on every getView call, so it only affects rows drawn after it changes.
     */
    public final void setShowTrophies(boolean showTrophies) {
        this.showTrophies = showTrophies;
    }

    /**
     * A recycled row view is reused when one is passed in; otherwise gameranks_item is inflated
     * with no parent.
     */
    public final View getView(int i, View view, ViewGroup viewgroup) {
        AppGlobal appGlobal1 = (AppGlobal) context.getApplicationContext();
        View view1 = view;
        if (view == null)
            view1 = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gameranks_item, null);
        Player player = (Player) items.get(i);
        if (items != null) {
            int j;
            // The current user's highlight takes priority over the trophy highlight, and 0 leaves
            // the row transparent. For example, if the user is at position 1 with trophies on, the
            // row gets the user colour, but the trophy image further down still appears because
            // that check looks only at the position.
            if (player.userId == activity.userId)
                j = -795482766;
            else
            if (i <= 2 && showTrophies)
                j = -790244222;
            else
                j = 0;
            view1.setBackgroundColor(j);
            TextView textview = (TextView)view1.findViewById(R.id.textId1);
            if (textview != null)
                textview.setText((new StringBuilder()).append("")
                        .append(player.rank).toString());
            textview.setTypeface(activity.fontPrimary);
            // Size follows the player's rank value, not the list position: rank 1 is 23, rank 2 is
            // 18, rank 3 is 15 and every other rank is 12.
            if (player.rank == 1)
                textview.setTextSize(23F);
            else
            if (player.rank == 2)
                textview.setTextSize(18F);
            else
            if (player.rank == 3)
                textview.setTextSize(15F);
            else
                textview.setTextSize(12F);
            ImageView avatarView = (ImageView)view1.findViewById(R.id.imgUserAvatarId);
            Bitmap bitmap;
            // A null or empty avatar name falls back to the bundled account icon at 128 by 128;
            // otherwise AppGlobal loads the named avatar.
            if (TextUtils.isEmpty(player.avatar)) {
                bitmap = appGlobal1.getBitmap(context, R.drawable.icoaccount, 128, 128);
            } else {
                bitmap = appGlobal1.getAvatar(context, player.avatar);
            }
            // When no bitmap is returned, the ImageView is left as it was, including any image
            // still on a recycled row.
            if (bitmap != null)
                avatarView.setImageBitmap(bitmap);
            TextView textview1 = (TextView)view1.findViewById(R.id.textId2);
            if (textview1 != null)
                textview1.setText(player.name);
            textview1.setTypeface(activity.fontSecondary);
            // Ranking by games puts games in textId3 and points in textId4; otherwise the order is
            // reversed.
            if (!activity.rankByPoints) {
                TextView textview2 = (TextView)view1.findViewById(R.id.textId3);
                // NumberFormat.getInstance uses the default locale's grouping, so 12345 games
                // shows as "12,345 games" in an English locale.
                if (textview2 != null)
                    textview2.setText((new StringBuilder())
                            .append(NumberFormat.getInstance()
                                    .format(player.games))
                            .append(" ")
                            .append(activity.getString(R.string.label_games))
                            .toString());
                textview2.setTypeface(activity.fontSecondary);
                textview2 = (TextView)view1.findViewById(R.id.textId4);
                if (textview2 != null)
                    textview2.setText((new StringBuilder())
                            .append(NumberFormat.getInstance()
                                    .format(player.points))
                            .append(" ")
                            .append(activity.getString(R.string.label_points))
                            .toString());
                textview2.setTypeface(activity.fontSecondary);
            } else {
                TextView textview3 = (TextView)view1.findViewById(R.id.textId3);
                if (textview3 != null)
                    textview3.setText( (new StringBuilder())
                            .append(NumberFormat.getInstance()
                                    .format(player.points))
                            .append(" ")
                            .append(activity.getString(R.string.label_points))
                            .toString());
                textview3.setTypeface(activity.fontSecondary);
                textview3 = (TextView)view1.findViewById(R.id.textId4);
                if (textview3 != null)
                    textview3.setText( (new StringBuilder())
                            .append(NumberFormat.getInstance()
                                    .format(player.games))
                            .append(" ")
                            .append(activity.getString(R.string.label_games))
                            .toString());
                textview3.setTypeface(activity.fontSecondary);
            }
            // Trophies follow the list position, not the rank. Positions 0, 1 and 2 map to win1,
            // win2 and win3, and the parameter i is reused to hold that drawable id.
            if (i <= 2 && showTrophies) {
                ImageView imageview = (ImageView)view1.findViewById(R.id.imgTrophyId);
                // Visibility 0 is View.VISIBLE.
                imageview.setVisibility(0);
                if (i == 0)
                    i = R.drawable.win1;
                else
                if (i == 1)
                    i = R.drawable.win2;
                else
                    i = R.drawable.win3;
                imageview.setImageDrawable(activity.getResources().getDrawable(i));
            } else {
                ImageView imageview1 = (ImageView)view1.findViewById(R.id.imgTrophyId);
                // Visibility 8 is View.GONE, and clearing the drawable makes sure a recycled row
                // that once showed a trophy does not keep it.
                imageview1.setVisibility(8);
                imageview1.setImageDrawable(null);
            }
        }
        return view1;
    }

    final RanksActivity activity;

    private boolean showTrophies;
    private Context context;
    private ArrayList items;
}
