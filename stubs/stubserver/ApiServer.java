/*
 * Stand-in for the app's server (the real one can't be had), on the JDK's HTTP server at 127.0.0.1:
 * every endpoint model/Urls.kt names under /api/, the first-launch report, the QiNiu form-upload host
 * (POST / multipart), uploaded files (/file/<key>), generated images (/img/<name>) and small web pages
 * (/web/<name>). Users, tokens, SMS codes, cars, addresses, orders, wallet, points, coupons, messages,
 * collections and comments live in memory; stores, car brands, regions, goods and pages come from
 * seed.json beside this file. Answers are plain JSON {"errCode","message","data"}; errCode 199 carries
 * the message the user reads, 1001 a missing/unknown token, 101 a QQ/WeChat login with no bound phone.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class ApiServer {
    private static final int PAGE_SIZE = 10;
    private static final long DAY = 24L * 3600 * 1000;
    private static final String TEL = "1\\d{10}";
    private static ApiServer instance;

    private final HttpServer http;
    private final String root;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final byte[] upSecret = new byte[20];
    private final Seed seed;

    private int seq;
    private int firstReports;
    private final Map<String, User> users = new LinkedHashMap<>();    // by id
    private final Map<String, String[]> codes = new HashMap<>();      // tel -> {purpose, code, expiry}
    private final Map<String, String> lastSms = new HashMap<>();      // tel -> last code sent
    private final Map<String, Order> orders = new LinkedHashMap<>();  // by orderNo
    private final Map<String, Recharge> recharges = new HashMap<>();  // by orderNo
    private final Map<String, byte[]> files = new HashMap<>();        // uploaded, by key and hash
    private final List<Map<String, Object>> feedbacks = new ArrayList<>();

    /** Starts the server once (free 127.0.0.1 port) and points the app's address settings at it. */
    public static synchronized ApiServer start() {
        if (instance == null) {
            try {
                instance = new ApiServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty("car.api.base", instance.root + "api/");
        System.setProperty("car.first.url", instance.root + "api/comment/car/first");
        System.setProperty("car.upload.host", "127.0.0.1:" + instance.http.getAddress().getPort());
        return instance;
    }

    /** Starts the server by hand: prints the base url and serves until killed. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println(start().baseUrl());
        Thread.currentThread().join();
    }

    private ApiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        root = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        random.nextBytes(upSecret);
        try (InputStream in = ApiServer.class.getResourceAsStream("/stubserver/seed.json")) {
            seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        }
        absolutize();
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread inherits daemon-ness from the thread that starts the server, so the
        // server never keeps a JVM alive by itself.
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** "http://127.0.0.1:<port>/" */
    public String baseUrl() {
        return root;
    }

    // ---- read-outs for tests acting as the outside world ----

    /** The SMS code last sent to this phone (what the user would read) while it waits to be used, or null. */
    public synchronized String lastCode(String tel) {
        return lastSms.get(tel);
    }

    /** The wallet balance of the user with this phone, as "0.00", or null when there is no such user. */
    public synchronized String balance(String tel) {
        User u = userByTel(tel);
        return u == null ? null : money(u.money);
    }

    /** The status of an order (0 unpaid, 3 paid, 5 evaluated), or -1 when there is none. */
    public synchronized int orderStatus(String orderNo) {
        Order o = orders.get(orderNo);
        return o == null || o.deleted ? -1 : o.orderStatus;
    }

    /**
     * The payment provider's notification that an order or recharge was paid (WeChat/Alipay deliver
     * it to a real server; nothing here sends it by itself). Returns false if nothing was payable.
     */
    public synchronized boolean notifyPaid(String orderNo) {
        Recharge r = recharges.get(orderNo);
        if (r != null && !r.paid) {
            User u = users.get(r.userId);
            r.paid = true;
            u.money += r.cents;
            moneyLog(u, r.way == 0 ? "微信" : "支付宝", "钱包充值", "+" + money(r.cents), "收入");
            return true;
        }
        Order o = orders.get(orderNo);
        if (o != null && !o.deleted && o.orderStatus == 0) {
            paid(users.get(o.userId), o);
            return true;
        }
        return false;
    }

    /** How many first-launch reports arrived. */
    public synchronized int firstReports() {
        return firstReports;
    }

    /** The feedback sent by the user with this phone, oldest first: content, tel and pics (the served urls). */
    public synchronized List<Map<String, Object>> feedbacks(String tel) {
        User u = userByTel(tel);
        return feedbacks.stream().filter(f -> u != null && u.id.equals(f.get("userId"))).collect(Collectors.toList());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            boolean post = "POST".equals(ex.getRequestMethod());
            if (path.startsWith("/api/")) {
                Map<String, String> p = params(ex.getRequestURI().getRawQuery());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (post && type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    p.putAll(params(new String(body, StandardCharsets.UTF_8)));
                }
                String answer;
                synchronized (this) {
                    answer = api(path.substring(5), p, ex.getRequestHeaders().getFirst("token"));
                }
                if (answer == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, answer.startsWith("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8",
                            answer.getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/") && post) {
                upload(ex, body);
            } else if (path.startsWith("/file/")) {
                byte[] data;
                synchronized (this) {
                    data = files.get(path.substring(6));
                }
                if (data == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/octet-stream", data);
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", image(path.substring(5)));
            } else if (path.startsWith("/web/") && seed.pages.containsKey(path.substring(5))) {
                List<String> page = seed.pages.get(path.substring(5));
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                        + "content=\"width=device-width\"><title>" + page.get(0) + "</title></head><body><h1>"
                        + page.get(0) + "</h1><p>" + page.get(1) + "</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> params(String s) {
        Map<String, String> p = new HashMap<>();
        if (s == null || s.isEmpty()) return p;
        try {
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                if (i < 0) p.put(URLDecoder.decode(pair, "UTF-8"), "");
                else p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return p;
    }

    /** One API call: the JSON (or raw) answer, or null for an unknown endpoint. */
    private String api(String ep, Map<String, String> p, String token) {
        try {
            Object data = publicCall(ep, p, token);
            if (data == NONE) {
                User u = token == null ? null : userByToken(token);
                if (u == null) throw new Fail(1001, "登录已过期，请重新登录");
                data = userCall(ep, p, u);
            }
            if (data == NONE) return null;
            if (data instanceof Raw) return ((Raw) data).text;
            return "{\"errCode\":0,\"message\":\"ok\",\"data\":" + gson.toJson(data) + "}";
        } catch (Fail f) {
            return "{\"errCode\":" + f.code + ",\"message\":" + gson.toJson(f.getMessage()) + ",\"data\":null}";
        }
    }

    private static final Object NONE = new Object();

    private Object publicCall(String ep, Map<String, String> p, String token) {
        User me = token == null ? null : userByToken(token);
        switch (ep) {
            case "comment/car/first":
                firstReports++;
                return null;
            case "common/getLoginCode":
                sms("login", tel(p.get("tel")));
                return null;
            case "common/getBindTelCode":
                sms("bind", tel(p.get("tel")));
                return null;
            case "common/loginByTel": {
                String tel = tel(p.get("tel"));
                checkCode("login", tel, p.get("code"));
                User u = userByTel(tel);
                return login(u != null ? u : newUser(tel));
            }
            case "common/loginByTX":
                return loginByTX(p);
            case "common/getWXOpenId":
                return new Raw("wx" + hex(digest("SHA-1", need(p, "code", "微信授权失败").getBytes(StandardCharsets.UTF_8))).substring(0, 26));
            case "common/getProvince":
                return seed.provinces;
            case "common/getCity":
                return children(seed.cities, p.get("provinceId"));
            case "common/getDistrict":
                return children(seed.districts, p.get("cityId"));
            case "common/getCarBrand": {
                Map<String, List<Brand>> groups = seed.brands.stream().sorted(Comparator.comparing(b -> b.headName))
                        .collect(Collectors.groupingBy(b -> b.headName, LinkedHashMap::new, Collectors.toList()));
                List<Object> out = new ArrayList<>();
                groups.forEach((letter, brands) -> out.add(obj("groupName", letter, "carBrands", brands)));
                return out;
            }
            case "common/getCarSeriesByBrand":
                return seed.series.stream().filter(s -> s.brandId.equals(p.get("brandId"))).collect(Collectors.toList());
            case "common/getCarTypeBySeries":
                return seed.types.stream().filter(t -> t.seriesId.equals(p.get("seriesId"))).collect(Collectors.toList());
            case "common/webUrlList": {
                Map<String, Object> urls = new LinkedHashMap<>();
                seed.pages.keySet().forEach(k -> urls.put(k, root + "web/" + k));
                return urls;
            }
            case "common/getAboutUs": {
                String v = p.getOrDefault("userVersion", "");
                Map<String, Object> about = new LinkedHashMap<>(seed.about);
                about.put("userVersion", v);
                about.put("canUpdate", compareVersions(seed.about.get("latestVersion"), v) > 0);
                return about;
            }
            case "store/searchNearStore":
            case "store/searchNearStoreOnMap":
            case "carWash/getCarWashList": {
                Double[] at = location(p, "longitude", "latitude");
                int type = ep.startsWith("carWash") ? 0 : intOr(p.get("serviceType"), 9);
                List<Map<String, Object>> list = new ArrayList<>();
                for (Store s : seed.stores) {
                    if (type == 9 || !s.services(type).isEmpty()) list.add(storeObj(s, me, at));
                }
                if ("true".equals(p.get("orderSort"))) {
                    list.sort(Comparator.comparing(m -> -((Integer) m.get("monthSaleNum"))));
                } else if (at != null) {
                    list.sort(Comparator.comparing(m -> Integer.parseInt((String) m.get("distance"))));
                }
                return ep.endsWith("OnMap") ? list : page(list, p);
            }
            case "store/getStoreInfo": {
                Store s = store(p.get("storeId"));
                Map<String, Object> info = obj("id", s.storeId, "name", s.name, "tel", s.tel, "score", s.score,
                        "longitude", s.longitude, "latitude", s.latitude, "monthSaleNum", s.monthSaleNum,
                        "address", s.address, "businessBeginTime", s.businessBeginTime, "businessEndTime", s.businessEndTime,
                        "collectStatus", me != null && me.collectStores.contains(s.storeId), "banners", s.banners);
                for (int i = 0; i < 4; i++) info.put(Store.LISTS[i], s.services(i));
                return info;
            }
            case "store/getCommentList": {
                Store s = store(p.get("storeId"));
                List<Comment> list = seed.comments.stream().filter(c -> c.storeId.equals(s.storeId))
                        .sorted(Comparator.comparing(c -> -c.createTime)).collect(Collectors.toList());
                return page(list, p);
            }
            case "point/getGoodsList":
                return page(seed.pointGoods, p);
            case "specialMall/getHome": {
                int type = intOr(p.get("type"), 0);
                List<Object> coupons = new ArrayList<>();
                for (CouponTpl c : seed.specialCoupons) {
                    if (c.type != type) continue;
                    boolean has = me != null && me.coupons.stream().anyMatch(x -> c.id.equals(x.templateId));
                    coupons.add(obj("id", c.id, "couponName", c.couponName, "specialCoupon", true, "overUseMoney", c.overUseMoney,
                            "couponMoney", c.couponMoney, "effectiveDays", c.effectiveDays, "hasReceive", has));
                }
                return obj("coupons", coupons, "goods", goodsList(me, g -> g.type == type));
            }
            default:
                return NONE;
        }
    }

    private Object userCall(String ep, Map<String, String> p, User u) {
        switch (ep) {
            // ---- account ----
            case "user/getMyInfo":
                return u;
            case "user/alterMyInfo": {
                String avatar = p.get("avatar");
                if (avatar != null && !avatar.isEmpty()) u.avatar = fileUrls(avatar).get(0);
                String name = p.get("name");
                if (name != null && !name.trim().isEmpty()) {
                    if (name.trim().length() > 20) throw new Fail("昵称不能超过20个字");
                    u.name = name.trim();
                }
                String id = p.get("IDCardNo");
                if (id != null && !id.isEmpty()) {
                    if (!id.matches("\\d{17}[\\dXx]|\\d{15}")) throw new Fail("身份证号格式不正确");
                    u.idCard = id.toUpperCase(Locale.ROOT);
                }
                if ("0".equals(p.get("gender")) || "1".equals(p.get("gender"))) u.gender = Integer.parseInt(p.get("gender"));
                return null;
            }
            case "user/getChangeTelCode":
                sms("changeOld", u.tel);
                return null;
            case "user/verifyChangeTelCode":
                checkCode("changeOld", u.tel, p.get("code"));
                u.changeTelUntil = System.currentTimeMillis() + 10 * 60 * 1000;
                return null;
            case "user/getNewTelCode":
                sms("changeNew", freeTel(u, p.get("newTel")));
                return null;
            case "user/bindNewTel": {
                String tel = freeTel(u, p.get("newTel"));
                if (u.changeTelUntil < System.currentTimeMillis()) throw new Fail("请先验证原手机号");
                checkCode("changeNew", tel, p.get("code"));
                u.tel = tel;
                u.changeTelUntil = 0;
                return null;
            }
            case "user/feedback": {
                Map<String, Object> f = obj("userId", u.id, "content", need(p, "content", "请填写反馈内容"),
                        "tel", need(p, "tel", "请填写联系电话"), "pics", fileUrls(p.get("pics")), "createTime", System.currentTimeMillis());
                feedbacks.add(f);
                return null;
            }
            case "common/getQiniuToken": {
                String policy = urlB64(gson.toJson(obj("scope", "car-stub",
                        "deadline", System.currentTimeMillis() / 1000 + 3600)).getBytes(StandardCharsets.UTF_8));
                return new Raw("stub-ak:" + upSign(policy) + ":" + policy);
            }
            case "common/getShareInfo":
                return obj("title", seed.share.get("title"), "content", seed.share.get("content"),
                        "urlLink", root + "web/share?inviter=" + u.id);
            case "common/sharingSuccess": {
                String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
                if (!today.equals(u.lastShareDay)) {
                    u.lastShareDay = today;
                    addPoints(u, seed.sharePoints, "分享奖励");
                }
                return null;
            }
            case "common/inviteFriend":
                return obj("tel", u.tel, "qrCode", root + "img/qr-" + u.id + ".png");
            case "common/getHome": {
                Car c = defaultCar(u);
                return obj("hasCar", c != null, "userCarId", c == null ? "" : c.id,
                        "userCarBrandLogo", c == null ? "" : brand(c).logo, "userCarNum", c == null ? "" : c.carNumber,
                        "bannerList", seed.banners, "maintainGoodsList", goodsList(u, g -> g.type == 0),
                        "modifyGoodsList", goodsList(u, g -> g.type == 1));
            }
            // ---- messages ----
            case "common/getNotReadMessageNum":
                return obj("sysMessageNum", u.messages.stream().filter(m -> m.type == 1 && !m.hasRead).count(),
                        "orderMessageNum", u.messages.stream().filter(m -> m.type == 0 && !m.hasRead).count());
            case "common/getUserMessages": {
                int type = intOr(p.get("messageType"), 0);
                List<Message> list = u.messages.stream().filter(m -> m.type == type).collect(Collectors.toList());
                Collections.reverse(list);
                return page(list, p);
            }
            case "common/readUserMessage":
                find(u.messages, m -> m.messageId.equals(p.get("messageId")), "消息不存在").hasRead = true;
                return null;
            // ---- cars ----
            case "common/getMyCarList": {
                List<Object> list = new ArrayList<>();
                for (Car c : u.cars) {
                    CarType t = type(c);
                    list.add(obj("userCarId", c.id, "brandLogo", brand(c).logo, "carNumber", c.carNumber,
                            "authStatus", c.licenceFilled() ? 0 : 1, "carTypeName", t == null ? "" : t.name,
                            "defaultCar", c.id.equals(u.defaultCarId)));
                }
                return list;
            }
            case "common/setDefaultCar":
                u.defaultCarId = car(u, p.get("userCarId")).id;
                return null;
            case "user/addCar": {
                Car c = new Car();
                c.id = next("C");
                basicInfo(u, c, p);
                u.cars.add(c);
                if (u.defaultCarId == null) u.defaultCarId = c.id;
                return null;
            }
            case "user/alterBasicInfo":
                basicInfo(u, car(u, p.get("carId")), p);
                return null;
            case "user/alterCarLicence": {
                Car c = car(u, p.get("carId"));
                String identity = need(p, "carIdentity", "请输入车辆识别代号");
                String driver = need(p, "driverName", "请输入行驶证姓名");
                String engine = need(p, "engineCode", "请输入发动机号");
                long register = date(need(p, "registerDate", "请选择注册日期"));
                long issue = date(need(p, "issueDate", "请选择发证日期"));
                String displacement = need(p, "displacement", "请输入排量");
                String tonnage = need(p, "tonnage", "请输入质量");
                c.businessUse = "true".equals(p.get("businessUse"));
                c.carIdentity = identity;
                c.licenceDriver = driver;
                c.engineCode = engine;
                c.registerDate = register;
                c.issueDate = issue;
                c.displacement = displacement;
                c.tonnage = tonnage;
                return null;
            }
            case "user/alterDrivingLicence": {
                Car c = car(u, p.get("carId"));
                String no = need(p, "licenceNo", "请输入驾驶证号");
                String driver = need(p, "driverName", "请输入姓名");
                String issue = String.valueOf(date(need(p, "issueDate", "请选择领证日期")));
                Region province = region(seed.provinces, p.get("provinceId"), "请选择省份");
                c.licenceNo = no;
                c.drivingDriver = driver;
                c.drivingIssueDate = issue;
                c.documentNo = p.getOrDefault("documentNo", "").trim();
                c.provinceId = String.valueOf(province.id);
                return null;
            }
            case "user/getCarInfo": {
                Car c = car(u, p.get("carId"));
                CarType t = type(c);
                Series s = series(c.seriesId);
                Region province = c.provinceId == null ? null : region(seed.provinces, c.provinceId, "");
                String[] filled = {c.carNumber, c.seriesId, c.typeId, c.miles, c.carIdentity, c.licenceDriver, c.engineCode,
                        c.registerDate == 0 ? "" : "1", c.issueDate == 0 ? "" : "1", c.displacement, c.tonnage,
                        c.licenceNo, c.drivingDriver, c.drivingIssueDate, c.documentNo, c.provinceId};
                long n = java.util.Arrays.stream(filled).filter(f -> f != null && !f.isEmpty()).count();
                float rate = Math.round(n * 100f / filled.length) / 100f;
                return obj("completeRate", Math.round(rate * 100) + "%", "completeRateNum", rate,
                        "carBasicInfo", obj("id", c.id, "carNumber", c.carNumber, "carBrandId", s.brandId,
                                "carBrandName", brand(c).name, "carSeriesId", s.id, "carSeriesName", s.name,
                                "carTypeId", t == null ? null : t.id, "carTypeName", t == null ? null : t.name, "driverMile", c.miles),
                        "carLicence", obj("id", "L" + c.id, "carId", c.id, "businessUse", c.businessUse, "carSeatType", "",
                                "driverName", c.licenceDriver, "carIdentity", c.carIdentity, "engineCode", c.engineCode,
                                "registerDate", c.registerDate, "issueDate", c.issueDate, "tonnage", c.tonnage,
                                "displacement", c.displacement, "peopleDamage", ""),
                        "drivingLicence", obj("id", "D" + c.id, "driverName", c.drivingDriver, "driverIdCard", u.idCard,
                                "issueDate", c.drivingIssueDate, "licenseNo", c.licenceNo, "documentNo", c.documentNo,
                                "totalCutPoint", "0", "restPoint", "12", "provinceId", c.provinceId,
                                "provinceName", province == null ? null : province.name));
            }
            case "user/deleteCar": {
                Car c = car(u, p.get("carId"));
                u.cars.remove(c);
                if (c.id.equals(u.defaultCarId)) u.defaultCarId = u.cars.isEmpty() ? null : u.cars.get(0).id;
                return null;
            }
            // ---- addresses ----
            case "user/getAddressList":
                return "true".equals(p.get("defaultAddress"))
                        ? u.addresses.stream().filter(a -> a.defaultAddress).collect(Collectors.toList()) : u.addresses;
            case "user/addAddress":
            case "user/alterAddress": {
                Address a = ep.equals("user/addAddress") ? new Address() : address(u, p.get("addressId"));
                String name = need(p, "name", "请填写收货人");
                String tel = need(p, "tel", "请填写联系电话");
                if (!tel.matches(TEL)) throw new Fail("请输入正确的手机号");
                String detail = need(p, "detailAddress", "请填写详细地址");
                Region pr = region(seed.provinces, p.get("provinceId"), "请选择所在地区");
                Region ci = region(seed.cities, p.get("cityId"), "请选择所在地区");
                Region di = region(seed.districts, p.get("districtId"), "请选择所在地区");
                if (ci.parentId != pr.id || di.parentId != ci.id) throw new Fail("所在地区有误，请重新选择");
                a.name = name;
                a.tel = tel;
                a.detailAddress = detail;
                a.provinceId = String.valueOf(pr.id);
                a.provinceName = pr.name;
                a.cityId = String.valueOf(ci.id);
                a.cityName = ci.name;
                a.districtId = String.valueOf(di.id);
                a.districtName = di.name;
                if (a.id == null) {
                    a.id = next("A");
                    u.addresses.add(a);
                }
                if ("true".equals(p.get("defaultAddress")) || u.addresses.size() == 1) setDefault(u, a);
                return null;
            }
            case "user/setDefaultAddress":
                setDefault(u, address(u, p.get("addressId")));
                return null;
            case "user/deleteAddress": {
                Address a = address(u, p.get("addressId"));
                u.addresses.remove(a);
                if (a.defaultAddress && !u.addresses.isEmpty()) u.addresses.get(0).defaultAddress = true;
                return null;
            }
            // ---- collections ----
            case "store/collectStore":
                if (!u.collectStores.add(store(p.get("storeId")).storeId)) throw new Fail("已收藏该门店");
                return null;
            case "store/cancelCollectStore":
                if (!u.collectStores.remove(store(p.get("storeId")).storeId)) throw new Fail("未收藏该门店");
                return null;
            case "specialMall/collectGoods":
                if (!u.collectGoods.add(goods(p.get("goodsId")).id)) throw new Fail("已收藏该商品");
                return null;
            case "specialMall/cancelCollectGoods":
                if (!u.collectGoods.remove(goods(p.get("goodsId")).id)) throw new Fail("未收藏该商品");
                return null;
            case "user/getCollectStoreList": {
                Double[] at = location(p, "lon", "lat");
                List<Object> list = new ArrayList<>();
                for (String id : u.collectStores) list.add(storeObj(store(id), u, at));
                return list;
            }
            case "user/getCollectGoodsList":
                return goodsList(u, g -> u.collectGoods.contains(g.id));
            // ---- coupons ----
            case "specialMall/receiveCoupon": {
                CouponTpl t = find(seed.specialCoupons, c -> c.id.equals(p.get("couponId")), "优惠券不存在");
                if (u.coupons.stream().anyMatch(c -> t.id.equals(c.templateId))) throw new Fail("已领取");
                giveCoupon(u, t, true);
                return null;
            }
            case "user/getCouponList": {
                int type = intOr(p.get("type"), 0);
                boolean history = "true".equals(p.get("isHistory"));
                Long orderCents = p.containsKey("orderMoney") ? cents(p.get("orderMoney"), "订单金额有误") : null;
                List<Coupon> list = new ArrayList<>();
                for (Coupon c : u.coupons) {
                    c.useStatus = c.used ? 1 : System.currentTimeMillis() > c.effectiveEndDate ? 2 : 0;
                    if ((c.useStatus != 0) != history) continue;
                    if (type == 1 && !c.specialCoupon || type == 2 && c.specialCoupon) continue;
                    c.canUse = c.useStatus == 0 && (orderCents == null || orderCents >= cents(c.overUseMoney, ""));
                    list.add(c);
                }
                return list;
            }
            // ---- wallet, points ----
            case "user/getMyWallet":
            case "pay/walletPrePay": {
                List<MoneyLog> logs = new ArrayList<>(u.moneyLogs);
                Collections.reverse(logs);
                return obj("userId", u.id, "restMoney", money(u.money), "restPoint", String.valueOf(u.points),
                        "hasSetPassword", u.tradePassword != null, "moneyLogs", ep.startsWith("pay") ? new ArrayList<>() : page(logs, p));
            }
            case "user/setTradePassword":
                if (u.tradePassword != null) throw new Fail("已设置安全码，请使用修改安全码");
                u.tradePassword = pin(p.get("password"));
                return null;
            case "user/getAlterTradePasswordCode":
                sms("tradePwd", u.tel);
                return null;
            case "user/alterTradePassword": {
                String pin = pin(p.get("newPassword"));
                checkCode("tradePwd", u.tel, p.get("code"));
                u.tradePassword = pin;
                return null;
            }
            case "user/rechargeWallet": {
                long c = cents(p.get("raiseUserMoney"), "请输入正确的充值金额");
                if (c <= 0) throw new Fail("请输入正确的充值金额");
                String way = p.get("rechargeWay");
                if (!"0".equals(way) && !"1".equals(way)) throw new Fail("请选择支付方式");
                Recharge r = new Recharge();
                r.orderNo = orderNo();
                r.userId = u.id;
                r.cents = c;
                r.way = Integer.parseInt(way);
                r.createTime = System.currentTimeMillis();
                recharges.put(r.orderNo, r);
                return obj("orderNo", r.orderNo, "payMoney", money(c), "createTime", String.valueOf(r.createTime));
            }
            case "point/getPointPage": {
                List<PointLog> logs = new ArrayList<>(u.pointLogs);
                Collections.reverse(logs);
                String level = "";
                for (Level l : seed.levels) if (u.points >= l.min) level = l.name;
                return obj("restPoint", String.valueOf(u.points), "level", level, "levelUrl", root + "web/level",
                        "pointLogList", page(logs, p));
            }
            // ---- orders and payment ----
            case "store/addOrder": {
                Store s = store(p.get("storeId"));
                Service sv = null;
                for (int i = 0; i < 4; i++) {
                    for (Service x : s.services(i)) if (x.id.equals(p.get("servId"))) sv = x;
                }
                if (sv == null) throw new Fail("该门店没有此服务");
                long price = Math.round(sv.price * 100);
                Order o = newOrder(u, 6, s.name, s.listPic, price, coupon(u, p.get("couponId"), false, price));
                o.storeId = s.storeId;
                return orderAdded(o);
            }
            case "specialMall/buyNow": {
                Goods g = goods(p.get("goodsId"));
                address(u, p.get("addressId"));
                long price = Math.round(g.price * 100);
                Order o = newOrder(u, 5, "特价专场", g.pic, price, coupon(u, p.get("userCouponId"), true, price));
                return orderAdded(o);
            }
            case "point/exchangeGoods": {
                PointGoods g = find(seed.pointGoods, x -> x.id.equals(p.get("goodsId")), "商品不存在");
                address(u, p.get("addressId"));
                int need = Integer.parseInt(g.point);
                if (u.points < need) throw new Fail("积分不足");
                addPoints(u, -need, "积分兑换 " + g.name);
                Order o = newOrder(u, 4, "积分商城", g.pic, cents(g.price, ""), null);
                o.points = need;
                return orderAdded(o);
            }
            case "pay/walletPay": {
                Order o = order(u, "orderNo", p.get("orderNo"));
                if (o.orderStatus != 0) throw new Fail("订单已支付");
                if (u.tradePassword == null) throw new Fail("请先设置安全码");
                if (!u.tradePassword.equals(p.get("password"))) throw new Fail("安全码错误");
                if (u.money < o.cents) throw new Fail("余额不足");
                u.money -= o.cents;
                moneyLog(u, "余额", "订单支付 " + o.orderNo, "-" + money(o.cents), "支出");
                paid(u, o);
                return null;
            }
            case "pay/wxPayPrePay": {
                String no = payable(u, p.get("orderNo"));
                String nonce = hex(digest("SHA-1", (no + random.nextLong()).getBytes(StandardCharsets.UTF_8))).substring(0, 32);
                String ts = String.valueOf(System.currentTimeMillis() / 1000);
                String prepay = "wx" + no;
                // Unlike WeChat Pay, which takes the prepay id from its unified-order answer and
                // signs the sorted key=value pairs with the merchant's API key, here the prepay id
                // is "wx" plus the order number and the sign is a bare MD5 of prepay id, nonce and
                // timestamp.
                String sign = hex(digest("MD5", (prepay + nonce + ts).getBytes(StandardCharsets.UTF_8))).toUpperCase(Locale.ROOT);
                return obj("appid", seed.payment.get("wxAppId"), "partnerid", seed.payment.get("wxPartnerId"),
                        "prepayid", prepay, "pkg", "Sign=WXPay", "noncestr", nonce, "timestamp", ts, "sign", sign);
            }
            case "pay/aliPayPrePay": {
                String no = payable(u, p.get("orderNo"));
                Order o = orders.get(no);
                long c = o != null ? o.cents : recharges.get(no).cents;
                String biz = gson.toJson(obj("out_trade_no", no, "total_amount", money(c),
                        "subject", o != null ? "订单支付" : "钱包充值", "product_code", "QUICK_MSECURITY_PAY"));
                String ts = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
                String unsigned = "app_id=" + seed.payment.get("aliAppId") + "&biz_content=" + enc(biz) + "&charset=utf-8"
                        + "&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + enc(ts) + "&version=1.0";
                // The sign is an unkeyed SHA-256 digest in URL-safe Base64, unlike Alipay's RSA2,
                // which is an RSA signature made with the merchant's private key and given in
                // standard Base64.
                return new Raw(unsigned + "&sign=" + enc(urlB64(digest("SHA-256", unsigned.getBytes(StandardCharsets.UTF_8)))));
            }
            case "order/getOrderList": {
                Integer type = p.containsKey("orderType") ? intOr(p.get("orderType"), -1) : null;
                Integer status = p.containsKey("orderStatus") ? intOr(p.get("orderStatus"), -1) : null;
                List<Order> list = orders.values().stream().filter(o -> o.userId.equals(u.id) && !o.deleted
                        && (type == null || o.orderType == type) && (status == null || o.orderStatus == status))
                        .collect(Collectors.toList());
                Collections.reverse(list);
                return page(list, p);
            }
            case "order/deleteOrder": {
                Order o = order(u, "orderId", p.get("orderId"));
                if (o.orderStatus >= 1 && o.orderStatus <= 4) throw new Fail("订单进行中，不能删除");
                if (o.orderStatus == 0) {
                    if (o.coupon != null) o.coupon.used = false;
                    if (o.points > 0) addPoints(u, o.points, "取消兑换退还");
                }
                o.deleted = true;
                return null;
            }
            case "order/evaluateOrder": {
                Order o = order(u, "orderId", p.get("orderId"));
                if (o.orderStatus != 3) throw new Fail("该订单暂不能评价");
                int score = intOr(p.get("score"), 0);
                if (score < 1 || score > 5) throw new Fail("请选择评分");
                String content = need(p, "content", "请填写评价内容");
                List<String> pics = fileUrls(p.get("pics"));
                o.orderStatus = 5;
                if (o.storeId != null) {
                    Car car = defaultCar(u);
                    Comment c = new Comment();
                    c.id = next("cm");
                    c.storeId = o.storeId;
                    c.brandLogo = car == null ? "" : brand(car).logo;
                    c.brandName = car == null ? "" : brand(car).name;
                    c.carNumber = car == null ? "" : car.carNumber;
                    c.content = content;
                    c.score = score;
                    c.createTime = System.currentTimeMillis();
                    c.pics = pics;
                    seed.comments.add(c);
                }
                message(u, 0, o, "评价成功", "感谢您对订单" + o.orderNo + "的评价");
                return null;
            }
            default:
                return NONE;
        }
    }

    // ---- accounts and codes ----

    private Object loginByTX(Map<String, String> p) {
        String wx = p.get("wxOpenId"), qq = p.get("qqOpenId");
        if (wx != null && wx.isEmpty()) wx = null;
        if (qq != null && qq.isEmpty()) qq = null;
        if (wx == null && qq == null) throw new Fail("授权信息缺失，请重新授权");
        User u = null;
        for (User x : users.values()) {
            if (wx != null && wx.equals(x.wxOpenId) || qq != null && qq.equals(x.qqOpenId)) u = x;
        }
        if (u == null) {
            String tel = p.get("tel");
            if (tel == null || tel.isEmpty()) throw new Fail(101, "请绑定手机号");
            tel = tel(tel);
            checkCode("bind", tel, p.get("telCode"));
            u = userByTel(tel);
            if (u == null) u = newUser(tel);
            if (wx != null && u.wxOpenId != null || qq != null && u.qqOpenId != null) throw new Fail("该手机号已绑定其他账号");
            if (wx != null) u.wxOpenId = wx;
            if (qq != null) u.qqOpenId = qq;
        }
        return login(u);
    }

    private Object login(User u) {
        u.token = hex(digest("SHA-1", (u.id + random.nextLong()).getBytes(StandardCharsets.UTF_8)));
        return obj("userId", u.id, "token", u.token, "easemobAccount", u.easemobAccount, "easemobPassword", u.easemobPassword);
    }

    private User newUser(String tel) {
        User u = new User();
        u.id = String.valueOf(10000 + users.size() + 1);
        u.tel = tel;
        u.name = "用户" + tel.substring(tel.length() - 4);
        u.avatar = "";
        u.idCard = "";
        u.easemobAccount = "car_" + u.id;
        u.easemobPassword = hex(digest("SHA-1", (tel + random.nextLong()).getBytes(StandardCharsets.UTF_8))).substring(0, 12);
        users.put(u.id, u);
        for (CouponTpl t : seed.welcomeCoupons) giveCoupon(u, t, false);
        message(u, 1, null, "欢迎加入", "新人优惠券已放入您的账户，快去看看吧");
        return u;
    }

    private User userByTel(String tel) {
        for (User u : users.values()) if (u.tel.equals(tel)) return u;
        return null;
    }

    private User userByToken(String token) {
        for (User u : users.values()) if (token.equals(u.token)) return u;
        return null;
    }

    private static String tel(String tel) {
        if (tel == null || tel.trim().isEmpty()) throw new Fail("请输入手机号");
        if (!tel.trim().matches(TEL)) throw new Fail("请输入正确的手机号");
        return tel.trim();
    }

    private String freeTel(User u, String tel) {
        tel = tel(tel);
        if (tel.equals(u.tel)) throw new Fail("新手机号不能与原手机号相同");
        if (userByTel(tel) != null) throw new Fail("该手机号已被注册");
        return tel;
    }

    private void sms(String purpose, String tel) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(tel, new String[]{purpose, code, String.valueOf(System.currentTimeMillis() + 10 * 60 * 1000)});
        lastSms.put(tel, code);
    }

    private void checkCode(String purpose, String tel, String code) {
        if (code == null || code.trim().isEmpty()) throw new Fail("请输入验证码");
        String[] c = codes.get(tel);
        if (c == null || !c[0].equals(purpose) || !c[1].equals(code.trim())) throw new Fail("验证码错误");
        if (Long.parseLong(c[2]) < System.currentTimeMillis()) throw new Fail("验证码已过期，请重新获取");
        codes.remove(tel);
        lastSms.remove(tel);
    }

    private static String pin(String pin) {
        if (pin == null || !pin.matches("\\d{6}")) throw new Fail("安全码须为6位数字");
        return pin;
    }

    // ---- cars, addresses, stores ----

    private void basicInfo(User u, Car c, Map<String, String> p) {
        String number = need(p, "carNumber", "请填写车牌号").toUpperCase(Locale.ROOT);
        if (number.length() < 3) throw new Fail("请填写正确的车牌号");
        if (u.cars.stream().anyMatch(x -> x != c && x.carNumber.equals(number))) throw new Fail("该车辆已添加");
        Series s = series(need(p, "carSeriesId", "请先选择车系"));
        String typeId = p.getOrDefault("carTypeId", "");
        if (!typeId.isEmpty() && seed.types.stream().noneMatch(t -> t.id.equals(typeId) && t.seriesId.equals(s.id))) {
            throw new Fail("车型与车系不符，请重新选择车型");
        }
        c.carNumber = number;
        c.seriesId = s.id;
        c.typeId = typeId;
        c.miles = p.getOrDefault("miles", "").trim();
    }

    private Car car(User u, String id) {
        return find(u.cars, c -> c.id.equals(id), "车辆不存在");
    }

    private Car defaultCar(User u) {
        return u.cars.stream().filter(c -> c.id.equals(u.defaultCarId)).findFirst().orElse(null);
    }

    private Series series(String id) {
        return find(seed.series, s -> s.id.equals(id), "请先选择车系");
    }

    private Brand brand(Car c) {
        String brandId = series(c.seriesId).brandId;
        return find(seed.brands, b -> b.id.equals(brandId), "品牌不存在");
    }

    private CarType type(Car c) {
        return seed.types.stream().filter(t -> t.id.equals(c.typeId)).findFirst().orElse(null);
    }

    private Address address(User u, String id) {
        if (id == null || id.isEmpty()) throw new Fail("请选择收货地址");
        return find(u.addresses, a -> a.id.equals(id), "收货地址不存在");
    }

    private static void setDefault(User u, Address a) {
        for (Address x : u.addresses) x.defaultAddress = x == a;
    }

    private static Region region(List<Region> list, String id, String msg) {
        return find(list, r -> String.valueOf(r.id).equals(id), msg);
    }

    private static List<Region> children(List<Region> list, String parentId) {
        return list.stream().filter(r -> String.valueOf(r.parentId).equals(parentId)).collect(Collectors.toList());
    }

    private Store store(String id) {
        return find(seed.stores, s -> s.storeId.equals(id), "门店不存在");
    }

    private Goods goods(String id) {
        return find(seed.specialGoods, g -> g.id.equals(id), "商品不存在");
    }

    private List<Object> goodsList(User u, Predicate<Goods> filter) {
        List<Object> list = new ArrayList<>();
        for (Goods g : seed.specialGoods) {
            if (filter.test(g)) list.add(obj("id", g.id, "collectStatus", u != null && u.collectGoods.contains(g.id),
                    "name", g.name, "pic", g.pic, "description", g.description, "price", g.price));
        }
        return list;
    }

    /** StoreBean and CarWashBean fields of a store, with the distance when a location was sent. */
    private Map<String, Object> storeObj(Store s, User u, Double[] at) {
        String distance = "", distanceString = "";
        if (at != null) {
            double rad = Math.PI / 180, dLat = (s.latitude - at[1]) * rad, dLon = (s.longitude - at[0]) * rad;
            double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(at[1] * rad) * Math.cos(s.latitude * rad) * Math.pow(Math.sin(dLon / 2), 2);
            long m = Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
            distance = String.valueOf(m);
            distanceString = m < 1000 ? m + "m" : String.format(Locale.ROOT, "%.1fkm", m / 1000.0);
        }
        return obj("storeId", s.storeId, "name", s.name, "tel", s.tel, "listPic", s.listPic, "score", s.score,
                "longitude", s.longitude, "latitude", s.latitude, "monthSaleNum", s.monthSaleNum,
                "distanceString", distanceString, "distance", distance, "address", s.address,
                "businessBeginTime", s.businessBeginTime, "businessEndTime", s.businessEndTime,
                "hasCollect", u != null && u.collectStores.contains(s.storeId), "servList", s.carWashList);
    }

    private static Double[] location(Map<String, String> p, String lon, String lat) {
        if (!"true".equals(p.get("locationServiceStatus"))) return null;
        try {
            return new Double[]{Double.parseDouble(p.get(lon)), Double.parseDouble(p.get(lat))};
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- orders, coupons, wallet, points, messages ----

    private Order newOrder(User u, int type, String storeName, String pic, long cents, Coupon coupon) {
        Order o = new Order();
        o.orderId = next("O");
        o.orderNo = orderNo();
        o.storeName = storeName;
        o.storePic = pic;
        o.orderType = type;
        o.cents = Math.max(0, cents - (coupon == null ? 0 : Math.round(coupon.couponMoney * 100)));
        o.payMoney = o.cents / 100f;
        o.createTime = System.currentTimeMillis();
        o.userId = u.id;
        o.coupon = coupon;
        if (coupon != null) coupon.used = true;
        orders.put(o.orderNo, o);
        return o;
    }

    private Object orderAdded(Order o) {
        message(users.get(o.userId), 0, o, "订单已提交", "订单" + o.orderNo + "已提交，请在30分钟内完成支付");
        return obj("orderNo", o.orderNo, "payMoney", o.payMoney, "createTime", o.createTime);
    }

    /** The user's coupon for an order of priceCents (null when none was chosen), checked usable. */
    private Coupon coupon(User u, String couponId, boolean special, long priceCents) {
        if (couponId == null || couponId.isEmpty()) return null;
        Coupon c = find(u.coupons, x -> x.id.equals(couponId), "优惠券不存在");
        if (c.used || System.currentTimeMillis() > c.effectiveEndDate) throw new Fail("优惠券已使用或已过期");
        if (c.specialCoupon != special) throw new Fail("该优惠券不适用于此订单");
        if (priceCents < cents(c.overUseMoney, "")) throw new Fail("未满足优惠券使用条件");
        return c;
    }

    private void giveCoupon(User u, CouponTpl t, boolean special) {
        Coupon c = new Coupon();
        c.id = next("UC");
        c.templateId = t.id;
        c.couponName = t.couponName;
        c.specialCoupon = special;
        c.overUseMoney = t.overUseMoney;
        c.couponMoney = Float.parseFloat(t.couponMoney);
        c.effectiveDays = t.effectiveDays;
        c.effectiveBeginDate = System.currentTimeMillis();
        c.effectiveEndDate = c.effectiveBeginDate + Long.parseLong(t.effectiveDays) * DAY;
        u.coupons.add(c);
    }

    private Order order(User u, String field, String value) {
        return find(new ArrayList<>(orders.values()), o -> o.userId.equals(u.id) && !o.deleted
                && value != null && value.equals(field.equals("orderId") ? o.orderId : o.orderNo), "订单不存在");
    }

    /** The order or recharge number if it is this user's and still unpaid. */
    private String payable(User u, String orderNo) {
        Recharge r = recharges.get(orderNo);
        if (r != null && r.userId.equals(u.id)) {
            if (r.paid) throw new Fail("订单已支付");
            return orderNo;
        }
        if (order(u, "orderNo", orderNo).orderStatus != 0) throw new Fail("订单已支付");
        return orderNo;
    }

    private void paid(User u, Order o) {
        o.orderStatus = 3;
        if (o.storeId != null) store(o.storeId).monthSaleNum++;
        if (o.cents >= 100) addPoints(u, (int) (o.cents / 100), "消费赠送");
        message(u, 0, o, "支付成功", "订单" + o.orderNo + "已支付￥" + money(o.cents));
    }

    private void addPoints(User u, int points, String description) {
        u.points += points;
        PointLog l = new PointLog();
        l.id = next("PL");
        l.description = description;
        l.point = (points > 0 ? "+" : "") + points;
        l.mark = points > 0 ? "获得" : "使用";
        l.createTime = System.currentTimeMillis();
        u.pointLogs.add(l);
    }

    private void moneyLog(User u, String payWay, String description, String amount, String mark) {
        MoneyLog l = new MoneyLog();
        l.id = next("ML");
        l.userId = u.id;
        l.payWay = payWay;
        l.description = description;
        l.money = amount;
        l.mark = mark;
        l.createTime = System.currentTimeMillis();
        u.moneyLogs.add(l);
    }

    private void message(User u, int type, Order o, String title, String content) {
        Message m = new Message();
        m.messageId = next("M");
        m.type = type;
        m.orderType = o == null ? 0 : o.orderType;
        m.orderNo = o == null ? "" : o.orderNo;
        m.title = title;
        m.content = content;
        m.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date());
        u.messages.add(m);
    }

    private String orderNo() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + String.format(Locale.ROOT, "%04d", ++seq);
    }

    // ---- QiNiu form upload ----

    private String upSign(String policy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(upSecret, "HmacSHA1"));
            return urlB64(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Multipart POST to the upload host root: token, file, optional key; answers {"hash","key"}. */
    private void upload(HttpExchange ex, byte[] body) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        Map<String, byte[]> parts = b < 0 ? new HashMap<>() : multipart(body, type.substring(b + 9).replace("\"", ""));
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        String[] t = token.split(":");
        String error = null;
        if (t.length != 3 || !t[1].equals(upSign(t[2]))) {
            error = "bad token";
        } else {
            Map<?, ?> policy = gson.fromJson(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8), Map.class);
            if (((Number) policy.get("deadline")).longValue() < System.currentTimeMillis() / 1000) error = "expired token";
        }
        byte[] file = parts.get("file");
        if (error == null && file == null) error = "file is empty";
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(random.nextLong()));
        if (error != null) {
            send(ex, error.endsWith("token") ? 401 : 400, "application/json", gson.toJson(obj("error", error)).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String hash = qetag(file);
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash;
        synchronized (this) {
            files.put(hash, file);
            files.put(key, file);
        }
        send(ex, 200, "application/json", gson.toJson(obj("hash", hash, "key", key)).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length + 2;  // past the CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0 || start >= body.length) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"");
            if (n >= 0) {
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                parts.put(name, java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2));
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] find, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - find.length; i++) {
            for (int j = 0; j < find.length; j++) if (data[i + j] != find[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** QiNiu's etag: urlsafe base64 of 0x16 + SHA-1 (one 4 MB block) or 0x96 + SHA-1 of the block SHA-1s. */
    private static String qetag(byte[] data) {
        int block = 4 << 20;
        if (data.length <= block) {
            byte[] sha = digest("SHA-1", data);
            byte[] out = new byte[21];
            out[0] = 0x16;
            System.arraycopy(sha, 0, out, 1, 20);
            return urlB64(out);
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            byte[] sha = digest("SHA-1", java.util.Arrays.copyOfRange(data, i, Math.min(data.length, i + block)));
            all.write(sha, 0, sha.length);
        }
        byte[] sha = digest("SHA-1", all.toByteArray());
        byte[] out = new byte[21];
        out[0] = (byte) 0x96;
        System.arraycopy(sha, 0, out, 1, 20);
        return urlB64(out);
    }

    /** The served urls of uploaded files named by a comma list of hashes/keys ("a,b," as the app sends). */
    private List<String> fileUrls(String list) {
        List<String> urls = new ArrayList<>();
        if (list == null) return urls;
        for (String key : list.split(",")) {
            if (key.trim().isEmpty()) continue;
            if (!files.containsKey(key.trim())) throw new Fail("图片上传失败，请重新上传");
            urls.add(root + "file/" + key.trim());
        }
        return urls;
    }

    /** A small generated PNG standing for a picture (store photos, logos, goods, QR codes). */
    private static byte[] image(String name) throws IOException {
        int h = name.hashCode();
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 160; x++) img.setRGB(x, y, ((x / 20 + y / 20) % 2 == 0) ? h & 0xffffff : ~h & 0xffffff);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- helpers ----

    private void absolutize() {
        for (Store s : seed.stores) {
            s.listPic = abs(s.listPic);
            s.banners.replaceAll(this::abs);
        }
        for (Comment c : seed.comments) {
            c.brandLogo = abs(c.brandLogo);
            c.pics.replaceAll(this::abs);
            c.createTime = System.currentTimeMillis() - c.daysAgo * DAY;
            c.daysAgo = null;
        }
        for (Map<String, String> b : seed.banners) b.replaceAll((k, v) -> abs(v));
        for (Brand b : seed.brands) b.logo = abs(b.logo);
        for (Goods g : seed.specialGoods) g.pic = abs(g.pic);
        for (PointGoods g : seed.pointGoods) g.pic = abs(g.pic);
        seed.about.put("downloadUrl", abs(seed.about.get("downloadUrl")));
        seed.about.put("adContactQRCode", abs(seed.about.get("adContactQRCode")));
    }

    private String abs(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : root + path;
    }

    private String next(String prefix) {
        return prefix + (++seq);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int from = (Math.max(1, intOr(p.get("nowPage"), 1)) - 1) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private static <T> T find(List<T> list, Predicate<T> test, String msg) {
        for (T t : list) if (test.test(t)) return t;
        throw new Fail(msg);
    }

    private static String need(Map<String, String> p, String key, String msg) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new Fail(msg);
        return v.trim();
    }

    private static int intOr(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static long date(String millis) {
        try {
            return Long.parseLong(millis);
        } catch (NumberFormatException e) {
            throw new Fail("日期格式不正确");
        }
    }

    /** Yuan text ("12", "12.5") to cents. */
    private static long cents(String yuan, String msg) {
        try {
            return new java.math.BigDecimal(yuan.trim()).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            throw new Fail(msg);
        }
    }

    private static String money(long cents) {
        return String.format(Locale.ROOT, "%.2f", cents / 100.0);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? intOr(x[i], 0) : 0, i < y.length ? intOr(y[i], 0) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static String urlB64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** An answer sent as it is (not wrapped in the JSON shape). */
    private static class Raw {
        final String text;

        Raw(String text) {
            this.text = text;
        }
    }

    private static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(String message) {
            this(199, message);
        }

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    // ---- state (serialized fields are the beans' names; transient ones stay on the server) ----

    private static class User {  // UserInfoBean
        String id, name, tel, avatar, idCard;
        int gender;
        transient String token, easemobAccount, easemobPassword, wxOpenId, qqOpenId, tradePassword, defaultCarId, lastShareDay;
        transient long money, changeTelUntil;
        transient int points;
        transient Set<String> collectStores = new LinkedHashSet<>(), collectGoods = new LinkedHashSet<>();
        transient List<Car> cars = new ArrayList<>();
        transient List<Address> addresses = new ArrayList<>();
        transient List<Coupon> coupons = new ArrayList<>();
        transient List<MoneyLog> moneyLogs = new ArrayList<>();
        transient List<PointLog> pointLogs = new ArrayList<>();
        transient List<Message> messages = new ArrayList<>();
    }

    private static class Car {
        String id, carNumber, seriesId, typeId, miles;
        boolean businessUse;
        String carIdentity = "", licenceDriver = "", engineCode = "", displacement = "", tonnage = "";
        long registerDate, issueDate;
        String licenceNo = "", drivingDriver = "", drivingIssueDate = "", documentNo = "", provinceId;

        boolean licenceFilled() {
            return !carIdentity.isEmpty() && !engineCode.isEmpty();
        }
    }

    private static class Address {  // AddressBean
        String id, name, tel, provinceId, provinceName, cityId, cityName, districtId, districtName, detailAddress;
        boolean defaultAddress;
    }

    private static class Coupon {  // CouponBean
        String id, couponName, overUseMoney, effectiveDays;
        boolean specialCoupon, canUse;
        float couponMoney;
        int useStatus;
        long effectiveBeginDate, effectiveEndDate;
        transient String templateId;
        transient boolean used;
    }

    private static class Order {  // OrderBean
        String orderId, orderNo, storeName, storePic;
        int orderType, orderStatus;
        float payMoney;
        long createTime;
        transient String userId, storeId;
        transient long cents;
        transient int points;
        transient Coupon coupon;
        transient boolean deleted;
    }

    private static class Recharge {
        String orderNo, userId;
        long cents, createTime;
        int way;
        boolean paid;
    }

    private static class MoneyLog {  // WalletMoneyLogBean
        String id, userId, payWay, description, money, mark;
        long createTime;
    }

    private static class PointLog {  // IntegralBean
        String id, description, point, mark;
        long createTime;
    }

    private static class Message {  // MessageBean
        String messageId, title, content, orderNo, createTime;
        int type, orderType;
        boolean hasRead;
    }

    // ---- seed.json ----

    private static class Seed {
        List<Store> stores;
        List<Comment> comments;
        List<Map<String, String>> banners;
        List<Brand> brands;
        List<Series> series;
        List<CarType> types;
        List<Region> provinces, cities, districts;
        List<Goods> specialGoods;
        List<CouponTpl> specialCoupons, welcomeCoupons;
        List<PointGoods> pointGoods;
        List<Level> levels;
        int sharePoints;
        Map<String, String> share, about, payment;
        Map<String, List<String>> pages;
    }

    private static class Store {
        static final String[] LISTS = {"carWashList", "maintainList", "washModifyList", "tireList"};
        String storeId, name, tel, listPic, address, businessBeginTime, businessEndTime;
        float score;
        double longitude, latitude;
        int monthSaleNum;
        List<String> banners;
        List<Service> carWashList, maintainList, washModifyList, tireList;

        /** Services of a category: 0 car wash, 1 maintenance, 2 wash/modify, 3 tyres. */
        List<Service> services(int type) {
            List<Service> list = type == 0 ? carWashList : type == 1 ? maintainList : type == 2 ? washModifyList : type == 3 ? tireList : null;
            return list == null ? new ArrayList<>() : list;
        }
    }

    private static class Service {  // StoreServiceBean
        String id, name, description;
        float price;
    }

    private static class Comment {  // StoreCommentBean (+ storeId)
        String id, storeId, brandLogo, brandName, carNumber, content;
        float score;
        long createTime;
        List<String> pics;
        Long daysAgo;  // seed only; cleared after load so it is not sent
    }

    private static class Brand {  // CarBrandBean
        String id, headName, name, logo;
    }

    private static class Series {  // CarSeriesBean
        String id, brandId, name;
    }

    private static class CarType {  // CarTypeBean
        String id, brandId, seriesId, name, price;
    }

    private static class Region {  // SimpleBean / ProvinceBean
        int id, parentId;
        String name, carNumHead;
    }

    private static class Goods {  // SpcialGoodsBean source
        String id, name, pic;
        int type;
        List<String> description;
        float price;
    }

    private static class CouponTpl {
        String id, couponName, overUseMoney, couponMoney, effectiveDays;
        int type;
    }

    private static class PointGoods {  // IntegralGoodsBean
        String id, name, pic, price, point, deliveryType, deliveryTypeName;
    }

    private static class Level {
        int min;
        String name;
    }
}
