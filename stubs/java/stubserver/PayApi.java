// Part of the stand-in for the farm's backend server: renting a field (the order and its hold),
// paying for it by WeChat, Alipay or gift cards, and the user's order records.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.util.*;
import java.util.stream.Collectors;

import static stubserver.FarmServer.obj;

class PayApi {
    static final String WX_APPID = "wx5f1a0c2d9e3b4a67", WX_PARTNER = "1900000109", WX_KEY = "farmstubwxkey", ALI_APPID = "2021000000000001";

    static void register(FarmServer s, Farm farm) {
        s.on("payment_entry", () -> obj("vegetablefield", "", "summoney", "", "due_date", "", "start_date", "", "id", "", "greenhouse", ""), q -> {
            Farm.Field f = farm.field(q.p("vegetablefield_id"));
            Farm.FieldOrder o = f.hold;
            if (o != null && o.status == Farm.PENDING && o.user == q.user) o.lastBeat = farm.now();
            else {
                if (!farm.isFree(f)) throw new Farm.ApiError("该菜地已被租用,请选择其他菜地");
                o = new Farm.FieldOrder(farm.nextId(), q.user, f, farm.now());
                farm.fieldOrders.add(o);
                f.hold = o;
            }
            return obj("vegetablefield", f.number, "summoney", Farm.money(o.money), "due_date", Farm.DAY.format(o.dueDate),
                "start_date", Farm.DAY.format(o.startDate), "id", o.id, "greenhouse", f.greenhouse.number);
        });
        s.on("payment_heartbeat", () -> "", q -> {
            Farm.FieldOrder o = order(farm, q);
            if (o.status == Farm.PENDING) o.lastBeat = farm.now();
            else if (o.status != Farm.PAID) throw new Farm.ApiError("订单已失效,请重新下单");
            return o.id;
        });
        s.on("payment_cancel", () -> "", q -> {
            Farm.FieldOrder o = order(farm, q);
            if (o.status == Farm.PAID) throw new Farm.ApiError("订单已支付,无法取消");
            if (o.status == Farm.PENDING) o.status = Farm.CANCELLED;
            if (o.field.hold == o) o.field.hold = null;
            return o.id;
        });

        s.on("wxpay_unifiedorder", () -> wx(null, 0), q -> { Farm.FieldOrder o = payable(farm, q); return wx(o.id, o.money); });
        s.on("alipay_unifiedorder", () -> "", q -> { Farm.FieldOrder o = payable(farm, q); return alipay(o.id, o.money, "菜地租金 " + o.field.name()); });
        // the app calls verify only after its pay SDK reports the payment done
        s.on("wxpay_verify", () -> "", q -> { Farm.FieldOrder o = order(farm, q); farm.pay(o, "wxpay"); return o.id; });
        s.on("alipay_verify", () -> "", q -> { Farm.FieldOrder o = order(farm, q); farm.pay(o, "alipay"); return o.id; });

        s.on("aoyicards_balance", LinkedHashMap::new, q -> {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Farm.GiftCard c : cards(farm, q)) m.put(c.number, c.balance);
            return m;
        });
        s.on("aoyicards_apply", () -> "", q -> {
            Farm.FieldOrder o = order(farm, q);
            if (o.status == Farm.PAID) throw new Farm.ApiError("订单已支付");
            if (o.status == Farm.CANCELLED) throw new Farm.ApiError("订单已取消,请重新下单");
            List<Farm.GiftCard> cs = cards(farm, q);
            double total = cs.stream().mapToDouble(c -> c.balance).sum();
            if (total + 1e-9 < o.money) throw new Farm.ApiError("余额不足");
            farm.pay(o, "aoyicard");
            double due = o.money;
            for (Farm.GiftCard c : cs) { double take = Math.min(c.balance, due); c.balance -= take; due -= take; }
            return o.id;
        });

        s.on("order_records", List::of, q -> {
            List<Object[]> rows = new ArrayList<>(); // {paid time, json}
            for (Farm.FieldOrder o : farm.fieldOrders) if (o.user == q.user && o.status == Farm.PAID)
                rows.add(new Object[]{o.paidAt, obj("create_time", Farm.fmt(o.paidAt), "order_type", 0, "money", Farm.money(o.money),
                    "greenhouse_number", o.field.greenhouse.number, "vegetablefield_number", o.field.number)});
            for (Farm.CardOrder o : farm.cardOrders) if (o.user == q.user && o.status == Farm.PAID)
                rows.add(new Object[]{o.paidAt, obj("create_time", Farm.fmt(o.paidAt), "order_type", 1, "money", Farm.money(o.money),
                    "greenhouse_number", "", "vegetablefield_number", "")});
            rows.sort(Comparator.comparing((Object[] r) -> (LocalDateTime) r[0]).reversed());
            return rows.stream().map(r -> r[1]).collect(Collectors.toList());
        });
    }

    static Farm.FieldOrder order(Farm farm, FarmServer.Req q) {
        String id = q.p("order_id");
        return farm.fieldOrders.stream().filter(o -> o.id.equals(id) && o.user == q.user).findFirst()
            .orElseThrow(() -> new Farm.ApiError("订单不存在"));
    }
    /** The pending order, its hold refreshed. */
    private static Farm.FieldOrder payable(Farm farm, FarmServer.Req q) {
        Farm.FieldOrder o = order(farm, q);
        if (o.status == Farm.PAID) throw new Farm.ApiError("订单已支付");
        if (o.status != Farm.PENDING) throw new Farm.ApiError("订单已失效,请重新下单");
        o.lastBeat = farm.now();
        return o;
    }

    /** The cards of param aoyicards ({"cardNo":"password",...}); every one must match. */
    static List<Farm.GiftCard> cards(Farm farm, FarmServer.Req q) {
        JsonObject map;
        try {
            JsonElement e = JsonParser.parseString(q.p("aoyicards"));
            map = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) { map = new JsonObject(); }
        if (map.size() == 0) throw new Farm.ApiError("请输入卡号和密码");
        List<Farm.GiftCard> l = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : map.entrySet()) {
            Farm.GiftCard c = farm.cards.get(e.getKey().trim());
            String pw = e.getValue().isJsonNull() ? "" : e.getValue().getAsString().trim();
            if (c == null || !c.password.equals(pw)) throw new Farm.ApiError("卡号或密码错误");
            l.add(c);
        }
        return l;
    }

    /** WeChat app-pay parameters for an order (WeiXinBean data), signed the way WeChat signs them. */
    static Map<String, Object> wx(String orderId, double money) {
        if (orderId == null) return obj("appid", "", "partnerid", "", "prepayid", "", "noncestr", "", "timestamp", "", "package", "", "sign", "");
        Map<String, Object> m = new TreeMap<>();
        m.put("appid", WX_APPID); m.put("partnerid", WX_PARTNER);
        // The prepay id is built locally from the clock and the order id, unlike WeChat Pay, where
        // the prepay id is issued by WeChat's unified-order API and then signed into these app-pay
        // parameters.
        m.put("prepayid", "wx" + Long.toHexString(System.nanoTime()) + orderId);
        m.put("noncestr", Long.toHexString(Farm.RND.nextLong()) + Long.toHexString(Farm.RND.nextLong()));
        m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)); m.put("package", "Sign=WXPay");
        String plain = m.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&")) + "&key=" + WX_KEY;
        m.put("sign", hash("MD5", plain).toUpperCase(Locale.ROOT));
        return new LinkedHashMap<>(m);
    }

    /** An Alipay app-pay order string for an order. */
    static String alipay(String orderId, double money, String subject) {
        String biz = "{\"out_trade_no\":\"" + orderId + "\",\"total_amount\":\"" + Farm.money(money) + "\",\"subject\":\"" + subject
            + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        Map<String, String> m = new TreeMap<>();
        m.put("app_id", ALI_APPID); m.put("biz_content", biz); m.put("charset", "utf-8"); m.put("method", "alipay.trade.app.pay");
        m.put("sign_type", "RSA2"); m.put("timestamp", Farm.fmt(LocalDateTime.now())); m.put("version", "1.0");
        String plain = m.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
        // The sign here is the Base64 of a hex SHA-256 digest of the sorted parameters, unlike
        // Alipay's RSA2 sign type, which is a SHA256withRSA signature made with the merchant's
        // private key and then Base64-encoded.
        m.put("sign", Base64.getEncoder().encodeToString(hash("SHA-256", plain).getBytes(StandardCharsets.UTF_8)));
        return m.entrySet().stream().map(e -> e.getKey() + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8)).collect(Collectors.joining("&"));
    }

    static String hash(String algorithm, String text) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
}
