// Part of the stand-in for the farm's backend server: sign-in by SMS code (logged, not sent), the
// user's profile, feedback and delivery addresses.
package stubserver;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static stubserver.FarmServer.obj;

class AccountApi {
    static void register(FarmServer s, Farm farm) {
        s.open("send_phone_code", () -> "", q -> {
            String phone = q.p("phone");
            if (!phone.matches("1\\d{10}")) throw new Farm.ApiError("请输入正确的手机号");
            String code = Farm.digits(4);
            farm.smsCodes.put(phone, code);
            System.out.println("SMS code for " + phone + ": " + code);
            return "";
        });
        s.open("login", () -> "", q -> {
            String phone = q.p("phone"), code = farm.smsCodes.get(phone);
            if (phone.isEmpty()) throw new Farm.ApiError("请输入正确的手机号");
            if (code == null || !code.equals(q.p("password"))) throw new Farm.ApiError("验证码错误");
            farm.user(phone);
            s.bindSession(q.token, phone);
            return "";
        });
        s.on("show_userinfo", () -> obj("phone", "", "nickname", null, "activitylist", List.of()), q -> obj(
            "phone", q.user.phone, "nickname", q.user.nickname,
            "activitylist", farm.activities.stream().map(a -> obj("title", a.title, "url", q.url(a.url))).collect(Collectors.toList())));
        s.on("update_user", () -> "", q -> {
            String name = q.p("nickname");
            if (name.isEmpty()) throw new Farm.ApiError("昵称不能为空");
            if (name.length() > 12) throw new Farm.ApiError("昵称不能超过12个字");
            q.user.nickname = name;
            return name;
        });
        s.on("feedback", () -> "", q -> {
            String text = q.p("description");
            if (text.isEmpty()) throw new Farm.ApiError("反馈内容不能为空");
            if (text.length() > 500) throw new Farm.ApiError("反馈内容不能超过500字");
            farm.feedbacks.add(new Farm.Feedback(q.user.phone, text, farm.now()));
            return "";
        });

        s.on("show_addresses", List::of, q -> farm.addressesOf(q.user).stream().map(AccountApi::json).collect(Collectors.toList()));
        s.on("create_address", () -> "", q -> {
            Farm.Address a = new Farm.Address(farm.nextId(), q.user);
            fill(a, q, true);
            boolean first = farm.addressesOf(q.user).isEmpty();
            farm.addresses.add(a);
            if (first || q.p("default").equals("1")) makeDefault(farm, a);
            return a.id;
        });
        s.on("update_address", () -> "", q -> {
            Farm.Address a = farm.address(q.user, q.p("address_id"));
            fill(a, q, false);
            if (q.p("default").equals("1")) makeDefault(farm, a);
            else if (q.p("default").equals("0") && a.isDefault) {
                // the default moves to another address when there is one
                farm.addressesOf(q.user).stream().filter(o -> o != a).findFirst().ifPresent(o -> makeDefault(farm, o));
            }
            return a.id;
        });
        s.on("delete_address", () -> "", q -> {
            Farm.Address a = farm.address(q.user, q.p("address_id"));
            farm.addresses.remove(a);
            if (a.isDefault) farm.addressesOf(q.user).stream().findFirst().ifPresent(o -> makeDefault(farm, o));
            return a.id;
        });
    }

    /** Sets the address fields from the call; on create, name, phone, district and details are required. */
    private static void fill(Farm.Address a, FarmServer.Req q, boolean create) {
        Map<String, String> p = q.params;
        String[] keys = {"realname", "phone", "city", "county", "country", "details", "postcode"};
        if (create || p.containsKey("realname")) if (q.p("realname").isEmpty()) throw new Farm.ApiError("请填写收货人姓名");
        if (create || p.containsKey("phone")) if (!q.p("phone").matches("[0-9+\\- ]{5,20}")) throw new Farm.ApiError("请填写正确的联系电话");
        if (create || p.containsKey("details")) if (q.p("details").isEmpty()) throw new Farm.ApiError("请填写详细地址");
        if (create && q.p("county").isEmpty()) throw new Farm.ApiError("请选择所在区县");
        for (String k : keys) {
            if (!p.containsKey(k)) continue;
            String v = q.p(k);
            switch (k) {
                case "realname": a.realname = v; break;
                case "phone": a.phone = v; break;
                case "city": a.city = v; break;
                case "county": a.county = v; break;
                case "country": a.country = v; break;
                case "details": a.details = v; break;
                default: a.postcode = v;
            }
        }
        if (a.city == null || a.city.isEmpty()) a.city = "北京";
        if (a.country == null) a.country = "";
    }

    static void makeDefault(Farm farm, Farm.Address a) {
        for (Farm.Address o : farm.addressesOf(a.user)) o.isDefault = o == a;
    }

    /** An address as the beans read it; with no address, an object whose fields are null. */
    static Map<String, Object> json(Farm.Address a) {
        if (a == null) return obj("realname", null, "country", null, "city", null, "phone", null, "county", null,
            "details", null, "id", null, "postcode", null, "default", false);
        return obj("realname", a.realname, "country", a.country, "city", a.city, "phone", a.phone, "county", a.county,
            "details", a.details, "id", a.id, "postcode", a.postcode, "default", a.isDefault);
    }
}
