/*
 * Stand-in for the app's cloud and records servers (https://cloud.service.example/cloud/App.ashx,
 * https://cloud.service.example/App.ashx, https://records.service.example/dlz/app.ashx,
 * http://cloud.example/FileUpload.ashx), which can't be reached from here: the functionId calls
 * and their in-memory state (accounts, validation codes, feedback, measurements).
 *
 * A call is a form POST with functionId and action (the JSON of the app's param entity). Answers:
 * cloud paths {"codeStatus":0,"message":..,"resultValue":..}; records path
 * {"codeStatus":0,"successful":true,"message":..,"Data":[..]}. Refusals carry a codeStatus other
 * than 0 (2000 authentication, 3000 no such data, 8000 other, as the app's StatusCode).
 */
package server;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

import java.io.IOException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class HpsFunctions {

    static final int OK = 0, AUTHENTICATION_FAILED = 2000, NO_DATA_ERROR = 3000, OTHER_ERROR = 8000;
    static final int KIND_REGISTER = 1, KIND_RETRIEVE = 2;

    private static final ObjectMapper JSON = new ObjectMapper();
    /** yyyy/MM/dd[ hh:mm[:ss][ AM|PM]], also with '-' or '.', 24-hour, or 上午/下午. */
    private static final Pattern DATE = Pattern.compile(
            "\\s*(\\d{4})[-/.](\\d{1,2})[-/.](\\d{1,2})(?:[ T]+(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?\\s*(AM|PM|A\\.M\\.|P\\.M\\.|上午|下午)?)?.*",
            Pattern.CASE_INSENSITIVE);

    /** A refusal: becomes a reply with this code and message. */
    private static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class Account {
        int userId;
        String userGuid, cellPhone, password, nickName;
        String avatarUrl = "", email = "", sex = "", birthday = "", height = "", job = "", illness = "", remark = "";
    }

    private static final class Record {
        final LocalDateTime when;
        final long seq;
        final ObjectNode data;

        Record(LocalDateTime when, long seq, ObjectNode data) {
            this.when = when;
            this.seq = seq;
            this.data = data;
        }
    }

    private final HpsCloudServer server;
    private final HpsCloudServer.Settings settings;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> byPhone = new HashMap<>();
    private final Map<Integer, Account> byId = new HashMap<>();
    /** "phone#kind" -> code */
    private final Map<String, String> codes = new HashMap<>();
    /** userId, content, contact, time */
    private final List<String[]> feedback = new ArrayList<>();
    /** "userId#type" -> records */
    private final Map<String, List<Record>> records = new HashMap<>();
    private int nextUserId = 1;
    private long nextSeq;

    HpsFunctions(HpsCloudServer server, HpsCloudServer.Settings settings) {
        this.server = server;
        this.settings = settings;
    }

    /** Runs one call. path is lower case: /cloud/app.ashx (DLZ_), /app.ashx (GRZX_) or /dlz/app.ashx (DL_). */
    synchronized String call(String path, String functionId, String action) {
        boolean recordsHost = path.equals("/dlz/app.ashx");
        String prefix = recordsHost ? "DL_" : path.equals("/app.ashx") ? "GRZX_" : "DLZ_";
        String fn = functionId == null ? "" : functionId;
        try {
            JsonNode a = parse(action);
            if (!fn.startsWith(prefix)) throw new Refusal(OTHER_ERROR, "未知的功能: " + fn);
            switch (fn) {
                case "DLZ_GetValidCode": return getValidCode(a);
                case "DLZ_CheckValidCode": return checkValidCode(a);
                case "DLZ_Register": return register(a);
                case "DLZ_ChangePwd": return changePwd(a);
                case "DLZ_ULogin": return passwordLogin(a);
                case "DLZ_Login": return cardOrQrLogin(a);
                case "DLZ_GetUserInfo": return cloud("", info(accountOf(text(a, "UserId"))));
                case "DLZ_SaveUserInfo": return saveUserInfo(a);
                case "DLZ_FeedBack": return feedBack(a);
                case "DLZ_CheckVersion": return checkVersion();
                case "GRZX_Login3": return cloud("登录成功", info(accountOf(text(a, "UserId"))));
                case "GRZX_BindCellPhone": return bindCellPhone(a);
                case "GRZX_UnBindCellPhone": return unBindCellPhone(a);
                case "GRZX_SetPwd": return setPwd(a);
                case "DL_Login": return adminLogin(a);
                case "DL_GetUserData": return getUserData(a);
                case "DL_UploadData": return uploadData(a);
                default: throw new Refusal(OTHER_ERROR, "未知的功能: " + fn);
            }
        } catch (Refusal r) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("codeStatus", r.code);
            if (recordsHost) m.put("successful", false);
            m.put("message", r.getMessage());
            if (recordsHost) m.put("Data", new ArrayList<>());
            return write(m);
        }
    }

    private static JsonNode parse(String action) {
        try {
            JsonNode a = action == null || action.isEmpty() ? JSON.createObjectNode() : JSON.readTree(action);
            if (a != null && a.isObject()) return a;
        } catch (IOException e) {
            // not JSON
        }
        throw new Refusal(OTHER_ERROR, "请求参数错误");
    }

    // ---- accounts -------------------------------------------------------------------------

    private String getValidCode(JsonNode a) {
        String phone = required(a, "UserAccount", "手机号不能为空");
        int kind = integer(a, "ValidCodeType", 0);
        if (kind != KIND_REGISTER && kind != KIND_RETRIEVE) throw new Refusal(OTHER_ERROR, "验证码类别错误");
        if (kind == KIND_REGISTER && byPhone.containsKey(phone)) throw new Refusal(OTHER_ERROR, "该手机号已注册");
        if (kind == KIND_RETRIEVE && !byPhone.containsKey(phone)) throw new Refusal(NO_DATA_ERROR, "该账号不存在");
        String code = String.valueOf(1000 + random.nextInt(9000)); // no leading zero: some params send it as an int
        codes.put(phone + "#" + kind, code);
        settings.sms.println("validation code for " + phone + " (kind " + kind + "): " + code);
        return cloud("验证码已发送", null);
    }

    private String checkValidCode(JsonNode a) {
        String phone = required(a, "UserAccount", "请先获取验证码");
        if (!byPhone.containsKey(phone)) throw new Refusal(NO_DATA_ERROR, "该账号不存在");
        checkCode(phone, KIND_RETRIEVE, text(a, "ValidCode"), false);
        return cloud("验证码正确", null);
    }

    private String register(JsonNode a) {
        String phone = text(a, "UserAccount");
        if (phone == null || phone.isEmpty()) phone = required(a, "CellPhone", "手机号不能为空");
        String password = required(a, "Password", "密码不能为空");
        if (byPhone.containsKey(phone)) throw new Refusal(OTHER_ERROR, "该手机号已注册");
        checkCode(phone, KIND_REGISTER, text(a, "ValidCode"), true);
        Account acc = new Account();
        acc.userId = nextUserId++;
        acc.userGuid = UUID.randomUUID().toString();
        acc.cellPhone = phone;
        acc.password = password;
        acc.nickName = phone;
        byPhone.put(phone, acc);
        byId.put(acc.userId, acc);
        return cloud("注册成功", acc.userId);
    }

    private String changePwd(JsonNode a) {
        String phone = required(a, "UserAccount", "手机号不能为空");
        Account acc = byPhone.get(phone);
        if (acc == null) throw new Refusal(NO_DATA_ERROR, "该账号不存在");
        String password = required(a, "Password", "密码不能为空");
        checkCode(phone, KIND_RETRIEVE, text(a, "ValidCode"), true);
        acc.password = password;
        return cloud("密码修改成功", null);
    }

    private String passwordLogin(JsonNode a) {
        Account acc = byPhone.get(required(a, "UserAccount", "账号不能为空"));
        if (acc == null || !acc.password.equals(text(a, "Password"))) throw new Refusal(AUTHENTICATION_FAILED, "账号或密码错误");
        return cloud("登录成功", info(acc));
    }

    /** Way 1: card login, CellPhone + VCode (a code of either kind sent to that phone; CardNo is not checked, there is no card registry). Way 0: QR login by UserGuid. */
    private String cardOrQrLogin(JsonNode a) {
        int way = integer(a, "Way", -1);
        Account acc = null;
        if (way == 1) {
            String phone = required(a, "CellPhone", "手机号不能为空");
            acc = byPhone.get(phone);
            if (acc == null) throw new Refusal(NO_DATA_ERROR, "该账号不存在");
            String given = text(a, "VCode");
            int kind = given != null && given.trim().equals(codes.get(phone + "#" + KIND_REGISTER)) ? KIND_REGISTER : KIND_RETRIEVE;
            checkCode(phone, kind, given, true);
        } else if (way == 0) {
            String guid = text(a, "UserGuid");
            for (Account x : byId.values()) if (x.userGuid.equals(guid)) acc = x;
            if (acc == null) throw new Refusal(AUTHENTICATION_FAILED, "二维码无效");
        } else {
            throw new Refusal(OTHER_ERROR, "登录方式错误");
        }
        return cloud("登录成功", info(acc));
    }

    private String saveUserInfo(JsonNode a) {
        Account acc = accountOf(text(a, "UserId"));
        String height = text(a, "Height");
        if (height != null && !height.trim().isEmpty() && !height.trim().matches("\\d{1,3}")) {
            throw new Refusal(OTHER_ERROR, "身高须为整数(厘米)");
        }
        if (text(a, "NickName") != null) acc.nickName = text(a, "NickName");
        if (text(a, "Email") != null) acc.email = text(a, "Email");
        if (text(a, "Sex") != null) acc.sex = text(a, "Sex");
        if (text(a, "Birthday") != null) acc.birthday = text(a, "Birthday");
        if (height != null) acc.height = height.trim();
        if (text(a, "Job") != null) acc.job = text(a, "Job");
        if (text(a, "Illness") != null) acc.illness = text(a, "Illness");
        if (text(a, "Remark") != null) acc.remark = text(a, "Remark");
        return cloud("保存成功", acc.userId);
    }

    private String feedBack(JsonNode a) {
        String content = text(a, "Content");
        if (content == null || content.trim().isEmpty()) throw new Refusal(OTHER_ERROR, "反馈内容不能为空");
        feedback.add(new String[]{text(a, "UserId"), content, text(a, "Contact"), LocalDateTime.now().toString()});
        return cloud("感谢您的反馈", null);
    }

    private String checkVersion() {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("Version", settings.version);
        v.put("UpdateDesc", settings.updateDesc);
        v.put("UpdateUrl", server.updateUrl());
        return cloud("", v);
    }

    private String bindCellPhone(JsonNode a) {
        Account acc = accountOf(text(a, "UserId"));
        String phone = required(a, "CellPhone", "手机号不能为空");
        if (byPhone.containsKey(phone)) throw new Refusal(OTHER_ERROR, "该手机号已注册");
        checkCode(phone, KIND_REGISTER, text(a, "ValidCode"), true);
        if (!acc.cellPhone.isEmpty()) byPhone.remove(acc.cellPhone);
        acc.cellPhone = phone;
        byPhone.put(phone, acc);
        return cloud("绑定成功", null);
    }

    private String unBindCellPhone(JsonNode a) {
        Account acc = accountOf(text(a, "UserId"));
        String phone = required(a, "CellPhone", "手机号不能为空");
        if (!phone.equals(acc.cellPhone)) throw new Refusal(OTHER_ERROR, "该手机号未绑定此账号");
        checkCode(phone, KIND_RETRIEVE, text(a, "ValidCode"), true);
        byPhone.remove(phone);
        acc.cellPhone = "";
        return cloud("解绑成功", null);
    }

    /** IsValid 0: new password for the logged-in UserId. IsValid 1: for the account of CellPhone, with a kind-2 code. */
    private String setPwd(JsonNode a) {
        String password = text(a, "Pwd");
        if (password == null || password.isEmpty()) password = required(a, "pwd", "密码不能为空");
        Account acc;
        if (integer(a, "IsValid", 0) == 1) {
            String phone = required(a, "CellPhone", "手机号不能为空");
            acc = byPhone.get(phone);
            if (acc == null) throw new Refusal(NO_DATA_ERROR, "该账号不存在");
            checkCode(phone, KIND_RETRIEVE, text(a, "ValidCode"), true);
        } else {
            acc = accountOf(text(a, "UserId"));
        }
        acc.password = password;
        return cloud("密码设置成功", null);
    }

    // ---- records --------------------------------------------------------------------------

    /** userId is the administrator (Settings.adminUser), an account's phone or its numeric id. */
    private String adminLogin(JsonNode a) {
        String user = required(a, "userId", "账号不能为空");
        String pwd = text(a, "pwd");
        boolean ok = settings.adminUser != null && settings.adminUser.equals(user) && settings.adminPassword.equals(pwd);
        if (!ok) {
            Account acc = byPhone.get(user);
            if (acc == null && user.matches("\\d{1,9}")) acc = byId.get(Integer.parseInt(user));
            ok = acc != null && acc.password.equals(pwd);
        }
        if (!ok) throw new Refusal(AUTHENTICATION_FAILED, "账号或密码错误");
        Map<String, Object> m = recordsOk("登录成功");
        m.put("Session", UUID.randomUUID().toString());
        return write(m);
    }

    private String getUserData(JsonNode a) {
        Account acc = accountOf(text(a, "userId"));
        int type = measurementType(text(a, "dataType"));
        LocalDate start = day(text(a, "dtStart")), end = day(text(a, "dtEnd"));
        int skip = Math.max(0, integer(a, "skip", 0)), count = integer(a, "count", 0);
        List<Record> found = new ArrayList<>();
        for (Record r : records.getOrDefault(acc.userId + "#" + type, new ArrayList<>())) {
            LocalDate d = r.when.toLocalDate();
            if ((start == null || !d.isBefore(start)) && (end == null || !d.isAfter(end))) found.add(r);
        }
        found.sort(Comparator.comparing((Record r) -> r.when).thenComparingLong(r -> r.seq).reversed());
        List<ObjectNode> data = new ArrayList<>();
        for (int i = skip; i < found.size() && (count <= 0 || data.size() < count); i++) data.add(found.get(i).data);
        Map<String, Object> m = recordsOk("");
        m.put("Data", data);
        return write(m);
    }

    /** s1 is a JSON text inside a string (the app's Object2StringSerializer); a plain object is accepted too. */
    private String uploadData(JsonNode a) {
        Account acc = accountOf(text(a, "userId"));
        int type = measurementType(text(a, "devType"));
        JsonNode s1 = a.get("s1");
        try {
            if (s1 != null && s1.isTextual()) s1 = JSON.readTree(s1.getTextValue());
        } catch (IOException e) {
            s1 = null;
        }
        if (s1 == null || !s1.isObject()) throw new Refusal(OTHER_ERROR, "缺少测量数据");
        LocalDateTime when = dateTime(text(s1, "dt"));
        if (when == null) throw new Refusal(OTHER_ERROR, "测量时间格式不正确");
        records.computeIfAbsent(acc.userId + "#" + type, k -> new ArrayList<>())
                .add(new Record(when, nextSeq++, (ObjectNode) s1));
        return write(recordsOk("上传成功"));
    }

    /** Called for the avatar upload; false when there is no such user. */
    synchronized boolean setAvatar(String userId, String url) {
        try {
            accountOf(userId).avatarUrl = url;
            return true;
        } catch (Refusal r) {
            return false;
        }
    }

    // ---- helpers --------------------------------------------------------------------------

    private Account accountOf(String userId) {
        String id = userId == null ? "" : userId.trim();
        if (id.isEmpty()) throw new Refusal(AUTHENTICATION_FAILED, "请先登录");
        Account acc = id.matches("\\d{1,9}") ? byId.get(Integer.parseInt(id)) : null;
        if (acc == null) throw new Refusal(NO_DATA_ERROR, "用户不存在");
        return acc;
    }

    private void checkCode(String phone, int kind, String given, boolean consume) {
        String key = phone + "#" + kind;
        String code = codes.get(key);
        if (code == null || given == null || !code.equals(given.trim())) throw new Refusal(AUTHENTICATION_FAILED, "验证码错误");
        if (consume) codes.remove(key);
    }

    private static int measurementType(String value) {
        String v = value == null ? "" : value.trim();
        if (!v.matches("[1-5]000")) throw new Refusal(OTHER_ERROR, "数据类别错误");
        return Integer.parseInt(v);
    }

    private static Map<String, Object> info(Account acc) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("UserId", acc.userId);
        m.put("UserGuid", acc.userGuid);
        m.put("NickName", acc.nickName);
        m.put("AvatarUrl", acc.avatarUrl);
        m.put("CellPhone", acc.cellPhone);
        m.put("Email", acc.email);
        m.put("Sex", acc.sex);
        m.put("Birthday", acc.birthday);
        m.put("Height", acc.height);
        m.put("Job", acc.job);
        m.put("Illness", acc.illness);
        m.put("Remark", acc.remark);
        return m;
    }

    private static String cloud(String message, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("codeStatus", OK);
        m.put("message", message);
        m.put("resultValue", value);
        return write(m);
    }

    private static Map<String, Object> recordsOk(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("codeStatus", OK);
        m.put("successful", true);
        m.put("message", message);
        return m;
    }

    private static String write(Object o) {
        try {
            return JSON.writeValueAsString(o);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value as text (numbers too), or null when missing or null. */
    private static String text(JsonNode a, String key) {
        JsonNode n = a.get(key);
        return n == null || n.isNull() ? null : n.asText();
    }

    private static String required(JsonNode a, String key, String message) {
        String v = text(a, key);
        if (v == null || v.trim().isEmpty()) throw new Refusal(OTHER_ERROR, message);
        return v.trim();
    }

    private static int integer(JsonNode a, String key, int missing) {
        String v = text(a, key);
        if (v == null || v.trim().isEmpty()) return missing;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Refusal(OTHER_ERROR, "参数格式错误: " + key);
        }
    }

    /** A yyyy-MM-dd bound, or null when empty. */
    private static LocalDate day(String value) {
        if (value == null || value.trim().isEmpty()) return null;
        LocalDateTime t = dateTime(value);
        if (t == null) throw new Refusal(OTHER_ERROR, "日期格式不正确: " + value);
        return t.toLocalDate();
    }

    /** Parses a stored dt leniently ("2025/01/05 10:30 AM", "2025-1-5 22:30", "2025/01/05 下午 ..."), or null. */
    static LocalDateTime dateTime(String value) {
        if (value == null) return null;
        Matcher m = DATE.matcher(value);
        if (!m.matches()) return null;
        try {
            int hour = m.group(4) == null ? 0 : Integer.parseInt(m.group(4));
            int minute = m.group(5) == null ? 0 : Integer.parseInt(m.group(5));
            int second = m.group(6) == null ? 0 : Integer.parseInt(m.group(6));
            String marker = m.group(7) == null ? "" : m.group(7).toUpperCase();
            boolean pm = marker.startsWith("P") || marker.equals("下午");
            boolean am = marker.startsWith("A") || marker.equals("上午");
            if (pm && hour < 12) hour += 12;
            if (am && hour == 12) hour = 0;
            return LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                    Integer.parseInt(m.group(3)), hour, minute, second);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
