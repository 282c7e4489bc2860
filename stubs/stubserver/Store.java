/*
 * Stand-in for the app's backend: the state of the stub API server (catalogue, exhibitions, news,
 * accounts, carts, orders, sign-ups, letters, uploads, live rooms) and the work of each call.
 * Every answer is computed from this state and the call's input; the JSON keys are those of the
 * app's beans in com.alrono.kangsaini.mvp.model.bean.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Store {
    /** A call refused the way the server refuses it: success false with this message. */
    static class ApiError extends RuntimeException {
        ApiError(String message) {
            super(message);
        }
    }

    /** A file sent to api/common/upload, served back at upload/<name>. */
    static class Upload {
        final String contentType;
        final byte[] bytes;

        Upload(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter ORDER_DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final int RTMP_PORT = 1935;
    private static final int LIVE_HTTP_PORT = 8088;

    private static class User {
        String id;
        String userName = "";
        String phone = "";
        String email = "";
        String passwordHash = "";
        String country = "";
        String companyName = "";
        String companyAddress = "";
        String contactPerson = "";
        String position = "";
        String avator = "";
        String openId = "";
        int integral;
    }

    private static class ColourCount {
        final String name;
        int count;

        ColourCount(String name, int count) {
            this.name = name;
            this.count = count;
        }
    }

    /** One line of a cart: a product in one intention type (1-4), with a colour card for 3 and 4. */
    private static class CartItem {
        String id;
        String proId;
        int type;
        String cardId = "";
        int count;
        List<ColourCount> colours = new ArrayList<ColourCount>();
    }

    private static class Order {
        String id;
        String userId;
        String orderId;
        String createTime;
        int status;
        List<CartItem> items = new ArrayList<CartItem>();
        Map<String, String> form = new LinkedHashMap<String, String>();
        List<String> images = new ArrayList<String>();
    }

    private static class SignUp {
        String id;
        String userId;
        String exhibitionId;
        String orderNo;
        String number;
        String createTime;
        boolean verified;
        Map<String, String> form = new LinkedHashMap<String, String>();
    }

    private static class Letter {
        String id;
        String userId;
        String title;
        String summary;
        String content;
        int type;
        String createTime;
        int isRead;
        String istype;
        String cid;
        String imgUrl;
    }

    private static class Room {
        String name;
        String streamId;
        String userId = "";
        String createTime;
    }

    private final Gson mGson;
    private final CodeSender mCodes;
    private final String mBase;
    private final String mHost;
    private final LocalDate mToday = LocalDate.now();
    private int mSequence;

    private final Map<String, String> mWantTypes = new LinkedHashMap<String, String>();
    private final Seed.HotWords mHotWords;
    private final Map<String, Seed.ProductClass> mClasses = new LinkedHashMap<String, Seed.ProductClass>();
    private final List<Seed.ProductClass> mFirstClasses;
    private final Map<String, Seed.ColourCard> mCards = new LinkedHashMap<String, Seed.ColourCard>();
    private final Map<String, Seed.Product> mProducts = new LinkedHashMap<String, Seed.Product>();
    private final List<Seed.Certificate> mCertificates;
    private final List<Seed.Picture> mBanners;
    private final List<Seed.Picture> mHomeImages;
    private final Map<String, Seed.Exhibition> mExhibitions = new LinkedHashMap<String, Seed.Exhibition>();
    private final Map<String, Seed.NewsType> mNewsTypes = new LinkedHashMap<String, Seed.NewsType>();
    private final Map<String, Seed.News> mNews = new LinkedHashMap<String, Seed.News>();
    private final List<Seed.Salesman> mSalesmen;

    private final List<User> mUsers = new ArrayList<User>();
    private final Map<String, String> mTokens = new HashMap<String, String>();
    private final Map<String, List<CartItem>> mWantCarts = new HashMap<String, List<CartItem>>();
    private final Map<String, List<CartItem>> mExibCarts = new HashMap<String, List<CartItem>>();
    private final List<Order> mWantOrders = new ArrayList<Order>();
    private final List<Order> mExibOrders = new ArrayList<Order>();
    private final List<SignUp> mSignUps = new ArrayList<SignUp>();
    private final List<Letter> mLetters = new ArrayList<Letter>();
    private final List<Map<String, Object>> mFeedback = new ArrayList<Map<String, Object>>();
    private final Map<String, Upload> mUploads = new HashMap<String, Upload>();
    private final List<Room> mRooms = new ArrayList<Room>();
    private final Map<String, String> mWxTokens = new HashMap<String, String>();
    private final Set<String> mWxUsedCodes = new HashSet<String>();
    private final Map<String, byte[]> mPictures = new HashMap<String, byte[]>();

    Store(Gson gson, Seed seed, CodeSender codes, String base, String host) {
        mGson = gson;
        mCodes = codes;
        mBase = base;
        mHost = host;
        mWantTypes.putAll(seed.wantTypes);
        mHotWords = seed.hotSearch;
        mFirstClasses = seed.firstClasses;
        for (Seed.ProductClass c : seed.firstClasses) {
            mClasses.put(c.id, c);
        }
        for (Seed.ProductClass c : seed.secondClasses) {
            mClasses.put(c.id, c);
        }
        for (Seed.ProductClass c : seed.thirdClasses) {
            mClasses.put(c.id, c);
        }
        for (Seed.ColourCard c : seed.colourCards) {
            mCards.put(c.id, c);
        }
        for (Seed.Product p : seed.products) {
            mProducts.put(p.id, p);
        }
        mCertificates = seed.certificates;
        mBanners = seed.banners;
        mHomeImages = seed.homeImages;
        for (Seed.Exhibition e : seed.exhibitions) {
            mExhibitions.put(e.id, e);
        }
        for (Seed.NewsType t : seed.newsTypes) {
            mNewsTypes.put(t.id, t);
        }
        for (Seed.News n : seed.news) {
            mNews.put(n.id, n);
        }
        mSalesmen = new ArrayList<Seed.Salesman>(seed.salesmen);
        Collections.sort(mSalesmen, (a, b) -> Integer.compare(a.sort, b.sort));
        for (Seed.LiveRoom r : seed.liveRooms) {
            Room room = new Room();
            room.name = r.name;
            room.streamId = r.streamId;
            room.createTime = now();
            mRooms.add(room);
        }
        for (Seed.User u : seed.users) {
            User user = newUser(u.userName);
            user.phone = u.phone;
            user.email = u.email;
            user.passwordHash = hash(u.password);
            user.companyName = u.companyName;
            user.country = u.country;
            user.companyAddress = u.companyAddress;
            user.contactPerson = u.contactPerson;
            user.position = u.position;
        }
        for (Seed.SignUp s : seed.signups) {
            User user = findAccount(s.account);
            if (user == null) {
                throw new IllegalStateException("seed sign-up names no account: " + s.account);
            }
            Map<String, String> p = new HashMap<String, String>();
            p.put("Token", login(user).get("token").toString());
            p.put("ExbId", s.exhibitionId);
            p.put("CompanyName", user.companyName);
            p.put("Country", user.country);
            p.put("CompanyAddress", user.companyAddress);
            p.put("ContactPerson", user.contactPerson);
            p.put("Phone", user.phone);
            p.put("Remark", s.remark);
            signUp(p);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static String param(Map<String, String> p, String name) {
        String v = p.get(name);
        return v == null ? "" : v.trim();
    }

    private static String required(Map<String, String> p, String name, String message) {
        String v = param(p, name);
        if (v.isEmpty()) {
            throw new ApiError(message);
        }
        return v;
    }

    private static int intParam(Map<String, String> p, String name, int fallback) {
        String v = param(p, name);
        if (v.isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new ApiError("Invalid " + name + ": " + v);
        }
    }

    /** An absolute URL on this server for a seed image path; full URLs are kept. */
    String abs(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path == null ? "" : path;
        }
        return mBase + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** Rich text from the seed: "${base}" stands for this server's base URL. */
    private String html(String content) {
        return content == null ? "" : content.replace("${base}", mBase);
    }

    private String now() {
        return LocalDateTime.now().format(TIME);
    }

    private String nextId(String prefix) {
        mSequence++;
        return prefix + mSequence;
    }

    private String orderNumber(String prefix) {
        mSequence++;
        return prefix + mToday.format(ORDER_DAY) + String.format("%04d", mSequence);
    }

    private static String hash(String password) {
        return hex(digest(password.getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] digest(byte[] bytes) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---------------------------------------------------------------- accounts

    private User newUser(String userName) {
        User user = new User();
        user.id = nextId("u");
        user.userName = userName;
        mUsers.add(user);
        return user;
    }

    /** The account whose user name, phone or e-mail is the given text. */
    private User findAccount(String account) {
        if (account.isEmpty()) {
            return null;
        }
        for (User u : mUsers) {
            if (account.equals(u.userName) || account.equals(u.phone) || account.equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    private User findUserById(String id) {
        for (User u : mUsers) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    /** The user of the call's Token, or the login error a server gives. */
    private User user(Map<String, String> p) {
        String token = param(p, "Token");
        if (token.isEmpty()) {
            throw new ApiError("Please log in first");
        }
        String id = mTokens.get(token);
        User user = id == null ? null : findUserById(id);
        if (user == null) {
            throw new ApiError("Your login has expired, please log in again");
        }
        return user;
    }

    /** The user of the Token when one is given and known, else null (for lists open to everyone). */
    private User optionalUser(Map<String, String> p) {
        String id = mTokens.get(param(p, "Token"));
        return id == null ? null : findUserById(id);
    }

    private Map<String, Object> loginBean(User user, String token) {
        return obj("UserId", user.id, "UserName", user.userName, "phone", user.phone,
                "email", user.email, "token", token);
    }

    private Map<String, Object> login(User user) {
        String token = newToken();
        mTokens.put(token, user.id);
        return loginBean(user, token);
    }

    private static void checkPassword(String password) {
        if (password.length() < 6) {
            throw new ApiError("The password must have at least 6 characters");
        }
    }

    Object login(Map<String, String> p) {
        String account = required(p, "UserName", "Please enter your account");
        String password = required(p, "UserPwd", "Please enter your password");
        User user = findAccount(account);
        if (user == null) {
            throw new ApiError("This account is not registered");
        }
        if (!user.passwordHash.equals(hash(password))) {
            throw new ApiError("Wrong password");
        }
        return login(user);
    }

    Object sendSmsCode(Map<String, String> p) {
        String phone = required(p, "telephone", "Please enter your phone number");
        if (!phone.matches("\\+?[0-9]+")) {
            throw new ApiError("Please enter a valid phone number");
        }
        mCodes.send("sms", phone);
        return null;
    }

    Object sendMailCode(Map<String, String> p) {
        String email = required(p, "telemail", "Please enter your e-mail address");
        mCodes.send("e-mail", email);
        return email;
    }

    private void checkCode(String address, String code) {
        if (code.isEmpty()) {
            throw new ApiError("Please enter the verification code");
        }
        if (!mCodes.consume(address, code)) {
            throw new ApiError("Wrong verification code");
        }
    }

    /** phoneRegister and emailRegister: the account is the phone or the e-mail the code went to. */
    Object register(Map<String, String> p, boolean byEmail) {
        String account = required(p, "UserName", byEmail ? "Please enter your e-mail address" : "Please enter your phone number");
        String password = required(p, "UserPwd", "Please enter your password");
        checkPassword(password);
        if (findAccount(account) != null) {
            throw new ApiError("This account is already registered");
        }
        checkCode(account, param(p, "Code"));
        User user = newUser(account);
        if (byEmail) {
            user.email = account;
        } else {
            user.phone = account;
        }
        user.passwordHash = hash(password);
        return login(user);
    }

    Object resetByPhone(Map<String, String> p) {
        String phone = required(p, "Phone", "Please enter your phone number");
        String password = required(p, "NewPwd", "Please enter the new password");
        checkPassword(password);
        User user = findAccount(phone);
        if (user == null) {
            throw new ApiError("This account is not registered");
        }
        checkCode(phone, param(p, "Code"));
        user.passwordHash = hash(password);
        return loginBean(user, "");
    }

    Object resetByEmail(Map<String, String> p) {
        String email = required(p, "Email", "Please enter your e-mail address");
        String password = required(p, "NewPwd", "Please enter the new password");
        checkPassword(password);
        User user = null;
        for (User u : mUsers) {
            if (email.equalsIgnoreCase(u.email)) {
                user = u;
            }
        }
        if (user == null) {
            throw new ApiError("No account has this e-mail address");
        }
        user.passwordHash = hash(password);
        return loginBean(user, "");
    }

    Object changePassword(Map<String, String> p) {
        User user = user(p);
        String password = required(p, "NewPwd", "Please enter the new password");
        checkPassword(password);
        user.passwordHash = hash(password);
        return user.userName;
    }

    Object profile(Map<String, String> p) {
        User u = user(p);
        return obj("id", u.id, "name", u.userName, "phone", u.phone, "country", u.country,
                "companyName", u.companyName, "companyaddress", u.companyAddress,
                "contactPerson", u.contactPerson, "position", u.position, "email", u.email,
                "integral", u.integral, "avator", u.avator);
    }

    /** api/user/edit: each non-empty field replaces the stored one; empty ones leave it as it was. */
    Object editProfile(Map<String, String> p) {
        User u = user(p);
        String v;
        if (!(v = param(p, "CompanyName")).isEmpty()) {
            u.companyName = v;
        }
        if (!(v = param(p, "Country")).isEmpty()) {
            u.country = v;
        }
        if (!(v = param(p, "CompanyAddress")).isEmpty()) {
            u.companyAddress = v;
        }
        if (!(v = param(p, "ContactPerson")).isEmpty()) {
            u.contactPerson = v;
        }
        if (!(v = param(p, "Position")).isEmpty()) {
            u.position = v;
        }
        if (!(v = param(p, "Phone")).isEmpty()) {
            u.phone = v;
        }
        if (!(v = param(p, "Email")).isEmpty()) {
            u.email = v;
        }
        return u.id;
    }

    /** WeChat login by openid; the first sight of an openid makes its account. */
    Object wxLogin(Map<String, String> p) {
        String openId = required(p, "OpenId", "WeChat sign-in failed: no openid");
        User user = null;
        for (User u : mUsers) {
            if (openId.equals(u.openId)) {
                user = u;
            }
        }
        if (user == null) {
            String nick = param(p, "NickName");
            user = newUser(nick.isEmpty() ? "wx_" + openId.substring(Math.max(0, openId.length() - 6)) : nick);
            user.openId = openId;
            user.avator = param(p, "HeadImgurl");
            user.phone = param(p, "Phone");
        }
        return login(user);
    }

    // ---------------------------------------------------------------- WeChat sign-in stand-in

    /** sns/oauth2/access_token: a code is used once; the openid is derived from the code. */
    Object wxAccessToken(Map<String, String> p) {
        // Any non-empty appid passes and no secret is read, unlike WeChat, which rejects an
        // unknown appid or a wrong secret.
        if (param(p, "appid").isEmpty()) {
            return obj("errcode", 40013, "errmsg", "invalid appid");
        }
        String code = param(p, "code");
        // WeChat accepts only a code issued by its own authorization page and lets that code lapse
        // after a short time; here any non-empty code works, once, and never lapses.
        if (code.isEmpty() || !"authorization_code".equals(param(p, "grant_type"))) {
            return obj("errcode", 40029, "errmsg", "invalid code");
        }
        if (!mWxUsedCodes.add(code)) {
            return obj("errcode", 40163, "errmsg", "code been used");
        }
        // WeChat gives one user the same openid for one app on every sign-in; here the openid
        // follows from the code, so each new code yields a new openid and, through wxLogin, a new
        // account.
        String openId = "o" + hex(digest(code.getBytes(StandardCharsets.UTF_8))).substring(0, 27);
        String token = newToken();
        mWxTokens.put(token, openId);
        // The answer has only access_token and openid, without the expires_in, refresh_token and
        // scope that WeChat also sends, and the token here never expires.
        return obj("access_token", token, "openid", openId);
    }

    Object wxUserInfo(Map<String, String> p) {
        String openId = mWxTokens.get(param(p, "access_token"));
        if (openId == null) {
            return obj("errcode", 40014, "errmsg", "invalid access_token");
        }
        if (!openId.equals(param(p, "openid"))) {
            return obj("errcode", 40003, "errmsg", "invalid openid");
        }
        // WeChat's user info also has fields such as sex, province, city, country and privilege;
        // this answer has only openid, nickname and headimgurl, and builds the nickname and the
        // avatar URL from the openid.
        return obj("openid", openId, "nickname", "WeChat user " + openId.substring(openId.length() - 6),
                "headimgurl", mBase + "img/avatar-" + openId + ".png");
    }

    // ---------------------------------------------------------------- home, search, catalogue

    private List<Object> pictures(List<Seed.Picture> list) {
        List<Object> result = new ArrayList<Object>();
        for (Seed.Picture b : list) {
            result.add(obj("id", b.id, "imgUrl", abs(b.imgUrl), "linkType", b.linkType, "linkId", b.linkId));
        }
        return result;
    }

    Object homeBanner(Map<String, String> p) {
        return pictures(mBanners);
    }

    Object homeImages(Map<String, String> p) {
        return pictures(mHomeImages);
    }

    Object hotSearch(Map<String, String> p) {
        return obj("HotSearchComponent", mHotWords.component, "HotSearchBrand", mHotWords.brand,
                "HotSearchType", mHotWords.type);
    }

    /** Products whose name (or English name) holds the keyword; a blank keyword finds nothing. */
    Object search(Map<String, String> p) {
        String keyword = param(p, "Keyword").toLowerCase(Locale.ROOT);
        List<Object> result = new ArrayList<Object>();
        if (keyword.isEmpty()) {
            return result;
        }
        for (Seed.Product pr : mProducts.values()) {
            if (pr.name.toLowerCase(Locale.ROOT).contains(keyword) || pr.enName.toLowerCase(Locale.ROOT).contains(keyword)) {
                result.add(obj("id", pr.id, "name", pr.name, "component", pr.component,
                        "imgUrl", productImage(pr), "branch", pr.branch));
            }
        }
        return result;
    }

    private Seed.ProductClass productClass(String id) {
        Seed.ProductClass c = mClasses.get(id);
        if (c == null) {
            throw new ApiError("Product class not found");
        }
        return c;
    }

    private List<Seed.ProductClass> children(String parentId) {
        List<Seed.ProductClass> result = new ArrayList<Seed.ProductClass>();
        for (Seed.ProductClass c : mClasses.values()) {
            if (parentId.equals(c.parentId)) {
                result.add(c);
            }
        }
        Collections.sort(result, (a, b) -> Integer.compare(a.sort, b.sort));
        return result;
    }

    Object firstClasses(Map<String, String> p) {
        List<Object> result = new ArrayList<Object>();
        for (Seed.ProductClass c : mFirstClasses) {
            result.add(obj("id", c.id, "name", c.name, "parentId", "0"));
        }
        return result;
    }

    /** firstClassChange: the second classes under a first class, each a tab of the product page. */
    Object secondClasses(Map<String, String> p) {
        Seed.ProductClass first = productClass(required(p, "ClassId", "Please choose a product class"));
        List<Object> list = new ArrayList<Object>();
        for (Seed.ProductClass c : children(first.id)) {
            list.add(obj("EnName", c.enName, "id", c.id, "imgUrl", abs(c.imgUrl), "Language", 0,
                    "Level", "2", "name", c.name, "parentId", c.parentId, "Sort", c.sort, "Status", 1));
        }
        return obj("secondClass", list);
    }

    /** secondClassChange: the third classes of a second class, each with its products. */
    Object thirdClasses(Map<String, String> p) {
        String firstId = param(p, "FClassId");
        Seed.ProductClass second = productClass(required(p, "SClassId", "Please choose a product class"));
        if (!firstId.isEmpty() && !firstId.equals(second.parentId)) {
            throw new ApiError("Product class not found");
        }
        List<Object> list = new ArrayList<Object>();
        for (Seed.ProductClass c : children(second.id)) {
            List<Object> products = new ArrayList<Object>();
            for (Seed.Product pr : mProducts.values()) {
                if (c.id.equals(pr.classId)) {
                    products.add(obj("EnName", pr.enName, "id", pr.id, "imgUrl", productImage(pr),
                            "name", pr.name, "parentId", c.id));
                }
            }
            list.add(obj("id", c.id, "imgUrl", abs(c.imgUrl), "name", c.name, "childClass", products,
                    "parentId", c.parentId));
        }
        return obj("thirdClass", list);
    }

    private boolean inClass(Seed.Product pr, String classId) {
        String id = pr.classId;
        while (id != null && !id.isEmpty()) {
            if (id.equals(classId)) {
                return true;
            }
            Seed.ProductClass c = mClasses.get(id);
            id = c == null ? null : c.parentId;
        }
        return false;
    }

    /** proList: a class of any level with the products under it. */
    Object classProducts(Map<String, String> p) {
        Seed.ProductClass c = productClass(required(p, "ClassId", "Please choose a product class"));
        List<Object> products = new ArrayList<Object>();
        for (Seed.Product pr : mProducts.values()) {
            if (inClass(pr, c.id)) {
                products.add(obj("id", pr.id, "name", pr.name, "imgUrl", productImage(pr),
                        "componentName", pr.componentName, "branch", pr.branch, "component", pr.component));
            }
        }
        return obj("id", c.id, "imgUrl", abs(c.imgUrl), "name", c.name, "products", products);
    }

    Object certificates(Map<String, String> p) {
        List<Object> result = new ArrayList<Object>();
        for (Seed.Certificate c : mCertificates) {
            result.add(obj("id", c.id, "title", c.title, "summary", c.summary, "imgUrl", abs(c.imgUrl)));
        }
        return result;
    }

    private String productImage(Seed.Product pr) {
        return pr.imgList.isEmpty() ? "" : abs(pr.imgList.get(0));
    }

    private Seed.Product product(String id) {
        Seed.Product pr = mProducts.get(id);
        if (pr == null) {
            throw new ApiError("Product not found");
        }
        return pr;
    }

    private Object colourCard(Seed.ColourCard c) {
        return obj("id", c.id, "name", c.name, "cimgrul", abs(c.imgUrl), "colors", c.colours);
    }

    Object productDetails(Map<String, String> p) {
        Seed.Product pr = product(required(p, "ProId", "Product not found"));
        StringBuilder images = new StringBuilder();
        for (String img : pr.imgList) {
            if (images.length() > 0) {
                images.append(',');
            }
            images.append(abs(img));
        }
        List<Object> colours = new ArrayList<Object>();
        for (String cardId : pr.colourCards) {
            Seed.ColourCard c = mCards.get(cardId);
            if (c != null) {
                colours.add(colourCard(c));
            }
        }
        return obj("id", pr.id, "name", pr.name, "imgUrl", productImage(pr), "imgList", images.toString(),
                "Specifications", pr.specifications, "content", html(pr.content),
                "smallcustomer", pr.smallcustomer, "season", pr.season, "needle", pr.needle, "yarn", pr.yarn,
                "colour", pr.colour, "component", pr.component, "smallstock", pr.smallstock,
                "branch", pr.branch, "componentName", pr.componentName, "colors", colours);
    }

    // ---------------------------------------------------------------- news

    Object newsTypes(Map<String, String> p) {
        List<Object> result = new ArrayList<Object>();
        for (Seed.NewsType t : mNewsTypes.values()) {
            result.add(obj("id", t.id, "name", t.name));
        }
        return result;
    }

    private String newsTime(Seed.News n) {
        return mToday.minusDays(n.daysAgo).format(DAY) + " 09:00:00";
    }

    /** The news, newest first, one page (CurPage counts from 1). */
    Object newsList(Map<String, String> p) {
        int page = Math.max(1, intParam(p, "CurPage", 1));
        int size = Math.max(1, intParam(p, "PageSize", 10));
        List<Seed.News> all = new ArrayList<Seed.News>(mNews.values());
        Collections.sort(all, (a, b) -> Integer.compare(a.daysAgo, b.daysAgo));
        List<Object> result = new ArrayList<Object>();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            Seed.News n = all.get(i);
            result.add(obj("id", n.id, "ClassId", n.classId, "title", n.title, "createTime", newsTime(n),
                    "imgUrl", abs(n.imgUrl)));
        }
        return result;
    }

    Object newsDetails(Map<String, String> p) {
        Seed.News n = mNews.get(param(p, "Id"));
        if (n == null) {
            throw new ApiError("News item not found");
        }
        Seed.NewsType t = mNewsTypes.get(n.classId);
        return obj("id", n.id, "ClassName", t == null ? "" : t.name, "title", n.title,
                "content", html(n.content), "linkType", n.linkType, "linkId", n.linkId);
    }

    // ---------------------------------------------------------------- exhibitions

    private LocalDate start(Seed.Exhibition e) {
        return mToday.plusDays(e.startInDays);
    }

    private LocalDate end(Seed.Exhibition e) {
        return start(e).plusDays(Math.max(1, e.days) - 1);
    }

    private SignUp signUpOf(User user, String exhibitionId) {
        if (user == null) {
            return null;
        }
        for (SignUp s : mSignUps) {
            if (s.userId.equals(user.id) && s.exhibitionId.equals(exhibitionId)) {
                return s;
            }
        }
        return null;
    }

    /** zt: 0 the user has signed up, 1 sign-up open (before the first day), 2 sign-up closed. */
    private int zt(Seed.Exhibition e, User user) {
        if (signUpOf(user, e.id) != null) {
            return 0;
        }
        return mToday.isBefore(start(e)) ? 1 : 2;
    }

    private Seed.Exhibition exhibition(String id) {
        Seed.Exhibition e = mExhibitions.get(id);
        if (e == null) {
            throw new ApiError("Exhibition not found");
        }
        return e;
    }

    private String exhibitionCreateTime(Seed.Exhibition e) {
        return mToday.minusDays(e.createdDaysAgo).format(DAY) + " 10:00:00";
    }

    /** The exhibitions, latest first, with the sign-up state for the Token's user (if any). */
    Object exhibitions(Map<String, String> p) {
        User user = optionalUser(p);
        int page = Math.max(1, intParam(p, "CurPage", 1));
        int size = Math.max(1, intParam(p, "PageSize", 10));
        List<Seed.Exhibition> all = new ArrayList<Seed.Exhibition>(mExhibitions.values());
        Collections.sort(all, (a, b) -> Integer.compare(b.startInDays, a.startInDays));
        List<Object> result = new ArrayList<Object>();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            Seed.Exhibition e = all.get(i);
            result.add(obj("id", e.id, "title", e.title, "startTime", start(e).format(DAY),
                    "endTime", end(e).format(DAY), "time", e.time, "address", e.address, "number", e.number,
                    "imgUrl", abs(e.imgUrl), "createTime", exhibitionCreateTime(e), "zt", zt(e, user)));
        }
        return result;
    }

    Object exhibitionDetails(Map<String, String> p) {
        User user = optionalUser(p);
        Seed.Exhibition e = exhibition(param(p, "Id"));
        return obj("id", e.id, "title", e.title, "summary", e.summary, "content", html(e.content),
                "startTime", start(e).format(DAY), "endTime", end(e).format(DAY), "time", e.time,
                "address", e.address, "number", e.number, "imgUrl", abs(e.imgUrl),
                "createTime", exhibitionCreateTime(e), "phone", e.phone, "zt", zt(e, user));
    }

    Object salesmen(Map<String, String> p) {
        List<Object> result = new ArrayList<Object>();
        for (Seed.Salesman s : mSalesmen) {
            result.add(obj("id", s.id, "name", s.name, "Sort", s.sort));
        }
        return result;
    }

    /** api/exibitions/join: one sign-up per user and exhibition, while sign-up is open. */
    Object signUp(Map<String, String> p) {
        User user = user(p);
        Seed.Exhibition e = exhibition(required(p, "ExbId", "Exhibition not found"));
        int state = zt(e, user);
        if (state == 0) {
            throw new ApiError("You have already signed up for this exhibition");
        }
        if (state != 1) {
            throw new ApiError("Sign-up for this exhibition has closed");
        }
        int seq = 1;
        for (SignUp s : mSignUps) {
            if (s.exhibitionId.equals(e.id)) {
                seq++;
            }
        }
        SignUp s = new SignUp();
        s.id = nextId("s");
        s.userId = user.id;
        s.exhibitionId = e.id;
        s.orderNo = orderNumber("BM");
        s.number = e.id.toUpperCase(Locale.ROOT) + "-" + String.format("%03d", seq);
        s.createTime = now();
        for (String key : new String[] {"CompanyName", "Country", "CompanyAddress", "ContactPerson", "Position",
                "Phone", "Remark", "BussId"}) {
            s.form.put(key, param(p, key));
        }
        mSignUps.add(s);
        letter(user, 1, "Sign-up confirmed: " + e.title,
                "Registration No. " + s.number + ", " + start(e).format(DAY) + " ~ " + end(e).format(DAY),
                "<p>You have signed up for <b>" + e.title + "</b>.</p><p>Registration No.: " + s.number
                        + "<br/>Order No.: " + s.orderNo + "<br/>Address: " + e.address + "</p>"
                        + "<p>Show the QR code under My exhibitions at the entrance.</p>",
                "1", e.id, abs(e.imgUrl));
        return s.orderNo;
    }

    private SignUp signUpById(String id) {
        for (SignUp s : mSignUps) {
            if (s.id.equals(id) || s.orderNo.equals(id)) {
                return s;
            }
        }
        return null;
    }

    /** My exhibitions: the user's sign-ups; ISsatus 1 once the exhibition has ended, ispin 1 once verified. */
    Object myExhibitions(Map<String, String> p) {
        User user = user(p);
        List<Object> result = new ArrayList<Object>();
        for (int i = mSignUps.size() - 1; i >= 0; i--) {
            SignUp s = mSignUps.get(i);
            if (!s.userId.equals(user.id)) {
                continue;
            }
            Seed.Exhibition e = mExhibitions.get(s.exhibitionId);
            result.add(obj("id", e.id, "title", e.title, "startTime", start(e).format(DAY),
                    "endTime", end(e).format(DAY), "createTime", s.createTime, "imgUrl", abs(e.imgUrl),
                    "ISsatus", mToday.isAfter(end(e)) ? 1 : 0, "address", e.address,
                    "ispin", s.verified ? 1 : 0, "time", e.time));
        }
        return result;
    }

    /** The user's sign-up for the exhibition Id (or with that sign-up id), with its QR code image. */
    Object myExhibitionDetails(Map<String, String> p) {
        User user = user(p);
        String id = param(p, "Id");
        SignUp s = signUpOf(user, id);
        if (s == null) {
            s = signUpById(id);
            if (s != null && !s.userId.equals(user.id)) {
                s = null;
            }
        }
        if (s == null) {
            throw new ApiError("Sign-up not found");
        }
        Seed.Exhibition e = mExhibitions.get(s.exhibitionId);
        return obj("id", e.id, "title", e.title, "startTime", start(e).format(DAY), "endTime", end(e).format(DAY),
                "createTime", s.createTime, "imgUrl", abs(e.imgUrl), "address", e.address, "time", e.time,
                "QRCode", mBase + "qr/" + s.id + ".png", "orderNo", s.orderNo, "phone", e.phone,
                "ispin", s.verified ? 1 : 0, "number", s.number);
    }

    /** The text of a sign-up's QR code, as the app's scanner reads it: "2,<sign-up id>". */
    String qrText(String signUpId) {
        SignUp s = signUpById(signUpId);
        return s == null ? null : "2," + s.id;
    }

    /** KXOrder: verifies a sign-up scanned at the entrance ("2,ID"), once. */
    Object verifySignUp(Map<String, String> p) {
        user(p);
        SignUp s = signUpById(required(p, "id", "Order not found"));
        if (s == null) {
            throw new ApiError("Order not found");
        }
        if (s.verified) {
            throw new ApiError("This order has already been verified");
        }
        s.verified = true;
        return s.orderNo;
    }

    // ---------------------------------------------------------------- carts and orders

    private List<CartItem> cart(boolean exhibition, User user) {
        Map<String, List<CartItem>> carts = exhibition ? mExibCarts : mWantCarts;
        List<CartItem> cart = carts.get(user.id);
        if (cart == null) {
            cart = new ArrayList<CartItem>();
            carts.put(user.id, cart);
        }
        return cart;
    }

    private String typeName(CartItem item) {
        String name = mWantTypes.get(String.valueOf(item.type));
        if (name == null) {
            name = String.valueOf(item.type);
        }
        Seed.ColourCard card = mCards.get(item.cardId);
        return card == null ? name : name + " (" + card.name + ")";
    }

    private String itemImage(CartItem item) {
        Seed.ColourCard card = mCards.get(item.cardId);
        return card != null ? abs(card.imgUrl) : productImage(mProducts.get(item.proId));
    }

    private List<Object> colours(CartItem item) {
        List<Object> result = new ArrayList<Object>();
        for (ColourCount c : item.colours) {
            result.add(obj("count", c.count, "name", c.name));
        }
        return result;
    }

    /** want/add and exib/add: types 1 and 2 count pieces or sets, 3 and 4 count per colour of a card. */
    Object addToCart(boolean exhibition, Map<String, String> p) {
        User user = user(p);
        Seed.Product pr = product(required(p, "ProId", "Product not found"));
        int type = intParam(p, "Type", 0);
        if (!mWantTypes.containsKey(String.valueOf(type))) {
            throw new ApiError("Please choose an intention type");
        }
        String cardId = "";
        if (type == 3 || type == 4) {
            cardId = param(p, "ColorId");
            if (cardId.isEmpty() || !pr.colourCards.contains(cardId) || !mCards.containsKey(cardId)) {
                throw new ApiError("Please choose a colour card");
            }
        }
        List<CartItem> cart = cart(exhibition, user);
        for (CartItem item : cart) {
            if (item.proId.equals(pr.id) && item.type == type && item.cardId.equals(cardId)) {
                if (type == 1 || type == 2) {
                    item.count++;
                }
                return item.id;
            }
        }
        CartItem item = new CartItem();
        item.id = nextId("w");
        item.proId = pr.id;
        item.type = type;
        item.cardId = cardId;
        if (cardId.isEmpty()) {
            item.count = 1;
        } else {
            for (String colour : mCards.get(cardId).colours.split(",")) {
                if (!colour.trim().isEmpty()) {
                    item.colours.add(new ColourCount(colour.trim(), 0));
                }
            }
        }
        cart.add(item);
        return item.id;
    }

    /** The cart grouped by product, in the order the products were first added. */
    Object getCart(boolean exhibition, Map<String, String> p) {
        return group(cart(exhibition, user(p)), true);
    }

    private List<Object> group(List<CartItem> items, boolean withIds) {
        Map<String, List<Object>> byProduct = new LinkedHashMap<String, List<Object>>();
        for (CartItem item : items) {
            List<Object> list = byProduct.get(item.proId);
            if (list == null) {
                list = new ArrayList<Object>();
                byProduct.put(item.proId, list);
            }
            Map<String, Object> line = obj("count", item.count, "imgUrl", itemImage(item), "type", item.type);
            if (withIds) {
                line.put("ID", item.id);
            }
            line.put("typeName", typeName(item));
            line.put("colorsDetail", colours(item));
            list.add(line);
        }
        List<Object> result = new ArrayList<Object>();
        for (Map.Entry<String, List<Object>> e : byProduct.entrySet()) {
            Seed.Product pr = mProducts.get(e.getKey());
            result.add(obj("proId", pr.id, "proName", pr.name, "wantedItems", e.getValue()));
        }
        return result;
    }

    private CartItem cartItem(List<CartItem> cart, String itemId, String proId) {
        for (CartItem item : cart) {
            if (item.id.equals(itemId) && (proId.isEmpty() || item.proId.equals(proId))) {
                return item;
            }
        }
        throw new ApiError("This item is no longer in your list");
    }

    /**
     * want/edit and exib/edit: ColorDetail (the colour list as JSON) sets the amounts per colour,
     * Count sets the pieces or sets of a type 1 or 2 line. idField names the field with the line's ID.
     */
    Object editCart(boolean exhibition, Map<String, String> p, String idField) {
        User user = user(p);
        CartItem item = cartItem(cart(exhibition, user), param(p, idField), param(p, "ProId"));
        String detail = param(p, "ColorDetail");
        String count = param(p, "Count");
        if (detail.isEmpty() && count.isEmpty()) {
            throw new ApiError("Nothing to change");
        }
        if (!detail.isEmpty()) {
            Map<String, Integer> amounts = new LinkedHashMap<String, Integer>();
            try {
                JsonArray array = mGson.fromJson(detail, JsonArray.class);
                for (JsonElement el : array) {
                    JsonObject o = el.getAsJsonObject();
                    amounts.put(o.get("name").getAsString(), o.get("count").getAsInt());
                }
            } catch (RuntimeException e) {
                throw new ApiError("Invalid colour amounts");
            }
            for (Map.Entry<String, Integer> a : amounts.entrySet()) {
                ColourCount colour = null;
                for (ColourCount c : item.colours) {
                    if (c.name.equals(a.getKey())) {
                        colour = c;
                    }
                }
                if (colour == null) {
                    throw new ApiError("Colour " + a.getKey() + " is not on this colour card");
                }
                if (a.getValue() < 0) {
                    throw new ApiError("An amount cannot be negative");
                }
            }
            for (ColourCount c : item.colours) {
                Integer amount = amounts.get(c.name);
                if (amount != null) {
                    c.count = amount;
                }
            }
        }
        if (!count.isEmpty()) {
            int n = intParam(p, "Count", 0);
            if (n < 0) {
                throw new ApiError("An amount cannot be negative");
            }
            item.count = n;
        }
        return item.id;
    }

    /** want/OrderDEL and exib/OrderDEL: ColorId holds the line's ID. */
    Object deleteFromCart(boolean exhibition, Map<String, String> p) {
        User user = user(p);
        List<CartItem> cart = cart(exhibition, user);
        CartItem item = cartItem(cart, param(p, "ColorId"), param(p, "ProId"));
        cart.remove(item);
        return item.id;
    }

    Object clearCart(boolean exhibition, Map<String, String> p) {
        List<CartItem> cart = cart(exhibition, user(p));
        int n = cart.size();
        cart.clear();
        return String.valueOf(n);
    }

    /** want/order/add and exib/order/add: the cart becomes an order, with a letter to the user. */
    Object submitOrder(boolean exhibition, Map<String, String> p) {
        User user = user(p);
        List<CartItem> cart = cart(exhibition, user);
        if (cart.isEmpty()) {
            throw new ApiError("Your list is empty");
        }
        required(p, "CompanyName", "Please enter the company name");
        required(p, "CompanyAddress", "Please enter the company address");
        required(p, "ContactPerson", "Please enter the contact person");
        required(p, "Phone", "Please enter the phone number");
        Order order = new Order();
        order.id = nextId("o");
        order.userId = user.id;
        order.orderId = orderNumber(exhibition ? "ZH" : "YX");
        order.createTime = now();
        for (CartItem item : cart) {
            CartItem line = new CartItem();
            line.id = item.id;
            line.proId = item.proId;
            line.type = item.type;
            line.cardId = item.cardId;
            line.count = item.count;
            for (ColourCount c : item.colours) {
                if (c.count > 0) {
                    line.colours.add(new ColourCount(c.name, c.count));
                }
            }
            order.items.add(line);
        }
        String[] fields = exhibition
                ? new String[] {"CompanyName", "Country", "CompanyAddress", "ContactPerson", "Position", "Phone",
                        "Email", "Remark", "salesman"}
                : new String[] {"CompanyName", "Country", "CompanyAddress", "ContactPerson", "Position", "Phone",
                        "Email", "Remark"};
        for (String key : fields) {
            order.form.put(key, param(p, key));
        }
        for (String img : param(p, "ImgList").split("\\|")) {
            if (!img.trim().isEmpty()) {
                order.images.add(img.trim());
            }
        }
        cart.clear();
        (exhibition ? mExibOrders : mWantOrders).add(order);
        Seed.Product first = mProducts.get(order.items.get(0).proId);
        StringBuilder lines = new StringBuilder();
        Set<String> names = new LinkedHashSet<String>();
        for (CartItem line : order.items) {
            Seed.Product pr = mProducts.get(line.proId);
            names.add(pr.name);
            lines.append("<li>").append(pr.name).append(" - ").append(typeName(line)).append("</li>");
        }
        String what = exhibition ? "Exhibition order" : "Intention order";
        letter(user, exhibition ? 3 : 2, what + " received: " + order.orderId,
                names.size() + (names.size() == 1 ? " product: " : " products: ") + String.join(", ", names),
                "<p>We have received your " + what.toLowerCase(Locale.ROOT) + " No. " + order.orderId
                        + " of " + order.createTime + ".</p><ul>" + lines + "</ul>"
                        + "<p>Our sales team will contact " + order.form.get("ContactPerson") + " at "
                        + order.form.get("Phone") + ".</p>",
                "2", first.id, productImage(first));
        return order.orderId;
    }

    /** My intentions / my wishes: the user's orders, newest first. */
    Object orders(boolean exhibition, Map<String, String> p) {
        User user = user(p);
        List<Order> all = exhibition ? mExibOrders : mWantOrders;
        List<Object> result = new ArrayList<Object>();
        for (int i = all.size() - 1; i >= 0; i--) {
            Order o = all.get(i);
            if (o.userId.equals(user.id)) {
                result.add(obj("createTime", o.createTime, "id", o.id, "orderId", o.orderId,
                        "Status", o.status, "proinfo", group(o.items, false)));
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- letters and feedback

    private void letter(User user, int type, String title, String summary, String content, String istype,
            String cid, String imgUrl) {
        Letter l = new Letter();
        l.id = nextId("m");
        l.userId = user.id;
        l.type = type;
        l.title = title;
        l.summary = summary;
        l.content = content;
        l.createTime = now();
        l.isRead = 0;
        l.istype = istype;
        l.cid = cid;
        l.imgUrl = imgUrl;
        mLetters.add(l);
    }

    private Object letterBean(Letter l) {
        return obj("id", l.id, "title", l.title, "summary", l.summary, "content", l.content, "type", l.type,
                "createTime", l.createTime, "isRead", l.isRead, "istype", l.istype, "cid", l.cid,
                "imgUrl", l.imgUrl);
    }

    /** The user's letters, newest first; isRead 0 unread, 1 read. */
    Object letters(Map<String, String> p) {
        User user = user(p);
        List<Object> result = new ArrayList<Object>();
        for (int i = mLetters.size() - 1; i >= 0; i--) {
            Letter l = mLetters.get(i);
            if (l.userId.equals(user.id)) {
                result.add(letterBean(l));
            }
        }
        return result;
    }

    /** messageRead: marks the letter read and gives it back (as a one-letter list). */
    Object readLetter(Map<String, String> p) {
        User user = user(p);
        String id = param(p, "Id");
        for (Letter l : mLetters) {
            if (l.id.equals(id) && l.userId.equals(user.id)) {
                l.isRead = 1;
                List<Object> result = new ArrayList<Object>();
                result.add(letterBean(l));
                return result;
            }
        }
        throw new ApiError("Letter not found");
    }

    Object feedback(Map<String, String> p) {
        User user = user(p);
        String description = required(p, "Description", "Please describe your feedback");
        List<String> images = new ArrayList<String>();
        for (String img : param(p, "ImgList").split("\\|")) {
            if (!img.trim().isEmpty()) {
                images.add(img.trim());
            }
        }
        String id = nextId("f");
        mFeedback.add(obj("id", id, "userId", user.id, "phone", param(p, "Phone"), "description", description,
                "images", images, "createTime", now()));
        return id;
    }

    // ---------------------------------------------------------------- uploads and pictures

    /** Stores an uploaded file and gives the URL it is served back at. */
    String upload(String fileName, String contentType, byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            throw new ApiError("Please choose a picture");
        }
        String ext = "";
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (dot >= 0) {
            ext = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
            if (!ext.matches("[a-z0-9]{1,5}")) {
                ext = "";
            }
        }
        String name = newToken() + (ext.isEmpty() ? "" : "." + ext);
        mUploads.put(name, new Upload(typeOf(ext, contentType), bytes));
        return mBase + "upload/" + name;
    }

    private static String typeOf(String ext, String sent) {
        if (ext.equals("png")) {
            return "image/png";
        }
        if (ext.equals("jpg") || ext.equals("jpeg")) {
            return "image/jpeg";
        }
        if (ext.equals("gif")) {
            return "image/gif";
        }
        if (ext.equals("webp")) {
            return "image/webp";
        }
        return sent != null && sent.startsWith("image/") ? sent : "application/octet-stream";
    }

    Upload uploaded(String name) {
        return mUploads.get(name);
    }

    byte[] picture(String name) {
        byte[] png = mPictures.get(name);
        if (png == null) {
            png = Png.placeholder(name, 480, 320);
            mPictures.put(name, png);
        }
        return png;
    }

    // ---------------------------------------------------------------- business card

    /**
     * CardAdd: stands in for the recognition service. The fields are derived from the uploaded
     * picture itself (its bytes' digest, its size and, for a JPEG, its width and height).
     */
    Object businessCard(Map<String, String> p) {
        String card = required(p, "Card", "Please take a photo of the business card");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(card);
        } catch (IllegalArgumentException e) {
            throw new ApiError("The business card picture could not be read");
        }
        if (bytes.length == 0) {
            throw new ApiError("The business card picture could not be read");
        }
        String h = hex(digest(bytes));
        int[] size = jpegSize(bytes);
        String digits = digits(h);
        String tag = h.substring(0, 6);
        return obj("words_result", obj(
                "PC", one(digits.substring(0, 6)),
                "TEL", one("0571-" + digits.substring(6, 14)),
                "TITLE", one(size == null ? "Buyer " + bytes.length : "Buyer " + size[0] + "x" + size[1]),
                "EMAIL", one("contact-" + tag + "@example.com"),
                "FAX", one("0571-" + digits.substring(14, 22)),
                "ADDR", one("No. " + (bytes.length % 997 + 1) + " Card Road, Hangzhou"),
                "COMPANY", one("Company " + tag.toUpperCase(Locale.ROOT) + " Ltd."),
                "MOBILE", one("1" + digits.substring(22, 32)),
                "NAME", one("Contact " + tag)),
                "log_id", digits.substring(0, 16));
    }

    private static List<String> one(String value) {
        List<String> list = new ArrayList<String>();
        list.add(value);
        return list;
    }

    /** The hex digest read as decimal digits (each hex digit modulo 10), at least 32 of them. */
    private static String digits(String hex) {
        StringBuilder sb = new StringBuilder();
        for (char c : hex.toCharArray()) {
            sb.append(Character.digit(c, 16) % 10);
        }
        return sb.toString();
    }

    /** Width and height from a JPEG's start-of-frame segment, or null when it is no JPEG. */
    private static int[] jpegSize(byte[] b) {
        if (b.length < 4 || (b[0] & 0xff) != 0xff || (b[1] & 0xff) != 0xd8) {
            return null;
        }
        int i = 2;
        while (i + 9 < b.length) {
            if ((b[i] & 0xff) != 0xff) {
                return null;
            }
            int marker = b[i + 1] & 0xff;
            int length = ((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff);
            if (marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc) {
                int height = ((b[i + 5] & 0xff) << 8) | (b[i + 6] & 0xff);
                int width = ((b[i + 7] & 0xff) << 8) | (b[i + 8] & 0xff);
                return new int[] {width, height};
            }
            i += 2 + length;
        }
        return null;
    }

    // ---------------------------------------------------------------- live rooms

    private Object room(Room r) {
        return obj("name", r.name, "StreamId", r.streamId,
                "rtmpUrl", "rtmp://" + mHost + ":" + RTMP_PORT + "/live/" + r.streamId,
                "HLSUrl", "http://" + mHost + ":" + LIVE_HTTP_PORT + "/live/" + r.streamId + ".m3u8",
                "FlvUrl", "http://" + mHost + ":" + LIVE_HTTP_PORT + "/live/" + r.streamId + ".flv");
    }

    /** The live rooms, newest first, with their play URLs. */
    Object liveRooms(Map<String, String> p) {
        List<Object> result = new ArrayList<Object>();
        for (int i = mRooms.size() - 1; i >= 0; i--) {
            result.add(room(mRooms.get(i)));
        }
        return result;
    }

    /** live/create: a new room for the user, with the URL to publish its stream to. */
    Object createRoom(Map<String, String> p) {
        String name = required(p, "Name", "Please enter a title for the live broadcast");
        User user = user(p);
        Room r = new Room();
        r.name = name;
        r.userId = user.id;
        r.streamId = nextId("live-");
        r.createTime = now();
        mRooms.add(r);
        return obj("StreamInfo", obj("PlaybackHttpHost", mHost + ":" + LIVE_HTTP_PORT),
                "publishUrl", "rtmp://" + mHost + ":" + RTMP_PORT + "/live/" + r.streamId,
                "Status", obj("StartFrom", r.createTime));
    }
}
