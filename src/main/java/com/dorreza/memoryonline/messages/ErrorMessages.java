/*
 * Turns a numeric error code into display text for the user. Negative codes, small positive codes
 * and codes in the 100, 200, 300 and 400 ranges each pick a string resource, and -10, -11 and -12
 * share one resource. A matched code gives the localized text followed by the code in parentheses.
 * Any other code, 0 included, gives "ERROR" followed by the number.
 */
package com.dorreza.memoryonline.messages;

import android.content.Context;

import com.dorreza.memoryonline.R;

/**
 * Holds no state, and its only method is static.
 */
public final class ErrorMessages {
    /**
     * Extract error message corresponding to integer error value.
     */
    public static String getErrorMessage(Context context, int errorCode) {

        // A value of 0 means no resource matched, because Android resource ids are positive and
        // the check below tests for greater than 0.
        int errorRes = 0;
        switch (errorCode) {
            // Java runs default only when no case matches, so putting it first changes nothing.
            default:
                break;
            case -1:
                errorRes = R.string.ERROR_CONNECT;
                break;
            case -2:
                errorRes = R.string.ERROR_SERVER;
                break;
            case -3:
                errorRes = R.string.ERROR_GET;
                break;
            case -4:
                errorRes = R.string.ERROR_GETNULL;
                break;
            // The three stream error codes fall through to the same message.
            case -12:
            case -11:
            case -10:
                errorRes = R.string.ERROR_STREAMERR;
                break;
            case -5:
                errorRes = R.string.ERROR_GETERR;
                break;
            case -6:
                errorRes = R.string.ERROR_CANCELLED;
                break;
            case -7:
                errorRes = R.string.ERROR_BADURL;
                break;
            case 15:
                errorRes = R.string.ERR_BAD_UNKPARAM;
                break;
            case 1:
                errorRes = R.string.ERR_BAD_REQUEST_400;
                break;
            // ServerApi methods return 11 when their argument checks fail, before any request is
            // sent, so that case shows this message.
            case 11:
                errorRes = R.string.ERR_BAD_PARAM;
                break;
            case 14:
                // checkGame in ServerApi returns 14 when the server sends back an empty response.
                errorRes = R.string.ERR_BAD_CHK;
                break;
            case 16:
                errorRes = R.string.ERR_BAD_INBUFFER;
                break;
            case 20:
                errorRes = R.string.ERR_SERVER_STOPPING;
                break;
            case 21:
                errorRes = R.string.ERR_PLAYER_DISCONNECTED;
                break;

            case 101:
                errorRes = R.string.ERR_GAME_NOT_EXISTS;
                break;
            case 102:
                errorRes = R.string.ERR_NO_PLAYER_ID;
                break;
            case 103:
                errorRes = R.string.ERR_EXISTS_CURRENT_GAME;
                break;
            case 104:
                errorRes = R.string.ERR_CREATING_NEW_GAME;
                break;
            case 105:
                errorRes = R.string.ERR_JOINING_GAME;
                break;
            // Case order is irrelevant, so 107 may come before 106.
            case 107:
                errorRes = R.string.ERR_GAME_FINISHED_I_LOSE;
                break;
            case 106:
                errorRes = R.string.ERR_GAME_FINISHED_I_WIN;
                break;
            case 108:
                errorRes = R.string.ERR_FRIEND_NOT_FOUND;
                break;
            case 109:
                errorRes = R.string.ERR_FRIEND_SAME_AS_USER;
                break;
            case 110:
                errorRes = R.string.ERR_FRIENDS_MAX_LIMIT100;
                break;
            case 111:
                errorRes = R.string.ERR_FRIEND_ALREADY_EXISTS;
                break;
            case 120:
                errorRes = R.string.ERR_BLOCKS_MAX_LIMIT200;
                break;
            case 121:
                errorRes = R.string.ERR_BLOCK_ALREADY_EXISTS;
                break;
            case 130:
                errorRes = R.string.ERR_GAME_INCORRECT_PASSWORD;
                break;
            case 131:
                errorRes = R.string.ERR_GAME_IS_STARTING;
                break;
            case 132:
                errorRes = R.string.ERR_GAME_HAS_STARTED;
                break;
            case 133:
                errorRes = R.string.ERR_GAME_IS_FULL;
                break;
            case 134:
                errorRes = R.string.ERR_GAME_NOT_AVAILABLE;
                break;

            case 201:
                errorRes = R.string.ERR_DB_OPEN;
                break;
            case 202:
                errorRes = R.string.ERR_DB_CREATE;
                break;
            case 203:
                errorRes = R.string.ERR_DB_SQL;
                break;
            case 301:
                errorRes = R.string.ERR_USER_EMAIL_NOTFOUND;
                break;
            case 302:
                errorRes = R.string.ERR_USER_NICK_NOTFOUND;
                break;
            case 303:
                errorRes = R.string.ERR_USER_LOGIN_ERROR;
                break;
            case 304:
                errorRes = R.string.ERR_USER_NICK_OR_LOGIN_EXISTS;
                break;
            case 305:
                errorRes = R.string.ERR_USER_PASS_FAIL;
                break;
            case 306:
                errorRes = R.string.ERR_USER_NICK_OBSCENE;
                break;
            case 307:
                errorRes = R.string.ERR_USER_CACHE_EXISTS;
                break;
            case 308:
                errorRes = R.string.ERR_USER_CACHE_NOTFOUND;
                break;
            case 310:
                errorRes = R.string.ERR_NEW_CLIENT_NEED;
                break;

            case 401:
                errorRes = R.string.ERR_10W_NOIMAGE;
                break;
            case 402:
                errorRes = R.string.ERR_10W_WORDS_MAXLIMIT;
                break;
            case 403:
                errorRes = R.string.ERR_10W_GAME_EXPIRED;
                break;
            case 404:
                errorRes = R.string.ERR_10W_WORDS_BAD;
                break;
            case 405:
                errorRes = R.string.ERR_10W_WORDS_BAD_REPEATED;
                break;
            case 406:
                errorRes = R.string.ERR_10W_WORDS_BAD_SAME_DEVICE;
                break;
        }
        // The empty default is always overwritten by one of the two branches.
        String message = "";
        if (errorRes > 0) {
            // Code 303, for example, gives the ERR_USER_LOGIN_ERROR text, then two spaces, then
            // "(303)".
            message = context.getResources().getString(errorRes) + "  (" + errorCode + ")";
        } else { // Show error code
            // Code 999 gives "ERROR 999". The value 24 is only the starting capacity, and even
            // "ERROR -2147483648" needs just 17 characters.
            message = new StringBuilder(24).append("ERROR ").append(errorCode).toString();
        }
        // This never returns null, though a resource that resolves to empty text still carries the
        // code suffix.
        return message;
    }

}
