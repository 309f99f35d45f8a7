/*
 * Shows a tools menu with three items: invoice, mortgage rate and exchange rate. Each item opens
 * its own activity through an explicit Intent. Every item ignores repeat clicks within one second,
 * and the shared title bar is set up without a back button.
 */
package com.drasatro.zhushou.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.res.ResourceIds;

import com.drasatro.zhushou.act.ActFangdai;
import com.drasatro.zhushou.act.ActFapiao;
import com.drasatro.zhushou.act.ActHuilv;

import java.lang.ref.WeakReference;

/**
 * 实用工具类
 *
 *
 */
public class ToolsFragment extends Fragment {

    /**
     * Set from getActivity() when the fragment is created. The open methods below use it as the Intent
     * context, so it must be set before any item is clicked.
     */
    Activity activity = null;
    private WeakHandler handler = null;
    // 此类不使用这个字段
    private static class WeakHandler extends Handler {
        /**
         * Holds the fragment weakly, so a queued message cannot keep it alive after it is
         * destroyed.
         */
        WeakReference<ToolsFragment> fragmentRef;

        WeakHandler(ToolsFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(final Message message) {
            ToolsFragment fragment = this.fragmentRef.get();
            // Messages are looked at only while the fragment still exists.
            if (fragment != null) {
                switch (message.what) {

                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The handler is created only once, even if onCreate runs again on the same instance.
        if (handler == null) {
            handler = new WeakHandler(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching; the fragment manager adds it to the container.
        View view = inflater.inflate(ResourceIds.Id.fragment_tools, container,
                false);
        // This is a top-level tab, so the shared title bar's back button is hidden.
        view.findViewById(ResourceIds.Drawable2.title_back).setVisibility(View.GONE);
        ((TextView)view.findViewById(ResourceIds.Drawable2.title_text)).setText(ResourceIds.StringRes.tools_title);

        // 发票认证事件
        view.findViewById(ResourceIds.Drawable2.invoice_item)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The last accepted click time is kept in the item's own tag. Example: a
                        // click at 2000 ms is accepted, one at 2700 ms is ignored, and one at 3100
                        // ms is accepted.
                        Long lastTime = (Long)view.getTag(ResourceIds.Drawable2.last_click_time);
                        if(lastTime == null || System.currentTimeMillis() - lastTime > 1000) {
                            view.setTag(ResourceIds.Drawable2.last_click_time, System.currentTimeMillis());
                            openInvoice();
                        }
                    }
                });

        // 房贷利率事件
        view.findViewById(ResourceIds.Drawable2.mortgage_item)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Long lastTime = (Long)view.getTag(ResourceIds.Drawable2.last_click_time);
                        if(lastTime == null || System.currentTimeMillis() - lastTime > 1000) {
                            view.setTag(ResourceIds.Drawable2.last_click_time, System.currentTimeMillis());
                            openMortgage();
                        }
                    }
                });

        // 汇率转换事件
        view.findViewById(ResourceIds.Drawable2.exchange_rate_item)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Long lastTime = (Long)view.getTag(ResourceIds.Drawable2.last_click_time);
                        if(lastTime == null || System.currentTimeMillis() - lastTime > 1000) {
                            view.setTag(ResourceIds.Drawable2.last_click_time, System.currentTimeMillis());
                            openExchangeRate();
                        }
                    }
                });

        return view;
    }

    private void openInvoice() {
        // All three open methods build an explicit Intent on the activity field, so they rely on
        // onCreate having set it.
        Intent intent = new Intent();
        intent.setClass(activity, ActFapiao.class);
        startActivity(intent);
    }

    private void openMortgage() {
        Intent intent = new Intent();
        intent.setClass(activity, ActFangdai.class);
        startActivity(intent);
    }

    private void openExchangeRate() {
        Intent intent = new Intent();
        intent.setClass(activity, ActHuilv.class);
        startActivity(intent);
    }
}
