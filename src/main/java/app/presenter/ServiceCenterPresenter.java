/*
 * Builds the service center page as one flat, ordered list of view items and hands it to the
 * presenter's view. loadServiceCenter fills three question-and-answer lists and a device-info
 * list, wraps them in CustomerServiceCenterData and passes that to buildItems. buildItems lays out
 * spacers, section headings and card rows in display order, and calls addQaItems once per section.
 * No state is kept between calls, so each load builds the whole list from scratch.
 */
package app.presenter;

import card.CardCell;
import card.CardRow;
import com.selrito.androidtv.mvp.data.CurrentDevice;
import com.selrito.androidtv.mvp.data.CustomerServiceCenterData;
import com.selrito.androidtv.mvp.data.ServiceConnect;
import com.selrito.androidtv.mvp.data.ServiceQA;
import com.syvivel.leisureTime.R;

import app.util.AppUtils;
import item.HeaderItem;
import item.IconItem;
import item.TitleItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ServiceCenterPresenter extends BasePresenter {
    /**
     * Appends one CardRow per question to the caller's list, in input order, and returns nothing.
     * Each row holds a single full-width cell carrying the ServiceQA itself. An empty input list
     * appends nothing.
     */
    public final void addQaItems(List<ServiceQA> list, ArrayList<Object> arrayList) {
        for (ServiceQA serviceQA : list) {
            ArrayList<CardCell> arrayList2 = new ArrayList<>();
            CardRow cardRow = new CardRow(-1, -2);
            CardCell cardCell = new CardCell();
            cardCell.setWidth(AppUtils.INSTANCE.scale(1740));
            cardCell.setHeight(-2);
            cardCell.setX(AppUtils.INSTANCE.scale(90));
            cardCell.setData(serviceQA);
            arrayList2.add(cardCell);
            cardRow.setCells(arrayList2);
            arrayList.add(cardRow);
        }
    }

    /**
     * The three ServiceQA lists feed the viewing, payment and account sections in that order. The
     * device list feeds the top info row and also sets how many contact cards are built.
     */
    public final void loadServiceCenter() {
        ArrayList<ServiceQA> arrayList = new ArrayList<>();
        ArrayList<ServiceQA> arrayList2 = new ArrayList<>();
        ArrayList<ServiceQA> arrayList3 = new ArrayList<>();
        ArrayList<CurrentDevice> arrayList4 = new ArrayList<>();
        arrayList.add(new ServiceQA("视频播放不流畅、出错、卡顿、闪退怎么办？", "1.重启路由器、客户端；\n2.卸载TV客户端，重新下载安装尝试； \n3.若以上方案均无法解决，请联系客服处理。"));
        arrayList.add(new ServiceQA("页面打不开怎么办？", "1.请检查您的网络和设备是否正常；\n2.请将客户端升级到最新版本；\n3.若以上方案均无法解决，请联系客服处理。"));
        arrayList.add(new ServiceQA("付费后为什么不能观看节目？", "情况1：如果您是老用户，原因可能为：①用户未登录。②用户包月过期。\n首先，请到“个人”页面查看是否已登录。如果没有，登录后就能使用了。如果已登录，请打开“个人”页面下的“我的订单”，查看订单是否过期。\n情况2：刚刚完成扫描支付可能是讯息延迟，请稍等一下，退出客户端重新进入；\n情况3：若以上方案均无法解决，请联系客服处理。"));
        arrayList2.add(new ServiceQA("如何订购？", "从【个人-我要订购】进入产品包选择页面，选取您中意的产品包，根据提示支付完成后即可畅享节目了。"));
        arrayList2.add(new ServiceQA("订购【百映优生活畅享包】与【栏目主题包】有何区别？", "【百映优生活畅享包】包含16大“主题”内的全部节目内容；【栏目主题包】只能看该主题下的内容。"));
        arrayList2.add(new ServiceQA("付费扫二维码无反应，或扫码后弹出支付失败？", "这可能是支付平台（微信或支付宝）偶发故障，请您选择其他支付方式，或稍后再试。"));
        arrayList2.add(new ServiceQA("在电视（或手机）付了费，但手机（或电视）看不了？", "1.多屏共享需要注册会员并登录；\n2.如您已是会员，请检查确保手机和电视都在登录状态；\n3.不支持同账号两部及以上手机同时登录，或两台及以上电视同时登录。"));
        arrayList2.add(new ServiceQA("如何取消连续包月？", "如您是微信订购，请在微信支付管理中取消连续包月；如您是支付宝支付，请在支付宝支付设置中取消连续包月。"));
        arrayList3.add(new ServiceQA("注册百映优生活会员需要付费吗？", "“百映优生活”系列应用均为免费下载，免费注册会员，不收取会员费。"));
        arrayList3.add(new ServiceQA("成为会员有什么福利？", "福利1：注册立送200金豆，价值2元；\n福利2：专享奖励金豆，看节目=赚钱，金豆可以兑换购买节目，随时赚，随时用；\n福利3：会员可专享观看免费节目；\n福利4：会员登录后，可电视/手机/平板多屏共享……"));
        arrayList3.add(new ServiceQA("如何注册会员？", "请到“个人”页面选择注册。您可用手机扫描注册二维码，按提示完成注册；也可以直接在电视端输入框里输入手机号，按提示完成注册。"));
        arrayList3.add(new ServiceQA("会员忘记密码怎么办？", "情况1：登录状态下进入“个人”页面的账户信息修改密码。\n情况2：未登录时，可在“登录”界面找到“忘记密码”按键，选择确定后按提示修改。修改密码需使用注册的手机号码完成短信认证。"));
        arrayList3.add(new ServiceQA("想要更换绑定手机号怎么办？", "情况1：如果旧手机可以接收验证码，可扫描二维码按提示更换绑定手机号。\n情况2：如果旧手机不能接收验证码，请联系客服处理。"));
        arrayList4.add(new CurrentDevice("当前软件版本", "V5.00.39", R.drawable.service_center_version));
        arrayList4.add(new CurrentDevice("本机设备号码", AppUtils.INSTANCE.getDeviceId(), R.drawable.service_center_desvice_id));
        arrayList4.add(new CurrentDevice("本机MAC地址", AppUtils.INSTANCE.getMacAddress2(), R.drawable.service_center_mac));
        // If no view is attached, the built list is discarded, and a later call rebuilds it.
        ListPageView pageView = getView();
        if (pageView != null) {
            pageView.setItems(buildItems(new CustomerServiceCenterData(arrayList, arrayList2, arrayList3, arrayList4)));
        }
    }

    /**
     * Item order is fixed: a top spacer, the device row, then three titled Q&A sections, the
     * contact section, and finally a TitleItem. The resulting list's index order is the order in
     * which they are added.
     */
    public final ArrayList<Object> buildItems(CustomerServiceCenterData customerServiceCenterData) {
        ArrayList<Object> arrayList = new ArrayList<>();
        // One icon height, scale(98), is shared by all four section headings.
        int scale = AppUtils.INSTANCE.scale(98);
        arrayList.add(new HeaderItem(-1, AppUtils.INSTANCE.scale(50)));
        // If the device list is empty, the device row is skipped entirely rather than added with
        // no cells.
        if (!customerServiceCenterData.getCurrent_list().isEmpty()) {
            ArrayList<CardCell> arrayList2 = new ArrayList<>();
            CardRow cardRow = new CardRow(-1, AppUtils.INSTANCE.getWidthWithBorder(260));
            // The horizontal offset is kept in unscaled units and only passed through getSafeWidth
            // when each cell is placed. Each step adds 550 of cell width plus 45 of gap. With
            // three devices the offsets are 90, 685 and 1280.
            int scale2 = 90;
            Iterator<CurrentDevice> it = customerServiceCenterData.getCurrent_list().iterator();
            while (it.hasNext()) {
                CurrentDevice next = it.next();
                CardCell cardCell = new CardCell();
                cardCell.setWidth(AppUtils.INSTANCE.getWidthWithBorder(550));
                cardCell.setHeight(-1);
                cardCell.setX(AppUtils.INSTANCE.getSafeWidth(scale2));
                cardCell.setData(next);
                arrayList2.add(cardCell);
                scale2 += 595;
            }
            cardRow.setCells(arrayList2);
            arrayList.add(cardRow);
        }
        arrayList.add(new HeaderItem(-1, AppUtils.INSTANCE.scale(45)));
        // Each Q&A section is a scale(45) spacer, a colored heading, and then one row per question
        // from the matching list.
        arrayList.add(new IconItem(null, "观看问题Q&A", 0, R.color.service_center_bg_gk, scale));
        addQaItems(customerServiceCenterData.getGk_list(), arrayList);
        arrayList.add(new HeaderItem(-1, AppUtils.INSTANCE.scale(45)));
        arrayList.add(new IconItem(null, "付费问题Q&A", 0, R.color.service_center_bg_ff, scale));
        addQaItems(customerServiceCenterData.getFf_list(), arrayList);
        arrayList.add(new HeaderItem(-1, AppUtils.INSTANCE.scale(45)));
        arrayList.add(new IconItem(null, "账号问题Q&A", 0, R.color.service_center_bg_zh, scale));
        addQaItems(customerServiceCenterData.getZh_list(), arrayList);
        arrayList.add(new HeaderItem(-1, AppUtils.INSTANCE.scale(45)));
        arrayList.add(new IconItem(null, "联系我们 意见反馈", 0, R.color.service_center_bg_connect, scale));
        // One contact card is added per entry of the device list
        ArrayList<CardCell> arrayList3 = new ArrayList<>();
        // The contact row is appended even when the device list is empty, in which case it holds
        // zero cells. Every cell gets a new ServiceConnect(1), so all of them carry the same
        // value.
        CardRow cardRow2 = new CardRow(-1, -2);
        Iterator<CurrentDevice> it2 = customerServiceCenterData.getCurrent_list().iterator();
        while (it2.hasNext()) {
            CurrentDevice next2 = it2.next();
            CardCell cardCell2 = new CardCell();
            cardCell2.setWidth(AppUtils.INSTANCE.scale(1740));
            cardCell2.setHeight(-2);
            cardCell2.setX(AppUtils.INSTANCE.scale(90));
            cardCell2.setData(new ServiceConnect(1));
            arrayList3.add(cardCell2);
        }
        cardRow2.setCells(arrayList3);
        arrayList.add(cardRow2);
        // The page title is added last, after every section.
        arrayList.add(new TitleItem(AppUtils.INSTANCE.getString2(R.string.service_center)));
        return arrayList;
    }
}
