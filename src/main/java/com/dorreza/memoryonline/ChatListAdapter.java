/*
 * Fills each chat row from two sources: the MenuEntry at the same position in
 * activity.gameData.details.entries gives the sender id, and the constructor's list gives the
 * text. The sender id is matched against gameData.players for a name and avatar, with the default
 * account icon as fallback. Rows are recycled, so each branch resets text, typeface, paint flags,
 * size and image to avoid carrying over the previous row's look.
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
 * Adapter that draws individual messages for the list of messages
 * exchanged for a game.
 */
public final class ChatListAdapter extends ArrayAdapter{

    /**
     * Supplies the game data, the typefaces and the inflater; its fields are read again on every
     * getView.
     */
    final LobbyGameActivity activity;

    private Context context;
    /**
     * The same list given to the base adapter, so the row count comes from it while the entries
     * come from gameData.
     */
    private ArrayList messages;

    /**
     * Default constructor.
     * @param parent Parent activity.
     * @param appContext Context used for resources.
     * @param list Messages to be drawn.
     */
    public ChatListAdapter(LobbyGameActivity parent,
            Context appContext, ArrayList list) {
        super(appContext, android.R.layout.simple_list_item_1, list);

        activity = parent;
        context = appContext;
        messages = list;
    }

    @Override
    public final View getView(int position, View convertView,
            ViewGroup parent) {
        View view = convertView;
        // A non-null convertView is a row being reused, so only a new row is inflated.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = vi.inflate(R.layout.lobbygame_item2, null);
        }

        // The cast requires the application class to be AppGlobal, which supplies the bitmap and
        // avatar loaders.
        AppGlobal application =
                (AppGlobal) context.getApplicationContext();

        // Entries are read from gameData.details, but message text comes from messages. Both are
        // indexed by position, so the two must stay in the same order.
        MenuEntry entry = (MenuEntry)activity.gameData.details.entries.get(position);
        // A null entry leaves a recycled row showing whatever it held before.
        if (entry != null) {

            // Get the user details
            String userName = "";
            String userAvatar = "";
            // A positive value is looked up as a player id. With no match, or a value of 0 or
            // less, the name and avatar stay empty.
            if (entry.value > 0) {
                for (int i = 0; i < activity.gameData.players.players.size(); i++) {
                    // The first player with a matching id wins, and the list is scanned again for
                    // every row drawn.
                    if (((Player) activity.gameData.players.players.get(i)).id == entry.value) {
                        userName = ((Player) activity.gameData.players.players.get(i)).name;
                        userAvatar = ((Player) activity.gameData.players.players.get(i)).avatar;
                        break;
                    }
                }
            }

            // Get controls
            TextView textMessage =
                    (TextView) view.findViewById(R.id.textId1);

            // The last entry is always drawn as the 'write a message' link, never as a message.
            // WriteMessageItemListener depends on this.
            if (position == activity.gameData.details.entries.size()-1) {
                // Last row is a 'write a message' link
                String message = "\n" +
                        context.getString(R.string.label_press_message) + "\n";
                textMessage.setText(message);
                textMessage.setTypeface(activity.tertiaryTypeface);
                // setPaintFlags replaces all flags, so this row is underlined only.
                textMessage.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                // A plain setTextSize value is read as sp.
                textMessage.setTextSize(12);
            }
            else {
                // Other rows hold messages
                textMessage.setText(userName + " : " +
                        ((MenuEntry)messages.get(position)).text);
                textMessage.setTypeface(activity.secondaryTypeface);
                // This resets the flags, so a recycled 'write a message' row loses its underline.
                textMessage.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
                textMessage.setTextSize(13);
            }

            // Get avatar or default, unless it's the 'write a message' row.
            ImageView imgUserAvatarId =
                    (ImageView) view.findViewById(R.id.imgUserAvatarId);

            if (position == activity.gameData.details.entries.size()-1) {
                // The avatar is cleared so a recycled message row doesn't show an image on the
                // link row.
                imgUserAvatarId.setImageBitmap(null);
            }
            else {
                Bitmap bitmap;
                if (TextUtils.isEmpty(userAvatar)) {
                    // The default account icon is requested at 128 by 128 for rows whose sender
                    // has no avatar or no match.
                    bitmap = application.getBitmap(
                            context, R.drawable.icoaccount, 128,128);
                }
                else {
                    bitmap = application.getAvatar(context, userAvatar);
                }
                // A null bitmap keeps the recycled row's previous avatar.
                if (bitmap != null) {
                    imgUserAvatarId.setImageBitmap(bitmap);
                }
            }
        }

        return view;
    }
}
