package com.dorreza.memoryonline.messages;

import android.text.TextUtils;

import com.DraviZo.server.UserInfo;
import com.dorreza.memoryonline.GameRoom;

import java.util.ArrayList;

/**
 * Synchronized Shared session objects: nearby games, current game, etc.
 */
public final class SessionState {

    /**
     * Never replaced after construction. updateInfo copies fields into this same object.
     */
    private UserInfo info; // current player object
    private ArrayList items;
    private GameRoom current;
    private int count;
    private boolean stale;
    private String message;

    public SessionState() {
        info = new UserInfo();
        items = new ArrayList<>();
        current = new GameRoom((byte) 0);
        count = 0;
        stale = false;
        message = "";
    }

    /***
     * Update player info
     * Careful: Last message value will be replaced
     */
    public synchronized void updateInfo(UserInfo newInfo) {
        // Non-null fields are merged into the existing object rather than replacing it, so a value
        // can never be cleared to 0 or empty here.
        UserInfo oldInfo = info;
        if (newInfo != null) {
            if (newInfo.sessionId != 0)
                oldInfo.sessionId = newInfo.sessionId;
            if (newInfo.userId != 0)
                oldInfo.userId = newInfo.userId;
            if (!TextUtils.isEmpty(newInfo.nick))
                oldInfo.nick = newInfo.nick;
            if (!TextUtils.isEmpty(newInfo.email))
                oldInfo.email = newInfo.email;
            if (!TextUtils.isEmpty(newInfo.avatar))
                oldInfo.avatar = newInfo.avatar;
            if (!TextUtils.isEmpty(newInfo.details))
                oldInfo.details = newInfo.details;
            if (!TextUtils.isEmpty(newInfo.password))
                oldInfo.password = newInfo.password;
        }
        // Overwritten on every call, even with an empty value, as the method comment warns.
        message = (newInfo != null) ? newInfo.motd : "";
        // Any call counts as fresh data and clears the stale flag set by invalidate.
        stale = false;
    }

    // Information of my player
    public synchronized UserInfo getInfo() {
        // Returns the stored object itself, so callers see later merges.
        return info;
    }

    public synchronized int getUserId() {
        // Returns the session id, not the user id.
        return (info != null) ? info.sessionId : 0;
    }

    public synchronized int getGameId() {
        // Returns the user id of the stored info.
        return (info != null) ? info.userId : 0;
    }

    // List of games
    public synchronized ArrayList getItems() {
        return items;
    }

    public synchronized void setItems(ArrayList items) {
        // Keeps the given list itself and does not copy it.
        this.items = items;
    }

    // Current room
    public synchronized GameRoom getCurrent() {
        return current;
    }

    public synchronized int getCurrentId() {
        // Returns the current room's gameId field, which loadNearbyGames fills from GID.
        return (current != null) ? current.gameId : 0;
    }

    // Mark player info as stale and reset the counter
    public synchronized void invalidate() {
        stale = true;
        // Invalidating also restarts the counter from 0.
        count = 0;
    }

    public synchronized boolean isStale() {
        return stale;
    }

    public synchronized void setCount(int count) {
        this.count = count;
    }

    public synchronized int getCount() {
        return count;
    }

    // Message of the day received in the last update
    public synchronized String getMessage() {
        return message;
    }

}
