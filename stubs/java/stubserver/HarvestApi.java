// Part of the stand-in for the farm's backend server: harvesting ripe plots for delivery, booking a
// picking at the farm, the harvest records and rating a delivery.
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.Collectors;

import static stubserver.FarmServer.obj;

class HarvestApi {
    static final DateTimeFormatter BOOK = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static void register(FarmServer s, Farm farm) {
        s.on("show_harvest_vegetables", () -> obj("currenttime", "0", "harvesttime", "", "address", AccountApi.json(null),
                "eggs_number", 0, "book_flag", 0, "express_times", "0", "vegetables", List.of()), q -> {
            LocalDateTime now = farm.now();
            Map<Farm.Vegetable, Integer> ripe = new LinkedHashMap<>();
            for (Farm.Plot p : farm.plotsOf(q.user, Farm.RIPE)) ripe.merge(p.vegetable, 1, Integer::sum);
            return obj("currenttime", String.valueOf(farm.deliveryDay(now)), "harvesttime", BOOK.format(farm.deliveryTime(now)),
                "address", AccountApi.json(farm.defaultAddress(q.user)), "eggs_number", farm.eggs(q.user),
                "book_flag", farm.activeBooking(q.user) != null ? 1 : 0,
                "express_times", String.valueOf(farm.deliveries.stream().filter(d -> d.user == q.user && d.address != null).count()),
                "vegetables", ripe.entrySet().stream().map(e -> obj("name", e.getKey().name, "id", e.getKey().id,
                    "count", e.getValue(), "pinyin", e.getKey().pinyin)).collect(Collectors.toList()));
        });
        // params: address_id (optional: the default address when empty)
        s.on("harvest_vegetables", () -> obj("sumharvestnum", "0", "currentime", "0"), q -> {
            Farm.Address a = farm.addressOrDefault(q.user, q.p("address_id"));
            Farm.Delivery d = farm.harvest(q.user, a);
            return obj("sumharvestnum", String.valueOf(d.items.size()), "currentime", String.valueOf(farm.deliveryDay(d.created)));
        });

        // no params: the next 7 days (from tomorrow) with the hours that still have room
        s.on("book_harvest_times", List::of, q -> {
            List<Object> days = new ArrayList<>();
            for (LocalDate d = farm.today().plusDays(1); !d.isAfter(farm.today().plusDays(7)); d = d.plusDays(1)) {
                LocalDate day = d;
                List<Integer> hours = farm.bookingHours.stream().filter(h -> free(farm, day.atTime(h, 0))).collect(Collectors.toList());
                if (!hours.isEmpty()) days.add(obj("date", Farm.DAY.format(d), "week", d.getDayOfWeek().getValue() - 1, "times", hours));
            }
            return days;
        });
        // params: date (yyyy-MM-dd, from book_harvest_times), time (the hour, e.g. "9")
        s.on("book_harvest_vegetables", () -> obj("sumharvestnum", "0", "id", "", "booking_time", ""), q -> {
            LocalDate date;
            try { date = LocalDate.parse(q.p("date")); } catch (RuntimeException e) { throw new Farm.ApiError("请选择预约日期"); }
            int hour = q.pInt("time", -1);
            if (q.p("time").contains(":")) hour = Integer.parseInt(q.p("time").split(":")[0].trim());
            if (date.isBefore(farm.today().plusDays(1)) || date.isAfter(farm.today().plusDays(7)) || !farm.bookingHours.contains(hour))
                throw new Farm.ApiError("请选择可预约的日期和时间");
            LocalDateTime time = date.atTime(hour, 0);
            if (farm.activeBooking(q.user) != null) throw new Farm.ApiError("您已有预约,请先取消原预约");
            if (!free(farm, time)) throw new Farm.ApiError("该时段已约满,请选择其他时间");
            List<Farm.Plot> ripe = farm.plotsOf(q.user, Farm.RIPE);
            if (ripe.isEmpty()) throw new Farm.ApiError("暂无可采摘的蔬菜");
            Farm.Booking b = new Farm.Booking(farm.nextId(), q.user, time, farm.eggs(q.user), farm.now());
            q.user.eggsTaken += b.eggs;
            for (Farm.Plot p : ripe) { p.booking = b; b.plots.add(p); }
            farm.bookings.add(b);
            return obj("sumharvestnum", String.valueOf(ripe.size()), "id", b.id, "booking_time", BOOK.format(time));
        });
        s.on("book_record", () -> obj("booking_time", "", "id", "", "week", 0, "eggs_number", 0, "greenhouses", List.of()), q -> {
            Farm.Booking b = farm.activeBooking(q.user);
            if (b == null) throw new Farm.ApiError("您还没有预约");
            Map<String, List<Object>> byHouse = new TreeMap<>();
            for (Farm.Plot p : b.plots) byHouse.computeIfAbsent(p.field.greenhouse.number, k -> new ArrayList<>()).add(obj(
                "vegetable", p.vegetable.name, "greenhouse_number", p.field.greenhouse.number, "pinyin", p.vegetable.pinyin,
                "vegetablefield_number", p.field.number, "smallvegetablefield_number", String.valueOf(p.number)));
            return obj("booking_time", BOOK.format(b.time), "id", b.id, "week", b.time.getDayOfWeek().getValue() - 1, "eggs_number", b.eggs,
                "greenhouses", byHouse.entrySet().stream().map(e -> obj("greenhouse_number", e.getKey(), "book_harvest_vegetables", e.getValue()))
                    .collect(Collectors.toList()));
        });
        s.on("cancel_book_harvest_vegetables", () -> "", q -> {
            Farm.Booking b = farm.activeBooking(q.user);
            if (b == null || !b.id.equals(q.p("bookrecord_id"))) throw new Farm.ApiError("预约不存在或已结束");
            b.active = false;
            q.user.eggsTaken -= b.eggs;
            for (Farm.Plot p : b.plots) if (p.booking == b) p.booking = null;
            return b.id;
        });

        s.on("harvest_records", List::of, q -> {
            LocalDateTime now = farm.now();
            List<Farm.Delivery> mine = farm.deliveries.stream().filter(d -> d.user == q.user)
                .sorted(Comparator.comparing((Farm.Delivery d) -> d.created).reversed()).collect(Collectors.toList());
            return FarmServer.page(mine, q).stream().map(d -> express(d, now)).collect(Collectors.toList());
        });
        s.on("show_evaluate_express", () -> obj("score", 0, "comment", "", "express", obj("create_time", "", "be_evaluated", false,
                "status", "0", "eggs_number", 0, "id", "", "vegetable", List.of())), q -> {
            Farm.Delivery d = own(farm, q);
            return obj("score", d.score, "comment", d.comment, "express", express(d, farm.now()));
        });
        s.on("send_evaluate_express", () -> "", q -> {
            Farm.Delivery d = own(farm, q);
            if (d.status(farm.now()) != 2) throw new Farm.ApiError("配送还未送达,暂不能评价");
            if (d.rated) throw new Farm.ApiError("您已经评价过了");
            int score;
            try { score = (int) Math.round(Double.parseDouble(q.p("score"))); } catch (NumberFormatException e) { score = 0; }
            if (score < 1 || score > 5) throw new Farm.ApiError("请选择评分");
            d.rated = true; d.score = score; d.comment = q.p("comment");
            farm.reviews.add(new Farm.Review(q.user.shownName(), score, d.comment.isEmpty() ? "默认好评" : d.comment, farm.now()));
            return d.id;
        });
    }

    /** The express object of HomeBean, ShouCaiJiLubean and PingJiaShowBean. */
    static Map<String, Object> express(Farm.Delivery d, LocalDateTime now) {
        return obj("create_time", Farm.fmt(d.created), "be_evaluated", d.rated, "status", d.status(now), "eggs_number", d.eggs, "id", d.id,
            "vegetable", d.items.stream().map(i -> obj("weight", String.valueOf(i.weight), "vegetablefield", i.field, "name", i.name,
                "smallvegetablefield", String.valueOf(i.plot))).collect(Collectors.toList()));
    }

    private static Farm.Delivery own(Farm farm, FarmServer.Req q) {
        Farm.Delivery d = farm.delivery(q.p("express_id"));
        if (d.user != q.user) throw new Farm.ApiError("配送记录不存在");
        return d;
    }

    private static boolean free(Farm farm, LocalDateTime slot) {
        return farm.bookings.stream().filter(b -> b.active && b.time.equals(slot)).count() < farm.bookingsPerSlot;
    }
}
