/*
 * Holds the server address and the relative endpoint paths that callers append to it, plus a set
 * of mutable static ints that screens use as shared flags and counters. A request URL is built by
 * plain string concatenation, as StartActivity does with BASE_URL + DIZHI_ZHUYE. The String fields
 * are final constants. The int fields are ordinary statics: there is one copy per process, any
 * code that assigns them changes it, and they return to their initializers when the process
 * restarts, since nothing here saves them.
 */
package com.quarevio.aoyinongchang.utils;

/**
 * Declares only static members, so callers go through the class name and need no instance.
 */
public class HttpUtils {
    public static final String BASE_URL = "https://api.example";
    /**
     * 首页
     */
    public static final String DIZHI_ZHUYE = "/phone/index";
    /**
     * 判断是否租地
     */
    public static final String HOME_SHIFOUZUDI = "/phone/vegetablefields_info";
    /**
     * 小菜地数量
     */
    public static final String DIZHI_SMALLVEGE = "/phone/show_smallvegetablefields";
    /**
     * 查询蔬菜详情
     */
    public static final String DIZHI_SHOW_Vegetables = "/phone/show_vegetables";
    /**
     * 蔬菜种植记录
     */
    public static final String DIZHI_PLANTING_VB = "/phone/planting_vegetables";
    /**
     * 登录
     */
    public static final String DENGLU = "/phone/send_phone_code";
    /**
     * 验证
     */
    public static final String YANZHENG = "/phone/login";
    /**
     * 查看地址
     */
    public static final String DIZHI_show = "/phone/show_addresses";
    /**
     * 创建地址
     */
    public static final String DIZHI_create = "/phone/create_address";
    /**
     * 更新地址
     */
    public static final String DIZHI_update = "/phone/update_address";
    /**
     * 删除地址
     */
    public static final String DIZHI_delete = "/phone/delete_address";
    /**
     * 确认地址
     */
    public static final String DIZHI_ZUDIQUEREN = "/phone/payment_entry";
    /**
     * 选择大棚
     */
    public static final String DIZHI_Xuanzedapeng = "/phone/show_vegetablefields";
    /**
     * 自选大棚展示
     */
    public static final String DIZHI_zixuandapeng = "/phone/show_greenhouses";
    /**
     * 选择菜地
     */
    public static final String DIZHI_Xuanzecaidi = "/phone/selected_vegetablefield";
    /**
     * 显示菜地尺寸和空闲时间
     */
    public static final String DIZHI_ZUDISHOW = "/phone/selected_vegetablefield";
    /**
     * 爱心兑换蛋名额
     */
    public static final String AOYIKA_JIHUO = "/phone/aoyicards_balance";
    /**
     * 爱心卡判断地址
     */
    public static final String DIZHI_AOYIKAJIHUO = "/phone/aoyicard_verify";
    /**
     * 爱心卡支付，只能兑换一颗蛋
     */
    public static final String AOYIKA_ZHIFU = "/phone/aoyicards_apply";
    /**
     * 爱心卡支付地址，只能兑换一颗蛋
     */
    public static final String DIZHI_AOYIKAGOUMAIDI = "/phone/aoyicard_apply";
    /**
     * 微信支付下单
     */
    public static final String DIZHI_ZHIFUQUEDING = "/phone/wxpay_unifiedorder";
    /**
     * 微信支付验证
     */
    public static final String DIZHI_ZHIFUYanzheng = "/phone/wxpay_verify";
    /**
     * 爱心卡微信支付验证
     */
    public static final String DIZHI_AOYIKAYANZHENG = "/phone/wxpay_card_verify";
    /**
     * 支付判断是否进入
     */
    public static final String AOYIKA_SHIFOUJINRU = "/phone/aoyicards_info";
    /**
     * 爱心兑换蛋验证
     */
    public static final String AOYIKA_YANZHENG = "/phone/alipay_card_verify";
    /**
     * 爱心兑换蛋支付
     */
    public static final String AOYIKA_ZHIFUBAO = "/phone/alipay_card_payment";
    /**
     * 爱心兑换蛋地址
     */
    public static final String DIZHI_AOYIKAZHIFU = "/phone/wxpay_card_payment";
    /**
     * 支付宝支付下单
     */
    public static final String ZHIFUBAO_ZHIFU = "/phone/alipay_unifiedorder";
    /**
     * 支付宝支付验证
     */
    public static final String ZHIFUBAO_YANZHENG = "/phone/alipay_verify";
    /**
     * 支付取消
     */
    public static final String ZHIFU_FANGQI = "/phone/payment_cancel";
    /**
     * 支付心跳
     */
    public static final String DIZHI_ZHIFUXINHAO = "/phone/payment_heartbeat";
    /**
     * 会员设置
     */
    public static final String DIZHI_USERINFO = "/phone/show_userinfo";
    /**
     * 我的订单
     */
    public static final String DIZHI_DINGDANJILU = "/phone/order_records";
    /**
     * 快递评价查询
     */
    public static final String DIZHI_PINGJIA = "/phone/show_evaluate_express";
    /**
     * 快递评价提交
     */
    public static final String DIZHI_PINGJIATIJIAO = "/phone/send_evaluate_express";
    /**
     * 蔬菜种植历史记录
     */
    public static final String DIZHI_ZHONNGCAI_JILU = "/phone/planting_records";
    /**
     * 蔬菜收取记录
     */
    public static final String DIZHI_SHOUCAI_JILU = "/phone/harvest_records";
    /**
     * 视频地址
     */
    public static final String DIZHI_SHIPIN = "/phone/get_camera";
    /**
     * 最新开发票订单地址
     */
    public static final String DIZHI_KAIPIAODINGDAN = "/phone/apply_orders";
    /**
     * 最新发票历史地址
     */
    public static final String DIZHI_LISHI = "/phone/invoice_records";
    /**
     * 最新发票下一步
     */
    public static final String DIZHI_XIAYIBU = "/phone/apply_invoice";
    /**
     * 最新发票历史详情
     */
    public static final String DIZHI_LISHIXIANGQING = "/phone/invoice_record";
    /**
     * 发票提交
     */
    public static final String DIZHI_TIJIAO = "/phone/create_invoice";
    /**
     * 预约展板
     */
    public static final String YUYUE_ZHANGSHI = "/phone/book_harvest_times";
    /**
     * 我的预约展示
     */
    public static final String WODEYUYUE_ZHANSHI = "/phone/book_record";
    /**
     * 我的预约取消
     */
    public static final String WODEYUYUE_QUXIAO = "/phone/cancel_book_harvest_vegetables";
    /**
     * 预约确定
     */
    public static final String YUYUE_QUEDING = "/phone/book_harvest_vegetables";
    /**
     * 农场信息评论
     */
    public static final String NONGCHANGXINXI_PINGLUN = "/phone/evaluate_records";
    /**
     * 转发分享给好友设置
     */
    public static final String TUIJIANJIANDAN = "/phone/share_to_get_eggs";
    /**
     * 个人资料修改
     */
    public static final String GEREN_XIUGAI = "/phone/update_user";
    /**
     * 蔬菜收取历史记录
     */
    public static final String DIZHI_shoucai_SHOW = "/phone/show_harvest_vegetables";
    /**
     * 蔬菜派送设置
     */
    public static final String DIZHI_shoucai_PAISONG = "/phone/harvest_vegetables";
    /**
     * 意见反馈
     */
    public static final String FANKUI = "/phone/feedback";
    /**
     * 关于分享农场
     */
    public static final String FENXIANGNONGCHANG = "/about";
    /**
     * 使用条款_登录
     */
    public static final String XIEYI_DENGLU = "/userprotocol";
    /**
     * 使用条款_用户
     */
    public static final String XIEYI_YONGHU = "/userprotocol";
    /**
     * 帮助
     */
    public static final String XIEYI_BANGZHU = "/help";



    /**
     * Starts at 0 each time the process starts; like the other ints here, it is not persisted.
     */
    public static int LUNBO_TIME = 0;
    /**
     * Zero at process start; as a non-final static, a write from any screen is seen by all the
     * others in the same process.
     */
    public static int JIAZAICISHU = 0;// 判断是否刚打开我的界面，为了判断是否设置首次滑动
    /**
     * Begins at 0 whenever the process starts, whatever was set during a previous run.
     */
    public static int SHOUCAIDIZHI_PANDUAN = 0;// 判断是否设置了收取地址，进行不同接口赋值
    /**
     * One int shared by three kinds of flow, so a value set in one flow stays visible to the next
     * until it is reassigned.
     */
    public static int GOU_MAI_FA_PIAO = 0;// 购买行为、发票行为、收取行为
    /**
     * Starts at 0 and lasts only as long as the process.
     */
    public static int DiZhiGuanLi = 0;// 地址管理

    /**
     * Starts at 6, which StartActivity replaces with the home reply's errCode whenever that reply
     * parses, so 6 remains only until the first parsed home response in the process.
     */
    public static int LUNBO_JIANDAN = 6;// 轮播，清单
    /**
     * Defaults to 0 each time the process starts.
     */
    public static int APP_PINGJIA = 0;// 判断是否从主界面进入评分界面
    /**
     * Mutable int starting at 0, shared across the process like the fields above.
     */
    public static int nicheng = 0;
    /**
     * Unlike its neighbours, it starts at 1 rather than 0.
     */
    public static int baodishipinnum = 1;
    /**
     * Final String, so unlike the ints above it cannot be reassigned at run time.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
