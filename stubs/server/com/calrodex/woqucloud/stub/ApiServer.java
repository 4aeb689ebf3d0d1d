/*
 * Stand-in API server for runs and tests (the app's own back end can't be had): JDK HttpServer on
 * 127.0.0.1, JSON by fastjson, state in memory for one run. Each call is a form POST to baseUrl()+name
 * answering {"status":1|0,"info","result"}; money is in tenths of a yuan. Outside services are played
 * here: SMS codes go to the console, WeChat/Alipay payments stay unpaid, "printOrder" plays a printer.
 */
package com.calrodex.woqucloud.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.sun.net.httpserver.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class ApiServer {
    /** Where the default printers stand; getApmByLL's distance is in kilometres. */
    public static final double DEFAULT_LON = 116.3100, DEFAULT_LAT = 39.9900;
    private static final List<String> RECHARGE = Arrays.asList("10:100", "20:200", "50:520", "100:1050"); // 元:到账(角)
    private static final List<String> LAYOUTS = Arrays.asList("1", "2", "4", "6", "8");
    private static final List<String> SIZES = Arrays.asList("0", "1", "2", "3", "5", "6", "7"); // "0" = A4
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "bmp", "gif", "webp");
    private static ApiServer instance;

    private final HttpServer http;
    private final String base;
    private final File dir;
    private final Random random = new SecureRandom();
    private final JSONObject prices = obj("price_onesidecolor", "10", "price_onesidegray", "2",
            "price_twosidegray", "3", "price_photo_1", "5", "price_photo_2", "6", "price_photo_3", "10",
            "price_photo_5", "15", "price_photo_6", "20", "price_photo_7", "30", "price_photo_a4", "40");
    private int seq = 1000;
    private String latest = "1.0";
    private final Map<String, JSONObject> users = new HashMap<>();          // tel -> UserInfo
    private final Map<String, String> passwords = new HashMap<>();         // tel -> password
    private final Map<String, String[]> codes = new HashMap<>();           // tel -> {code, type, checked}
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();  // id -> OrderDetail, oldest first
    private final Map<String, String> owners = new HashMap<>();            // order id -> tel
    private final Map<String, JSONObject> files = new HashMap<>();         // id -> UpLoadFile
    private final Map<String, List<JSONObject>> records = new HashMap<>(); // tel -> Records, newest first
    private final List<JSONObject> printers = new ArrayList<>();
    private final List<String[]> feedback = new ArrayList<>();             // {tel, remark, time}

    /** A refused call: its message reaches the app as info, with status 0. */
    private static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    private ApiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("woqu.stub.port", 0)), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/android/";
        dir = Files.createTempDirectory("woqu-stub").toFile();
        addPrinter("图书馆一楼打印机", DEFAULT_LON + 0.002, DEFAULT_LAT + 0.001, 320, 80);   // ~0.2 km
        addPrinter("第一教学楼打印机", DEFAULT_LON - 0.006, DEFAULT_LAT + 0.004, 150, 40);  // ~0.7 km
        addPrinter("学生公寓打印机", DEFAULT_LON + 0.020, DEFAULT_LAT - 0.015, 60, 0);      // ~2.4 km
        addPrinter("东区校区打印机", DEFAULT_LON + 0.300, DEFAULT_LAT + 0.100, 500, 100);   // ~27 km
        http.createContext("/android/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
    }

    public static synchronized ApiServer get() {
        if (instance == null) {
            try {
                instance = new ApiServer();
            } catch (IOException e) {
                throw new IllegalStateException("stub server did not start", e);
            }
            instance.http.start();
            // A root set by an earlier stub (another class loader of this JVM) gives way; any other stays.
            String api = System.getProperty("woqu.api");
            if (api == null || api.equals(System.getProperty("woqu.stub.api"))) {
                System.setProperty("woqu.api", instance.base);
                System.setProperty("woqu.stub.api", instance.base);
            }
        }
        return instance;
    }

    public String baseUrl() {
        return base;
    }

    public synchronized void addUser(String tel, String password) {
        String name = "用户" + tel.substring(Math.max(0, tel.length() - 4));
        users.put(tel, obj("id", next(), "name", name, "wx_name", name, "tel", tel, "sys_score", "0",
                "user_score", "0", "all_score", "0", "status", "1", "register_time", now()));
        passwords.put(tel, password);
    }

    public synchronized String smsCode(String tel) {
        return codes.containsKey(tel) ? codes.get(tel)[0] : null;
    }

    /** Adds to the balance with a "充值" record, as a paid recharge would. */
    public synchronized void addBalance(String tel, int tenths) {
        change(user(tel), tenths, "充值");
    }

    public synchronized void setLatestVersion(String version) {
        latest = version;
    }

    /** Adds a printer with a4Left/photoLeft sheets of paper left; answers its id. */
    public synchronized String addPrinter(String name, double lon, double lat, int a4Left, int photoLeft) {
        String id = next();
        printers.add(obj("id", id, "atm_name", name, "lon", "" + lon, "lat", "" + lat, "a4_num", "" + a4Left,
                "photo_num", "" + photoLeft, "max_a4_num", "500", "max_photo_num", "100", "status", "1", "is_online", "1"));
        return id;
    }

    /** Runs until killed (the server's dispatcher thread keeps the JVM alive). */
    public static void main(String[] args) {
        System.out.println(get().baseUrl());
    }

    // ---- the calls ----

    private synchronized Object call(String name, Map<String, String> p) {
        String tel = p.get("tel");
        switch (name) {
            case "sendSMS": {
                if (tel == null || !tel.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
                if ("register".equals(p.get("type"))) {
                    if (users.containsKey(tel)) throw new Fail("该手机号已注册");
                } else if ("findpwd".equals(p.get("type"))) {
                    user(tel);
                } else {
                    throw new Fail("参数错误");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(tel, new String[]{code, p.get("type"), "0"});
                System.out.println("SMS to " + tel + ": " + code);
                return "验证码已发送";
            }
            case "checkSMSCode": {
                String[] c = codes.get(tel);
                if (c == null) throw new Fail("请先获取验证码");
                if (!c[0].equals(p.get("code"))) throw new Fail("验证码错误");
                c[2] = "1";
                return "验证成功";
            }
            case "register":
                if (users.containsKey(tel)) throw new Fail("该手机号已注册");
                checked(tel, "register");
                addUser(tel, password(p.get("password")));
                codes.remove(tel);
                return user(tel);
            case "setNewPassword":
                user(tel);
                checked(tel, "findpwd");
                passwords.put(tel, password(p.get("newPWD")));
                codes.remove(tel);
                return "密码修改成功";
            case "checkLogin": {
                JSONObject u = user(tel);
                if (!passwords.get(tel).equals(p.get("password"))) throw new Fail("密码错误");
                u.put("last_login", now());
                return u;
            }
            case "getUserInfo":
                return user(tel);
            case "getPrice":
                return prices;
            case "getLatestVersion":
                return obj("version", latest, "url", base + "apk/woqu" + latest + ".apk");
            case "getIndexImg": {
                String[] texts = {"上传文件，就近取件", "照片冲印，六种尺寸", "充值有礼"};
                JSONArray list = new JSONArray();
                for (int i = 1; i <= texts.length; i++) {
                    list.add(obj("path", base + "img/banner" + i + ".png", "content", texts[i - 1], "href", base + "page/" + i));
                }
                return list;
            }
            case "getApmByLL":
                return printersNear(p);
            case "getRecharge":
                user(tel);
                return RECHARGE;
            case "toRecharge":
                user(tel);
                for (String r : RECHARGE) {
                    if (r.split(":")[0].equals(p.get("pay"))) return payInfo(p.get("type"), "tel=" + tel + "&amount=" + p.get("pay") + "0");
                }
                throw new Fail("充值金额无效");
            case "getOrder":
                return orders(tel, p.get("status"));
            case "getOrderStatus": // status 1..4
                return new String[]{"已打印", "未支付", "已支付", "已取消"}[order(p.get("id")).getIntValue("status") - 1];
            case "submitOrder":
                return submit(tel, p.get("pay_type"), p.get("id"));
            case "cancelOrder": {
                JSONObject o = order(p.get("id"));
                if (!"3".equals(o.getString("status"))) throw new Fail("只能撤销已支付未打印的订单");
                o.put("status", "4");
                change(user(owners.get(o.getString("id"))), o.getIntValue("price"), "撤销订单退款");
                return "撤销成功";
            }
            case "printOrder": { // run-only: a printer prints the order
                JSONObject o = order(p.get("id"));
                if (!"3".equals(o.getString("status"))) throw new Fail("订单未支付或已打印");
                o.put("status", "1");
                o.put("print_time", now());
                for (Object f : o.getJSONArray("files")) {
                    ((JSONObject) f).put("is_print", "1");
                }
                return "打印完成";
            }
            case "changeFileParam":
                return changeFileParam(p);
            case "deleteFile":
                return deleteFiles(p.get("id"));
            case "getScoreList": {
                List<JSONObject> list = records(user(tel));
                int page = number(p.get("page"));
                if (page < 1) throw new Fail("参数错误");
                return list.subList(Math.min(list.size(), (page - 1) * 10), Math.min(list.size(), page * 10));
            }
            case "addFeedback":
                user(tel);
                if (p.get("remark") == null || p.get("remark").trim().isEmpty()) throw new Fail("请输入反馈内容");
                feedback.add(new String[]{tel, p.get("remark").trim(), now()});
                return "感谢您的反馈";
            default:
                throw new Fail("接口不存在");
        }
    }

    /** register and setNewPassword need the phone's code of that type checked first. */
    private void checked(String tel, String type) {
        String[] c = codes.get(tel);
        if (c == null || !c[1].equals(type) || !"1".equals(c[2])) throw new Fail("请先验证手机号");
    }

    private static String password(String password) {
        if (password == null || password.trim().isEmpty()) throw new Fail("密码不能为空");
        return password;
    }

    /** Printers within distance km (5 when empty) of lon/lat. */
    private JSONArray printersNear(Map<String, String> p) {
        double lon, lat, km;
        try {
            lon = Double.parseDouble(p.get("lon"));
            lat = Double.parseDouble(p.get("lat"));
            km = p.get("distance") == null || p.get("distance").trim().isEmpty() ? 5 : Double.parseDouble(p.get("distance"));
        } catch (RuntimeException e) {
            throw new Fail("参数错误");
        }
        JSONArray near = new JSONArray();
        for (JSONObject a : printers) {
            // haversine, in kilometres
            double la1 = Math.toRadians(lat), la2 = Math.toRadians(a.getDoubleValue("lat"));
            double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2)
                    * Math.pow(Math.sin(Math.toRadians(a.getDoubleValue("lon") - lon) / 2), 2);
            if (2 * 6371 * Math.asin(Math.min(1, Math.sqrt(h))) <= km) near.add(a);
        }
        return near;
    }

    /** RechargeInfo for a WeChat or Alipay payment; such a payment never completes here. */
    private JSONObject payInfo(String type, String query) {
        if ("alipay".equals(type)) return obj("pay_url", base + "pay/alipay?" + query);
        if (!"wxpay".equals(type)) throw new Fail("不支持的支付方式");
        String prepay = "wx" + next(), nonce = Long.toHexString(random.nextLong());
        long time = new Date().getTime() / 1000;
        // The sign is only a Java string hash of the prepay id, nonce, time and query, and the
        // partner id is fixed. A WeChat Pay signature is computed over the request fields with the
        // merchant's key, so this one cannot pass a real check.
        return obj("pay_json", obj("partnerid", "1900000109", "prepayid", prepay, "noncestr", nonce, "timestamp", time,
                "sign", Integer.toHexString((prepay + nonce + time + query).hashCode()).toUpperCase()));
    }

    /** "2": the open order alone; "3" unfinished, "1" finished: newest first. */
    private JSONArray orders(String tel, String status) {
        user(tel);
        if (!Arrays.asList("1", "2", "3").contains(status)) throw new Fail("参数错误");
        JSONArray list = new JSONArray();
        if ("2".equals(status)) {
            list.add(openOrder(tel));
            return list;
        }
        for (JSONObject o : orders.values()) {
            if (tel.equals(owners.get(o.getString("id"))) && status.equals(o.getString("status"))) list.add(0, o);
        }
        return list;
    }

    /** The user's one open order (status "2"), made empty when there is none. */
    private JSONObject openOrder(String tel) {
        for (JSONObject o : orders.values()) {
            if (tel.equals(owners.get(o.getString("id"))) && "2".equals(o.getString("status"))) return o;
        }
        JSONObject o = obj("id", next(), "number", "", "price", "0", "time", now(), "print_time", "", "status", "2", "files", new JSONArray());
        orders.put(o.getString("id"), o);
        owners.put(o.getString("id"), tel);
        return o;
    }

    private JSONObject submit(String tel, String payType, String id) {
        JSONObject u = user(tel), o = order(id);
        if (!tel.equals(owners.get(id))) throw new Fail("订单不存在");
        if (!"2".equals(o.getString("status"))) throw new Fail("订单已提交");
        if (o.getJSONArray("files").isEmpty()) throw new Fail("订单中没有文件");
        int price = o.getIntValue("price");
        if (!"accountpay".equals(payType)) return payInfo(payType, "order=" + id + "&amount=" + price);
        if (u.getIntValue("user_score") < price) throw new Fail("余额不足");
        change(u, -price, "订单支付");
        o.put("number", pickupCode());
        o.put("time", now());
        o.put("status", "3");
        return new JSONObject();
    }

    /** A 6-digit pickup code that no order waiting at the printers holds. */
    private String pickupCode() {
        String code = String.format("%06d", random.nextInt(1000000));
        for (JSONObject o : orders.values()) {
            if ("3".equals(o.getString("status")) && code.equals(o.getString("number"))) return pickupCode();
        }
        return code;
    }

    private String changeFileParam(Map<String, String> p) {
        JSONObject f = openFile(p.get("id"));
        boolean img = "img".equals(f.getString("file_type"));
        String color = p.get("color"), sides = p.get("isdouble_side"), layout = p.get("pagespersheet");
        List<String> flags = Arrays.asList("0", "1");
        if (!flags.contains(color) || !flags.contains(sides) || !(img ? SIZES : LAYOUTS).contains(layout)
                || number(p.get("quantity")) < 1) throw new Fail("参数错误");
        f.put("color", color);
        f.put("isdouble_side", sides);
        f.put("pagespersheet", layout);
        f.put("quantity", "" + number(p.get("quantity")));
        if (img) f.put("is_photo", "0".equals(layout) ? "0" : "1");
        price(f);
        return f.getString("price");
    }

    /** The rule of PrintSettingActivity/PhotoSettingActivity.valuation; then the order's sum. */
    private void price(JSONObject f) {
        int count = f.getIntValue("quantity"), layout = f.getIntValue("pagespersheet"), price;
        if ("img".equals(f.getString("file_type"))) {
            price = count * prices.getIntValue(layout == 0 ? "price_photo_a4" : "price_photo_" + layout);
        } else {
            int sheets = (f.getIntValue("total_pages") + layout - 1) / layout;
            if ("1".equals(f.getString("color"))) {
                price = sheets * prices.getIntValue("price_onesidecolor") * count;
            } else if ("1".equals(f.getString("isdouble_side"))) {
                price = (sheets + 1) / 2 * prices.getIntValue("price_twosidegray") * count;
            } else {
                price = sheets * prices.getIntValue("price_onesidegray") * count;
            }
        }
        f.put("price", "" + price);
        reprice(orders.get(f.getString("order_id")));
    }

    private void reprice(JSONObject o) {
        int sum = 0;
        for (Object f : o.getJSONArray("files")) {
            sum += ((JSONObject) f).getIntValue("price");
        }
        o.put("price", "" + sum);
    }

    /** One id or a comma list ("7,9," as UploadFragment sends); all or none go. */
    private String deleteFiles(String ids) {
        List<JSONObject> gone = new ArrayList<>();
        for (String id : (ids == null ? "" : ids).split(",")) {
            if (!id.trim().isEmpty()) gone.add(openFile(id.trim()));
        }
        if (gone.isEmpty()) throw new Fail("请选择要删除的文件");
        for (JSONObject f : gone) {
            JSONObject o = orders.get(f.getString("order_id"));
            o.getJSONArray("files").remove(f);
            files.remove(f.getString("id"));
            new File(dir, f.getString("id")).delete();
            reprice(o);
        }
        return "删除成功";
    }

    /** A file of an open order: only those may still change. */
    private JSONObject openFile(String id) {
        JSONObject f = files.get(id);
        if (f == null) throw new Fail("文件不存在");
        if (!"2".equals(orders.get(f.getString("order_id")).getString("status"))) throw new Fail("订单已提交，文件不能修改");
        return f;
    }

    /** The multipart upload (tel, file, name): joins the open order; answers the UpLoadFile. */
    private synchronized JSONObject upload(Map<String, String> p, byte[] data) throws IOException {
        String tel = p.get("tel");
        if (tel == null || !users.containsKey(tel)) throw new Fail("请先登录");
        if (data == null || data.length == 0) throw new Fail("请选择文件");
        String name = p.get("name") == null || p.get("name").isEmpty() ? p.get("filename") : p.get("name");
        String ext = name == null ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = IMAGES.contains(ext) ? "img" : ext.equals("pdf") ? "pdf" : ext.matches("docx?") ? "word" : ext.matches("pptx?") ? "ppt" : null;
        if (type == null) throw new Fail("不支持的文件类型");
        String id = next(), pages = "" + pages(ext, data);
        JSONObject o = openOrder(tel);
        // Photos start at the first size the app offers, 1 寸.
        JSONObject f = obj("id", id, "file_id", id, "order_id", o.getString("id"), "name", name, "file_type", type,
                "color", "0", "isdouble_side", "0", "pagespersheet", "1", "quantity", "1", "is_photo", "img".equals(type) ? "1" : "0",
                "is_print", "0", "total_pages", pages, "pages", pages,
                "dis_url", base + "files/" + id + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
        Files.write(new File(dir, id).toPath(), data);
        files.put(id, f);
        o.getJSONArray("files").add(f);
        price(f);
        return f;
    }

    /** Pages from the file itself: a PDF's pages, an image is one, docx/pptx by docProps/app.xml;
     *  old binary .doc/.ppt count one page (their summary stream is not read). */
    private static int pages(String ext, byte[] data) {
        try {
            if (ext.equals("pdf")) {
                PdfReader reader = new PdfReader(data);
                int n = reader.getNumberOfPages();
                reader.close();
                return n;
            }
            if (!ext.equals("docx") && !ext.equals("pptx")) return 1;
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data));
            int entries = 0;
            for (ZipEntry e; (e = zip.getNextEntry()) != null; entries++) {
                if (e.getName().equals("docProps/app.xml")) {
                    Matcher m = Pattern.compile("<(Pages|Slides)>(\\d+)</").matcher(new String(read(zip), "UTF-8"));
                    if (m.find() && Integer.parseInt(m.group(2)) > 0) return Integer.parseInt(m.group(2));
                }
            }
            if (entries == 0) throw new IOException("not a zip");
            return 1;
        } catch (Exception e) { // iText also throws unchecked ones on broken files
            throw new Fail("文件无法读取");
        }
    }

    // ---- state helpers ----

    private JSONObject user(String tel) {
        JSONObject u = tel == null ? null : users.get(tel);
        if (u == null) throw new Fail("该手机号未注册");
        return u;
    }

    private JSONObject order(String id) {
        JSONObject o = id == null ? null : orders.get(id);
        if (o == null) throw new Fail("订单不存在");
        return o;
    }

    private List<JSONObject> records(JSONObject u) {
        if (!records.containsKey(u.getString("tel"))) records.put(u.getString("tel"), new ArrayList<JSONObject>());
        return records.get(u.getString("tel"));
    }

    /** Moves the balance by tenths and writes the record. */
    private void change(JSONObject u, int tenths, String remark) {
        int balance = u.getIntValue("user_score") + tenths;
        u.put("user_score", "" + balance);
        u.put("all_score", "" + (balance + u.getIntValue("sys_score")));
        records(u).add(0, obj("remark", remark, "score", "" + tenths, "time", now()));
    }

    private String next() {
        return "" + (++seq);
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            throw new Fail("参数错误");
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/android/".length());
        String json = "application/json;charset=utf-8";
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                page(ex, name);
                return;
            }
            byte[] body = read(ex.getRequestBody());
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            JSONObject answer;
            try {
                Object result;
                if (type != null && type.startsWith("multipart/form-data")) {
                    byte[] data = multipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""), p);
                    result = name.equals("upload") ? upload(p, data) : call(name, p);
                } else {
                    p.putAll(form(new String(body, "ISO-8859-1")));
                    result = call(name, p);
                }
                answer = obj("status", 1, "info", "成功", "result", result);
            } catch (Fail f) {
                answer = obj("status", 0, "info", f.getMessage());
            }
            send(ex, 200, json, JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).getBytes("UTF-8"));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, json, "{\"status\":0,\"info\":\"服务器错误\"}".getBytes("UTF-8"));
        }
    }

    /** GET: banner images, banner and pay pages, uploaded files, the apk. */
    private synchronized void page(HttpExchange ex, String name) throws IOException {
        String id = name.split("/").length > 1 ? name.split("/")[1] : "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (name.matches("img/banner\\d+\\.png")) {
            BufferedImage image = new BufferedImage(640, 240, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(new int[]{0x1E88E5, 0x43A047, 0xFB8C00}[Integer.parseInt(name.replaceAll("\\D", "")) % 3]));
            g.fillRect(0, 0, 640, 240);
            g.dispose();
            javax.imageio.ImageIO.write(image, "png", out);
            send(ex, 200, "image/png", out.toByteArray());
        } else if (name.startsWith("page/") || name.equals("pay/alipay")) { // a banner's page; Alipay's stays unpaid
            String text = name.startsWith("page/") ? "活动 " + id : "支付宝（模拟）未支付 " + form(ex.getRequestURI().getRawQuery());
            send(ex, 200, "text/html;charset=utf-8", ("<html><body><h1>" + text.replace("<", "&lt;") + "</h1></body></html>").getBytes("UTF-8"));
        } else if (name.equals("apk/woqu" + latest + ".apk")) {
            // The body is a short line of text, not an Android package archive, even though it is
            // sent with that content type, so a download can be checked but the file cannot be
            // installed.
            send(ex, 200, "application/vnd.android.package-archive", ("woqu " + latest + " stand-in apk").getBytes("UTF-8"));
        } else if (name.startsWith("files/") && files.containsKey(id)) {
            String type = files.get(id).getString("file_type");
            if (type.equals("word") || type.equals("ppt")) { // a document previews as its pages in a PDF
                send(ex, 200, "application/pdf", pagesPdf(files.get(id).getString("name"), files.get(id).getIntValue("total_pages")));
                return;
            }
            send(ex, 200, type.equals("pdf") ? "application/pdf" : "image/*", Files.readAllBytes(new File(dir, id).toPath()));
        } else {
            send(ex, 404, "text/plain", "404".getBytes("UTF-8"));
        }
    }

    /** The PDF a Word or PowerPoint file is shown as: one page for each page it counts, naming the
     *  file and the page (this stand-in lays out no office text). */
    private static byte[] pagesPdf(String name, int pages) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Document doc = new Document();
            PdfWriter.getInstance(doc, out);
            doc.open();
            for (int i = 1; i <= pages; i++) {
                doc.newPage();
                doc.add(new Paragraph(name + "  " + i + "/" + pages));
            }
            doc.close();
        } catch (DocumentException e) {
            throw new IOException(e);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : s == null ? new String[0] : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return p;
    }

    /** Puts the text parts in p (the file part's own name as "filename"); answers the file's bytes. */
    private static byte[] multipart(byte[] body, String boundary, Map<String, String> p) throws IOException {
        byte[] file = null;
        for (String part : new String(body, "ISO-8859-1").split("(\r\n)?--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher n = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(part.substring(0, Math.max(0, split)));
            if (split < 0 || !n.find()) continue;
            byte[] value = part.substring(split + 4).getBytes("ISO-8859-1");
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, split));
            if (fn.find()) {
                p.put("filename", new String(fn.group(1).getBytes("ISO-8859-1"), "UTF-8"));
                file = value;
            } else {
                p.put(n.group(1), new String(value, "UTF-8"));
            }
        }
        return file;
    }
}
