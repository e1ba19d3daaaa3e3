/*
 * Binds each StatisticalVO to one inflated item with six text views, using a holder created with
 * the view and stored as its tag for reuse when the list recycles it. Every text is built from
 * fixed labels plus the bean's string fields. The fields pass through helpers that show empty
 * values as "0". The statistics type given at construction picks the same title for every row.
 */
package com.solvelin.fxbk.module.my.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.my.bean.StatisticalVO;

import java.util.List;

/**
 * 推广订单统计: one block per StatisticalVO with paid, settled and received orders (total, platform
 * friends, own promotion), the settled commission per platform and the update times.
 * statisticsType "1" is by month, "2" by day, "3" the running total.
 */
public class StatisticalAdapter extends BaseAdapter {

    private Context mContext;
    private List<StatisticalVO> mBeans;
    private String mStatisticsType;

    public StatisticalAdapter(Context context, List<StatisticalVO> beans, String statisticsType) {
        this.mContext = context;
        this.mBeans = beans;
        this.mStatisticsType = statisticsType;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows; getItem and getView index the list directly and are only
        // reached for positions below this count.
        return mBeans == null ? 0 : mBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_statistical_data, null);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_item_statistical_title);
            holder.tv_payment = (TextView) view.findViewById(R.id.tv_item_statistical_payment);
            holder.tv_settlement = (TextView) view.findViewById(R.id.tv_item_statistical_settlement);
            holder.tv_confirm = (TextView) view.findViewById(R.id.tv_item_statistical_confirm);
            holder.tv_platform = (TextView) view.findViewById(R.id.tv_item_statistical_platform);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_item_statistical_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        StatisticalVO item = mBeans.get(position);
        String title;
        // Calling equals on the literal keeps a null type safe; any type other than "1" or "2",
        // null included, gets the running-total title.
        if ("1".equals(mStatisticsType)) {
            title = "按月统计";
        } else if ("2".equals(mStatisticsType)) {
            title = "按日统计";
        } else {
            title = "累计统计";
        }
        holder.tv_title.setText(title + "  累计人数 " + orZero(item.AllyNum) + "  平台好友 " + orZero(item.FriendsNum));
        // The call binds before +, so trim applies only to the last row's string and removes just
        // its trailing newline; the block ends without a blank line.
        holder.tv_payment.setText("已付款\n"
                + row("累计", item.AllyPaymentNum, "预估佣金", item.AllyPaymentCommission)
                + row("平台好友", item.FriendsPaymentNum, "预估佣金", item.FriendsPaymentCommission)
                + row("我的推广", item.ExtensionPaymentNum, "预估佣金", item.ExtensionPaymentCommission).trim());
        holder.tv_settlement.setText("已结算\n"
                + row("累计", item.AllySettlementNum, "实际结算", item.AllySettlementCommission)
                + row("平台好友", item.FriendsSettlementNum, "佣金", item.FriendsSettlementCommission)
                + row("我的推广", item.ExtensionSettlementNum, "佣金", item.ExtensionSettlementCommission).trim());
        holder.tv_confirm.setText("已确认收货\n"
                + row("累计", item.AllyConfirmGoodsNum, "实际结算", item.AllyConfirmGoodsCommission)
                + row("平台好友", item.FriendsConfirmGoodsNum, "预估佣金", item.FriendsConfirmGoodsCommission)
                + row("我的推广", item.ExtensionConfirmGoodsNum, "预估佣金", item.ExtensionConfirmGoodsCommission).trim());
        holder.tv_platform.setText("各平台已结算（累计/平台好友/我的推广）\n"
                + platform("淘宝", item.AllyTaoBaoSettlementCommission, item.FriendsTaoBaoSettlementCommission, item.ExtensionTaoBaoSettlementCommission)
                + platform("京东", item.AllyJDSettlementCommission, item.FriendsJDSettlementCommission, item.ExtensionJDSettlementCommission)
                + platform("拼多多", item.AllyPDDSettlementCommission, item.FriendsPDDSettlementCommission, item.ExtensionPDDSettlementCommission)
                + platform("帅帅买", item.AllySSMSettlementCommission, item.FriendsSSMSettlementCommission, item.ExtensionSSMSettlementCommission).trim());
        // Null times print as empty text, not as "0" as in orZero, so an absent time leaves the
        // label alone.
        holder.tv_time.setText("预估更新时间 " + (item.PaymentTime == null ? "" : item.PaymentTime)
                + "\n结算更新时间 " + (item.SettlementTime == null ? "" : item.SettlementTime));
        return view;
    }

    /**
     * Example: num "12" and money null give the name, two spaces, "12单", two spaces, the money
     * label, a space, "0" and a newline.
     */
    private String row(String name, String num, String moneyName, String money) {
        return name + "  " + orZero(num) + "单  " + moneyName + " " + orZero(money) + "\n";
    }

    /**
     * The three values follow the header's order (total, platform friends, own promotion); ally
     * "5.20" with the other two null gives "5.20 / 0 / 0".
     */
    private String platform(String name, String ally, String friends, String extension) {
        return name + "  " + orZero(ally) + " / " + orZero(friends) + " / " + orZero(extension) + "\n";
    }

    /**
     * Fields the server left out are null; they show as 0.
     */
    private String orZero(String value) {
        // isEmpty covers both null and "", so an empty string also shows 0.
        return TextUtils.isEmpty(value) ? "0" : value;
    }

    /**
     * Holds the six text views looked up once per inflated item, so rebinding a recycled view
     * skips findViewById.
     */
    class ViewHolder {
        TextView tv_title, tv_payment, tv_settlement, tv_confirm, tv_platform, tv_time;
    }
}
