// Part of the stand-in for the farm's backend server: invoices for paid field and gift-card orders
// (what can be invoiced, applying, recording, and the invoice history).
package stubserver;

import java.util.*;
import java.util.stream.Collectors;

import static stubserver.FarmServer.obj;

class InvoiceApi {
    static void register(FarmServer s, Farm farm) {
        s.on("apply_orders", List::of, q -> {
            List<Object> l = new ArrayList<>();
            for (Farm.FieldOrder o : farm.fieldOrders) if (o.user == q.user && o.status == Farm.PAID && o.invoice == null)
                l.add(obj("id", o.id, "money", o.money, "order_type", 0, "vegetablefield_number", o.field.number,
                    "greenhouse_number", Integer.parseInt(o.field.greenhouse.number), "create_time", Farm.fmt(o.paidAt)));
            for (Farm.CardOrder o : farm.cardOrders) if (o.user == q.user && o.status == Farm.PAID && o.invoice == null)
                l.add(obj("id", o.id, "money", o.money, "order_type", 1, "vegetablefield_number", "",
                    "greenhouse_number", 0, "create_time", Farm.fmt(o.paidAt)));
            return l;
        });
        // params: order_ids, cardorder_ids (", "-joined, either may be "")
        s.on("apply_invoice", () -> obj("title", "", "summoney", "", "address", AccountApi.json(null)), q -> {
            Selection sel = select(farm, q);
            String lastTitle = farm.invoices.stream().filter(i -> i.user == q.user).reduce((a, b) -> b).map(i -> i.title).orElse("");
            return obj("title", lastTitle, "summoney", Farm.money(sel.money()), "address", AccountApi.json(farm.defaultAddress(q.user)));
        });
        // params: order_ids, address_id, title, cardorder_ids
        s.on("create_invoice", () -> "", q -> {
            Selection sel = select(farm, q);
            String title = q.p("title");
            if (title.isEmpty()) throw new Farm.ApiError("发票抬头不能为空");
            Farm.Address a = farm.addressOrDefault(q.user, q.p("address_id"));
            Farm.Invoice inv = new Farm.Invoice(farm.nextId(), q.user, title, a.copy(), sel.orders, sel.cardOrders, farm.now());
            sel.orders.forEach(o -> o.invoice = inv);
            sel.cardOrders.forEach(o -> o.invoice = inv);
            farm.invoices.add(inv);
            return inv.id;
        });
        s.on("invoice_records", List::of, q -> {
            List<Farm.Invoice> mine = farm.invoices(q.user.phone);
            Collections.reverse(mine);
            return mine.stream().map(i -> obj("money", Farm.money(i.money), "id", i.id, "status", i.status, "create_time", Farm.fmt(i.created)))
                .collect(Collectors.toList());
        });
        s.on("invoice_record", () -> obj("create_time", "", "title", "", "money", "", "status", "0", "address", AccountApi.json(null)), q -> {
            Farm.Invoice i = farm.invoices.stream().filter(x -> x.id.equals(q.p("invoice_id")) && x.user == q.user).findFirst()
                .orElseThrow(() -> new Farm.ApiError("发票不存在"));
            return obj("create_time", Farm.fmt(i.created), "title", i.title, "money", Farm.money(i.money), "status", String.valueOf(i.status),
                "address", AccountApi.json(i.address));
        });
    }

    record Selection(List<Farm.FieldOrder> orders, List<Farm.CardOrder> cardOrders) {
        double money() { return orders.stream().mapToDouble(o -> o.money).sum() + cardOrders.stream().mapToDouble(o -> o.money).sum(); }
    }

    /** The paid, not yet invoiced orders named by order_ids and cardorder_ids; any other id is refused. */
    private static Selection select(Farm farm, FarmServer.Req q) {
        List<Farm.FieldOrder> orders = new ArrayList<>();
        List<Farm.CardOrder> cards = new ArrayList<>();
        for (String id : ids(q.p("order_ids"))) {
            Farm.FieldOrder o = farm.fieldOrders.stream().filter(x -> x.id.equals(id) && x.user == q.user && x.status == Farm.PAID)
                .findFirst().orElseThrow(() -> new Farm.ApiError("订单不存在"));
            if (o.invoice != null) throw new Farm.ApiError("订单已开过发票");
            if (!orders.contains(o)) orders.add(o);
        }
        for (String id : ids(q.p("cardorder_ids"))) {
            Farm.CardOrder o = farm.cardOrders.stream().filter(x -> x.id.equals(id) && x.user == q.user && x.status == Farm.PAID)
                .findFirst().orElseThrow(() -> new Farm.ApiError("订单不存在"));
            if (o.invoice != null) throw new Farm.ApiError("订单已开过发票");
            if (!cards.contains(o)) cards.add(o);
        }
        if (orders.isEmpty() && cards.isEmpty()) throw new Farm.ApiError("您还没有选择开票订单");
        return new Selection(orders, cards);
    }

    private static List<String> ids(String joined) {
        return Arrays.stream(joined.split(",")).map(String::trim).filter(x -> !x.isEmpty() && !x.equals("null")).collect(Collectors.toList());
    }
}
