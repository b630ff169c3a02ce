package server;

import com.lanrovan.util.HashUtil;
import com.lanrovan.util.StringScrambler;
import com.lanrovan.util.ZipUtils;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the app's sync server, which cannot be had. It answers POST /transfer as the app's
 * UploadTask speaks it: the request XML zipped as one entry and XORed in 4096-byte blocks with a
 * key made from StringScrambler.xorKey() and the user name ("anonymous" for anonymous requests);
 * the answer is a {@code <wac-response result note lastmodifytime>} coded the same way. It handles
 * request codes 0 to 12: accounts (registration; the Username/Password headers are checked against
 * the app's HashUtil.hash, lowercase hex MD5, of the password: 50 = unknown user, 51 = wrong
 * password), uuids, the user's records with change stamps, statistics computed from them, the
 * default-currency preference, feedback, activation and usage reports, and the version list and
 * news read from a data file (server-data.xml beside this file). The rest is kept in memory.
 * Start: {@code java -cp target/classes server.StandInServer [port [data file]]} (port 80 is what
 * the app builds into its URL).
 */
public final class StandInServer implements HttpHandler {

    /** Base records in the order request 8 returns them: later ones refer to earlier ones. */
    private static final String[] BASE = {"h", "i", "a", "b", "f", "g", "d", "e", "c", "bb", "l"};
    private static final String[] SCHEDULES = {"m", "n", "bc", "bk"};
    private static final Set<String> STORED = new HashSet<>(Arrays.asList(
            "o", "p", "q", "a", "b", "c", "d", "e", "f", "g", "m", "n", "bc", "bk"));
    /** Requests on an account's own data; the others also take anonymous or unknown senders. */
    private static final Set<Integer> NEED_USER = new HashSet<>(Arrays.asList(0, 1, 2, 3, 5, 8, 10));

    private static final class User {
        final String name;
        final String hash;
        final String email;
        long stamp;
        String moneyType = "";
        long moneyTypeStamp = -1;
        /** tag → uuid → record, each record carrying its change stamp as user data "stamp" */
        final Map<String, Map<String, Element>> records = new HashMap<>();

        User(String name, String hash, String email) {
            this.name = name;
            this.hash = hash;
            this.email = email;
        }
    }

    private final Document store;
    private final Map<String, User> users = new HashMap<>();
    private final List<Element> versions = new ArrayList<>();
    private final List<Element> news = new ArrayList<>();
    /** Received feedback, activation (usermark → IMEI) and usage reports. */
    public final List<String> feedback = new ArrayList<>();
    public final Map<String, String> devices = new HashMap<>();
    public final List<String> usage = new ArrayList<>();
    private HttpServer http;

    public StandInServer(File data) throws Exception {
        store = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Document d = parse(new java.io.FileInputStream(data));
        versions.addAll(elements(d.getElementsByTagName("wac-version")));
        news.addAll(elements(d.getElementsByTagName("k")));
    }

    public static StandInServer start(int port, File data) throws Exception {
        StandInServer s = new StandInServer(data);
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/transfer", s);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        start(port, new File(args.length > 1 ? args[1] : "stubs/server/server-data.xml"));
        System.out.println("Stand-in server at http://127.0.0.1:" + port + "/transfer");
    }

    @Override
    public synchronized void handle(HttpExchange x) throws IOException {
        Headers h = x.getRequestHeaders();
        boolean anonymous = "1".equals(h.getFirst("anonymous"));
        String name = anonymous ? null : userName(h.getFirst("Username"));
        byte[] key = key(anonymous ? "anonymous" : name);
        String reply;
        try {
            byte[] body = x.getRequestBody().readAllBytes();
            xorBlocks(body, key);
            ByteArrayOutputStream xml = new ByteArrayOutputStream();
            ZipUtils.unzipTo(new ByteArrayInputStream(body), xml);
            Element cmd = (Element) parse(new ByteArrayInputStream(xml.toByteArray()))
                    .getElementsByTagName("wac-command").item(0);
            reply = answer(cmd, name, h.getFirst("Password"));
        } catch (Exception e) {
            reply = response(1, "Bad request: " + e, 0, "");
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            z.putNextEntry(new ZipEntry("content"));
            z.write(reply.getBytes(StandardCharsets.UTF_8));
        }
        byte[] out = zip.toByteArray();
        xorBlocks(out, key);
        x.getResponseHeaders().set("Content-Type", "application/octet-stream");
        x.getResponseHeaders().set("X-format", "1");
        x.sendResponseHeaders(200, out.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(out);
        }
    }

    private String answer(Element cmd, String name, String password) throws Exception {
        int request = Integer.parseInt(cmd.getAttribute("request"));
        User u = name == null ? null : users.get(name.toLowerCase(Locale.ROOT));
        boolean valid = u != null && u.hash.equals(password == null ? "" : password.trim());
        if (NEED_USER.contains(request) && !valid) {
            return u == null ? response(50, "Unknown user", 0, "") : response(51, "Wrong password", 0, "");
        }
        long since = cmd.hasAttribute("basemodifytime") ? Long.parseLong(cmd.getAttribute("basemodifytime")) : -1;
        StringBuilder body = new StringBuilder();
        switch (request) {
            case 0:
                for (int i = Math.min(Integer.parseInt(cmd.getAttribute("count")), 10000); i > 0; i--) {
                    body.append("<wac-uuid>").append(UUID.randomUUID()).append("</wac-uuid>");
                }
                break;
            case 1:
                upload(u, cmd, body);
                break;
            case 2:
                month(u, cmd, body);
                break;
            case 3:
                statistics(u, cmd, body);
                break;
            case 4:
                for (Element v : versions) {
                    if (v.getAttribute("platform").equals(text(cmd, "wac-system"))
                            && newer(v.getAttribute("ver"), text(cmd, "wac-version"))) {
                        body.append("<wac-version verid=\"").append(esc(v.getAttribute("verid")))
                                .append("\" ver=\"").append(esc(v.getAttribute("ver")))
                                .append("\" description=\"").append(esc(v.getAttribute("description")))
                                .append("\">").append(esc(v.getTextContent().trim())).append("</wac-version>");
                    }
                }
                break;
            case 5:
                changed(u, SCHEDULES, since, body);
                break;
            case 6:
                // news item i carries the stamp i + 1
                for (int i = (int) Math.max(since, 0); i < news.size(); i++) {
                    body.append(xml(news.get(i)));
                }
                return response(0, "", news.size(), body);
            case 7:
                feedback.add((valid ? u.name : "") + ": " + text(cmd, "wac-feedback"));
                break;
            case 8:
                changed(u, BASE, since, body);
                if (u.moneyTypeStamp > since) {
                    body.append("<wac-prefer key=\"moneyType\">").append(esc(u.moneyType)).append("</wac-prefer>");
                }
                break;
            case 9:
                return register(text(cmd, "wac-account").trim(), text(cmd, "wac-pwd"), text(cmd, "wac-email"));
            case 10:
                u.moneyType = text(cmd, "wac-prefer");
                u.moneyTypeStamp = ++u.stamp;
                break;
            case 11:
                devices.put(text(cmd, "wac-usermark"), text(cmd, "wac-imei"));
                break;
            case 12:
                for (Element s : elements(cmd.getElementsByTagName("s"))) {
                    usage.add(cmd.getAttribute("usermark") + " " + cmd.getAttribute("useraccount") + " "
                            + s.getAttribute("d") + " type " + s.getAttribute("t") + " count " + s.getAttribute("c"));
                }
                break;
            default:
                return response(1, "Unsupported request " + request, 0, "");
        }
        return response(0, "", u == null ? 0 : u.stamp, body);
    }

    private String register(String account, String password, String email) {
        if (account.isEmpty() || password.isEmpty() || email.isEmpty()) {
            return response(2, "Account, password and e-mail are needed", 0, "");
        }
        if (users.containsKey(account.toLowerCase(Locale.ROOT))) {
            return response(3, "The account " + account + " exists", 0, "");
        }
        users.put(account.toLowerCase(Locale.ROOT), new User(account, HashUtil.hash(password), email));
        return response(0, "", 0, "");
    }

    /** Request 1: stores the records (last writer wins) and returns those it gave a new uuid. */
    private void upload(User u, Element cmd, StringBuilder body) throws Exception {
        for (Node n = cmd.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element) || !STORED.contains(n.getNodeName())) {
                continue;
            }
            Element e = (Element) store.importNode(n, true);
            Element r = child(e, "r");
            if (r == null) {
                r = (Element) e.insertBefore(store.createElement("r"), e.getFirstChild());
            }
            boolean fresh = r.getTextContent().trim().isEmpty();
            if (fresh) {
                r.setTextContent(UUID.randomUUID().toString());
            }
            e.setUserData("stamp", ++u.stamp, null);
            u.records.computeIfAbsent(e.getNodeName(), k -> new LinkedHashMap<>()).put(r.getTextContent().trim(), e);
            if (fresh) {
                body.append(xml(e));
            }
        }
    }

    /** Request 2: outgo, income and transfers of one month changed after the given stamp. */
    private void month(User u, Element cmd, StringBuilder body) throws Exception {
        Element data = child(cmd, "wac-data");
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(data.getAttribute("year")), Integer.parseInt(data.getAttribute("month")) - 1, 1);
        long from = c.getTimeInMillis() / 1000;
        c.add(Calendar.MONTH, 1);
        long to = c.getTimeInMillis() / 1000;
        long since = Long.parseLong(data.getAttribute("lastmodifytime"));
        int skip = cmd.hasAttribute("startline") ? Integer.parseInt(cmd.getAttribute("startline")) : 0;
        int max = cmd.hasAttribute("maxrecord") ? Integer.parseInt(cmd.getAttribute("maxrecord")) : Integer.MAX_VALUE;
        for (String tag : new String[] {"o", "p", "q"}) {
            for (Element e : records(u, tag)) {
                long ap = (long) num(e, "ap");
                if (ap >= from && ap < to && stamp(e) > since && skip-- <= 0 && max-- > 0) {
                    body.append(xml(e));
                }
            }
        }
    }

    /**
     * Request 3: sums of outgo (types 0 by main type, 1 by month, 2 by member, 3 by project) or income (4 by
     * type, 5 by month) in a date range, after the account, project, reimburse, currency and member
     * filters; a record counts with its member shares (only the listed members' if a list is given).
     */
    private void statistics(User u, Element cmd, StringBuilder body) {
        int type = Integer.parseInt(cmd.getAttribute("type"));
        long from = (long) num(cmd, "wac-startdate");
        long to = (long) num(cmd, "wac-enddate");
        Set<String> members = new HashSet<>();
        for (Element m : elements(cmd.getElementsByTagName("wac-memberuuid"))) {
            members.add(m.getTextContent().trim());
        }
        SimpleDateFormat month = new SimpleDateFormat("yyyy/MM", Locale.ROOT);
        Map<String, Double> sums = new TreeMap<>();
        for (Element e : records(u, type == 4 || type == 5 ? "p" : "o")) {
            long ap = (long) num(e, "ap");
            Element account = find(u, "a", text(e, "af"));
            if ("1".equals(text(e, "al")) || ap < from || ap > to
                    || !matches(cmd, "wac-accountuuid", text(e, "af"))
                    || !matches(cmd, "wac-projectuuid", text(e, "ag"))
                    || !matches(cmd, "wac-reimburse", text(e, "ak"))
                    || account != null && !matches(cmd, "wac-moneytypeuuid", text(account, "z"))) {
                continue;
            }
            Element subType = find(u, "e", text(e, "ac"));
            String key = type == 0 ? (subType == null ? "" : text(subType, "aa"))
                    : type == 4 ? text(e, "t") : type == 3 ? text(e, "ag")
                    : type == 1 || type == 5 ? month.format(new Date(ap * 1000)) : "";
            double amount = 0;
            List<Element> shares = elements(e.getElementsByTagName("an"));
            for (Element s : shares) {
                if (members.isEmpty() || members.contains(text(s, "ao"))) {
                    amount += num(s, "ab");
                    if (type == 2) {
                        sums.merge(text(s, "ao"), num(s, "ab"), Double::sum);
                    }
                }
            }
            if (shares.isEmpty() && members.isEmpty()) {
                amount = num(e, "ab");
            }
            // a key the app cannot resolve would stop its parsing of the rest
            if (!key.isEmpty()) {
                sums.merge(key, amount, Double::sum);
            }
        }
        List<Map.Entry<String, Double>> rows = new ArrayList<>(sums.entrySet());
        if (!"1".equals(text(cmd, "wac-sort"))) {
            rows.sort(Collections.reverseOrder(Map.Entry.comparingByValue()));
        }
        for (Map.Entry<String, Double> row : rows) {
            body.append("<wac-record><wac-mark>").append(esc(row.getKey())).append("</wac-mark><wac-value>")
                    .append(String.format(Locale.ROOT, "%.2f", row.getValue())).append("</wac-value></wac-record>");
        }
    }

    private void changed(User u, String[] tags, long since, StringBuilder body) throws Exception {
        for (String tag : tags) {
            for (Element e : records(u, tag)) {
                if (stamp(e) > since) {
                    body.append(xml(e));
                }
            }
        }
    }

    private static Collection<Element> records(User u, String tag) {
        return u.records.getOrDefault(tag, Collections.emptyMap()).values();
    }

    private static Element find(User u, String tag, String uuid) {
        return u.records.getOrDefault(tag, Collections.emptyMap()).get(uuid);
    }

    private static long stamp(Element e) {
        return (Long) e.getUserData("stamp");
    }

    /** True when the command has no such filter or the value equals it. */
    private static boolean matches(Element cmd, String filter, String value) {
        return child(cmd, filter) == null || text(cmd, filter).equals(value);
    }

    private static boolean newer(String ver, String current) {
        String[] a = ver.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].replaceAll("\\D", "0")) : 0;
            int y = i < b.length && !b[i].isEmpty() ? Integer.parseInt(b[i].replaceAll("\\D", "0")) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static Element child(Element e, String tag) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(tag)) {
                return (Element) n;
            }
        }
        return null;
    }

    /** Text of the direct child with this tag, "" without one. */
    private static String text(Element e, String tag) {
        Element c = child(e, tag);
        return c == null ? "" : c.getTextContent().trim();
    }

    private static double num(Element e, String tag) {
        String s = text(e, tag);
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    private static List<Element> elements(NodeList list) {
        List<Element> l = new ArrayList<>();
        for (int i = 0; i < list.getLength(); i++) {
            l.add((Element) list.item(i));
        }
        return l;
    }

    private static String userName(String header) {
        String h = header == null ? "" : header.startsWith("===") ? header.substring(3) : header;
        try {
            return new String(Base64.getDecoder().decode(h.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return h;
        }
    }

    /** The app's key: StringScrambler.xorKey() XORed with the name's bytes, as UploadTask makes it. */
    private static byte[] key(String name) {
        byte[] u = name.getBytes(StandardCharsets.UTF_8);
        return StringScrambler.xorBytes(StringScrambler.xorKey(), 0, u.length, u);
    }

    private static void xorBlocks(byte[] b, byte[] key) {
        for (int off = 0; off < b.length; off += 4096) {
            StringScrambler.xorBytes(b, off, Math.min(4096, b.length - off), key);
        }
    }

    private static Document parse(InputStream in) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        try (InputStream i = in) {
            return f.newDocumentBuilder().parse(i);
        }
    }

    private static String xml(Element e) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(e), new StreamResult(w));
        return w.toString();
    }

    private static String response(int result, String note, long stamp, CharSequence body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><wac-response result=\"" + result + "\" note=\""
                + esc(note) + "\" lastmodifytime=\"" + stamp + "\">" + body + "</wac-response>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
