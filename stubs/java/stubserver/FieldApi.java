// Part of the stand-in for the farm's backend server: the home page, greenhouses, fields and their
// plots, choosing a field to rent, vegetables and planting, cameras and the farm's reviews.
package stubserver;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.stream.Collectors;

import static stubserver.FarmServer.obj;

class FieldApi {
    static void register(FarmServer s, Farm farm) {
        s.on("index", () -> home(farm, null, null), q -> home(farm, q.user, q));
        s.on("vegetablefields_info", () -> farm.freeFields().size(), q -> farm.freeFields().size());

        s.on("show_smallvegetablefields", List::of, q -> {
            Farm.Field f = ownField(farm, q);
            LocalDateTime now = farm.now();
            return f.plots.stream().map(p -> obj("vegetable", p.vegetable == null ? null : p.vegetable.name, "id", p.id,
                "harvest_time", Farm.day(p.ripeAt), "pinyin", p.vegetable == null ? "" : p.vegetable.pinyin,
                "planting_time", Farm.day(p.plantedAt), "comment", comment(p, now), "status", p.status(now))).collect(Collectors.toList());
        });
        s.on("show_smallvegetablefield", () -> plotJson(null, null, farm.now()), q -> {
            Farm.Field f = ownField(farm, q);
            Farm.Plot p = f.plots.stream().filter(x -> x.id.equals(q.p("smallvegetablefield_id"))).findFirst()
                .orElseThrow(() -> new Farm.ApiError("地块不存在"));
            return plotJson(f, p, farm.now());
        });

        s.on("show_vegetables", () -> obj("sumplanting", 0, "vegetables", List.of()), q -> obj(
            "sumplanting", farm.plotsOf(q.user, Farm.EMPTY).size(),
            "vegetables", farm.vegetables.stream().map(v -> obj("name", v.name, "id", v.id, "growing_period", String.valueOf((v.growingDays + 6) / 7), // weeks: the app shows it with 周
                "introduction", v.introduction, "pinyin", v.pinyin, "default", v.isDefault)).collect(Collectors.toList())));
        s.on("planting_vegetables", () -> "", q ->
            String.valueOf(farm.plant(q.user, Arrays.asList(q.p("vegetable_ids").split(","))).size()));
        s.on("planting_records", List::of, q -> {
            List<Farm.PlantingRecord> mine = farm.plantingRecords.stream().filter(r -> r.user == q.user).collect(Collectors.toList());
            Collections.reverse(mine);
            return FarmServer.page(mine, q).stream().map(r -> obj("create_time", Farm.fmt(r.created), "status", 1,
                "smallvegetablefield", String.valueOf(r.plot), "vegetable", r.vegetable, "vegetablefield", r.field)).collect(Collectors.toList());
        });

        s.on("show_greenhouses", List::of, q -> farm.greenhouses.stream().map(g -> obj("id", g.id, "number", g.number,
            "count", (int) g.fields.stream().filter(farm::isFree).count(), "type", 0)).collect(Collectors.toList()));
        s.on("show_vegetablefields", List::of, q -> farm.greenhouse(q.p("greenhouse_id")).fields.stream().map(f -> obj(
            "id", f.id, "number", f.number, "available", farm.isFree(f) ? 1 : f.owner == null ? 0 : 2)).collect(Collectors.toList()));
        s.on("selected_vegetablefield", () -> obj("vegetablefield_number", "", "greenhouse_number", "", "vegetablefield_id", ""), q -> {
            String id = q.p("vegetablefield_id");
            Farm.Field f = id.isEmpty() || id.equals("null") ? farm.recommendField() : farm.field(id);
            if (!farm.isFree(f)) throw new Farm.ApiError(f.owner == q.user ? "这块菜地已经是您的了" : "该菜地已被租用,请选择其他菜地");
            return obj("vegetablefield_number", f.number, "greenhouse_number", f.greenhouse.number, "vegetablefield_id", f.id);
        });

        s.on("get_camera", () -> obj("accessToken", "", "vegetablefield", obj("cameraId", "", "deviceSerial", "", "camera_location", 0),
                "greenhouse", obj("cameraId", "", "deviceSerial", "")), q -> {
            String id = q.p("vegetablefield_id");
            Farm.Field f = id.isEmpty() || id.equals("null") ? farm.recommendField() : farm.field(id);
            return obj("accessToken", farm.cameraToken(),
                "vegetablefield", obj("cameraId", f.cameraId, "deviceSerial", f.deviceSerial, "camera_location", f.cameraLocation),
                "greenhouse", obj("cameraId", f.greenhouse.cameraId, "deviceSerial", f.greenhouse.deviceSerial));
        });

        s.on("evaluate_records", List::of, q -> {
            List<Farm.Review> all = new ArrayList<>(farm.reviews);
            all.sort(Comparator.comparing((Farm.Review r) -> r.created).reversed());
            return FarmServer.page(all, q).stream().map(r -> obj("create_time", Farm.fmt(r.created), "comment", r.comment,
                "nickname", r.nickname, "score", r.score)).collect(Collectors.toList());
        });
    }

    /** HomeBean data for the user; with no user (not signed in) just the banners. */
    static Map<String, Object> home(Farm farm, Farm.User u, FarmServer.Req q) {
        LocalDateTime now = farm.now();
        List<Object> banners = farm.banners.stream().map(b -> obj("url", q == null ? b.url : q.url(b.url), "title", b.title, "image", b.image))
            .collect(Collectors.toList());
        if (u == null) return obj("sumplanting", 0, "sumharvest", 0, "nickname", null, "currenttime", farm.deliveryDay(now),
            "eggs_number", 0, "banners", banners, "expresses", List.of(), "vegetablefields", List.of());
        List<Object> fields = farm.fieldsOf(u).stream().map(f -> obj("id", f.id, "vegetablefield", f.number, "greenhouse", f.greenhouse.number,
            "name", f.name(), "planting", count(f, Farm.GROWING, now), "harvest", count(f, Farm.RIPE, now))).collect(Collectors.toList());
        List<Object> toRate = farm.deliveries.stream().filter(d -> d.user == u && d.status(now) == 2 && !d.rated)
            .sorted(Comparator.comparing((Farm.Delivery d) -> d.created).reversed())
            .map(d -> obj("express", HarvestApi.express(d, now))).collect(Collectors.toList());
        return obj("sumplanting", farm.plotsOf(u, Farm.EMPTY).size(), "sumharvest", farm.plotsOf(u, Farm.RIPE).size(),
            "nickname", u.nickname, "currenttime", farm.deliveryDay(now), "eggs_number", farm.eggs(u),
            "banners", banners, "expresses", toRate, "vegetablefields", fields);
    }

    private static int count(Farm.Field f, int status, LocalDateTime now) {
        return (int) f.plots.stream().filter(p -> p.status(now) == status).count();
    }

    private static Farm.Field ownField(Farm farm, FarmServer.Req q) {
        Farm.Field f = farm.field(q.p("vegetablefield_id"));
        if (f.owner != q.user) throw new Farm.ApiError("这不是您的菜地");
        return f;
    }

    private static String comment(Farm.Plot p, LocalDateTime now) {
        switch (p.status(now)) {
            case Farm.EMPTY: return "菜地已空,请选菜种植";
            case Farm.GROWING: return "正在生长,还有" + daysLeft(p, now) + "天成熟";
            case Farm.RIPE: return "已成熟,请及时收菜";
            default: return "已被预约采摘";
        }
    }
    private static long daysLeft(Farm.Plot p, LocalDateTime now) {
        return Math.max(0, (long) Math.ceil(ChronoUnit.HOURS.between(now, p.ripeAt) / 24.0));
    }

    /** DianjiSmallvtfBean data; finish_planting always has at least 2 chars (the app shows the first 2 large). */
    private static Map<String, Object> plotJson(Farm.Field f, Farm.Plot p, LocalDateTime now) {
        if (p == null) return obj("vegetable", null, "pinyin", "", "finish_planting", "00", "next_vegetable", null, "next_pinyin", "",
            "planting_time", "", "vegetablefiled", "", "greenhouse", "", "comment", "", "status", 0);
        boolean planted = p.vegetable != null;
        return obj("vegetable", planted ? p.vegetable.name : null, "pinyin", planted ? p.vegetable.pinyin : "",
            "finish_planting", String.format("%02d天后成熟", planted ? daysLeft(p, now) : 0),
            "next_vegetable", null, "next_pinyin", "", "planting_time", Farm.day(p.plantedAt),
            "vegetablefiled", f.number, "greenhouse", f.greenhouse.number, "comment", comment(p, now), "status", p.status(now));
    }
}
