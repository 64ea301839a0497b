/*
 * Stand-in for the game's server, which can't be had. It answers the calls the app's ServerClient
 * and messages/ServerApi make (GET /mem/<code>/<argumentKey(arg)>/<arg>, replies OK.<payload> or
 * ERR<n>.<text>) from what the clients sent it, keeping all state in memory.
 * JDK only; runs alone as `java stubs/server/memoryserver/GameServer.java [port] [countdown] [motd]`.
 */
package memoryserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.DateTimeException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.zip.CRC32;

public final class GameServer {

    /** Card themes that have a sheet in the app's assets. */
    private static final int[] THEMES = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12};
    private static final int UPCOMING = 5;
    private static final Map<Integer, String> ERRORS = Map.of(
            1, "ERR_BAD_REQUEST_400", 11, "ERR_BAD_PARAM", 14, "ERR_BAD_CHK",
            101, "ERR_GAME_NOT_EXISTS", 132, "ERR_GAME_HAS_STARTED",
            302, "ERR_USER_NICK_NOTFOUND", 303, "ERR_USER_LOGIN_ERROR",
            304, "ERR_USER_NICK_OR_LOGIN_EXISTS", 305, "ERR_USER_PASS_FAIL");

    /** An error reply: ERR<code>.<text>. */
    private static final class Err extends RuntimeException {
        final int code;

        Err(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    private static final class Account {
        int id;
        String nick, pass, email = "", avatar = "", lang = "";
        long seen;
    }

    private static final class Seat {
        Account account;
        int pairs, place;
        boolean gone, counted;
    }

    private static final class Room {
        int gid, multiplier, theme, cols, rows, pairs, seed, finished;
        long start;
        String title;
        int[] cells;
        final Map<Integer, Seat> seats = new LinkedHashMap<>();
        final List<Object[]> chat = new ArrayList<>();          // {author id, line}
        final Map<Integer, Integer> received = new HashMap<>(); // account id -> lines received
    }

    /** One account's result of one room, counted on the UTC day it was recorded. */
    private static final class Result {
        int day, account, points, players;
        String title;
    }

    private final int countdownSeconds;
    private final String motd;
    private final Random random = new SecureRandom();
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<Integer, Room> rooms = new HashMap<>();
    private final List<Room> upcoming = new ArrayList<>();
    private final List<Result> results = new ArrayList<>();
    private int nextAccount = 1, nextRoom = 1;
    private HttpServer http;
    private ExecutorService executor;

    private GameServer(int countdownSeconds, String motd) {
        this.countdownSeconds = countdownSeconds;
        this.motd = motd == null ? "" : motd.replace(';', ',').replace('|', '/');
    }

    public static GameServer start(int port, int countdownSeconds, String motd) throws IOException {
        GameServer server = new GameServer(countdownSeconds, motd);
        server.http = HttpServer.create(new InetSocketAddress(port), 0);
        server.http.createContext("/mem/", server::handle);
        server.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "memoryserver");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int countdown = args.length > 1 ? Integer.parseInt(args[1]) : 120;
        String motd = args.length > 2 ? args[2] : "Welcome to Memory Online";
        System.out.println(start(port, countdown, motd).getPort());
    }

    //
    // Transport
    //

    private void handle(HttpExchange exchange) throws IOException {
        // raw path: nothing decoded, ';' parameters kept
        String path = exchange.getRequestURI().getRawPath().substring("/mem/".length());
        String reply;
        int a = path.indexOf('/');
        int b = a < 0 ? -1 : path.indexOf('/', a + 1);
        String code = a < 0 ? path : path.substring(0, a);
        String arg = b < 0 ? "" : path.substring(b + 1);
        if (a >= 0 && (b < 0 || !path.substring(a + 1, b).equals(argumentKey(arg)))) {
            reply = error(1);
        } else {
            try {
                reply = "OK." + answer(code, arg);
            } catch (Err e) {
                reply = error(e.code);
            }
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String error(int code) {
        return "ERR" + code + "." + ERRORS.getOrDefault(code, "");
    }

    static String argumentKey(String argument) {
        CRC32 crc = new CRC32();
        crc.update(argument.getBytes(StandardCharsets.UTF_8));
        return Long.toHexString(crc.getValue());
    }

    /** Free text travels as lower-case hex of its UTF-8 bytes. */
    static String encode(String text) {
        return HexFormat.of().formatHex(text.getBytes(StandardCharsets.UTF_8));
    }

    static String decode(String hex) {
        try {
            return new String(HexFormat.of().parseHex(hex), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new Err(11);
        }
    }

    /** ";K=v;K2=v2" -> map. */
    private static Map<String, String> fields(String text) {
        Map<String, String> map = new HashMap<>();
        for (String part : text.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                map.put(part.substring(0, eq), part.substring(eq + 1));
            }
        }
        return map;
    }

    private static String text(Map<String, String> f, String key) {
        String value = f.get(key);
        if (value == null || value.isEmpty()) {
            throw new Err(11);
        }
        return value;
    }

    private static int number(Map<String, String> f, String key) {
        try {
            return Integer.parseInt(text(f, key));
        } catch (NumberFormatException e) {
            throw new Err(11);
        }
    }

    //
    // Calls
    //

    private synchronized String answer(String code, String arg) {
        long now = System.currentTimeMillis();
        refreshRooms(now);
        Account me = null;
        if (code.startsWith("w") || code.equals("u05") || code.equals("u06")) {
            // "<id>/;K=v..."
            int slash = arg.indexOf('/');
            if (slash <= 0) {
                throw new Err(11);
            }
            try {
                me = accounts.get(Integer.parseInt(arg.substring(0, slash)));
            } catch (NumberFormatException e) {
                throw new Err(11);
            }
            if (me == null) {
                throw new Err(14);
            }
            if (!code.equals("w05")) { // w05 names the account whose games are asked
                me.seen = now;
            }
            arg = arg.substring(slash + 1);
        }
        Map<String, String> f = fields(arg);
        switch (code) {
            case "u03": return newAccount(f, now);
            case "u01": return login(f, now);
            case "u05": return updateAccount(me, f);
            case "u06": return changePassword(me, f);
            case "u07": return remind(f);
            case "w08": return listRooms(now);
            case "w09": return join(me, f);
            case "w10": return messages(me, f);
            case "w11": return pairs(me, f);
            case "w12": return leave(me, f, now);
            case "w05": return games(me, text(f, "GAMECODE"));
            case "w06": return groups(me, text(f, "LANG"));
            case "w07": return ranking(f);
            default: throw new Err(1);
        }
    }

    private String newAccount(Map<String, String> f, long now) {
        text(f, "PRG");
        if (number(f, "VER") < 1) {
            throw new Err(11);
        }
        Account account = new Account();
        account.id = nextAccount++;
        account.nick = "Player" + account.id;
        account.pass = random.ints(40, 0, 16).mapToObj(Integer::toHexString).collect(Collectors.joining());
        account.lang = f.getOrDefault("LANG", "");
        account.seen = now;
        accounts.put(account.id, account);
        return ";SESSIONID=" + account.id + ";USERID=" + account.id + ";NICK=" + account.nick
                + ";PASS=" + account.pass + ";EMAIL=;AVATAR=;MOTD=" + motd;
    }

    private String login(Map<String, String> f, long now) {
        String nick = text(f, "NIK"), pass = text(f, "PAS");
        if (number(f, "VER") < 1) {
            throw new Err(11);
        }
        Account account = findAccount(nick);
        if (account == null) {
            throw new Err(302);
        }
        if (!account.pass.equals(pass)) {
            throw new Err(303);
        }
        account.lang = f.getOrDefault("LANG", account.lang);
        account.seen = now;
        return ";SESSIONID=" + account.id + ";USERID=" + account.id + ";EMAIL=" + account.email
                + ";COUNTRY=" + account.lang + ";AVATAR=" + account.avatar + ";MOTD=" + motd;
    }

    private Account findAccount(String nickOrEmail) {
        for (Account account : accounts.values()) {
            if (account.nick.equals(nickOrEmail) || account.email.equals(nickOrEmail)) {
                return account;
            }
        }
        return null;
    }

    private String updateAccount(Account me, Map<String, String> f) {
        String nick = text(f, "NIK"), email = f.getOrDefault("EMA", "");
        if (!me.pass.equals(f.getOrDefault("PASC", ""))) {
            throw new Err(305);
        }
        for (Account other : accounts.values()) {
            if (other != me && (other.nick.equals(nick) || !email.isEmpty() && other.email.equals(email))) {
                throw new Err(304);
            }
        }
        me.nick = nick;
        me.email = email;
        me.avatar = f.getOrDefault("AVA", "");
        if (!f.getOrDefault("PAS", "").isEmpty()) {
            me.pass = f.get("PAS");
        }
        return "";
    }

    private String changePassword(Account me, Map<String, String> f) {
        String next = text(f, "PN");
        if (!me.pass.equals(f.getOrDefault("PO", ""))) {
            throw new Err(305);
        }
        me.pass = next;
        return "";
    }

    private String remind(Map<String, String> f) {
        if (findAccount(text(f, "NIK_EMA")) == null) {
            throw new Err(302);
        }
        return ""; // nothing is mailed
    }

    //
    // Rooms
    //

    /** Rooms whose start time passed leave the upcoming list; new ones fill it up to five. */
    private void refreshRooms(long now) {
        upcoming.removeIf(room -> room.start <= now);
        while (upcoming.size() < UPCOMING) {
            Room room = new Room();
            room.gid = nextRoom++;
            room.title = "Room " + room.gid;
            room.start = now + countdownSeconds * 1000L;
            room.multiplier = 1 + room.gid % 3; // 2, 3, 1, 2, ... in turn
            room.theme = THEMES[random.nextInt(THEMES.length)];
            do {
                room.cols = 4 + random.nextInt(3);
                room.rows = 4 + random.nextInt(3);
            } while (room.cols * room.rows % 2 != 0);
            room.pairs = room.cols * room.rows / 2;
            room.seed = 1 + random.nextInt(Integer.MAX_VALUE - 1);
            List<Integer> cards = new ArrayList<>();
            for (int i = 1; i <= room.pairs; i++) {
                cards.add(i);
                cards.add(i);
            }
            Collections.shuffle(cards, new Random(room.seed));
            room.cells = cards.stream().mapToInt(Integer::intValue).toArray();
            rooms.put(room.gid, room);
            upcoming.add(room);
        }
    }

    private Room room(Map<String, String> f) {
        Room room = rooms.get(number(f, "GAMEID"));
        if (room == null) {
            throw new Err(101);
        }
        return room;
    }

    private Seat seat(Room room, Account me) {
        Seat seat = room.seats.get(me.id);
        if (seat == null) {
            throw new Err(14);
        }
        return seat;
    }

    private String listRooms(long now) {
        long online = accounts.values().stream().filter(a -> now - a.seen <= 60000).count();
        List<String> entries = new ArrayList<>();
        for (Room room : upcoming) {
            long joined = room.seats.values().stream().filter(seat -> !seat.gone).count();
            entries.add(";GID=" + room.gid + ";GCO=" + room.title + ";GSEC=" + (room.start - now + 999) / 1000
                    + ";GPOI=" + room.multiplier + ";GPLA=" + joined + ";PC=" + room.theme + ";PLXY=0;PX=" + room.cols
                    + ";PY=" + room.rows + ";PN=" + room.pairs + ";PT=" + room.title + ";ONLPLA=" + online);
        }
        return String.join("|", entries);
    }

    private String join(Account me, Map<String, String> f) {
        Room room = room(f);
        Seat seat = room.seats.get(me.id);
        if (seat == null) {
            if (!upcoming.contains(room)) {
                throw new Err(132);
            }
            seat = new Seat();
            seat.account = me;
            room.seats.put(me.id, seat);
        }
        seat.gone = false;
        List<String> entries = new ArrayList<>();
        entries.add(";T=1;VER=1;PRND=" + room.seed + ";PC=" + room.theme + ";PLS=0;PX=" + room.cols
                + ";PY=" + room.rows + ";PN=" + room.pairs + ";PT=" + room.title);
        for (int r = 0; r < room.rows; r++) {
            entries.add(";T=3;D=" + encode(Arrays.stream(room.cells, r * room.cols, (r + 1) * room.cols)
                    .mapToObj(String::valueOf).collect(Collectors.joining("."))));
        }
        return String.join("|", entries);
    }

    private String messages(Account me, Map<String, String> f) {
        Room room = room(f);
        String msg = f.get("MSG");
        if (msg != null && !msg.isEmpty()) {
            for (String line : decode(msg).split("\n")) {
                line = line.replace("\r", "");
                if (!line.isEmpty()) {
                    room.chat.add(new Object[] {me.id, line});
                }
            }
        }
        List<String> entries = new ArrayList<>();
        for (Seat seat : room.seats.values()) {
            Account a = seat.account;
            entries.add(";T=2;SI=" + a.id + ";UI=" + a.id + ";UN=" + a.nick + ";UA=" + a.avatar + ";RA=" + seat.place
                    + ";PF=" + score(room, seat) + ";FT=" + seat.pairs + ";DIS=" + (seat.gone ? 1 : 0));
        }
        int from = room.received.getOrDefault(me.id, 0);
        for (Object[] line : room.chat.subList(from, room.chat.size())) {
            entries.add(";T=3;SI=" + line[0] + ";M=" + encode((String) line[1]));
        }
        room.received.put(me.id, room.chat.size());
        return String.join("|", entries);
    }

    private String pairs(Account me, Map<String, String> f) {
        Room room = room(f);
        Seat seat = seat(room, me);
        int found = number(f, "WORDSFOUND");
        if (found < 0 || found > room.pairs) {
            throw new Err(11);
        }
        seat.pairs = found;
        if (found == room.pairs && seat.place == 0) {
            seat.place = ++room.finished;
            count(room, seat);
        }
        List<String> entries = new ArrayList<>();
        for (Seat s : room.seats.values()) {
            entries.add(";I=" + s.account.id + ";R=" + s.place + ";W=" + score(room, s)
                    + ";D=" + (s.gone ? 1 : 0));
        }
        return String.join("|", entries);
    }

    private String leave(Account me, Map<String, String> f, long now) {
        Room room = room(f);
        Seat seat = seat(room, me);
        seat.gone = true;
        if (room.start <= now) {
            count(room, seat); // a left game counts, with no points unless the board was finished
        }
        return "";
    }

    /** w10 PF and w11 W: the pairs found while unplaced, then the points won by the place. */
    private static int score(Room room, Seat seat) {
        return seat.place > 0 ? (room.seats.size() - seat.place + 1) * room.multiplier : seat.pairs;
    }

    private void count(Room room, Seat seat) {
        if (!seat.counted) {
            seat.counted = true;
            Result result = new Result();
            result.day = dayKey(LocalDate.now(ZoneOffset.UTC));
            result.account = seat.account.id;
            result.points = seat.place > 0 ? score(room, seat) : 0;
            result.title = room.title;
            result.players = room.seats.size();
            results.add(result);
        }
    }

    //
    // Results
    //

    private static int dayKey(LocalDate date) {
        return date.getYear() * 10000 + date.getMonthValue() * 100 + date.getDayOfMonth();
    }

    /** Accounts with results from day 'from' to day 'to', best first: {account, games, points}. */
    private List<int[]> standings(int from, int to, boolean byPoints) {
        Map<Integer, int[]> totals = new LinkedHashMap<>();
        for (Result result : results) {
            if (result.day >= from && result.day <= to) {
                int[] t = totals.computeIfAbsent(result.account, id -> new int[] {id, 0, 0});
                t[1]++;
                t[2] += result.points;
            }
        }
        List<int[]> list = new ArrayList<>(totals.values());
        int first = byPoints ? 2 : 1, second = byPoints ? 1 : 2;
        list.sort((x, y) -> x[first] != y[first] ? y[first] - x[first]
                : x[second] != y[second] ? y[second] - x[second] : x[0] - y[0]);
        return list;
    }

    /** The rooms of a day ("yyyymmdd" + language) in which the account has a result. */
    private String games(Account me, String code) {
        int day;
        try {
            day = Integer.parseInt(code.substring(0, Math.min(8, code.length())));
        } catch (NumberFormatException e) {
            throw new Err(11);
        }
        List<String> entries = new ArrayList<>();
        for (Result result : results) {
            if (result.day == day && result.account == me.id) {
                entries.add(";T=2;N=" + result.title + ";S=" + result.players + ";P=" + result.points);
            }
        }
        entries.add(0, ";T=1;NUM=" + entries.size());
        return String.join("|", entries);
    }

    private String groups(Account me, String lang) {
        TreeSet<Integer> days = new TreeSet<>(Collections.reverseOrder());
        for (Result result : results) {
            days.add(result.day);
        }
        List<String> entries = new ArrayList<>();
        entries.add(";T=1;NUM=" + days.size());
        for (int day : days) {
            List<int[]> list = standings(day, day, true);
            int place = 0, points = 0;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i)[0] == me.id) {
                    place = i + 1;
                    points = list.get(i)[2];
                }
            }
            entries.add(";T=2;C=" + day + lang + ";S=" + list.size() + ";P=" + list.get(0)[2]
                    + ";UR=" + place + ";UP=" + points);
        }
        return String.join("|", entries);
    }

    private String ranking(Map<String, String> f) {
        int what = number(f, "WHAT");
        String period = text(f, "PERIOD");
        int kind = what % 10; // 1 year yyyy, 2 month yyyymm, 3 week (its Monday) yyyymmdd, 4 day yyyymmdd
        if (what < 1 || what > 14 || kind < 1 || kind > 4 || period.length() != new int[] {0, 4, 6, 8, 8}[kind]) {
            throw new Err(11);
        }
        LocalDate from, to;
        try {
            from = kind == 1 ? LocalDate.of(Integer.parseInt(period), 1, 1)
                    : kind == 2 ? LocalDate.of(Integer.parseInt(period) / 100, Integer.parseInt(period) % 100, 1)
                    : LocalDate.parse(period, DateTimeFormatter.BASIC_ISO_DATE);
            if (kind == 3) {
                from = from.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
            }
            to = (kind == 1 ? from.plusYears(1) : kind == 2 ? from.plusMonths(1) : from.plusDays(kind == 3 ? 7 : 1))
                    .minusDays(1);
        } catch (DateTimeException | NumberFormatException e) {
            throw new Err(11);
        }
        List<int[]> list = standings(dayKey(from), dayKey(to), what > 10);
        boolean closed = LocalDate.now(ZoneOffset.UTC).isAfter(to);
        List<String> entries = new ArrayList<>();
        entries.add(";T=1;TOT=" + list.size() + ";CLOSED=" + (closed ? 1 : 0));
        for (int i = 0; i < list.size(); i++) {
            Account a = accounts.get(list.get(i)[0]);
            entries.add(";T=2;I=" + a.id + ";N=" + a.nick + ";A=" + a.avatar + ";G=" + list.get(i)[1]
                    + ";P=" + list.get(i)[2] + ";R=" + (i + 1));
        }
        return String.join("|", entries);
    }
}
