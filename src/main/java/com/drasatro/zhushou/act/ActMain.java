/*
 * Hosts four tab fragments in one container and switches between them on tab clicks, opens the
 * bookkeeping screen from an add button, and needs two back presses within two seconds to exit.
 * onCreate builds the fragment list in tab order (bill, statistics, tools, mine), gives each tab a
 * TabClickListener with its index, and clicks the first tab so it shows at start. A tab click
 * recolors the tab bar through updateTabColors, then selectTab swaps the container's fragment.
 * handleBackPress sets exitPending, and MainHandler clears it when the delayed message 31 arrives.
 */
package com.drasatro.zhushou.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.res.ResourceIds;

import com.drasatro.common.utils.PermissionUtils;
import com.drasatro.common.utils.ToastUtils;
import com.drasatro.zhushou.fragment.BillFragment;
import com.drasatro.zhushou.fragment.MineFragment;
import com.drasatro.zhushou.fragment.StatisticsFragment;
import com.drasatro.zhushou.fragment.ToolsFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ActMain extends BaseFragmentActivity
{

    /**
     * True during the two-second window after a first back press; a second press in that window
     * finishes the activity.
     */
    private boolean exitPending = false;

    private MainHandler handler;

    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Index of the fragment last committed to the container; used to restore the tab colors when a
     * click hits a fragment that is already added.
     */
    private int currentTab = 0;

    /**
     * An index at or past the list size does nothing. replace removes whatever fragment the
     * container held, so clicking the tab already shown finds its fragment added and skips the
     * transaction.
     */
    private void selectTab(int tabIndex)
    {
        if (tabIndex < fragments.size())
        {
            Fragment fragment = fragments.get(tabIndex);

            if (fragment.isAdded())
            {
                updateTabColors(currentTab);// 恢复未执行的tab选择
                return;
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.replace(ResourceIds.Drawable2.main_container, fragment);

            transaction.commit();

            currentTab = tabIndex;
        }
    }

    /**
     * One instance per tab, holding that tab's index; the click recolors first and then swaps the
     * fragment.
     */
    class TabClickListener implements View.OnClickListener
    {

        private int tabIndex;

        TabClickListener(int tabIndex)
        {
            this.tabIndex = tabIndex;
        }

        @Override
        public void onClick(View view)
        {
            updateTabColors(tabIndex);// 改变颜色
            selectTab(tabIndex);// 显示
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.Id.act_main);


        PermissionUtils.isPermissionGranted(this);


        // The handler is created only if none exists yet, and must exist before handleBackPress
        // posts to it.
        if (handler == null)
            handler = new ActMain.MainHandler(this);

        final View billTab = findViewById(ResourceIds.Drawable2.tab_bill);
        final View statTab = findViewById(ResourceIds.Drawable2.tab_stat);
        final View toolsTab = findViewById(ResourceIds.Drawable2.tab_tools);
        final View mineTab = findViewById(ResourceIds.Drawable2.tab_mine);
        View addBillButton = findViewById(ResourceIds.Drawable2.btn_add_bill);// 记账


        // The order of these adds defines the indices 0 to 3 used by the tab listeners and
        // updateTabColors.
        Fragment billFragment = new BillFragment();
        fragments.add(billFragment);

        Fragment statFragment = new StatisticsFragment();
        fragments.add(statFragment);

        Fragment toolsFragment = new ToolsFragment();
        fragments.add(toolsFragment);

        Fragment mineFragment = new MineFragment();
        fragments.add(mineFragment);

        billTab.setOnClickListener(this.new TabClickListener(0));// 记账本
        statTab.setOnClickListener(this.new TabClickListener(1));// 统计
        toolsTab.setOnClickListener(this.new TabClickListener(2));
        mineTab.setOnClickListener(this.new TabClickListener(3));


        addBillButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 防止快速点击,快速点击产生两个页面
                Object tag = v.getTag(ResourceIds.Drawable2.tag_click_time);
                if (tag != null)
                {
                    long lastClickTime = (Long) tag;
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime < 1000)
                        return;
                }

                // The time is stored only for accepted clicks, so the window is measured from the
                // last screen actually opened.
                v.setTag(ResourceIds.Drawable2.tag_click_time, System.currentTimeMillis());

                Intent intent = new Intent();
                intent.setClass(ActMain.this, ActJizhang.class);
                startActivity(intent);

                ActMain.this.overridePendingTransition(ResourceIds.Integer.slide_in_bottom, ResourceIds.Integer.hold);
            }
        });

        // Runs tab 0's listener so the bill fragment and its highlighted colors appear at start.
        billTab.performClick();


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // 按两次方可退出
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back never reaches super.onKeyDown, so the activity only leaves through
            // handleBackPress.
            handleBackPress();

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Recolors all four tab labels and icons so only the tab at tabIndex looks selected; an index
     * outside 0 to 3 matches no case and changes nothing.
     */
    public void updateTabColors(int tabIndex)
    {
        int color = getResources().getColor(ResourceIds.Color2.text_selected);
        int grey = getResources().getColor(ResourceIds.Color2.text_normal);

        TextView tvBill = findViewById(ResourceIds.Drawable2.tab_bill_text);
        TextView tvStat = findViewById(ResourceIds.Drawable2.tab_stat_text);
        TextView tvTool = findViewById(ResourceIds.Drawable2.tab_tools_text);
        TextView tvMine = findViewById(ResourceIds.Drawable2.tab_mine_text);

        ImageView billIcon = findViewById(ResourceIds.Drawable2.tab_bill_icon);// 记账本
        ImageView statIcon = findViewById(ResourceIds.Drawable2.tab_stat_icon);
        ImageView toolsIcon = findViewById(ResourceIds.Drawable2.tab_tools_icon);

        ImageView mineIcon = findViewById(ResourceIds.Drawable2.tab_mine_icon);

        // One row per tab in list order: column 0 is the normal icon, column 1 the selected one.
        int[][] tabIcons = {
                {ResourceIds.Dimen.tab_bill_normal, ResourceIds.Dimen.tab_bill_selected},
                {ResourceIds.Dimen.tab_stat_normal, ResourceIds.Dimen.tab_stat_selected},
                {ResourceIds.Dimen.tab_tools_normal, ResourceIds.Dimen.tab_tools_selected},
                {ResourceIds.Dimen.tab_mine_normal, ResourceIds.Dimen.tab_mine_selected}
        };

        switch (tabIndex)
        {
            case 0:
            {
                tvBill.setTextColor(color);
                tvStat.setTextColor(grey);
                tvTool.setTextColor(grey);
                tvMine.setTextColor(grey);

                billIcon.setImageResource(tabIcons[0][1]);
                statIcon.setImageResource(tabIcons[1][0]);
                toolsIcon.setImageResource(tabIcons[2][0]);
                mineIcon.setImageResource(tabIcons[3][0]);
            }
            break;
            case 1:
            {
                tvBill.setTextColor(grey);
                tvStat.setTextColor(color);
                tvTool.setTextColor(grey);
                tvMine.setTextColor(grey);

                billIcon.setImageResource(tabIcons[0][0]);
                statIcon.setImageResource(tabIcons[1][1]);
                toolsIcon.setImageResource(tabIcons[2][0]);
                mineIcon.setImageResource(tabIcons[3][0]);
            }
            break;
            case 2:
            {
                tvBill.setTextColor(grey);
                tvStat.setTextColor(grey);
                tvTool.setTextColor(color);
                tvMine.setTextColor(grey);

                billIcon.setImageResource(tabIcons[0][0]);
                statIcon.setImageResource(tabIcons[1][0]);
                toolsIcon.setImageResource(tabIcons[2][1]);
                mineIcon.setImageResource(tabIcons[3][0]);
            }
            break;
            case 3:
            {
                tvBill.setTextColor(grey);
                tvStat.setTextColor(grey);
                tvTool.setTextColor(grey);
                tvMine.setTextColor(color);

                billIcon.setImageResource(tabIcons[0][0]);
                statIcon.setImageResource(tabIcons[1][0]);
                toolsIcon.setImageResource(tabIcons[2][0]);
                mineIcon.setImageResource(tabIcons[3][1]);
            }
            break;
        }


    }

    /**
     * Example: a press at time t sets the flag, shows a toast and posts message 31 for t+2000 ms;
     * a second press before then finishes the activity, and a later press starts the window again.
     */
    private void handleBackPress()
    {
        // 连点两次退出
        if (exitPending)
            finish();
        else
        {
            exitPending = true;
            ToastUtils.showToastRes(ActMain.this, ResourceIds.StringRes.press_again_to_exit);

            handler.sendEmptyMessageDelayed(31, 2000);
        }

    }

    /**
     * Static with a weak reference, so pending messages don't keep the activity reachable; a
     * message arriving after the activity is collected is dropped.
     */
    private static class MainHandler extends Handler
    {

        WeakReference<ActMain> activityRef;

        public MainHandler(ActMain activity)
        {
            activityRef = new WeakReference<ActMain>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            ActMain activity = activityRef.get();
            if (activity == null)
                return;

            switch (msg.what)
            {

                // The two-second window has expired, so the next back press starts over with the
                // toast.
                case 31: // 两次按退出计时
                    activity.exitPending = false;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {

        super.onActivityResult(requestCode, resultCode, intent);
    }

}
