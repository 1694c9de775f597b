// Part of the stand-in for the farm's backend server: the in-memory model, its clock, the seed
// farm, the shared rules (plot status, planting, holds, payment) and the Java API tests use.
package stubserver;

import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.Collectors;

public class Farm {
    public static final double FIELD_PRICE = 1999.00, CARD_PRICE = 4580.00;
    public static final Duration HOLD = Duration.ofMinutes(2);
    public static final int PENDING = 0, PAID = 1, CANCELLED = 2, EXPIRED = 3;
    public static final int EMPTY = 0, GROWING = 1, RIPE = 2, BOOKED = 8;
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final SecureRandom RND = new SecureRandom();

    // ---------------------------------------------------------------- model
    public static class Vegetable {
        public final String id, name, pinyin, introduction; public final int growingDays;
        public final boolean isDefault; public final double weightKg;
        Vegetable(String id, String name, String pinyin, int days, double kg, boolean def, String intro) {
            this.id = id; this.name = name; this.pinyin = pinyin; growingDays = days; weightKg = kg;
            isDefault = def; introduction = intro;
        }
    }
    public static class Greenhouse {
        public final String id, number, cameraId, deviceSerial;
        public final List<Field> fields = new ArrayList<>();
        Greenhouse(String id, String number) {
            this.id = id; this.number = number; cameraId = "cam-gh-" + number; deviceSerial = "GH" + (700100 + Integer.parseInt(number));
        }
    }
    public static class Field {
        public final String id, number, cameraId, deviceSerial; public final int cameraLocation;
        public final Greenhouse greenhouse; public final List<Plot> plots = new ArrayList<>();
        public User owner; public LocalDate rentedFrom, rentedUntil; public FieldOrder hold;
        Field(Greenhouse g, String id, String number, int cameraLocation) {
            greenhouse = g; this.id = id; this.number = number; this.cameraLocation = cameraLocation;
            cameraId = "cam-vf-" + id; deviceSerial = "VF" + (800000 + Integer.parseInt(id));
            for (int i = 1; i <= 8; i++) plots.add(new Plot(this, id + i, i));
        }
        public String name() { return greenhouse.number + "号棚" + number + "号菜地"; }
    }
    public static class Plot {
        public final String id; public final int number; public final Field field;
        public Vegetable vegetable; public LocalDateTime plantedAt, ripeAt; public Booking booking;
        Plot(Field f, String id, int number) { field = f; this.id = id; this.number = number; }
        public int status(LocalDateTime now) {
            if (vegetable == null) return EMPTY;
            if (booking != null) return BOOKED;
            return now.isBefore(ripeAt) ? GROWING : RIPE;
        }
        void clear() { vegetable = null; plantedAt = ripeAt = null; booking = null; }
    }
    public static class User {
        public final String phone; public String nickname; public int bonusEggs, eggsTaken;
        User(String phone) { this.phone = phone; }
        public String shownName() { return nickname != null ? nickname : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4); }
    }
    public static class Address {
        public final String id; public final User user;
        public String realname, phone, city, county, country, details, postcode = ""; public boolean isDefault;
        Address(String id, User user) { this.id = id; this.user = user; }
        Address copy() {
            Address a = new Address(id, user); a.realname = realname; a.phone = phone; a.city = city; a.county = county;
            a.country = country; a.details = details; a.postcode = postcode; a.isDefault = isDefault; return a;
        }
    }
    public static class FieldOrder {
        public final String id; public final User user; public final Field field; public final double money;
        public final LocalDateTime created; public LocalDateTime lastBeat, paidAt; public int status = PENDING;
        public String paidBy; public LocalDate startDate, dueDate; public Invoice invoice;
        FieldOrder(String id, User u, Field f, LocalDateTime now) {
            this.id = id; user = u; field = f; money = FIELD_PRICE; created = lastBeat = now;
            startDate = now.toLocalDate(); dueDate = startDate.plusYears(1);
        }
    }
    public static class CardOrder {
        public final String id; public final User user; public final int count; public final double money;
        public final Address address; public final String title; public final LocalDateTime created;
        public int status = PENDING; public String paidBy; public LocalDateTime paidAt; public Invoice invoice;
        public final List<GiftCard> cards = new ArrayList<>();
        CardOrder(String id, User u, int count, Address a, String title, LocalDateTime now) {
            this.id = id; user = u; this.count = count; money = CARD_PRICE * count; address = a; this.title = title; created = now;
        }
    }
    public static class GiftCard {
        public final String number, password; public double balance; public final CardOrder order;
        GiftCard(String number, String password, double balance, CardOrder order) {
            this.number = number; this.password = password; this.balance = balance; this.order = order;
        }
    }
    public static class Delivery {
        public final String id; public final User user; public final LocalDateTime created, arriveAt;
        public final List<Item> items = new ArrayList<>(); public final int eggs; public final Address address;
        public boolean arrived, rated; public int score; public String comment = "";
        Delivery(String id, User u, LocalDateTime now, int eggs, Address a, LocalDateTime arriveAt) {
            this.id = id; user = u; created = now; this.eggs = eggs; address = a; this.arriveAt = arriveAt;
        }
        /** 1 = on its way, 2 = signed for. */
        public int status(LocalDateTime now) { return arrived || !now.isBefore(arriveAt) ? 2 : 1; }
    }
    public static class Item {
        public final String name, pinyin, field; public final int plot; public final double weight;
        Item(Plot p) { name = p.vegetable.name; pinyin = p.vegetable.pinyin; field = p.field.name(); plot = p.number; weight = p.vegetable.weightKg; }
    }
    public static class Booking {
        public final String id; public final User user; public final LocalDateTime time, created;
        public final List<Plot> plots = new ArrayList<>(); public final int eggs; public boolean active = true;
        Booking(String id, User u, LocalDateTime time, int eggs, LocalDateTime now) { this.id = id; user = u; this.time = time; this.eggs = eggs; created = now; }
    }
    public static class Invoice {
        public final String id; public final User user; public final String title; public final double money;
        public final Address address; public final LocalDateTime created; public int status; // 0 applied, 1 issued, 2 posted
        public final List<FieldOrder> orders; public final List<CardOrder> cardOrders;
        Invoice(String id, User u, String title, Address a, List<FieldOrder> o, List<CardOrder> c, LocalDateTime now) {
            this.id = id; user = u; this.title = title; address = a; orders = o; cardOrders = c; created = now;
            money = o.stream().mapToDouble(x -> x.money).sum() + c.stream().mapToDouble(x -> x.money).sum();
        }
    }
    public static class Review {
        public final String nickname, comment; public final int score; public final LocalDateTime created;
        Review(String nickname, int score, String comment, LocalDateTime created) { this.nickname = nickname; this.score = score; this.comment = comment; this.created = created; }
    }
    public static class PlantingRecord {
        public final User user; public final String vegetable, field; public final int plot; public final LocalDateTime created;
        PlantingRecord(User u, Plot p, LocalDateTime now) { user = u; vegetable = p.vegetable.name; field = p.field.name(); plot = p.number; created = now; }
    }
    public static class Banner {
        public final String url, title, image;
        Banner(String url, String title, String image) { this.url = url; this.title = title; this.image = image; }
    }
    public static class Feedback {
        public final String phone, text; public final LocalDateTime created;
        Feedback(String phone, String text, LocalDateTime created) { this.phone = phone; this.text = text; this.created = created; }
    }

    /** A refusal the app shows as a toast (errCode 2). */
    public static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public ApiError(String message) { super(message); }
    }

    // ---------------------------------------------------------------- state
    public final List<Vegetable> vegetables = new ArrayList<>();
    public final List<Greenhouse> greenhouses = new ArrayList<>();
    public final List<Banner> banners = new ArrayList<>();
    public final List<Banner> activities = new ArrayList<>(); // title and url of the personal screen's activity
    public final Map<String, User> users = new LinkedHashMap<>();
    public final List<Address> addresses = new ArrayList<>();
    public final List<FieldOrder> fieldOrders = new ArrayList<>();
    public final List<CardOrder> cardOrders = new ArrayList<>();
    public final Map<String, GiftCard> cards = new LinkedHashMap<>();
    public final List<Delivery> deliveries = new ArrayList<>();
    public final List<Booking> bookings = new ArrayList<>();
    public final List<Invoice> invoices = new ArrayList<>();
    public final List<Review> reviews = new ArrayList<>();
    public final List<PlantingRecord> plantingRecords = new ArrayList<>();
    public final List<Feedback> feedbacks = new ArrayList<>();
    final Map<String, String> smsCodes = new HashMap<>();
    public int cardStock = 200;
    public final List<Integer> bookingHours = List.of(9, 10, 11, 14, 15, 16);
    public int bookingsPerSlot = 3;
    private int seq = 10000;
    private Duration offset = Duration.ZERO;
    private LocalDateTime fixedNow;
    private String cameraToken; private LocalDateTime cameraTokenUntil;

    public Farm() { seed(); }

    private void seed() {
        String[][] v = {
            {"菠菜", "bocai", "30", "1.5", "叶片肥厚,富含铁和维生素,适合清炒或做汤。"},
            {"生菜", "shengcai", "35", "1.2", "口感脆嫩,生食熟食皆宜。"},
            {"油麦菜", "youmaicai", "40", "1.5", "嫩叶清香,蒜蓉清炒最常见。"},
            {"小白菜", "xiaobaicai", "30", "2.0", "生长快,家常百搭。"},
            {"香菜", "xiangcai", "45", "0.5", "气味独特,常作调味。"},
            {"韭菜", "jiucai", "60", "1.0", "可多次割收,包饺子的好材料。"},
            {"茼蒿", "tonghao", "40", "1.2", "清香微苦,火锅常客。"},
            {"芹菜", "qincai", "70", "2.5", "茎秆脆嫩,富含膳食纤维。"},
            {"黄瓜", "huanggua", "60", "3.0", "搭架栽培,清脆多汁。"},
            {"西红柿", "xihongshi", "90", "3.5", "自然成熟,酸甜可口。"},
            {"茄子", "qiezi", "80", "3.0", "紫皮细嫩,适合红烧。"},
            {"辣椒", "lajiao", "85", "2.0", "辣味适中,可鲜食可晒干。"}};
        for (int i = 0; i < v.length; i++)
            vegetables.add(new Vegetable(String.valueOf(i + 1), v[i][0], v[i][1], Integer.parseInt(v[i][2]), Double.parseDouble(v[i][3]), i < 8, v[i][4]));
        for (int g = 1; g <= 3; g++) {
            Greenhouse gh = new Greenhouse(String.valueOf(100 + g), String.valueOf(g));
            for (int f = 1; f <= 4; f++) gh.fields.add(new Field(gh, String.valueOf(1000 + g * 10 + f), String.valueOf(f), f % 4));
            greenhouses.add(gh);
        }
        banners.add(new Banner("farminfo", "农场信息", "banner1.png"));
        banners.add(new Banner("/phone/share_to_get_eggs", "分享得鸡蛋", "banner2.png")); // a path: answered as http://<host>/...
        banners.add(new Banner("", "", "banner3.png"));
        activities.add(new Banner("/phone/share_to_get_eggs", "分享得鸡蛋", ""));
        // a neighbour already rents part of the farm: greenhouse 3 is full, greenhouse 2 half full
        User n = user("13800000000"); n.nickname = "老张";
        for (Field f : allFields()) if (f.greenhouse.number.equals("3") || (f.greenhouse.number.equals("2") && f.number.compareTo("3") < 0))
            giveField(n, f);
        LocalDateTime t = now().minusDays(20);
        String[][] r = {{"小林", "5", "菜很新鲜,孩子很喜欢。"}, {"周末农夫", "4", "配送准时,鸡蛋也不错。"},
                        {"王女士", "5", "在手机上看菜长大,很有意思。"}, {"阿杰", "3", "西红柿还差几天就更好了。"},
                        {"老张", "5", "种了一年,吃得放心。"}, {"Cherry", "4", "客服很耐心。"}};
        for (int i = 0; i < r.length; i++) reviews.add(new Review(r[i][0], Integer.parseInt(r[i][1]), r[i][2], t.plusDays(i * 3)));
    }

    // ---------------------------------------------------------------- clock
    public synchronized LocalDateTime now() { return fixedNow != null ? fixedNow : LocalDateTime.now().plus(offset); }
    public synchronized LocalDate today() { return now().toLocalDate(); }
    /** Stops the clock at the given time (later advance calls move it on from there). */
    public synchronized void setNow(LocalDateTime t) { fixedNow = t; tick(); }
    public synchronized void advanceDays(int n) { advance(Duration.ofDays(n)); }
    public synchronized void advanceMinutes(int n) { advance(Duration.ofMinutes(n)); }
    public synchronized void advance(Duration d) { if (fixedNow != null) fixedNow = fixedNow.plus(d); else offset = offset.plus(d); tick(); }

    /** Lets time do its work: releases holds without heartbeat and completes bookings whose time has passed. */
    public synchronized void tick() {
        LocalDateTime now = now();
        for (FieldOrder o : fieldOrders)
            if (o.status == PENDING && now.isAfter(o.lastBeat.plus(HOLD))) { o.status = EXPIRED; if (o.field.hold == o) o.field.hold = null; }
        for (Booking b : bookings) if (b.active && now.isAfter(b.time.plusHours(2))) completeBooking(b);
    }

    // ---------------------------------------------------------------- test API
    public synchronized String lastCode(String phone) { return smsCodes.get(phone); }
    public synchronized User user(String phone) { return users.computeIfAbsent(phone, User::new); }
    /** Rents the first free field to the user (a paid order, as after paying). */
    public synchronized Field rentField(String phone) { return rentField(phone, recommendField().id); }
    public synchronized Field rentField(String phone, String fieldId) {
        User u = user(phone); Field f = field(fieldId);
        if (!isFree(f)) throw new ApiError("该菜地已被租用");
        FieldOrder o = new FieldOrder(nextId(), u, f, now()); fieldOrders.add(o); pay(o, "test"); return f;
    }
    /** Plants the given vegetables (ids or names) on the user's free plots; returns the plots used. */
    public synchronized List<Plot> plant(String phone, String... vegetableIdsOrNames) {
        List<String> ids = new ArrayList<>();
        for (String s : vegetableIdsOrNames) ids.add(vegetables.stream().filter(v -> v.name.equals(s)).map(v -> v.id).findFirst().orElse(s));
        return plant(user(phone), ids);
    }
    public synchronized GiftCard addGiftCard(String number, String password, double balance) {
        GiftCard c = new GiftCard(number, password, balance, null); cards.put(number, c); return c;
    }
    public synchronized void addEggs(String phone, int boxes) { user(phone).bonusEggs += boxes; }
    /** Marks a delivery as signed for. */
    public synchronized void deliver(String deliveryId) { delivery(deliveryId).arrived = true; }
    public synchronized List<Delivery> deliveries(String phone) { return deliveries.stream().filter(d -> d.user.phone.equals(phone)).collect(Collectors.toList()); }
    public synchronized List<GiftCard> issuedCards() { return cards.values().stream().filter(c -> c.order != null).collect(Collectors.toList()); }
    public synchronized List<String> feedbackTexts() { return feedbacks.stream().map(f -> f.text).collect(Collectors.toList()); }
    public synchronized List<Invoice> invoices(String phone) { return invoices.stream().filter(i -> i.user.phone.equals(phone)).collect(Collectors.toList()); }
    public synchronized List<Field> fieldsOf(String phone) { return allFields().stream().filter(f -> f.owner != null && f.owner.phone.equals(phone)).collect(Collectors.toList()); }
    public synchronized List<Address> addressesOf(String phone) { return addressesOf(user(phone)); }

    // ---------------------------------------------------------------- shared rules
    synchronized String nextId() { return String.valueOf(++seq); }
    static String fmt(LocalDateTime t) { return t == null ? "" : TIME.format(t); }
    static String day(LocalDateTime t) { return t == null ? "" : DAY.format(t); }
    static String money(double m) { return String.format(Locale.ROOT, "%.2f", m); }
    static String digits(int n) { StringBuilder b = new StringBuilder(); for (int i = 0; i < n; i++) b.append(RND.nextInt(10)); return b.toString(); }

    List<Field> allFields() { List<Field> l = new ArrayList<>(); for (Greenhouse g : greenhouses) l.addAll(g.fields); return l; }
    Field field(String id) {
        for (Field f : allFields()) if (f.id.equals(id)) return f;
        throw new ApiError("菜地不存在");
    }
    Greenhouse greenhouse(String idOrNumber) {
        for (Greenhouse g : greenhouses) if (g.id.equals(idOrNumber)) return g;
        for (Greenhouse g : greenhouses) if (g.number.equals(idOrNumber)) return g;
        throw new ApiError("大棚不存在");
    }
    Vegetable vegetable(String id) {
        for (Vegetable v : vegetables) if (v.id.equals(id)) return v;
        throw new ApiError("蔬菜不存在");
    }
    Delivery delivery(String id) {
        for (Delivery d : deliveries) if (d.id.equals(id)) return d;
        throw new ApiError("配送记录不存在");
    }
    boolean isHeld(Field f) { return f.hold != null && f.hold.status == PENDING; }
    boolean isFree(Field f) { return f.owner == null && !isHeld(f); }
    List<Field> freeFields() { return allFields().stream().filter(this::isFree).collect(Collectors.toList()); }
    Field recommendField() {
        return freeFields().stream().findFirst().orElseThrow(() -> new ApiError("地块被抢光了,加紧开发中..."));
    }
    List<Field> fieldsOf(User u) { return allFields().stream().filter(f -> f.owner == u).collect(Collectors.toList()); }
    List<Plot> plotsOf(User u) { List<Plot> l = new ArrayList<>(); for (Field f : fieldsOf(u)) l.addAll(f.plots); return l; }
    List<Plot> plotsOf(User u, int status) { LocalDateTime now = now(); return plotsOf(u).stream().filter(p -> p.status(now) == status).collect(Collectors.toList()); }

    void giveField(User u, Field f) { f.owner = u; f.hold = null; f.rentedFrom = today(); f.rentedUntil = today().plusYears(1); }
    void pay(FieldOrder o, String how) {
        if (o.status == PAID) return;
        if (o.field.owner != null && o.field.owner != o.user || isHeld(o.field) && o.field.hold != o)
            throw new ApiError("该菜地已被他人租用,请联系客服退款");
        o.status = PAID; o.paidBy = how; o.paidAt = now(); giveField(o.user, o.field);
        o.field.rentedFrom = o.startDate; o.field.rentedUntil = o.dueDate;
    }

    List<Plot> plant(User u, List<String> vegetableIds) {
        if (fieldsOf(u).isEmpty()) throw new ApiError("您还没有租种菜地");
        List<Vegetable> vs = new ArrayList<>();
        for (String id : vegetableIds) if (!id.isBlank()) vs.add(vegetable(id.trim()));
        if (vs.isEmpty()) throw new ApiError("请选择要种植的蔬菜");
        List<Plot> free = plotsOf(u, EMPTY);
        // the field paid for last comes first: after paying, TuijianCai plants the new field
        fieldOrders.stream().filter(o -> o.user == u && o.status == PAID).reduce((a, b) -> b.paidAt.isBefore(a.paidAt) ? a : b)
            .ifPresent(o -> free.sort(Comparator.comparing((Plot p) -> p.field != o.field)));
        if (vs.size() > free.size()) throw new ApiError("空闲地块不足,最多还能种" + free.size() + "块");
        LocalDateTime now = now();
        List<Plot> used = new ArrayList<>();
        for (int i = 0; i < vs.size(); i++) {
            Plot p = free.get(i); p.vegetable = vs.get(i); p.plantedAt = now; p.ripeAt = now.plusDays(vs.get(i).growingDays);
            plantingRecords.add(new PlantingRecord(u, p, now)); used.add(p);
        }
        return used;
    }

    /** Boxes of eggs the user has: one a week for each rented field, plus bonuses, minus those sent or booked. */
    int eggs(User u) {
        int earned = u.bonusEggs;
        LocalDate today = today();
        for (Field f : fieldsOf(u)) {
            LocalDate end = today.isBefore(f.rentedUntil) ? today : f.rentedUntil;
            if (end.isAfter(f.rentedFrom)) earned += (int) (java.time.temporal.ChronoUnit.DAYS.between(f.rentedFrom, end) / 7);
        }
        return Math.max(0, earned - u.eggsTaken);
    }
    /** Deliveries asked for before noon arrive the same evening, later ones the next day at noon. */
    LocalDateTime deliveryTime(LocalDateTime t) { return t.getHour() < 12 ? t.toLocalDate().atTime(18, 0) : t.toLocalDate().plusDays(1).atTime(12, 0); }
    int deliveryDay(LocalDateTime t) { return t.getHour() < 12 ? 0 : 1; }

    Delivery harvest(User u, Address a) {
        List<Plot> ripe = plotsOf(u, RIPE);
        if (ripe.isEmpty()) throw new ApiError("暂无可收的蔬菜");
        LocalDateTime now = now();
        int eggs = eggs(u); u.eggsTaken += eggs;
        Delivery d = new Delivery(nextId(), u, now, eggs, a == null ? null : a.copy(), deliveryTime(now));
        for (Plot p : ripe) { d.items.add(new Item(p)); p.clear(); }
        deliveries.add(d);
        return d;
    }
    void completeBooking(Booking b) {
        b.active = false;
        Delivery d = new Delivery(nextId(), b.user, b.time, b.eggs, null, b.time);
        d.arrived = true;
        for (Plot p : b.plots) if (p.booking == b) { d.items.add(new Item(p)); p.clear(); }
        deliveries.add(d);
    }
    Booking activeBooking(User u) { return bookings.stream().filter(b -> b.user == u && b.active).findFirst().orElse(null); }

    List<Address> addressesOf(User u) { return addresses.stream().filter(a -> a.user == u).collect(Collectors.toList()); }
    Address defaultAddress(User u) { return addressesOf(u).stream().filter(a -> a.isDefault).findFirst().orElse(null); }
    Address address(User u, String id) {
        return addressesOf(u).stream().filter(a -> a.id.equals(id)).findFirst().orElseThrow(() -> new ApiError("地址不存在"));
    }
    /** The given address of the user, or the default one when none is named. */
    Address addressOrDefault(User u, String id) {
        Address a = id == null || id.isEmpty() || id.equals("null") ? defaultAddress(u) : address(u, id);
        if (a == null) throw new ApiError("请先添加收货地址");
        return a;
    }

    String cameraToken() {
        LocalDateTime now = now();
        if (cameraToken == null || now.isAfter(cameraTokenUntil)) { cameraToken = "at." + Long.toHexString(RND.nextLong()) + Long.toHexString(RND.nextLong()); cameraTokenUntil = now.plusDays(7); }
        return cameraToken;
    }

    void issueCards(CardOrder o, String how) {
        if (o.status == PAID) return;
        o.status = PAID; o.paidBy = how; o.paidAt = now(); cardStock = Math.max(0, cardStock - o.count);
        for (int i = 0; i < o.count; i++) {
            String no; do no = "8" + digits(11); while (cards.containsKey(no));
            GiftCard c = new GiftCard(no, digits(6), CARD_PRICE, o); cards.put(no, c); o.cards.add(c);
            System.out.println("Gift card for " + o.user.phone + " posted to " + (o.address == null ? "-" : o.address.realname + " " + o.address.details)
                + ": card " + c.number + " password " + c.password + " balance " + money(c.balance));
        }
        if (!o.title.isEmpty()) invoices.add(o.invoice = new Invoice(nextId(), o.user, o.title, o.address, List.of(), List.of(o), now()));
    }
}
