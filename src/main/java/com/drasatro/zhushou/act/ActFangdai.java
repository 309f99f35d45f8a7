/*
 * Collects mortgage inputs: total loan, years, provident fund amount and rate, and commercial
 * amount and rate. It fills defaults for blank fields, validates and caps the values, writes the
 * final values back into the fields, and passes them as extras to ActFangdaiResult. All of this
 * runs in one pass in the save button's listener, which stops at the first bad field with a toast.
 * Amounts are in units that ActFangdaiResult multiplies by 10000.
 */
package com.drasatro.zhushou.act;

import app.res.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.drasatro.common.utils.ToastUtils;

import java.text.DecimalFormat;

public class ActFangdai extends BaseActivity {


    EditText totalPriceField;
    EditText yearsField;
    EditText gjjField;
    EditText gjjRateField;
    EditText commercialField;
    EditText commercialRateField;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fangdai);
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.fangdai_title);

        findViewById(R.id.return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        totalPriceField = findViewById(R.id.et_sydk);
        yearsField = findViewById(R.id.et_dkqx);
        gjjField = findViewById(R.id.et_gjjdkje);
        gjjRateField = findViewById(R.id.et_gjjlv);
        commercialField = findViewById(R.id.et_sydkje);
        commercialRateField = findViewById(R.id.et_sdlv);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps within one second of the last accepted calculation are ignored. The tag is
                // stamped only after a result screen has started, so rejected input never blocks
                // the next tap.
                Long lastClickTime = (Long) v.getTag(R.id.tag_first);
                if (lastClickTime != null && System.currentTimeMillis() - lastClickTime <= 1000) {
                    return;
                }

                String strTotalPrice = totalPriceField.getText().toString();
                String strYears = yearsField.getText().toString();
                String strGjj = gjjField.getText().toString();
                String strGjjRate = gjjRateField.getText().toString();
                String strSd = commercialField.getText().toString();
                String strSdRate = commercialRateField.getText().toString();
                // Only the total is required; every other field has a default or is derived from
                // the others.
                if (TextUtils.isEmpty(strTotalPrice)) {
                    ToastUtils.showToastRes(ActFangdai.this, R.string.input_error);
                    return;
                }
                Float totalPrice = null;
                try {
                    totalPrice = Float.parseFloat(strTotalPrice);
                } catch (Exception e) {
                    ToastUtils.showToastRes(ActFangdai.this, R.string.input_error);
                    return;
                }
                if (TextUtils.isEmpty(strYears)) {
                    // A blank term defaults to 30 years. Zero or negative years are rejected,
                    // which keeps the divisions by years in ActFangdaiResult away from zero.
                    strYears = "30";
                }
                Integer years = null;
                try {
                    years = Integer.parseInt(strYears);
                    if (years <= 0) {
                        ToastUtils.showToastRes(ActFangdai.this, R.string.input_error);
                        return;
                    }
                } catch (Exception e) {
                    ToastUtils.showToastRes(ActFangdai.this, R.string.input_error);
                    return;
                }
                // Without a provident fund loan the whole total is taken as the commercial loan
                if (TextUtils.isEmpty(strGjj)) {
                    strGjj = "0";
                    strSd = strTotalPrice;
                }
                Float gjj = null;
                try {
                    gjj = Float.parseFloat(strGjj);
                    // A provident fund amount above the total is rejected, and a value that fails
                    // to parse shows the same message.
                    if (gjj > totalPrice) {
                        ToastUtils.showToastRes(ActFangdai.this, R.string.gjj_exceeds_total);
                        return;
                    }
                } catch (Exception e) {
                    ToastUtils.showToastRes(ActFangdai.this, R.string.gjj_exceeds_total);
                    return;
                }

                if (TextUtils.isEmpty(strSd)) {
                    // A blank commercial amount takes the rest of the total as
                    // String.valueOf(float). For example, a total of 100 and a gjj of 40 give
                    // "60.0", which is later written back to the field.
                    strSd = String.valueOf(totalPrice - gjj);
                }
                Float sd = null;
                try {
                    sd = Float.parseFloat(strSd);
                } catch (Exception e) {
                    ToastUtils.showToastRes(ActFangdai.this, R.string.sd_input_error);
                    return;
                }
                // The commercial amount is capped at what is left of the total. For example, a
                // total of 100, a gjj of 40 and a commercial amount of 80 become 60, written back
                // as "60" by the ##0 pattern. A smaller commercial amount is kept, so the two
                // loans can sum to less than the total.
                if (sd > totalPrice - gjj) {
                    sd = totalPrice - gjj;
                    strSd = new DecimalFormat("##0").format(sd);
                }
                if (TextUtils.isEmpty(strGjjRate)) {
                    // Both rates default to 3.25 percent per year when blank; ActFangdaiResult
                    // divides them by 100 and by 12.
                    strGjjRate = "3.25";
                }
                Float gjjRate = null;
                try {
                    gjjRate = Float.parseFloat(strGjjRate);
                } catch (Exception e) {
                    ToastUtils.showToastRes(ActFangdai.this, R.string.input_error);
                    return;
                }
                if (TextUtils.isEmpty(strSdRate)) {
                    strSdRate = "3.25";
                }
                Float sdRate = null;
                try {
                    sdRate = Float.parseFloat(strSdRate);
                } catch (Exception e) {
                    ToastUtils.showToastRes(ActFangdai.this, R.string.input_error);
                    return;
                }
                // Writing the resolved values back lets the user see which defaults and which
                // capped amount were used.
                yearsField.setText(strYears);
                gjjField.setText(strGjj);
                gjjRateField.setText(strGjjRate);
                commercialField.setText(strSd);
                commercialRateField.setText(strSdRate);
                Intent it = new Intent();
                it.setClass(ActFangdai.this, ActFangdaiResult.class);
                // These keys must match those ActFangdaiResult reads: total, year, gjj, gjjlv, sd
                // and sdlv.
                it.putExtra("total", totalPrice);
                it.putExtra("year", years);
                it.putExtra("gjj", gjj);
                it.putExtra("gjjlv", gjjRate);
                it.putExtra("sd", sd);
                it.putExtra("sdlv", sdRate);

                startActivity(it);

                v.setTag(R.id.tag_first, System.currentTimeMillis());

            }
        });

    }




}
