package com.dorreza.memoryonline.messages;

import android.content.Context;
import android.text.TextUtils;

import com.DraviZo.LocaleUtils;
import com.DraviZo.server.ServerClient;
import com.DraviZo.server.UserInfo;
import com.dorreza.memoryonline.GameInfo;
import com.dorreza.memoryonline.GameRoom;
import com.dorreza.memoryonline.GameSummary;
import com.dorreza.memoryonline.Ranking;
import com.dorreza.memoryonline.MenuEntry;
import com.dorreza.memoryonline.MenuList;
import com.dorreza.memoryonline.Player;
import com.dorreza.memoryonline.PlayerList;
import com.dorreza.memoryonline.GroupList;
import com.dorreza.memoryonline.GameResult;
import com.dorreza.memoryonline.StatusInfo;
import com.dorreza.memoryonline.memory.MemoryGame;
import com.dorreza.memoryonline.memory.ThemeBitmaps;

import java.util.ArrayList;

/**
 * Class to comunicate client with server
 */
public final class ServerApi extends ServerClient {

    /**
     * Load list of open games nearby
     *
     * @param userId - current player id
     * @param lang
     * @param games  - to populate list of games
     * @param si     - common info from server
     * @return error code
     */
    public static int loadNearbyGames(long userId, String lang, ArrayList games, StatusInfo si) {
        // Code 11 is the bad-parameter error, and no request is sent.
        if (TextUtils.isEmpty(lang))
            return 11;
        // The request is the user id, then "/", then ";KEY=value" pairs. The other game calls use
        // the same shape.
        String request = "" + userId + "/;LANG=" + lang;

        StringBuffer buffer = new StringBuffer("");
        // On success the response text is appended to buffer. Any non-zero code is returned as it
        // is.
        int error = requestWithRetry(memPath, "w08", request, buffer);
        if (error != 0) {
            return error;
        }
        String content = buffer.toString();

        // Extract the nearby games
        if (TextUtils.isEmpty(content))
            return 0;

        // Entries are separated by '|'
        String splitregexp = "\\|";
        // The bar is escaped because split takes a regular expression. A trailing empty entry is
        // dropped by split.
        String[] parts = content.split(splitregexp);
        if (parts == null || parts.length <= 0)
            return 0;
        for (int p = 0; p < parts.length; p++) {
            content = parts[p];
            // Parse next room
            GameRoom room = new GameRoom();
            // Each room field comes from its own key within the entry, e.g. gameId from GID.
            room.gameId = LocaleUtils.getInt(content, ";GID=");
            room.title = LocaleUtils.getString(content, ";GCO=");
            room.startDelay = LocaleUtils.getInt(content, ";GSEC=");
            room.multiplier = LocaleUtils.getInt(content, ";GPOI=");
            room.playerCount = LocaleUtils.getInt(content, ";GPLA=");
            // Stamped with the client clock at parse time, not a server value.
            room.timestamp = System.currentTimeMillis();
            room.started = true;
            room.parameters.theme = LocaleUtils.getInt(content, ";PC=");
            room.parameters.shape = LocaleUtils.getInt(content, ";PLXY=");
            room.parameters.columns = LocaleUtils.getInt(content, ";PX=");
            room.parameters.rows = LocaleUtils.getInt(content, ";PY=");
            room.parameters.pairs = LocaleUtils.getInt(content, ";PN=");
            room.parameters.label = LocaleUtils.getString(content, ";PT=");
            // Rooms are appended, so the caller must clear games beforehand to avoid duplicates.
            games.add(room);
            // Set on every entry, so the value from the last entry wins.
            si.code = LocaleUtils.getInt(content, ";ONLPLA=");
        }
        // Always 0 here, because errors returned earlier.
        return error;
    }

    /**
     * Check matching game. Build MemoryGame object, if response OK.
     *
     * @param userId
     * @param gameId
     * @param game    to build from server response
     * @param context used while parsing the response
     * @param tb      used while parsing the response
     * @return error code,
     */
    public static int checkGame(int userId, int gameId, MemoryGame game, Context context, ThemeBitmaps tb) {

        // Check
        if (userId == 0 || gameId == 0 || game == null)
            return 11;

        // Send request
        String request = "" + userId + "/;GAMEID=" + gameId;
        StringBuffer buffer = new StringBuffer("");
        int error = requestWithRetry(memPath, "w09", request, buffer);
        if (error != 0) {
            return error;
        }
        String content = buffer.toString();

        // Code 14 is returned when the server answers with nothing, since a game cannot be built
        // from an empty response.
        if (TextUtils.isEmpty(content))
            return 14;

        // Extract game info from server response
        error = game.parseLayout(content, context, tb);

        return error;
    }

    /**
     * Load in-game + chat messages
     *
     * @param userId
     * @param gameId
     * @param lastMsg = last message sent
     * @param pl      = in-game players status
     * @param msgs    = chat and menu messages
     * @return error code
     */
    public static int loadMessages(int userId, int gameId, String lastMsg, PlayerList pl,
                                   MenuList msgs) {

        // msgs may be null. Menu messages are then parsed but dropped.
        if (userId == 0 || gameId == 0 || pl == null)
            return 11;
        String request = "" + userId + "/;GAMEID=" + gameId;
        // Only a non-empty message is sent. It is encoded first so separators inside it cannot
        // break the request.
        if (!TextUtils.isEmpty(lastMsg)) {
            request += ";MSG=" + LocaleUtils.encode(lastMsg);
        }

        StringBuffer buffer = new StringBuffer("");
        int error = requestWithRetry(memPath, "w10", request, buffer);
        if (error != 0) {
            return error;
        }
        String content = buffer.toString();

        // Extract the players and messages
        if (TextUtils.isEmpty(content))
            return 0;

        // Entries are separated by '|'
        String splitregexp = "\\|";
        String[] parts = content.split(splitregexp);
        if (parts == null || parts.length <= 0)
            return 0;
        for (int p = 0; p < parts.length; p++) {
            content = parts[p];
            int type = LocaleUtils.getInt(content, ";T=");
            // Unknown types fall through to case 1 and are ignored.
            switch (type) {
                default:
                    // 1=Game status
                case 1:
                    break;

                // 2=Player get points info
                case 2:
                    Player pla = new Player();
                    pla.id = LocaleUtils.getInt(content, ";SI=");
                    pla.userId = LocaleUtils.getInt(content, ";UI=");
                    pla.name = LocaleUtils.getString(content, ";UN=");
                    pla.avatar = LocaleUtils.getString(content, ";UA=");
                    pla.rank = LocaleUtils.getInt(content, ";RA=");
                    pla.points = LocaleUtils.getInt(content, ";PF=");
                    pla.ft = LocaleUtils.getInt(content, ";FT=");
                    int disconnected = LocaleUtils.getInt(content, ";DIS=");
                    // Only the value 1 marks a player disconnected, and any other value leaves the
                    // default.
                    if (disconnected == 1)
                        pla.disconnected = true;
                    pl.players.add(pla);
                    break;

                // 3=New menu message
                case 3:
                    MenuEntry me = new MenuEntry();
                    me.value = LocaleUtils.getInt(content, ";SI=");
                    // Message text is decoded, mirroring the encoding of MSG on the way out.
                    me.text = LocaleUtils.decode(LocaleUtils.getString(content, ";M="));
                    if (msgs != null)
                        msgs.entries.add(me);
                    break;
            }
        }
        return error;
    }

    /**
     * Update game score, and send words found
     *
     * @param userId
     * @param gameId
     * @param wordsFound
     * @param pl         = in-game players status
     * @return error code
     */
    public static int loadWords(int userId, int gameId, int wordsFound, PlayerList pl) {

        // The request is sent even when pl is null. Its player data is then ignored.
        if (userId == 0 || gameId == 0)
            return 11;
        String request = "" + userId + "/;GAMEID=" + gameId + ";WORDSFOUND=" + wordsFound;

        StringBuffer buffer = new StringBuffer("");
        int error = requestWithRetry(memPath, "w11", request, buffer);
        if (error != 0) {
            return error;
        }
        String content = buffer.toString();

        // Extract the players
        if (TextUtils.isEmpty(content) || pl == null)
            return 0;

        // Entries are separated by '|'
        String splitregexp = "\\|";
        String[] parts = content.split(splitregexp);
        if (parts == null || parts.length <= 0)
            return 0;
        for (int p = 0; p < parts.length; p++) {
            content = parts[p];
            // Player get points info
            Player pla = new Player();
            // Same player data as in loadMessages, but with shorter key names.
            pla.id = LocaleUtils.getInt(content, ";I=");
            pla.rank = LocaleUtils.getInt(content, ";R=");
            pla.points = LocaleUtils.getInt(content, ";W=");
            int disconnected = LocaleUtils.getInt(content, ";D=");
            if (disconnected == 1)
                pla.disconnected = true;
            pl.players.add(pla);
        }
        return error;
    }

    /**
     * Abandon game,
     *
     * @param userId
     * @param gameId
     * @return error code
     */
    public static int abandonGame(int userId, int gameId) {

        // Check
        if (userId == 0 || gameId == 0)
            return 11;

        // Send request
        String request = "" + userId + "/;GAMEID=" + gameId;
        StringBuffer buffer = new StringBuffer("");
        int error = requestWithRetry(memPath, "w12", request, buffer);
        // Only the error code matters here. The response body is not read.
        return error;
    }

    /**
     * Load list of groups and top match score for each one
     *
     * @param userId
     * @param lang
     * @param rl     = list of groups
     * @return error code
     */
    public static int loadGroups(int userId, String lang, GroupList rl) {

        if (userId == 0 || TextUtils.isEmpty(lang) || rl == null)
            return 11;
        // Cleared before the request, so on any error rl is left empty, not stale.
        rl.groups.clear();
        String request = "" + userId + "/;LANG=" + lang;

        StringBuffer buffer = new StringBuffer("");
        int error = requestWithRetry(memPath, "w06", request, buffer);
        if (error != 0) {
            return error;
        }
        String content = buffer.toString();

        // Extract the matches
        if (TextUtils.isEmpty(content))
            return 0;

        // Entries are separated by '|'
        String splitregexp = "\\|";
        String[] parts = content.split(splitregexp);
        if (parts == null || parts.length <= 0)
            return 0;
        for (int p = 0; p < parts.length; p++) {
            content = parts[p];

            int type = LocaleUtils.getInt(content, ";T=");
            switch (type) {
                default:
                    break;

                // 1=Total groups
                case 1:
                    // The total is read but not stored. Groups are counted by the T=2 entries.
                    LocaleUtils.getInt(content, ";NUM=");
                    break;

                // 2=Next group
                case 2:
                    GameSummary info = new GameSummary();
                    info.code = LocaleUtils.getString(content, ";C=");
                    info.players = LocaleUtils.getInt(content, ";S=");
                    info.points = LocaleUtils.getInt(content, ";P=");
                    // Requested player data
                    info.userRank = LocaleUtils.getInt(content, ";UR=");
                    info.userPoints = LocaleUtils.getInt(content, ";UP=");
                    // Numeric prefix of the code: first 8 chars
                    try {
                        // The first 8 characters must be digits, e.g. "12345678AB" gives 12345678.
                        // A code shorter than 8 parses "0000" and gives 0.
                        info.codePrefix = Integer.parseInt(info.code.length() >= 8 ?
                                info.code.substring(0, 8) : "000" + "0");
                    } catch (NumberFormatException e) {
                        // One bad code aborts the whole load with 11, keeping the groups added
                        // before it.
                        return 11;
                    }
                    rl.groups.add(info);
                    break;
            }
        }
        return error;
    }

    /**
     * Load the games of one day in which a player has a result
     *
     * @param userId   - the player whose games are asked
     * @param gameCode - the day's code, date followed by language
     * @param results  = its games get one entry per game
     * @return error code
     */
    public static int loadGame(int userId, String gameCode, GameInfo results) {

        if (userId == 0 || TextUtils.isEmpty(gameCode) || results == null)
            return 11;
        String request = "" + userId + "/;GAMECODE=" + gameCode;

        StringBuffer buffer = new StringBuffer("");
        int error = requestWithRetry(memPath, "w05", request, buffer);
        if (error != 0) {
            return error;
        }
        String content = buffer.toString();

        // Extract the games
        if (TextUtils.isEmpty(content))
            return 0;

        // Entries are separated by '|'
        String splitregexp = "\\|";
        String[] parts = content.split(splitregexp);
        if (parts == null || parts.length <= 0)
            return 0;
        for (int p = 0; p < parts.length; p++) {
            content = parts[p];
            // 1=Total games, not stored; 2=Next game: title, players in it, the player's points
            if (LocaleUtils.getInt(content, ";T=") == 2) {
                GameResult info = new GameResult(LocaleUtils.getString(content, ";N="),
                        LocaleUtils.getInt(content, ";S="), LocaleUtils.getInt(content, ";P="));
                // The entries belong to the player asked for
                info.own = true;
                results.games.add(info);
            }
        }
        return error;
    }

    /**
     * Load multiplayer match, top scores.
     *
     * @param userId
     * @param lang
     * @param what   1 year, 2 month, 3 week, 4 day, plus 10 to order by points
     * @param period the year, month, week's first day or day asked
     * @param top    to populate list of top scores entries
     * @return error code
     */
    public static int loadRanking(int userId, String lang, int what, int period, Ranking top) {

        if (userId == 0 || TextUtils.isEmpty(lang) || what == 0 || period == 0 || top == null)
            return 11;
        // Reset before the request, so on error top holds no old ranking.
        top.reset();
        String request = "" + userId + "/;LANG=" + lang + ";WHAT=" + what + ";PERIOD=" + period;

        StringBuffer buffer = new StringBuffer("");
        int error = requestWithRetry(memPath, "w07", request, buffer);
        if (error != 0) {
            return error;
        }
        String content = buffer.toString();

        // Extract the top scores value
        if (TextUtils.isEmpty(content))
            return 0;

        // Entries are separated by '|'
        String splitregexp = "\\|";
        String[] parts = content.split(splitregexp);
        if (parts == null || parts.length <= 0)
            return 0;
        for (int p = 0; p < parts.length; p++) {
            content = parts[p];

            int type = LocaleUtils.getInt(content, ";T=");
            switch (type) {
                default:
                    break;

                // 1=Match master info
                case 1:
                    top.total = LocaleUtils.getInt(content, ";TOT=");
                    int closed = LocaleUtils.getInt(content, ";CLOSED=");
                    top.what = what;
                    // Period followed by language, e.g. period 3 and "en" give "3en".
                    top.title = "" + period + lang;
                    // closed is true exactly when CLOSED is 1.
                    top.closed = closed == 1 ? true : false;
                    break;

                // 2=Player entry
                case 2:
                    Player top20 = new Player();
                    top20.userId = LocaleUtils.getInt(content, ";I=");
                    top20.name = LocaleUtils.getString(content, ";N=");
                    top20.avatar = LocaleUtils.getString(content, ";A=");
                    top20.games = LocaleUtils.getInt(content, ";G=");
                    top20.points = LocaleUtils.getInt(content, ";P=");
                    top20.rank = LocaleUtils.getInt(content, ";R=");
                    top.entries.add(top20);
                    break;
            }
        }
        return error;
    }

    /**
     * Send login request to server
     *
     * @param program - client version string
     * @param ver
     * @param info    - user id, user name, user email, user avatar...
     * @return error code
     */
    public static int login(String program, int ver, UserInfo info) {

        // Check
        if (TextUtils.isEmpty(program) || ver == 0 || info == null)
            return 11;

        // Send request
        String request = ";PRG=" + program + ";VER=" + ver + ";LANG=" + LocaleUtils.getLanguage();
        StringBuffer buffer = new StringBuffer("");
        int error = requestWithRetry(memPath, "u03", request, buffer);
        // info is only written on success and is otherwise left as it was.
        if (error == 0) {
            String content = buffer.toString();
            // Parse server response
            info.sessionId = LocaleUtils.getInt(content, ";SESSIONID=");
            info.userId = LocaleUtils.getInt(content, ";USERID=");
            info.nick = LocaleUtils.getString(content, ";NICK=");
            info.password = LocaleUtils.getString(content, ";PASS=");
            info.email = LocaleUtils.getString(content, ";EMAIL=");
            info.avatar = LocaleUtils.getString(content, ";AVATAR=");
            info.motd = LocaleUtils.getString(content, ";MOTD=");
        }
        return error;
    }

    /**
     * Update User profile data in server (change password)
     *
     * @param userId
     * @param nick
     * @param passwordFrom
     * @param passwordTo
     * @param email
     * @param avatar
     * @param info         - to update local object
     * @return error code
     */
    public static int updateAccount(int userId, String nick, String passwordFrom, String passwordTo,
                                    String email, String avatar, UserInfo info) {

        // Check
        if (userId == 0 || TextUtils.isEmpty(nick) || TextUtils.isEmpty(email))
            return 11;

        // Send request
        String request = userId + "/;NIK=" + nick + ";PASC=" + passwordFrom + ";PAS=" + passwordTo +
                ";EMA=" + email + ";AVA=" + avatar;
        StringBuffer buffer = new StringBuffer("");
        int error = requestWithRetry(memPath, "u05", request, buffer);
        // Local fields change only after the server has accepted the update.
        if (error == 0) {
            // Update local info
            info.nick = nick;
            info.email = email;
            info.avatar = avatar;
            // The stored password is kept unless a non-empty new one was given.
            if (!TextUtils.isEmpty(passwordTo))
                info.password = passwordTo;
        }
        return error;
    }

    /**
     * Update User profile data in server (change password)
     *
     * @param userId
     * @param oldPassword
     * @param newPassword
     * @return error code
     */
    public static int changePassword(int userId, String oldPassword, String newPassword) {

        // Check
        if (userId == 0 || TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword))
            return 11;

        // Send request
        String request = userId + "/;PO=" + oldPassword + ";PN=" + newPassword;
        StringBuffer buffer = new StringBuffer("");
        int error = requestWithRetry(memPath, "u06", request, buffer);
        // Only the error code is returned. The response body is not read.
        return error;
    }

}
