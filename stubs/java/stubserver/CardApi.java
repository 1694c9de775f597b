// Part of the stand-in for the farm's backend server: selling gift cards (the card order, its
// WeChat or Alipay payment, and issuing the cards, which are logged instead of posted).
package stubserver;

import java.util.Map;

import static stubserver.FarmServer.obj;

class CardApi {
    static void register(FarmServer s, Farm farm) {
        s.on("aoyicards_info", () -> obj("price", Farm.CARD_PRICE, "count", 0), q -> {
            if (farm.cardStock <= 0) throw new Farm.ApiError("暂未发售");
            return obj("price", Farm.CARD_PRICE, "count", farm.cardStock);
        });
        // params: address_id, title ("" = no invoice), count (1-10)
        s.on("wxpay_card_payment", () -> withId(PayApi.wx(null, 0), ""), q -> {
            Farm.CardOrder o = newOrder(farm, q);
            return withId(PayApi.wx(o.id, o.money), o.id);
        });
        s.on("alipay_card_payment", () -> obj("orderstring", "", "id", 0), q -> {
            Farm.CardOrder o = newOrder(farm, q);
            return obj("orderstring", PayApi.alipay(o.id, o.money, "礼品卡 x" + o.count), "id", Integer.parseInt(o.id));
        });
        // the app calls verify only after its pay SDK reports the payment done
        s.on("wxpay_card_verify", () -> "", q -> { Farm.CardOrder o = order(farm, q); farm.issueCards(o, "wxpay"); return o.id; });
        s.on("alipay_card_verify", () -> "", q -> { Farm.CardOrder o = order(farm, q); farm.issueCards(o, "alipay"); return o.id; });
    }

    private static Farm.CardOrder newOrder(Farm farm, FarmServer.Req q) {
        int count = q.pInt("count", 0);
        if (count < 1) throw new Farm.ApiError("请选择购买数量");
        if (count > 10) throw new Farm.ApiError("单次最多购买10张");
        if (count > farm.cardStock) throw new Farm.ApiError("库存不足,仅剩" + farm.cardStock + "张");
        Farm.Address a = farm.addressOrDefault(q.user, q.p("address_id"));
        String title = q.p("title").equals("不开发票") ? "" : q.p("title");
        Farm.CardOrder o = new Farm.CardOrder(farm.nextId(), q.user, count, a.copy(), title, farm.now());
        farm.cardOrders.add(o);
        return o;
    }

    private static Farm.CardOrder order(Farm farm, FarmServer.Req q) {
        String id = q.p("order_id");
        return farm.cardOrders.stream().filter(o -> o.id.equals(id) && o.user == q.user).findFirst()
            .orElseThrow(() -> new Farm.ApiError("订单不存在"));
    }

    private static Map<String, Object> withId(Map<String, Object> m, String id) { m.put("id", id); return m; }
}
