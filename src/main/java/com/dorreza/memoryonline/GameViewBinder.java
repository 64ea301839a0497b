/*
 * Fills a game-room row from a GameRoom with a theme icon, a title line, a points multiplier line,
 * a level and pairs line, a player count and a start label. Nothing happens when the view lacks
 * R.id.ImageId. A null room is accepted and gives the empty icon, blank texts and a hidden
 * multiplier line.
 */
package com.dorreza.memoryonline;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.DraviZo.LocaleUtils;

public final class GameViewBinder {
    public static void bindGameView(Activity activity, View view, AppGlobal aglobal, GameRoom room) {
        // This lookup is the guard; the text views below are expected to exist whenever the image
        // view does.
        if (view.findViewById(R.id.ImageId) != null) {
            // set the game picture
            int resId = R.drawable.imaico_empty;

            // Themes 1 to 12 each pick their own icon; any other value keeps imaico_empty.
            if (room != null) {
                switch (room.parameters.theme) {
                    case 1:
                        resId = R.drawable.imaico_android;
                        break;
                    case 2:
                        resId = R.drawable.imaico_animals;
                        break;
                    case 3:
                        resId = R.drawable.imaico_deckpoker;
                        break;
                    case 4:
                        resId = R.drawable.imaico_deckspanish;
                        break;
                    case 5:
                        resId = R.drawable.imaico_faces;
                        break;
                    case 6:
                        resId = R.drawable.imaico_flags;
                        break;
                    case 7:
                        resId = R.drawable.imaico_food;
                        break;
                    case 8:
                        resId = R.drawable.imaico_gems;
                        break;
                    case 9:
                        resId = R.drawable.imaico_objects;
                        break;
                    case 10:
                        resId = R.drawable.imaico_emoji;
                        break;
                    case 11:
                        resId = R.drawable.imaico_alphabet;
                        break;
                    case 12:
                        resId = R.drawable.imaico_shapes;
                        break;
                    default:
                        break;
                }
            }

            // The icon is requested from AppGlobal at 256 by 256.
            Bitmap bm = aglobal.getBitmap(activity, resId, 256, 256);

            String name = room == null ? "-" : room.parameters.label;
            // This branch runs only with a room, because a null room gives "-". An empty label
            // falls back to the localized name of the theme number.
            if (TextUtils.isEmpty(name)) {
                name = LocaleUtils.getThemeName(activity, room.parameters.theme);
            }
            TextView textView;
            ImageView imageView;

            // the game icon
            imageView = (ImageView) view.findViewById(R.id.ImageId);
            imageView.setImageBitmap(bm);

            // texts and labels
            String text = "";
            // Example: title "R1", name "P1", columns 3 and rows 40 give "R1 | P1  3 x 40".
            if (room != null)
                text = room.title + " | " + name + "  " + room.parameters.columns + " x " + room.parameters.rows;
            textView = (TextView) view.findViewById(R.id.TitleText1Id);
            textView.setText(text);

            text = "";
            // A multiplier of 1 or less shows nothing; for example, multiplier 3 gives the
            // label_pointsX text followed by " X3".
            if (room == null || room.multiplier <= 1) {
                text = "";
            } else {
                text = activity.getString(R.string.label_pointsX) + " X" + room.multiplier;
            }
            View tview = view.findViewById(R.id.TitleText2Id);
            // INVISIBLE, unlike GONE, keeps the line's space, so the layout does not shift when
            // the multiplier line is empty.
            tview.setVisibility(text.length() > 0 ? View.VISIBLE : View.INVISIBLE);

            textView = (TextView) view.findViewById(R.id.TitleText2Id);
            textView.setText(text);

            text = "";
            if (room != null) {
                // The level comes from parameters.rows: 7 or more is level3, 4 or less is
                // level1, and 5 or 6 is level2.
                int errors = room.parameters.rows;
                int levelId = R.string.level1;
                if (errors >= 7)
                    levelId = R.string.level3;
                else if (errors <= 4)
                    levelId = R.string.level1;
                else
                    levelId = R.string.level2;
                // For example, rows 5 and pairs 10 give the level label, " : ", the level2 text, "
                // - 10 " and the pairs label.
                if (room != null)
                    text = activity.getString(R.string.label_level) + " : " + (room != null ? activity.getString(levelId) : "") + " - " + room.parameters.pairs + " " + activity.getString(R.string.label_pairs);
            }

            textView = (TextView) view.findViewById(R.id.TextGameId);
            textView.setText(text);

            text = "";
            if (room != null)
                text = "( " + room.playerCount + " " + activity.getString(R.string.label_players_ready) + " )";

            textView = (TextView) view.findViewById(R.id.TextPlayersId);
            textView.setText(text);

            text = "";
            // Only the label is set; no time value is added here.
            if (room != null)
                text = activity.getString(R.string.label_starts);
            textView = (TextView) view.findViewById(R.id.TextTimeId);
            textView.setText(text);
        }
    }
}
