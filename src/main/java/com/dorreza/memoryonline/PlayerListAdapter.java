/*
 * Builds one row per player for the lobby's player list, reusing a recycled row when one is
 * offered. Each row shows a rank whose text size shrinks with position, the avatar, the name
 * (greyed after a disconnect) and a score line worded by game state and rank. Fonts, the viewer's
 * own id and the started flag come from the lobby activity, and bitmaps come from the application
 * object.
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

import java.util.ArrayList;

/**
 * Adapter that draws individual players for the list of players involved
 * in a game.
 */
public final class PlayerListAdapter extends ArrayAdapter {

    final LobbyGameActivity activity;

    private Context context;
    private ArrayList players;

    /**
     * Default constructor.
     * @param parent Parent activity.
     * @param appContext Context used for resources.
     * @param list Players to be drawn.
     */
    public PlayerListAdapter(LobbyGameActivity parent,
            Context appContext, ArrayList list) {
        // simple_list_item_1 only satisfies the base class; getView inflates its own row layout.
        super(appContext, android.R.layout.simple_list_item_1, list);

        activity = parent;
        context = appContext;
        players = list;
    }

    @Override
    public final View getView(int position, View convertView,
            ViewGroup parent) {
        // convertView is a row the list is recycling, so each property below is set on every call
        // and no earlier player's data survives.
        View view = convertView;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = vi.inflate(R.layout.lobbygame_item1, null);
        }

        AppGlobal application =
                (AppGlobal) context.getApplicationContext();

        Player player = (Player)players.get(position);
        if (players != null) {

            // Highlight player
            int backColor = 0xD095E572;
            // Both branches set a colour so a recycled row loses an earlier highlight; 0x00000000
            // is fully transparent.
            view.setBackgroundColor((player.id == activity.playerId) ?
                    backColor : 0x00000000);

            // Font size depending on the rank
            TextView textPlayerId1 =
                    (TextView) view.findViewById(R.id.textId1);
            textPlayerId1.setTypeface(activity.primaryTypeface);

            // Rank 1 gets 22sp, 2 gets 18sp, 3 gets 15sp, and any other rank, including unranked
            // 0, gets 12sp.
            if (player.rank == 1) {
                textPlayerId1.setTextSize(22);
            }
            else if (player.rank == 2) {
                textPlayerId1.setTextSize(18);
            }
            else if (player.rank == 3) {
                textPlayerId1.setTextSize(15);
            }
            else {
                textPlayerId1.setTextSize(12);
            }

            // Position, if ranked
            String rankTxt = player.rank > 0 ? "#"+player.rank : "";
            // A rank of 4 shows "#4"; a rank of 0 or below clears the text.
            textPlayerId1.setText(rankTxt);

            // Get avatar or default
            ImageView imgUserAvatarId =
                    (ImageView) view.findViewById(R.id.imgUserAvatarId);

            Bitmap bitmap;
            // Players with no avatar code get the bundled account icon scaled to 128 by 128.
            if (TextUtils.isEmpty(player.avatar)) {
                bitmap = application.getBitmap(context,
                        R.drawable.icoaccount, 128,128);
            }
            else {
                bitmap = application.getAvatar(
                        context, player.avatar);
            }
            // A null bitmap clears the recycled row's previous avatar.
            imgUserAvatarId.setImageBitmap(bitmap);

            // User name, adding (Quit) text if player left game
            String name = player.name;
            // The quit marker is added only for players who left after being ranked; those who
            // left unranked are flagged in the score line instead.
            if (player.disconnected && player.rank>0) {
                name += " (" + activity.getString(R.string.label_quit) + ")";
            }
            TextView textPlayerId2 =
                    (TextView) view.findViewById(R.id.textId2);
            textPlayerId2.setText(name);
            textPlayerId2.setTypeface(activity.secondaryTypeface);
            // Grey for disconnected players and opaque black otherwise, set in both cases because
            // rows are recycled.
            textPlayerId2.setTextColor(player.disconnected ? 0xFF808080 : 0xFF000000);

            // Score
            TextView textPlayerId3 =
                    (TextView) view.findViewById(R.id.textId3);

            String scoreText;
            // The checks run in order, so before the start every player reads ready even if
            // disconnected; a ranked player with 12 points shows a check mark and "+12" followed
            // by the points label.
            if (!activity.gameStarted) {         // Before start
                scoreText = context.getString(R.string.label_ready);
            }
            else if (player.disconnected && player.rank==0) {  // Quit before finish
                scoreText = activity.getString(R.string.label_disconnected);
            }
            else if (player.rank > 0) {             // Ranked
                scoreText = "\u2714 +" + player.points + " " +
                        context.getString(R.string.label_points);
            }
            else {                               // Unranked
                scoreText = "( " + player.points + " " +
                        context.getString(R.string.label_pairs) + " )";
            }
            textPlayerId3.setText(scoreText);
            textPlayerId3.setTypeface(activity.secondaryTypeface);
        }

        return view;
    }
}
