// Part of the stand-in for the farm's backend server: the small HTML pages the app opens in a
// WebView or shares as links (terms, help, about the farm, the share-for-eggs page).
package stubserver;

import java.util.stream.Collectors;

class Pages {
    /** The HTML page at this path, or null when there is none. */
    static String page(String path, Farm farm) {
        switch (path) {
            case "/userprotocol": return html("用户协议",
                "<p>欢迎使用示例农场。注册即表示您同意本协议。</p>"
                + "<ol><li>您以手机号和短信验证码登录,请妥善保管手机。</li>"
                + "<li>租用的菜地自付款之日起使用一年,到期后可续租。</li>"
                + "<li>菜地内的蔬菜由农场代为种植和管理,成熟后可申请配送或预约到园采摘。</li>"
                + "<li>礼品卡可用于支付菜地租金,不记名、不挂失,请妥善保管卡号和密码。</li>"
                + "<li>我们只将您的收货信息用于配送,不会提供给第三方。</li></ol>");
            case "/help": return html("帮助",
                "<h3>如何租地?</h3><p>首页点击「播种」,确认农场推荐的菜地或自选菜地,完成支付即可。</p>"
                + "<h3>如何种菜?</h3><p>在「种菜」中选择蔬菜,每块地种一种,提交后农场会为您播种。</p>"
                + "<h3>如何收菜?</h3><p>蔬菜成熟后点击「收菜」,选择配送到家或预约到园采摘。中午12点前申请当日送达,之后次日送达。</p>"
                + "<h3>看不到视频?</h3><p>请检查网络,或在视频页点击「重新加载」。</p>");
            case "/about": {
                int fields, free;
                String vegs;
                synchronized (farm) {
                    fields = farm.allFields().size(); free = farm.freeFields().size();
                    vegs = farm.vegetables.stream().map(v -> v.name).collect(Collectors.joining("、"));
                }
                return html("关于示例农场",
                    "<p>示例农场(旗舰店) 自己种,更放心!</p>"
                    + "<p>农场共有 " + farm.greenhouses.size() + " 个大棚、" + fields + " 块菜地,目前可租 " + free + " 块。</p>"
                    + "<p>可种蔬菜:" + vegs + "。</p><p>每块菜地分 8 小块,租期一年,每周赠送鸡蛋一盒。</p>");
            }
            case "/phone/share_to_get_eggs": return html("分享得鸡蛋",
                "<p>您的好友邀请您来示例农场租一块自己的菜地。</p><p>新用户租地成功后,双方各得鸡蛋一盒。</p>"
                + "<p>下载 App,用手机号登录即可开始。</p>");
            default: return null;
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
            + "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
    }
}
