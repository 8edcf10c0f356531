// Stand-in for the firm's web service (the "endpoint" preference, called by WebServiceHelper) and its
// attachment script (the "atchpath" preference), which cannot be had here. Its state lives in memory,
// loaded at start from seed.json beside this file; it answers every action the app calls in the shapes
// WebServiceHelper parses, and every write changes what the reads return afterwards.
// It speaks minimal HTTP/1.1 itself: the JDK's com.sun.net.httpserver refuses (400) or cuts the request
// lines with raw UTF-8 and spaces that the app's GET URLs carry under the JVM's HttpURLConnection.
package webservice;

import com.google.gson.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

public class WebServiceStub {

  private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
  private static final DateTimeFormatter DF = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
  private static final DateTimeFormatter IN = DateTimeFormatter.ofPattern("d/M/yyyy H:m[:s]");
  /** Actions whose reply is {"success":bool,"info":text}; the others answer {"result":"success" or the message}. */
  private static final Set<String> INFO = new HashSet<>(Arrays.asList("addNote", "workorderActualDateAction",
      "addActivity", "addResourceStaff", "addMaterial", "addService"));
  /** Plain lookups: action, collection, field filtered by the parameter that follows ("" = none), reply keys. */
  private static final String[][] LOOKUPS = {
    {"getStatuses", "issueStatuses", "", "", "CODE", "STATUSNAME", "PARENTCODE"},
    {"getCategory1List", "categories", "", "", "CODE", "NAME"},
    {"getWorkorderStatuses", "woStatuses", "", "", "REALVALUE", "DISPVALUE"},
    {"getWorkorderPriority", "woPriorities", "", "", "REALVALUE", "DISPVALUE"},
    {"getTurnofWork", "shifts", "", "", "CODE", "NAME"},
    {"getStore", "stores", "", "", "CODE", "NAME"},
    {"getProduct", "products", "store", "storagecode", "PRODUCTDEFCODE", "NAME", "UNITCODE"},
    {"getServiceType", "serviceTypes", "", "", "CODE", "NAME"},
    {"getCompany", "companies", "", "", "CODE", "NAME"},
    {"getPaymentType", "paymentTypes", "", "", "REALVALUE", "DISPVALUE"},
    {"getServices", "services", "", "", "CODE", "NAME"},
    {"getTur", "types", "service", "serviceCode", "CODE", "NAME"},
    {"getTanim", "definitions", "type", "typeCode", "CODE", "NAME"},
    {"getModel", "models", "brand", "brandCode", "CODE", "NAME"}};

  private final JsonObject st;
  private final Map<String, byte[]> files = new HashMap<>();
  private final ServerSocket server;
  private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
    Thread t = new Thread(r, "webservice-stub");
    t.setDaemon(true);
    return t;
  });
  private Map<String, String> p; // the request being handled (handle() is synchronized)
  private String action, token, user;

  private WebServiceStub(int port, Path seed) throws IOException {
    st = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
    for (String k : new String[]{"sessions", "fcmTokens"}) if (!st.has(k)) st.add(k, new JsonObject());
    int n = 0;
    for (JsonObject a : objs("attachments")) files.put(s(a, "FILENAME"), jpeg(0x3F51B5 + 0x1F3D5B * n++));
    for (JsonObject e : objs("entities")) files.put(s(e, "FILENAME"), jpeg(0x009688 + 0x2E1A47 * n++));
    server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    Thread t = new Thread(this::acceptLoop, "webservice-stub-accept");
    t.setDaemon(true);
    t.start();
  }

  /** Starts the stand-in on 127.0.0.1:port (0 for any free port) with the state read from seed. */
  public static WebServiceStub start(int port, Path seed) throws IOException { return new WebServiceStub(port, seed); }

  public int port() { return server.getLocalPort(); }

  /** The value for the "endpoint" preference. */
  public String endpoint() { return "http://127.0.0.1:" + port() + "/ws"; }

  /** The value for the "atchpath" preference. */
  public String atchpath() { return "http://127.0.0.1:" + port() + "/xreadattach.php?"; }

  /** The live state: the seed tree as the writes have changed it. */
  public JsonObject state() { return st; }

  public void stop() {
    try {
      server.close();
    } catch (IOException ignored) {
    }
    pool.shutdownNow();
  }

  /** Arguments: port (0 = any free one), seed file (default stubs/webservice/seed.json). Runs until killed. */
  public static void main(String[] args) throws Exception {
    WebServiceStub ws = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
        Paths.get(args.length > 1 ? args[1] : "stubs/webservice/seed.json"));
    System.out.println("Web service stand-in on 127.0.0.1:" + ws.port() + "\nendpoint  = " + ws.endpoint()
        + "\natchpath  = " + ws.atchpath() + "\nfirmtoken = " + s(ws.st.getAsJsonObject("ws"), "firmtoken"));
    Thread.currentThread().join();
  }

  // ---------------------------------------------------------------- HTTP

  private void acceptLoop() {
    while (!server.isClosed()) {
      try {
        Socket s = server.accept();
        try {
          pool.execute(() -> serve(s));
        } catch (RejectedExecutionException stopped) {
          s.close(); // accepted while stop() ran: the caller sees the service go away
        }
      } catch (IOException e) {
        return;
      }
    }
  }

  private void serve(Socket s) {
    try (Socket sock = s) {
      sock.setSoTimeout(20000);
      InputStream in = new BufferedInputStream(sock.getInputStream());
      String line = readLine(in), h;
      if (line == null || line.isEmpty()) return;
      int len = 0;
      while ((h = readLine(in)) != null && !h.isEmpty())
        if (h.toLowerCase(Locale.ROOT).startsWith("content-length:")) len = Integer.parseInt(h.substring(15).trim());
      // Only a body announced by Content-Length is read. A request sent with chunked transfer
      // encoding, which HTTP/1.1 also allows, is handled with its query parameters alone.
      byte[] body = in.readNBytes(len);
      int sp = line.indexOf(' '), end = line.lastIndexOf(" HTTP/"), q;
      String target = line.substring(sp + 1, end > sp ? end : line.length());
      String path = (q = target.indexOf('?')) < 0 ? target : target.substring(0, q), query = q < 0 ? "" : target.substring(q + 1);
      byte[] out;
      String type = "application/json; charset=utf-8", status = "200 OK";
      if (path.contains("attach")) {
        out = attachment(query);
        type = "image/jpeg";
        if (out == null) {
          out = "Dosya bulunamadı".getBytes(StandardCharsets.UTF_8);
          type = "text/plain; charset=utf-8";
          status = "404 Not Found";
        }
      } else {
        Map<String, String> params = parse(query);
        params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
        out = GSON.toJson(handle(params)).getBytes(StandardCharsets.UTF_8);
      }
      OutputStream o = sock.getOutputStream();
      // Every reply carries Connection: close, and the socket is closed after it, so each request
      // needs its own connection. An HTTP/1.1 server keeps the connection open by default.
      o.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + out.length
          + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
      o.write(out);
      o.flush();
    } catch (Exception ignored) {
      // the client went away
    }
  }

  private static String readLine(InputStream in) throws IOException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    int c;
    while ((c = in.read()) != -1 && c != '\n') if (c != '\r') b.write(c);
    return c == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.UTF_8);
  }

  /** Form-style decoding: '+' is a space, %XX a UTF-8 byte; a stray '%' and raw characters stay as they are. */
  static Map<String, String> parse(String q) {
    Map<String, String> m = new LinkedHashMap<>();
    for (String pair : q.split("&")) {
      int eq = pair.indexOf('=');
      if (!pair.isEmpty()) m.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
    }
    return m;
  }

  static String decode(String s) {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    byte[] raw = s.getBytes(StandardCharsets.UTF_8);
    for (int i = 0; i < raw.length; i++) {
      if (raw[i] == '%' && i + 2 < raw.length && Character.digit(raw[i + 1], 16) >= 0 && Character.digit(raw[i + 2], 16) >= 0) {
        b.write(Character.digit(raw[i + 1], 16) * 16 + Character.digit(raw[i + 2], 16));
        i += 2;
      } else b.write(raw[i] == '+' ? ' ' : raw[i]);
    }
    return b.toString(StandardCharsets.UTF_8);
  }

  // ---------------------------------------------------------------- attachment script

  /** "token=T&username=U&password=P&id=N" serves attachment N to a known user; any other query is a file name. */
  private synchronized byte[] attachment(String query) {
    Map<String, String> q = parse(query);
    if (q.containsKey("id")) {
      JsonObject u = find("users", "CODE", q.getOrDefault("username", "")), a = find("attachments", "ID", q.get("id"));
      return u == null || a == null || !s(u, "password").equals(q.get("password")) ? null : files.get(s(a, "FILENAME"));
    }
    String name = decode(query);
    byte[] f = files.get(name);
    return f == null && name.startsWith("cfg") ? files.get(name.substring(3)) : f;
  }

  /** A solid-colour JPEG for the seeded attachments and asset pictures. */
  private static byte[] jpeg(int rgb) {
    try {
      BufferedImage im = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
      for (int x = 0; x < 48 * 48; x++) im.setRGB(x % 48, x / 48, rgb & 0xFFFFFF);
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      ImageIO.write(im, "jpg", b);
      return b.toByteArray();
    } catch (Throwable e) {
      return new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
    }
  }

  // ---------------------------------------------------------------- web service

  /** A refusal: its message goes back in the envelope the action's caller reads. */
  private static class Fail extends RuntimeException {
    private static final long serialVersionUID = 1L;

    Fail(String m) { super(m, null, false, false); }
  }

  synchronized JsonObject handle(Map<String, String> params) {
    p = params;
    action = g("action");
    token = p.getOrDefault("token", "");
    JsonObject ws = st.getAsJsonObject("ws");
    user = g("username");
    if (user.isEmpty() || user.equals("NONE")) user = s(st.getAsJsonObject("sessions"), token);
    try {
      if (!s(ws, "username").equals(p.get("wsusername")) || !s(ws, "password").equals(p.get("wspassword"))
          || !token.startsWith(s(ws, "firmtoken"))) throw new Fail("Yetkisiz erişim: web servis bilgileri hatalı.");
      return act();
    } catch (Fail f) {
      return action.equals("changeCfg") ? o("success", false, "result", f.getMessage())
          : INFO.contains(action) ? o("success", false, "info", f.getMessage()) : o("result", f.getMessage());
    }
  }

  /** The reply of a write that worked. */
  private JsonObject done(String message) {
    return action.equals("changeCfg") ? o("success", true, "result", message)
        : INFO.contains(action) ? o("success", true, "info", message) : o("result", "success");
  }

  private JsonObject act() {
    for (String[] l : LOOKUPS)
      if (l[0].equals(action))
        return list(pick(l[1], x -> l[2].isEmpty() || eq(s(x, l[2]), g(l[3])), Arrays.copyOfRange(l, 4, l.length)));
    switch (action) {
      // --- session and home
      case "loginCheck": {
        JsonObject u = find("users", "CODE", p.getOrDefault("username", ""));
        if (u == null || !s(u, "password").equals(p.getOrDefault("password", ""))) throw new Fail("Kullanıcı adı veya şifre hatalı!");
        st.getAsJsonObject("sessions").addProperty(token, s(u, "CODE"));
        JsonArray rec = new JsonArray();
        rec.add(copy(u, "CODE", "FULLNAME"));
        return o("result", "success", "record", rec);
      }
      case "logout":
        need(find("users", "CODE", g("username")), "Kullanıcı");
        st.getAsJsonObject("sessions").remove(token);
        return done("");
      case "addFireBaseToken":
        need(find("users", "CODE", user), "Kullanıcı");
        if (g("firebasetoken").isEmpty()) throw new Fail("Token boş.");
        st.getAsJsonObject("fcmTokens").add(user, o("platform", g("platform"), "token", g("firebasetoken"), "IDATE", now()));
        return done("");
      case "getLists": {
        JsonObject codes = new JsonObject(), names = new JsonObject(), counts = new JsonObject(), mods = new JsonObject();
        for (JsonObject l : objs("lists")) {
          if (!forUser(l)) continue;
          String c = s(l, "CODE");
          codes.addProperty(c, c);
          names.addProperty(c, s(l, "NAME"));
          counts.addProperty(c, listItems(l).size());
          mods.addProperty(c, s(l, "module"));
        }
        return o("result", "success", "listCodes", codes, "tabNames", names, "countArray", counts, "listModules", mods);
      }
      case "getAnnouncements":
        return list(pick("announcements", this::forUser, "NAME", "ANNOUNCEMENT"));
      case "getListIssues":
      case "getListWorkorders": {
        JsonObject l = need(find("lists", "CODE", g("listCode")), "Liste");
        if (!s(l, "module").equals(action.equals("getListIssues") ? "issue" : "workorder")) throw new Fail("Liste bulunamadı.");
        return paged(listItems(l));
      }
      // --- issues
      case "getIssues": {
        LocalDate d = day(g("idate"));
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject i : byIdDesc("issues"))
          if (has(s(i, "CODE") + " " + s(i, "RELATEDCODE"), g("issueCode")) && eq(s(i, "STATUSCODE"), g("status"))
              && eq(s(i, "CATCODE"), g("category1")) && eq(s(i, "CMDB"), g("cmdbCode"))
              && has(s(i, "LOCATION") + " " + tree(find("spaces", "CODE", s(i, "LOCATION"))), g("location"))
              && has(s(i, "TITLE") + " " + s(i, "DESCRIPTION"), g("description"))
              && (g("idate").isEmpty() || d != null && d.equals(dayOf(s(i, "IDATE")))))
            r.add(issueOut(i));
        return paged(r);
      }
      case "getIssueDetail":
        return o("result", "success", "detail", issueOut(issue()));
      case "getIssueActivities":
      case "getWorkorderActivities":
      case "getIssueAttachments":
      case "getWorkorderAttachments": {
        String mod = action.contains("Issue") ? "issue" : "workorder";
        String code = s(need(record(mod, g(mod.equals("issue") ? "issueCode" : "workorderCode")), "Kayıt"), "CODE");
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject a : byIdDesc(action.endsWith("Activities") ? "activities" : "attachments"))
          if (s(a, "module").equals(mod) && s(a, "code").equals(code)) {
            JsonObject x = copy(a, "ID", "NAME", "IDATE", "DESCRIPTION", "IUSER", "LOCATIONCODE", "ADDITIONALTIME", "FILENAME", "DISPFILENAME");
            if (action.endsWith("Activities")) x.addProperty("IUSERNAME", fullName(s(a, "IUSER")));
            r.add(x);
          }
        return list(r);
      }
      case "getIssueOperations": {
        JsonObject i = issue(), w = st.getAsJsonObject("operations");
        JsonArray r = new JsonArray();
        if (!open(i)) r.add(s(w, "photo"));
        else {
          if (!s(i, "ASSIGNEECONTACTCODE").equals(user)) r.add(s(w, "takeover"));
          for (String k : new String[]{"photo", "activity", s(i, "PLANNEDDATE").isEmpty() ? "appointment" : "cancelAppointment", "sparePart", "changeCfg"})
            r.add(s(w, k));
        }
        return o("result", "success", "count", r.size(), "records", r);
      }
      case "getAvailableActivities": {
        String mod = or(g("module"), "issue");
        boolean open = open(need(record(mod, g("issueCode")), "Kayıt"));
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject t : objs("activityTypes")) {
          if (!open || !s(t, "module").equals(mod)) continue;
          JsonObject x = copy(t, "ACTIVITYID", "CODE", "NAME", "STATUS", "ASSIGNEECC_ORG", "ASSIGNEECC_USER", "ASGGROUP", "ADDITIONALTIME");
          put(x, "STATUSNAME", s(t, "STATUS").isEmpty() ? null : name("issueStatuses", "CODE", s(t, "STATUS"), "STATUSNAME"));
          put(x, "ASGGROUPNAME", name("groups", "CODE", s(t, "ASGGROUP"), "NAME"));
          put(x, "ASSIGNEECC_TYPE", or(s(t, "ASSIGNEECC_TYPE"), "NONE"));
          put(x, "MIN_DESC_LENGTH", or(s(t, "MIN_DESC_LENGTH"), "0"));
          for (String f : new String[]{"MOBILE_PHOTO", "BARCODE_SPACE", "BARCODE_CFG", "ADDITIONALTIME_INPUT"}) put(x, f, yn(t, f) ? "Y" : "N");
          r.add(x);
        }
        return list(r);
      }
      case "getLiveSelectAsgGroups":
        issue();
        return list(pick("groups", x -> true, "CODE", "NAME"));
      case "getLiveSelectUsers": {
        JsonObject gr = find("groups", "CODE", g("asgGroupCode"));
        return list(pick("users", u -> gr != null && strs(gr, "users").contains(s(u, "CODE")), "CODE", "FULLNAME"));
      }
      case "takeOverIssue": {
        JsonObject i = openIssue();
        need(find("users", "CODE", user), "Kullanıcı");
        if (s(i, "ASSIGNEECONTACTCODE").equals(user)) throw new Fail("Bu vaka zaten sizin üzerinizde.");
        i.addProperty("ASSIGNEECONTACTCODE", user);
        List<String> gs = groupsOf(user);
        if (!gs.isEmpty() && !gs.contains(s(i, "ASSIGNMENTGROUP"))) i.addProperty("ASSIGNMENTGROUP", gs.get(0));
        if (s(i, "STATUSCODE").equals("New")) i.addProperty("STATUSCODE", "Assigned");
        return log(i, "Üzerine Alındı", "", "", "");
      }
      case "addActivity":
        return addActivity();
      case "addAttachment": {
        JsonObject r = need(record(g("moduleName"), g("issueCode")), "Kayıt");
        if (g("moduleName").equals("issue") && !open(r)) throw new Fail("Kapalı durumdaki bir vakaya dosya eklenemez!");
        byte[] data = b64(p.get("base64string"));
        if (data.length == 0) throw new Fail("Dosya içeriği boş.");
        attach(g("moduleName"), s(r, "CODE"), p.getOrDefault("description", "").trim(), data);
        return done("");
      }
      case "randevuEkle": {
        JsonObject i = openIssue();
        LocalDateTime t = dt(p.getOrDefault("randevuDate", ""));
        if (t == null) throw new Fail("Randevu tarihi hatalı.");
        if (t.isBefore(LocalDateTime.now())) throw new Fail("Geçmiş bir tarihe randevu verilemez.");
        i.addProperty("PLANNEDDATE", t.format(DF));
        i.addProperty("PLANNEDDESC", p.getOrDefault("randevuDesc", "").trim());
        return log(i, "Randevu Verildi", t.format(DF) + " " + s(i, "PLANNEDDESC"), "", "");
      }
      case "cancelIssuePlanned": {
        JsonObject i = issue();
        if (s(i, "PLANNEDDATE").isEmpty()) throw new Fail("Bu vakanın randevusu bulunmuyor.");
        log(i, "Randevu İptal Edildi", s(i, "PLANNEDDATE"), "", "");
        i.addProperty("PLANNEDDATE", "");
        i.addProperty("PLANNEDDESC", "");
        return done("");
      }
      case "createSparepartIssue":
        return sparePart();
      case "changeCfg": {
        String c = g("cfgCode").trim();
        JsonObject e = find("entities", "CODE", c), i = need(find("issues", "CODE", g("issuecode")), "Vaka");
        if ((e = e != null ? e : find("entities", "KUNYENO", c)) == null) throw new Fail("Varlık bulunamadı: " + c);
        i.addProperty("CMDB", s(e, "CODE"));
        log(i, "Varlık Değiştirildi", s(e, "CODE") + " - " + s(e, "CMDB_NAME"), "", "");
        return done("Vakanın varlığı " + s(e, "CODE") + " - " + s(e, "CMDB_NAME") + " olarak değiştirildi.");
      }
      // --- notes
      case "getNotes": {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject n : objs("notes")) if (s(n, "moduleCode").equalsIgnoreCase(g("moduleCode"))) r.add(0, copy(n, "IUSER", "BODY", "IDATE"));
        return list(r);
      }
      case "addNote": {
        String code = g("moduleCode"), body = p.getOrDefault("body", "").trim();
        if (body.isEmpty()) throw new Fail("Not boş olamaz.");
        if (record("workorder", code) == null && record("cfg", code) == null && record("issue", code) == null && find("spaces", "CODE", code) == null)
          throw new Fail("Kayıt bulunamadı.");
        a("notes").add(o("module", g("module"), "moduleCode", code, "IUSER", user, "BODY", body, "IDATE", now()));
        return done("Not eklendi.");
      }
      // --- work orders
      case "getWorkorder": {
        LocalDate d = day(g("idate"));
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject w : byIdDesc("workorders")) {
          JsonObject e = s(w, "MODULE").equals("cfg") ? find("entities", "CODE", s(w, "MODULECODE")) : null;
          String[] t = target(w);
          if (has(s(w, "CODE"), g("workorderCode")) && eq(s(w, "STATUS"), g("status")) && eq(s(w, "PRIORITY"), g("priority"))
              && has(t[1] + " " + t[2], g("location")) && (g("idate").isEmpty() || d != null && d.equals(dayOf(s(w, "IDATE"))))
              && (g("device").isEmpty() || e != null && has(s(e, "CODE") + " " + s(e, "KUNYENO") + " " + s(e, "SERIALNO") + " " + s(e, "CMDB_NAME"), g("device")))
              && (g("entityCode").isEmpty() || e != null && s(e, "CODE").equalsIgnoreCase(g("entityCode"))))
            r.add(woOut(w));
        }
        return paged(r);
      }
      case "getWorkorderDetail": {
        JsonObject w = wo("workorderCode");
        return o("result", "success", "detail", woOut(w));
      }
      case "getWorkorderOperations": { // unused by the app; the menu actions the work order's state allows
        JsonObject w = wo("workorderCode");
        JsonArray r = new JsonArray();
        if (open(w)) r.add(s(w, "ACTUAL_STARTDATE").isEmpty() ? "İş Emrine Başla" : "İş Emrini Bitir");
        return o("result", "success", "count", r.size(), "records", r);
      }
      case "getWoStatus":
        return o("result", "success", "count", 1, "records", o("status", s(wo("workorderCode"), "STATUS")));
      case "getEffortStatus":
        return o("result", "success", "count", 1, "records", o("EFFORTSTATUS", effort(wo("workorderCode"))));
      case "getWorkorderResources":
      case "getWorkorderSpareparts":
      case "getWorkorderServices":
      case "getWorkorderWorklogs": {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement x : arr(wo("workorderCode"), action.endsWith("Resources") ? "resources" : action.endsWith("Spareparts") ? "materials"
            : action.endsWith("Services") ? "services" : "worklogs"))
          r.add(x.getAsJsonObject());
        return list(r);
      }
      case "getRelated":
        return list(Collections.singletonList(related(wo("workorderCode"))));
      case "getXdrpStatuses": {
        JsonArray x = st.getAsJsonObject("xdrp").getAsJsonArray(g("uniquevalue"));
        List<JsonObject> r = new ArrayList<>();
        if (x != null) for (JsonElement e : x) r.add(copy(e.getAsJsonObject(), "REALVALUE", "DISPVALUE"));
        return list(r);
      }
      case "workorderActualDateAction": {
        JsonObject w = openWo("workorderCode");
        boolean start = g("type").equals("start");
        if (!start && !g("type").equals("end")) throw new Fail("Geçersiz işlem: " + g("type"));
        if (start != s(w, "ACTUAL_STARTDATE").isEmpty()) throw new Fail(start ? "İş emri zaten başlatılmış." : "İş emri başlatılmamış.");
        w.addProperty(start ? "ACTUAL_STARTDATE" : "ACTUAL_ENDDATE", now());
        if (start) w.addProperty("ACTUAL_ENDDATE", "");
        w.addProperty("EFFORTSTATUS", start ? "Open" : "Closed");
        w.addProperty("STATUS", start ? "InProgress" : "Completed");
        return done(start ? "İş emri başlatıldı." : "İş emri bitirildi.");
      }
      case "startEffort":
      case "stopWo":
        openWo("workorderCode").addProperty("EFFORTSTATUS", action.equals("startEffort") ? "Open" : "Closed");
        return done("");
      case "workorderStatusUpdate": {
        JsonObject w = wo("workordercode");
        String mod = s(w, "MODULE"), v = g("value");
        JsonObject t = need(mod.equals("cfg") ? find("entities", "CODE", s(w, "MODULECODE")) : mod.equals("space") ? find("spaces", "CODE", s(w, "MODULECODE")) : null, "İş emrinin varlığı ya da mahalli");
        if (xdrpName(mod.equals("cfg") ? "cfgstatus" : "spacestatus", v) == null) throw new Fail("Geçersiz durum: " + v);
        t.addProperty("STATUS", v);
        return done("");
      }
      case "addWorkorderEffort": {
        JsonObject w = openWo("workordercode");
        if (xdrpName("worklogtype", g("type")) == null) throw new Fail("Efor tipi seçiniz.");
        long secs = period(g("workperiod"));
        LocalDateTime start = g("startdate").isEmpty() ? LocalDateTime.now() : ymd(g("startdate"));
        if (secs <= 0) throw new Fail("Efor süresi hatalı.");
        if (start == null) throw new Fail("Efor başlangıç tarihi hatalı.");
        String u = or(user, s(w, "RESPCODE"));
        arr(w, "worklogs").add(o("MODULE", "xusr", "MODULECODE", u, "NAME", fullName(u), "EFFORT", String.format("%02d:%02d", secs / 3600, secs / 60 % 60),
            "TYPE", g("type"), "STARTDATE", start.format(DF), "DESCRIPTION", p.getOrDefault("description", "")));
        return done("");
      }
      case "addWorkorderShutdownTime": {
        JsonObject w = openWo("workordercode");
        long secs = period(g("time"));
        if (secs <= 0) throw new Fail("Kesinti süresi hatalı.");
        secs += Math.max(0, period(s(w, "DOWNTIME")));
        w.addProperty("DOWNTIME", String.format("%03d%02d%02d%02d", secs / 86400, secs / 3600 % 24, secs / 60 % 60, secs % 60));
        return done("");
      }
      case "getResourceStaff": {
        JsonObject r = st.getAsJsonObject("resourceStaff");
        return o("result", "success", "count", r.size(), "records", r);
      }
      case "getResponsible":
        return list(pick("users", u -> g("service").isEmpty() || strs(u, "services").contains(g("service")), "FULLNAME", "CODE"));
      case "addResourceStaff": {
        JsonObject w = openWo("workordercode"), u = need(find("users", "CODE", g("modulecode")), "Personel");
        JsonObject sh = need(find("shifts", "CODE", g("turnofwork")), "Vardiya");
        for (JsonElement x : arr(w, "resources"))
          if (s(x.getAsJsonObject(), "MODULECODE").equals(s(u, "CODE")) && s(x.getAsJsonObject(), "VARDIYA").equals(s(sh, "NAME")))
            throw new Fail("Bu personel bu vardiyada zaten ekli.");
        arr(w, "resources").add(o("MODULE", or(g("module"), "xusr"), "MODULECODE", s(u, "CODE"), "NAME", s(u, "FULLNAME"), "VARDIYA", s(sh, "NAME")));
        return done("Kaynak eklendi.");
      }
      case "addMaterial":
        return addMaterial();
      case "addService":
        return addService();
      case "getWorkorderChecklist": {
        JsonObject c = wo("workorderCode").getAsJsonObject("checklist");
        if (c == null) return o("result", "success", "count", 0, "records", new JsonObject());
        JsonArray items = c.getAsJsonArray("items");
        return o("result", "success", "count", items.size(), "records", o("type", s(c, "type"), "checklist", items));
      }
      case "setWorkorderChecklist": {
        JsonObject c = wo("workorderCode").getAsJsonObject("checklist");
        if (c == null) throw new Fail("Bu iş emrinin yapılacaklar listesi yok.");
        int n = 0;
        for (JsonElement x : c.getAsJsonArray("items")) {
          JsonObject it = x.getAsJsonObject();
          String k = "[" + s(it, "CHECKLISTCODE") + "]", v = p.get("checklistStatus" + k);
          if (v == null) continue;
          it.addProperty("CHECKLISTSTATUS", v.equals("1") || v.equalsIgnoreCase("true") ? "1" : "0");
          if (s(c, "type").equals("submaintenance") && p.containsKey("checklistDescription" + k))
            it.addProperty("CHECKLISTDESCRIPTION", p.get("checklistDescription" + k));
          n++;
        }
        if (n == 0) throw new Fail("Kontrol listesi maddesi bulunamadı.");
        return done("");
      }
      // --- assets
      case "getEntity": {
        List<JsonObject> r = new ArrayList<>();
        if (!g("listCode").isEmpty()) { // list mode (getListEntitCards)
          JsonObject l = need(find("lists", "CODE", g("listCode")), "Liste");
          for (JsonObject e : listItems(l)) r.add(entityOut(e, false));
          return paged(r);
        }
        for (JsonObject e : objs("entities"))
          if (has(s(e, "CODE"), g("case_no")) && has(s(e, "SERIALNO"), g("serino")) && has(s(e, "KUNYENO"), g("kunyeno"))
              && has(s(e, "RFID"), g("rfid")) && eq(s(e, "SERVICE"), g("serviceCode")) && eq(s(e, "TYPE"), g("typeCode"))
              && eq(s(e, "DEFN"), g("defnCode")) && eq(s(e, "BRAND"), g("brand")) && eq(s(e, "MODEL"), g("model"))
              && has(name("models", "CODE", s(e, "MODEL"), "NAME") + " " + s(e, "CMDB_NAME"), g("modelFT"))
              && has(s(e, "LOCATIONCODE") + " " + name("spaces", "CODE", s(e, "LOCATIONCODE"), "LOCNAME"), g("mahalno"))
              && eq(s(e, "LOCATIONCODE"), g("spaceCode")))
            r.add(entityOut(e, false));
        return paged(r);
      }
      case "getEntityDetail":
      case "getEntityDetailByBarcode":
        return o("result", "success", "detail", entityOut(need(find("entities", action.endsWith("Barcode") ? "KUNYENO" : "CODE", g("case_no").trim()), "Varlık"), true));
      case "getMaintaincesFromEntityCode": {
        String e = s(need(find("entities", "CODE", g("entityCode")), "Varlık"), "CODE");
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject m : objs("maintenances")) if (s(m, "entity").equals(e)) r.add(copy(m, m.keySet().stream().filter(k -> !k.equals("entity")).toArray(String[]::new)));
        return paged(r);
      }
      case "getBrand": // the app passes the definition code as serviceCode
        return list(pick("brands", b -> eq(s(b, "defn"), or(g("defnCode"), g("serviceCode"))), "CODE", "NAME"));
      default:
        throw new Fail("Bilinmeyen işlem: " + action);
    }
  }

  private JsonObject addActivity() {
    String mod = or(g("module"), "issue"), desc = p.getOrDefault("description", "").trim(), loc = g("locationCode"), add = g("additionalTime");
    JsonObject rec = need(record(mod, g("issueCode")), "Kayıt"), t = null;
    for (JsonObject x : objs("activityTypes")) if (s(x, "CODE").equals(g("activityCode")) && s(x, "module").equals(mod)) t = x;
    need(t, "Aktivite tipi");
    if (!open(rec)) throw new Fail("Kapalı kayda aktivite girilemez.");
    byte[] photo = b64(p.get("base64string"));
    int min = s(t, "MIN_DESC_LENGTH").matches("\\d+") ? Integer.parseInt(s(t, "MIN_DESC_LENGTH")) : 0;
    if (yn(t, "MOBILE_PHOTO") && photo.length == 0) throw new Fail("DOCUMENT_MUST_BE_ADDED");
    if (yn(t, "BARCODE_SPACE") && find("spaces", "CODE", loc) == null) throw new Fail(loc.isEmpty() ? "Mahal barkodu okutulmalı." : "Mahal bulunamadı: " + loc);
    if (yn(t, "ADDITIONALTIME_INPUT") && add.isEmpty()) throw new Fail("Ek süre girilmeli.");
    if (desc.length() < min) throw new Fail("Aktivite açıklaması en az " + min + " karakter olmalı.");
    if (s(t, "ASSIGNEECC_TYPE").equals("LIVESELECT")) {
      JsonObject gr = find("groups", "CODE", g("asgGroupCode"));
      if (gr == null || !strs(gr, "users").contains(g("asgUserCode"))) throw new Fail("Atama grubu ve atanan kişi seçilmeli.");
      rec.addProperty("ASSIGNMENTGROUP", s(gr, "CODE"));
      rec.addProperty("ASSIGNEECONTACTCODE", g("asgUserCode"));
    }
    String status = mod.equals("issue") ? s(t, "STATUS") : "";
    if (!status.isEmpty()) rec.addProperty("STATUSCODE", status);
    log(rec, s(t, "NAME"), desc, loc, add);
    if (photo.length > 0) attach(mod, s(rec, "CODE"), or(desc, s(t, "NAME")), photo);
    return done(status.isEmpty() ? "Aktivite eklendi." : "Aktivite eklendi, vakanın durumu \"" + name("issueStatuses", "CODE", status, "STATUSNAME") + "\" oldu.");
  }

  private JsonObject sparePart() {
    JsonObject i = openIssue(), n = i.deepCopy();
    int max = 0;
    for (JsonObject x : objs("issues")) max = Math.max(max, Integer.parseInt("0" + s(x, "CODE").replaceAll("\\D", "")));
    for (String k : new String[]{"ASSIGNEECONTACTCODE", "PLANNEDDATE", "PLANNEDDESC", "HYS", "HDS"}) n.remove(k);
    put(n, "ID", nextId("issues"));
    put(n, "CODE", "VK" + (max + 1));
    put(n, "RELATEDCODE", "YP-" + s(i, "RELATEDCODE"));
    put(n, "TITLE", "Yedek Parça Talebi: " + s(i, "TITLE"));
    put(n, "DESCRIPTION", s(i, "RELATEDCODE") + " vakası için yedek parça talebi.");
    put(n, "STATUSCODE", "New");
    put(n, "IDATE", now());
    put(n, "PARENT", s(i, "CODE"));
    a("issues").add(n);
    return log(i, "Yedek Parça Talebi", "Talep açıldı: " + s(n, "CODE"), "", "");
  }

  private JsonObject addMaterial() {
    JsonObject w = openWo("workordercode"), pr = need(find("products", "PRODUCTDEFCODE", g("modulecode")), "Ürün");
    String amount = or(g("amount"), p.getOrDefault("body", "")).trim(), unit = g("unit");
    if (!amount.replace(',', '.').matches("\\d*\\.?\\d+") || amount.replaceAll("[0,.]", "").isEmpty()) throw new Fail("Miktar hatalı.");
    if (unit.isEmpty()) throw new Fail("Birim seçiniz.");
    arr(w, "materials").add(o("MODULE", "stproductdef", "MODULECODE", s(pr, "PRODUCTDEFCODE"), "NAME", s(pr, "NAME"),
        "AMOUNT", amount, "UNIT", unit));
    return done("Malzeme eklendi.");
  }

  private JsonObject addService() {
    String bill = or(p.getOrDefault("bill_name", ""), g("billname")).trim(), total = or(p.getOrDefault("total_price", ""), g("totalprice")).trim();
    JsonObject w = openWo("workordercode"), type = need(find("serviceTypes", "CODE", g("servicetype")), "Hizmet türü");
    JsonObject c = need(find("companies", "CODE", g("companycode")), "Firma"), pay = need(find("paymentTypes", "REALVALUE", g("payment")), "Ödeme türü");
    if (bill.isEmpty()) throw new Fail("Fatura numarası girilmeli.");
    if (dt(g("invdate") + " 0:0") == null) throw new Fail("Fatura tarihi hatalı.");
    if (!total.replace(',', '.').matches("\\d*\\.?\\d+")) throw new Fail("Tutar hatalı.");
    arr(w, "services").add(o("MODULECODE", bill, "NAME", s(type, "NAME"), "COMPANY", s(c, "NAME"), "TOTAL", total,
        "INVDATE", g("invdate"), "PAYMENT", s(pay, "DISPVALUE"), "SERVICETYPE", s(type, "CODE"), "IUSER", user));
    return done("Servis eklendi.");
  }

  // ---------------------------------------------------------------- records as the app reads them

  private JsonObject issueOut(JsonObject i) {
    JsonObject r = copy(i, "ID", "CODE", "TITLE", "RELATEDCODE", "SUMDESC1", "STATUSCODE", "IDATE", "LOCATION", "DESCRIPTION",
        "CONTACTCODE", "ASSIGNMENTGROUP", "ASSIGNEECONTACTCODE", "SLACODE", "PLANNEDDATE", "PLANNEDDESC", "CMDB", "PARENT");
    JsonObject sp = find("spaces", "CODE", s(i, "LOCATION")), c = find("contacts", "CODE", s(i, "CONTACTCODE"));
    JsonObject sla = st.getAsJsonObject("slaTargets").getAsJsonObject(s(i, "SLACODE"));
    LocalDateTime opened = dt(s(i, "IDATE"));
    LocalDateTime hys = s(i, "HYS").isEmpty() && sla != null && opened != null ? opened.plusHours(sla.get("resp").getAsLong()) : dt(s(i, "HYS"));
    LocalDateTime hds = s(i, "HDS").isEmpty() && sla != null && opened != null ? opened.plusHours(sla.get("fix").getAsLong()) : dt(s(i, "HDS"));
    Object[] kv = {"CAT1", name("categories", "CODE", s(i, "CATCODE"), "NAME"), "STATUSNAME", name("issueStatuses", "CODE", s(i, "STATUSCODE"), "STATUSNAME"),
      "LOCNAME", s(sp, "LOCNAME"), "LOCTREE", tree(sp), "CONTACTNAME", s(c, "FULLNAME"), "ANI", s(c, "ANI"),
      "ASSIGNMENTGROUPNAME", name("groups", "CODE", s(i, "ASSIGNMENTGROUP"), "NAME"), "ASSIGNEENAME", fullName(s(i, "ASSIGNEECONTACTCODE")),
      "HYS", hys == null ? "" : hys.format(DF), "HDS", hds == null ? "" : hds.format(DF)};
    for (int k = 0; k < kv.length; k += 2) put(r, (String) kv[k], kv[k + 1]);
    JsonArray slas = new JsonArray();
    if (hys != null) slas.add(sla("Yanıtlama Süresi", hys, !s(i, "ASSIGNEECONTACTCODE").isEmpty() || !s(i, "STATUSCODE").equals("New"), i));
    if (hds != null) slas.add(sla("Düzeltme Süresi", hds, !"açık".equals(name("issueStatuses", "CODE", s(i, "STATUSCODE"), "PARENTCODE")), i));
    r.add("SLA", slas);
    return r;
  }

  /** An SLA bar: time left (backward) until due, or time over (forward) once passed; met ones show as info. */
  private static JsonObject sla(String name, LocalDateTime due, boolean met, JsonObject i) {
    long left = Duration.between(LocalDateTime.now(), due).getSeconds();
    String cls = met ? "sla-info" : s(i, "STATUSCODE").equals("Waiting") ? "sla-paused" : left < 0 ? "sla-danger" : left < 4 * 3600 ? "sla-warning" : "sla-success";
    return o("class", cls, "secs", met ? 0 : Math.abs(left), "name", name, "direction", left < 0 && !met ? "forward" : "backward");
  }

  private JsonObject woOut(JsonObject w) {
    JsonObject r = copy(w, "ID", "CODE", "NAME", "MODULE", "MODULECODE", "STATUS", "IUSER", "IDATE", "PLANNED_STARTDATE", "PLANNED_ENDDATE",
        "ACTUAL_STARTDATE", "ACTUAL_ENDDATE", "PERMISSIONNEED", "CLOSENEED", "WORKSAFETYNEED", "ENFECTIONRISK", "DESCRIPTION", "SERVICE");
    String[] t = target(w);
    String status = name("woStatuses", "REALVALUE", s(w, "STATUS"), "DISPVALUE");
    LocalDateTime ps = dt(s(w, "PLANNED_STARTDATE")), pe = dt(s(w, "PLANNED_ENDDATE")), as = dt(s(w, "ACTUAL_STARTDATE")), ae = dt(s(w, "ACTUAL_ENDDATE"));
    Object[] kv = {"MODULENAME", t[0], "MODULELOCATION", t[1], "STATUSNAME", status, "IS_EMRI_DURUMU", status,
      "RESPONSIBLE", fullName(s(w, "RESPCODE")), "PRIORITY", name("woPriorities", "REALVALUE", s(w, "PRIORITY"), "DISPVALUE"),
      "PLANNED_TIME", ps == null || pe == null ? null : Duration.between(ps, pe).getSeconds(),
      "ACTUAL_TIME", as == null ? null : Duration.between(as, ae == null ? LocalDateTime.now() : ae).getSeconds(),
      "DOWNTIME", or(s(w, "DOWNTIME"), "0"), "EFFORTSTATUS", effort(w)};
    for (int k = 0; k < kv.length; k += 2) put(r, (String) kv[k], kv[k + 1]);
    return r;
  }

  /** Name, location tree and space code of the work order's target (an asset, a space or an issue). */
  private String[] target(JsonObject w) {
    String m = s(w, "MODULE"), c = s(w, "MODULECODE");
    JsonObject e = m.equals("cfg") ? record("cfg", c) : null, i = m.equals("issue") ? record("issue", c) : null;
    JsonObject sp = find("spaces", "CODE", e != null ? s(e, "LOCATIONCODE") : i != null ? s(i, "LOCATION") : m.equals("space") ? c : "");
    return new String[]{e != null ? s(e, "CMDB_NAME") : i != null ? s(i, "TITLE") : s(sp, "LOCNAME"), tree(sp), s(sp, "CODE")};
  }

  private JsonObject related(JsonObject w) {
    String m = s(w, "MODULE"), c = s(w, "MODULECODE"), t[] = target(w);
    JsonObject e = m.equals("cfg") ? record("cfg", c) : null, sp = find("spaces", "CODE", t[2]);
    JsonObject r = o("CODE", c, "NAME", t[0], "LOCCODE", s(sp, "CODE"), "LOCNAME", s(sp, "LOCNAME"), "BUILDING", s(sp, "BUILDING"),
        "FLOOR", s(sp, "FLOOR"), "WING", s(sp, "WING"), "STATUS", e != null ? status("cfgstatus", e) : status("spacestatus", sp));
    if (e != null) for (Object[] kv : new Object[][]{{"SERIALNO", s(e, "SERIALNO")}, {"LOCATIONCODE", s(e, "LOCATIONCODE")},
      {"BUSINESS_CODE", s(e, "SERVICE")}, {"BUSINESS_NAME", name("services", "CODE", s(e, "SERVICE"), "NAME")}}) put(r, (String) kv[0], kv[1]);
    return r;
  }

  private JsonObject entityOut(JsonObject e, boolean detail) {
    JsonObject sp = find("spaces", "CODE", s(e, "LOCATIONCODE"));
    JsonObject r = o("CODE", s(e, "CODE"), "SERIALNO", s(e, "SERIALNO"), "NAME", s(e, "CMDB_NAME"), "LOCATIONCODE", s(e, "LOCATIONCODE"),
        "bina_adi", s(sp, "BUILDING"), "kat_adi", s(sp, "FLOOR"), "kanat_adi", s(sp, "WING"), "mahal_adi", s(sp, "LOCNAME"),
        "LOCTREE", tree(sp), "STATUS", status("cfgstatus", e));
    if (!detail) return r;
    for (String k : new String[]{"CMDB_NAME", "OWNERSHIP", "CATEGORY", "DESCRIPTION", "FILEPATH", "FILENAME", "KUNYENO", "RFID"}) put(r, k, s(e, k));
    for (String[] k : new String[][]{{"SERVICE", "services", "SERVICE"}, {"CMDB_TYPE", "types", "TYPE"}, {"DEFINITION", "definitions", "DEFN"},
      {"BRAND_NAME", "brands", "BRAND"}, {"MODEL_NAME", "models", "MODEL"}}) put(r, k[0], name(k[1], "CODE", s(e, k[2]), "NAME"));
    return r;
  }

  // ---------------------------------------------------------------- state helpers

  /** The records of a saved list as its filter selects them for the user: {"open":bool, FIELD:value, "$user" or "$groups"}. */
  private List<JsonObject> listItems(JsonObject l) {
    String mod = s(l, "module");
    JsonObject f = l.has("filter") ? l.getAsJsonObject("filter") : new JsonObject();
    List<JsonObject> r = new ArrayList<>();
    next:
    for (JsonObject x : byIdDesc(mod.equals("issue") ? "issues" : mod.equals("workorder") ? "workorders" : "entities")) {
      for (Map.Entry<String, JsonElement> e : f.entrySet()) {
        String k = e.getKey(), want = e.getValue().getAsString();
        if (k.equals("open") ? open(x) != e.getValue().getAsBoolean()
            : want.equals("$groups") ? !groupsOf(user).contains(s(x, k)) : !s(x, k).equals(want.equals("$user") ? user : want)) continue next;
      }
      r.add(mod.equals("issue") ? issueOut(x) : mod.equals("workorder") ? woOut(x) : x);
    }
    return r;
  }

  private boolean forUser(JsonObject x) { return !x.has("users") || strs(x, "users").contains(user); }

  private JsonObject record(String mod, String code) {
    return find(mod.equals("workorder") ? "workorders" : mod.equals("cfg") ? "entities" : "issues", "CODE", code);
  }

  private static JsonObject need(JsonObject x, String what) {
    if (x == null) throw new Fail(what + " bulunamadı.");
    return x;
  }

  private JsonObject issue() { return need(find("issues", "CODE", or(g("issueCode"), g("issuecode"))), "Vaka"); }

  private JsonObject openIssue() {
    JsonObject i = issue();
    if (!open(i)) throw new Fail("Vaka kapalı, bu işlem yapılamaz.");
    return i;
  }

  private JsonObject wo(String param) { return need(find("workorders", "CODE", g(param)), "İş emri"); }

  /** The work order by code, open. */
  private JsonObject openWo(String param) {
    JsonObject w = find("workorders", "CODE", g(param));
    if (!open(need(w, "İş emri"))) throw new Fail("İş emri kapalı, bu işlem yapılamaz.");
    return w;
  }

  /** An issue whose status is not under "kapalı", a work order whose status is not a closed one, any asset. */
  private boolean open(JsonObject x) {
    if (x.has("STATUSCODE")) return !"kapalı".equals(name("issueStatuses", "CODE", s(x, "STATUSCODE"), "PARENTCODE"));
    JsonObject w = find("woStatuses", "REALVALUE", s(x, "STATUS"));
    return w == null || !w.has("closed") || !w.get("closed").getAsBoolean();
  }

  private static String effort(JsonObject w) {
    return or(s(w, "EFFORTSTATUS"), !s(w, "ACTUAL_STARTDATE").isEmpty() && s(w, "ACTUAL_ENDDATE").isEmpty() ? "Open" : "Closed");
  }

  private JsonObject log(JsonObject rec, String name, String desc, String loc, String add) {
    a("activities").add(o("ID", nextId("activities"), "module", rec.has("STATUSCODE") ? "issue" : "workorder", "code", s(rec, "CODE"), "NAME", name,
        "IDATE", now(), "DESCRIPTION", desc, "IUSER", user, "LOCATIONCODE", loc, "ADDITIONALTIME", add));
    return done("");
  }

  private void attach(String mod, String code, String name, byte[] data) {
    int id = nextId("attachments");
    a("attachments").add(o("ID", id, "module", mod, "code", code, "NAME", name, "IDATE", now(), "FILENAME", "att_" + id + ".jpg",
        "DISPFILENAME", code + "_" + id + ".jpg", "IUSER", user));
    files.put("att_" + id + ".jpg", data);
  }

  private List<String> groupsOf(String u) {
    List<String> r = new ArrayList<>();
    for (JsonObject gr : objs("groups")) if (strs(gr, "users").contains(u)) r.add(s(gr, "CODE"));
    return r;
  }

  private String fullName(String code) { return name("users", "CODE", code, "FULLNAME"); }

  private String xdrpName(String list, String real) {
    JsonArray x = st.getAsJsonObject("xdrp").getAsJsonArray(list);
    for (JsonElement e : x) if (!real.isEmpty() && s(e.getAsJsonObject(), "REALVALUE").equals(real)) return s(e.getAsJsonObject(), "DISPVALUE");
    return null;
  }

  private String status(String list, JsonObject x) { return or(xdrpName(list, s(x, "STATUS")), s(x, "STATUS")); }

  private static String tree(JsonObject sp) {
    return sp == null ? "" : s(sp, "BUILDING") + " > " + s(sp, "FLOOR") + " > " + s(sp, "WING") + " > " + s(sp, "LOCNAME");
  }

  private JsonArray a(String k) { return st.getAsJsonArray(k); }

  private List<JsonObject> objs(String k) {
    List<JsonObject> r = new ArrayList<>();
    for (JsonElement e : a(k)) r.add(e.getAsJsonObject());
    return r;
  }

  private List<JsonObject> byIdDesc(String k) {
    List<JsonObject> r = objs(k);
    r.sort(Comparator.comparingInt((JsonObject x) -> x.has("ID") ? x.get("ID").getAsInt() : 0).reversed());
    return r;
  }

  private int nextId(String k) {
    int m = 0;
    for (JsonObject x : objs(k)) if (x.has("ID")) m = Math.max(m, x.get("ID").getAsInt());
    return m + 1;
  }

  private JsonObject find(String coll, String key, String val) {
    if (val != null && !val.isEmpty()) for (JsonObject x : objs(coll)) if (s(x, key).equalsIgnoreCase(val)) return x;
    return null;
  }

  private String name(String coll, String key, String val, String field) { return s(find(coll, key, val), field); }

  private List<JsonObject> pick(String coll, Predicate<JsonObject> f, String... keys) {
    List<JsonObject> r = new ArrayList<>();
    for (JsonObject x : objs(coll)) if (f.test(x)) r.add(copy(x, keys));
    return r;
  }

  private static JsonArray arr(JsonObject o, String k) {
    if (!o.has(k)) o.add(k, new JsonArray());
    return o.getAsJsonArray(k);
  }

  private static List<String> strs(JsonObject o, String k) {
    List<String> r = new ArrayList<>();
    if (o.has(k)) for (JsonElement e : o.getAsJsonArray(k)) r.add(e.getAsString());
    return r;
  }

  // ---------------------------------------------------------------- values

  /** A request value; "null" (a Java null on the client), "---" (an unchosen spinner) and a missing one are "". */
  private String g(String k) {
    String v = p.get(k);
    return v == null || v.equals("null") || v.equals("---") ? "" : v;
  }

  static String s(JsonObject o, String k) {
    JsonElement e = o == null ? null : o.get(k);
    return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
  }

  private static String or(String a, String b) { return a == null || a.isEmpty() ? b : a; }

  private static boolean yn(JsonObject t, String k) { return s(t, k).equals("Y"); }

  private static boolean eq(String field, String q) { return q.isEmpty() || field.equalsIgnoreCase(q); }

  private static boolean has(String field, String q) { return field.toLowerCase(Locale.ROOT).contains(q.trim().toLowerCase(Locale.ROOT)); }

  private static String now() { return LocalDateTime.now().withNano(0).format(DF); }

  static LocalDateTime dt(String v) {
    try {
      return LocalDateTime.parse(v.trim(), IN);
    } catch (Exception e) {
      return null;
    }
  }

  private static LocalDate dayOf(String v) {
    LocalDateTime t = dt(v);
    return t == null ? null : t.toLocalDate();
  }

  /** A search date: yyyyMMdd, or day/month/year split by '/', '.' or '-'. */
  private static LocalDate day(String v) {
    try {
      String[] d = v.split("[/.-]");
      return d.length == 3 ? LocalDate.of(Integer.parseInt(d[2]), Integer.parseInt(d[1]), Integer.parseInt(d[0])) : LocalDate.parse(v, DateTimeFormatter.BASIC_ISO_DATE);
    } catch (Exception e) {
      return null;
    }
  }

  private static LocalDateTime ymd(String v) {
    try {
      return LocalDateTime.parse(v, DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
    } catch (Exception e) {
      return null;
    }
  }

  /** A duration as the app sends it, DDDHHMMSS (days of any width), in seconds; 0 when empty, -1 when not a duration. */
  static long period(String v) {
    if (!v.matches("\\d{7,}")) return v.isEmpty() ? 0 : -1;
    int n = v.length();
    return Long.parseLong(v.substring(0, n - 6)) * 86400 + Long.parseLong(v.substring(n - 6, n - 4)) * 3600
        + Long.parseLong(v.substring(n - 4, n - 2)) * 60 + Long.parseLong(v.substring(n - 2));
  }

  /** A Base64 JPEG as the app sends it (Base64.DEFAULT, with line breaks); empty when none was sent. */
  private static byte[] b64(String v) {
    if (v == null || v.isEmpty() || v.equals("null")) return new byte[0];
    try {
      return Base64.getMimeDecoder().decode(v.replaceAll("\\s", ""));
    } catch (IllegalArgumentException e) {
      throw new Fail("Dosya içeriği okunamadı.");
    }
  }

  // ---------------------------------------------------------------- replies

  static JsonObject o(Object... kv) {
    JsonObject r = new JsonObject();
    for (int i = 0; i < kv.length; i += 2) put(r, (String) kv[i], kv[i + 1]);
    return r;
  }

  private static void put(JsonObject r, String k, Object v) {
    if (v instanceof JsonElement) r.add(k, (JsonElement) v);
    else if (v instanceof Number) r.addProperty(k, (Number) v);
    else if (v instanceof Boolean) r.addProperty(k, (Boolean) v);
    else if (v != null) r.addProperty(k, v.toString());
  }

  private static JsonObject copy(JsonObject src, String... keys) {
    JsonObject r = new JsonObject();
    for (String k : keys) if (src.has(k) && !src.get(k).isJsonNull()) r.add(k, src.get(k).deepCopy());
    return r;
  }

  private static JsonObject list(List<JsonObject> recs) {
    JsonArray a = new JsonArray();
    recs.forEach(a::add);
    return o("result", "success", "count", a.size(), "records", a);
  }

  /** records[limitStart:limitEnd] (limitEnd is an end index, not a count) and totalcount, the number of all matches. */
  private JsonObject paged(List<JsonObject> all) {
    int from = 0, to = 20;
    try {
      from = Math.min(Math.max(0, Integer.parseInt(g("limitStart"))), all.size());
      to = Integer.parseInt(g("limitEnd"));
    } catch (NumberFormatException ignored) {
    }
    JsonObject r = list(all.subList(from, Math.max(from, Math.min(to, all.size()))));
    r.addProperty("totalcount", all.size());
    return r;
  }
}
