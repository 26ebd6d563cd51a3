/*
 * Stands in for the app's own recipe backend (grid, user, referral, purchase, search-keyword and
 * servings-scaler addresses, the feedback form and push registration), which can't be had.
 * Every answer is computed from the request and the made-up data in recipes.json. Requests are
 * told apart only by the plain query text the app writes (type=home, adjust=, followCat=, ...);
 * sign-ups, favourites, follows, collections, receipts, referral installs and uploads are kept
 * in memory while it runs. Run: java backend.RecipeBackend <port>; tests: start(0) ... stop().
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONObject;

public class RecipeBackend {
  private static final Pattern AMOUNT = Pattern.compile("^(\\d+)/(\\d+)|^(\\d+(?:\\.\\d+)?)(?: (\\d+)/(\\d+))?");
  private final HttpServer server;
  private final JSONObject data;
  private final Map<String, JSONObject> recipes = new LinkedHashMap<>(), categories = new LinkedHashMap<>();
  private final Map<String, Set<String>> favourites = new HashMap<>(), follows = new HashMap<>(), used = new HashMap<>();
  private final Map<String, String> cookbooks = new HashMap<>(), refKeys = new HashMap<>(), collections = new HashMap<>();
  private final Map<String, JSONObject> users = new LinkedHashMap<>(), devices = new HashMap<>();
  private final Map<String, Integer> installs = new HashMap<>();
  private final List<Map<String, String>> receipts = new ArrayList<>(), feedback = new ArrayList<>(), uploads = new ArrayList<>();

  private RecipeBackend(int port) throws Exception {
    InputStream in = RecipeBackend.class.getResourceAsStream("recipes.json");
    if (in == null) in = new FileInputStream("stubs/backend/recipes.json");
    try (InputStream i = in) { data = new JSONObject(new String(i.readAllBytes(), "UTF-8")); }
    for (JSONObject o : list(data.getJSONArray("recipes"))) recipes.put(o.getString("id"), o);
    for (JSONObject o : list(data.getJSONArray("categories"))) categories.put(o.getString("id"), o);
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  /** Starts the stand-in on a loopback port (0 = a free one). */
  public static RecipeBackend start(int port) throws Exception { return new RecipeBackend(port); }

  /** host:port, the value for the app's backend setting. */
  public String address() { return "127.0.0.1:" + server.getAddress().getPort(); }

  public void stop() { server.stop(0); }

  /** The categories a user (_id, else devid) follows here; tests read it. */
  public synchronized Set<String> follows(String user) { return new TreeSet<>(follows.getOrDefault(user, Set.of())); }

  /** The users signed up so far, as platform:ID; tests read it. */
  public synchronized Set<String> users() { return new TreeSet<>(users.keySet()); }

  /** The photo uploads received so far: code, userid and body size of each. */
  public synchronized List<Map<String, String>> uploads() { return new ArrayList<>(uploads); }

  /** The feedback received so far: message, rating, email, country and lang of each. */
  public synchronized List<Map<String, String>> feedback() { return new ArrayList<>(feedback); }

  /** What is kept for a cookbook id: its install details and, once registered for push, its regId. */
  public synchronized JSONObject device(String id) { return devices.get(id); }

  public static void main(String[] args) throws Exception {
    System.out.println("Recipe backend stand-in at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).address());
  }

  private void handle(HttpExchange ex) throws java.io.IOException {
    byte[] out; int status = 200; String type = "application/json; charset=utf-8";
    try {
      byte[] body = ex.getRequestBody().readAllBytes();
      Map<String, String> q = params(ex.getRequestURI().getRawQuery());
      String form = ex.getRequestHeaders().getFirst("Content-Type");
      if (form != null && form.startsWith("application/x-www-form-urlencoded")) params(new String(body, "UTF-8")).forEach(q::putIfAbsent);
      if (ex.getRequestURI().getPath().startsWith("/img/")) { out = image(ex.getRequestURI().getPath()); type = "image/png"; }
      else {
        Object a = answer(q, body.length);
        if (a == null) { status = 404; a = new JSONObject().put("error", "unknown recipe"); }
        out = a.toString().getBytes("UTF-8");
      }
    } catch (Exception e) {
      status = 500; out = String.valueOf(e).getBytes("UTF-8");
    }
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, out.length);
    ex.getResponseBody().write(out);
    ex.close();
  }

  private synchronized Object answer(Map<String, String> q, int bodySize) throws Exception {
    String me = q.getOrDefault("_id", q.getOrDefault("devid", "")), page = q.getOrDefault("page", ""), code = q.getOrDefault("code", "");
    JSONObject r = new JSONObject();
    switch (q.getOrDefault("type", "")) {
      case "home": {
        String version = String.valueOf(data.getInt("version"));
        r.put("version", version);
        if (version.equals(q.get("hversion"))) return r;
        JSONArray hero = new JSONArray(), chips = new JSONArray(), banners = new JSONArray(), cats = new JSONArray(), codes = new JSONArray();
        for (String id : strings(data.getJSONArray("hero"))) hero.put(chip(id).put("img", img(categories.get(id).getString("img"))).put("displayflag", "true"));
        for (String id : strings(data.getJSONArray("chips"))) chips.put(chip(id).put("displayflag", categories.get(id).getString("color")));
        for (JSONObject b : list(data.getJSONArray("banners"))) banners.put(new JSONObject(b.toString()).put("img", img(b.getString("img"))));
        JSONArray names = new JSONArray();
        for (JSONObject c : categories.values()) {
          names.put(c.getString("name"));
          JSONArray cards = cards(c.getString("id"), Integer.MAX_VALUE);
          cats.put(new JSONObject().put("category", c.getString("id")).put("name", c.getString("name")).put("recipes", cards.toString()));
          for (JSONObject card : list(cards)) codes.put(card.getString("recipeCode"));
        }
        r.put("home", new JSONObject().put("hero", hero).put("topChips", chips).put("banners", banners).put("categories", names));
        return r.put("category", cats).put("recipelist", codes);
      }
      case "category": {
        String id = page.split("&catdisplayname=")[0];
        JSONArray cards = cards(id, Integer.parseInt(q.getOrDefault("catlimit", "21"))), codes = new JSONArray(), chips = new JSONArray();
        for (JSONObject card : list(cards)) codes.put(card.getString("recipeCode"));
        for (String c : categories.keySet()) if (!c.equals(id)) chips.put(chip(c));
        return r.put("recipes", cards).put("recipeCodes", codes).put("topChips", chips);
      }
      case "search": {
        JSONArray cards = new JSONArray();
        for (JSONObject x : recipes.values())
          if (x.getString("name").toLowerCase().contains(page.toLowerCase())) cards.put(card(x));
        return r.put("recipes", cards).put("topChips", new JSONArray());
      }
      case "recipes": {
        JSONArray list = new JSONArray();
        for (String c : page.split(",")) {
          JSONObject x = recipes.get(c.trim());
          if (x == null) continue;
          JSONArray ingredients = new JSONArray(x.getJSONArray("ingredients").toString()).put(x.getJSONObject("nutrition").toString());
          list.put(new JSONObject().put("id", c.trim()).put("name", x.getString("name")).put("ingredients", ingredients.toString())
              .put("directions", x.getJSONArray("directions").toString()).put("img", img(x.getString("img")))
              .put("duration", x.getString("duration")).put("serves", String.valueOf(x.getInt("serves"))).put("calorie", x.getJSONObject("nutrition").getString("cal")));
        }
        return r.put("recipes", list);
      }
      case "attr": {
        JSONObject x = recipes.get(page);
        if (x == null) return null;
        int fans = 0;
        for (Set<String> s : favourites.values()) if (s.contains(page)) fans++;
        String cat = x.getString("category");
        return r.put("attr", new JSONObject().put("title", categories.get(cat).getString("name")).put("name", x.getString("name"))
            .put("desc", "Serves " + x.getInt("serves") + " · " + x.getString("duration") + " · " + x.getJSONObject("nutrition").getString("cal") + " kcal · " + fans + " favourites")
            .put("deeplink", "https://recipes-app.example/recipecategory/" + cat));
      }
      case "json": {
        if (!recipes.containsKey(code)) return null;
        JSONArray list = data.getJSONObject("comments").optJSONArray(code);
        if (list == null) list = new JSONArray();
        return r.put("count", String.valueOf(list.length())).put("comments", list);
      }
      case "setFavourite": {
        Set<String> mine = favourites.computeIfAbsent(me, k -> new TreeSet<>());
        for (String c : page.split(",")) if (recipes.containsKey(c)) { if ("1".equals(q.get("favstatus"))) mine.add(c); else mine.remove(c); }
        return r.put("status", "success").put("favourites", new JSONArray(mine));
      }
      case "signup": {
        JSONObject u = new JSONObject();
        for (String k : new String[] {"platform", "ID", "username", "platform_email", "location"}) u.put(k, q.getOrDefault(k, ""));
        users.put(u.getString("platform") + ":" + u.getString("ID"), u);
        return r.put("status", "success").put("user", u).put("users", users.size());
      }
      case "premium": {
        Map<String, String> receipt = pick(q, "subsciptionid", "purchasetoken", "purchaseState", "orderId", "subscription");
        receipt.put("by", me);
        receipts.add(receipt);
        int mine = 0;
        for (Map<String, String> x : receipts) if (me.equals(x.get("by"))) mine++;
        return r.put("status", "recorded").put("receipts", mine);
      }
      case "newApp": case "updated": case "changeLanguage": {
        String id = cookbooks.computeIfAbsent(q.getOrDefault("devid", ""), k -> "ck" + (1000 + cookbooks.size()));
        devices.put(id, new JSONObject().put("lang", q.getOrDefault("lang", "en")).put("version", q.getOrDefault("version", "")).put("last", q.get("type")));
        return r.put("_id", id).put("device", devices.get(id));
      }
      case "isLang":
        return r.put("onboarding", data.getString("onboarding")).put("indtroductory", data.getString("introductory"))
            .put("premiumIds", data.getJSONObject("premiumIds")).put("premiumIdsIntroductory", data.getJSONObject("premiumIdsIntroductory"))
            .put("languages", data.getJSONArray("languages"));
      case "gcm":
        devices.computeIfAbsent(me, k -> new JSONObject()).put("regId", q.getOrDefault("regId", ""));
        return r.put("success", true).put("registered", q.get("regId"));
      case "recipesub": {
        Map<String, String> u = pick(q, "code", "userid");
        u.put("bytes", String.valueOf(bodySize));
        uploads.add(u);
        int n = 0;
        for (Map<String, String> x : uploads) if (x.get("code").equals(code)) n++;
        return r.put("success", true).put("uploads", n);
      }
    }
    if (q.containsKey("feedback")) {
      feedback.add(pick(q, "message", "rating", "email", "country", "lang"));
      return r.put("success", true).put("feedback", feedback.size());
    }
    if (q.containsKey("adjust")) {
      JSONObject x = recipes.get(code);
      if (x == null) return null;
      double factor = Integer.parseInt(q.get("adjust")) / (double) x.getInt("serves");
      JSONArray scaled = new JSONArray();
      for (String line : strings(x.getJSONArray("ingredients"))) scaled.put(scale(line, factor));
      return r.put("ingredients", scaled.toString()).put("serves", q.get("adjust"));
    }
    if (q.containsKey("ingredients")) {
      Set<String> s = used.computeIfAbsent(me + ":" + code, k -> new TreeSet<>());
      if (q.containsKey("delete")) s.remove(q.get("ingredients")); else s.add(q.get("ingredients"));
      return r.put("success", true).put("code", code).put("used", new JSONArray(s));
    }
    if (q.containsKey("collections")) {
      collections.put(me + ":" + code, q.get("collections"));
      return r.put("success", true).put("code", code).put("collections", new JSONArray(Arrays.asList(q.get("collections").split(","))));
    }
    if (q.containsKey("followCat")) {
      Set<String> s = follows.computeIfAbsent(me, k -> new TreeSet<>());
      if ("true".equals(q.get("follow"))) s.add(q.getOrDefault("category", "")); else s.remove(q.getOrDefault("category", ""));
      return r.put("success", true).put("following", new JSONArray(s));
    }
    if (q.containsKey("generate")) return r.put("refKey", refKeys.computeIfAbsent(q.getOrDefault("devid", ""), k -> "ref" + (100 + refKeys.size())));
    if (q.containsKey("check"))
      return r.put("installs", String.valueOf(installs.getOrDefault(q.get("check"), 0))).put("installMax", data.getInt("installMax"));
    if (q.containsKey("src")) return r.put("success", true).put("installs", installs.merge(q.get("src"), 1, Integer::sum));
    if (q.containsKey("hversion")) {
      r.put("hversion", data.getInt("version"));
      if (String.valueOf(data.getInt("version")).equals(q.get("hversion"))) return r;
      Set<String> keys = new TreeSet<>();
      for (JSONObject c : categories.values()) keys.add(c.getString("name"));
      for (JSONObject x : recipes.values()) keys.add(x.getString("name"));
      return r.put("keys", new JSONArray(keys));
    }
    // Only the shared query: the paywall features and the splash promo both read this answer.
    JSONArray features = new JSONArray(), splashes = new JSONArray();
    for (JSONObject f : list(data.getJSONArray("features"))) features.put(new JSONObject(f.toString()).put("img", img(f.getString("img"))));
    String when = q.containsKey("pass") ? "first" : q.containsKey("appUpdated") ? "updated" : "always";
    for (JSONObject s : list(data.getJSONArray("splashes")))
      if (s.getString("when").equals(when) || s.getString("when").equals("always")) splashes.put(new JSONObject(s.toString()).put("image", img(s.getString("image"))));
    return r.put("oneliner", data.getString("oneliner")).put("features", features).put("ids", data.getJSONObject("ids"))
        .put("splashes", splashes).put("splash", splashes.getJSONObject(0));
  }

  /** Multiplies the leading amount ("2", "1.5", "1/2", "1 1/2") of an ingredient line. */
  static String scale(String line, double factor) {
    Matcher m = AMOUNT.matcher(line);
    if (!m.find()) return line;
    double v = m.group(1) != null ? Double.parseDouble(m.group(1)) / Double.parseDouble(m.group(2))
        : Double.parseDouble(m.group(3)) + (m.group(4) == null ? 0 : Double.parseDouble(m.group(4)) / Double.parseDouble(m.group(5)));
    v *= factor;
    long whole = (long) Math.floor(v + 0.02);
    double rest = v - whole;
    String amount = null;
    for (int[] f : new int[][] {{0, 1}, {1, 4}, {1, 3}, {1, 2}, {2, 3}, {3, 4}})
      if (Math.abs(rest - f[0] / (double) f[1]) < 0.02) amount = f[0] == 0 ? "" + whole : (whole > 0 ? whole + " " : "") + f[0] + "/" + f[1];
    if (amount == null) amount = String.valueOf(Math.round(v * 100) / 100.0);
    return amount + line.substring(m.end());
  }

  private JSONObject chip(String id) throws Exception {
    return new JSONObject().put("name", categories.get(id).getString("name")).put("category", id).put("premiumflag", categories.get(id).optString("premiumflag", "all"));
  }

  private JSONArray cards(String category, int limit) throws Exception {
    JSONArray a = new JSONArray();
    for (JSONObject x : recipes.values())
      if (x.getString("category").equals(category) && a.length() < limit) a.put(card(x));
    return a;
  }

  private JSONObject card(JSONObject x) throws Exception {
    return new JSONObject().put("recipeCode", x.getString("id")).put("recipeName", x.getString("name")).put("recipeImg", img(x.getString("img")));
  }

  private String img(String name) { return "http://" + address() + "/img/" + name; }

  /** A small solid-colour PNG, its colour taken from the name: the placeholder for every picture. */
  private static byte[] image(String path) throws Exception {
    BufferedImage b = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
    Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
    for (int i = 0; i < 256; i++) b.setRGB(i % 16, i / 16, c.getRGB());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(b, "png", out);
    return out.toByteArray();
  }

  private static Map<String, String> params(String query) throws Exception {
    Map<String, String> m = new LinkedHashMap<>();
    if (query != null)
      for (String p : query.split("[&?]")) {
        if (p.isEmpty()) continue;
        int eq = p.indexOf('=');
        m.putIfAbsent(URLDecoder.decode(eq < 0 ? p : p.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(p.substring(eq + 1), "UTF-8"));
      }
    return m;
  }

  private static Map<String, String> pick(Map<String, String> q, String... keys) {
    Map<String, String> m = new LinkedHashMap<>();
    for (String k : keys) m.put(k, q.getOrDefault(k, ""));
    return m;
  }

  private static List<JSONObject> list(JSONArray a) throws Exception {
    List<JSONObject> l = new ArrayList<>();
    for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
    return l;
  }

  private static List<String> strings(JSONArray a) throws Exception {
    List<String> l = new ArrayList<>();
    for (int i = 0; i < a.length(); i++) l.add(a.getString(i));
    return l;
  }
}
