/*
 * Shows two repayment plans for a combined provident fund and commercial loan: equal monthly
 * installments and equal principal. onCreate reads the six extras, scales the amounts by 10000 and
 * looks up the labels, then calls the two show methods. Those methods must run after the labels
 * are assigned because they write to them. Each plan computes the two loans separately with their
 * own rates and adds the results.
 */
package com.drasatro.zhushou.act;

import app.res.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.text.DecimalFormat;

public class ActFangdaiResult extends BaseActivity {

    Float totalAmount;
    Integer years;
    Float gjjRate;
    Float commercialRate;
    Float gjjLoan;
    Float commercialLoan;
    TextView totalAmountLabel;
    TextView monthCountLabel;
    TextView monthlyPaymentLabel;
    TextView interestDifferenceLabel;
    TextView totalRepaymentLabel;


    TextView loanTotalLabel;
    TextView termLabel;
    TextView firstMonthPaymentLabel;
    TextView totalInterestLabel;
    TextView grandTotalLabel;
    TextView monthlyDecreaseLabel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fangdai_result);

        findViewById(R.id.return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.fangdai_result_title);
        Intent it = getIntent();
        // A missing extra reads as 0.
        totalAmount = it.getFloatExtra("total", 0);
        years = it.getIntExtra("year", 0);
        gjjRate = it.getFloatExtra("gjjlv", 0);
        commercialRate = it.getFloatExtra("sdlv", 0);
        gjjLoan = it.getFloatExtra("gjj", 0);
        commercialLoan = it.getFloatExtra("sd", 0);
        // Amounts arrive in units of ten thousand and are converted to base units here; for
        // example, an entered 1 becomes 10000.
        totalAmount *= 10000;
        commercialLoan *= 10000;
        gjjLoan *= 10000;

        totalAmountLabel = findViewById(R.id.tv_dkze);
        monthCountLabel = findViewById(R.id.tv_hksc);
        monthlyPaymentLabel = findViewById(R.id.tv_zdhke);
        interestDifferenceLabel = findViewById(R.id.tv_zdhkyce);
        totalRepaymentLabel = findViewById(R.id.tv_lxze);

        loanTotalLabel = findViewById(R.id.tv_dk_total);
        termLabel = findViewById(R.id.tv_term);
        firstMonthPaymentLabel = findViewById(R.id.tv_first_amount);

        totalInterestLabel = findViewById(R.id.tv_lx_amount);
        grandTotalLabel = findViewById(R.id.tv_amount);

        monthlyDecreaseLabel = findViewById(R.id.tv_zdhkce);


        showEqualInstallmentResult();
        showEqualPrincipalResult();



    }

    private void showEqualPrincipalResult() {
        // Equal principal uses n = years·12 months and a monthly rate r = rate/100/12. Principal
        // P/n is repaid each month, the first month's interest is P·r, and each month's interest
        // falls by (P/n)·r as the principal shrinks.
        double gjjMonthlyPrincipal = gjjLoan / years / 12;
        double gjjFirstMonthInterest = gjjLoan * gjjRate / 100.0 / 12;
        double gjjMonthlyChange = gjjMonthlyPrincipal * gjjRate / 100.0 / 12;
        // Interest forms an arithmetic series from P·r down to (P/n)·r in the last month, so its
        // sum is (first + last)·n/2. For example, P = 10000 over 1 year at 12% gives 100 first,
        // 8.33 last, and (100 + 8.33)·12/2 = 650.
        double gjjTotalInterest = (gjjFirstMonthInterest + gjjMonthlyChange) * years * 12 / 2;
        double gjjTotalAmount = gjjLoan + gjjTotalInterest;

        double commercialMonthlyPrincipal = commercialLoan / years / 12;
        double commercialFirstMonthInterest = commercialLoan * commercialRate / 100.0 / 12;
        double commercialMonthlyChange = commercialMonthlyPrincipal * commercialRate / 100.0 / 12;
        double commercialTotalInterest = (commercialFirstMonthInterest + commercialMonthlyChange) * years * 12 / 2;
        double commercialTotalAmount = commercialLoan + commercialTotalInterest;
        DecimalFormat df = new DecimalFormat("##0.00");
        loanTotalLabel.setText(getString(R.string.dollar_amount, df.format(totalAmount)));
        termLabel.setText(getString(R.string.month, years * 12 + ""));
        // Only the first month's payment is shown. Later payments drop each month by the amount
        // shown on monthlyDecreaseLabel.
        firstMonthPaymentLabel.setText(getString(R.string.dollar_amount, df.format(gjjMonthlyPrincipal + gjjFirstMonthInterest + (commercialMonthlyPrincipal + commercialFirstMonthInterest))));
        totalInterestLabel.setText(getString(R.string.dollar_amount, df.format(gjjTotalInterest + commercialTotalInterest)));
        grandTotalLabel.setText(getString(R.string.dollar_amount, df.format(gjjTotalAmount + commercialTotalAmount)));
        monthlyDecreaseLabel.setText(getString(R.string.decreasing, df.format(gjjMonthlyChange + commercialMonthlyChange)));
    }

    private void showEqualInstallmentResult() {
        // The annuity formula per loan is P·r·(1+r)^n / ((1+r)^n − 1), with r = rate/100/12 and n
        // = years·12. For example, P = 10000, r = 0.01 and n = 12 give about 888.49. A loan of 0
        // with a nonzero rate adds 0, while a rate of 0 makes that term 0/0, so the payment
        // becomes NaN.
        double monthlyPayment = gjjLoan * gjjRate / 100.0 / 12 * Math.pow(1 + gjjRate / 100.0 / 12, years * 12) / (Math.pow(1 + gjjRate / 100.0 / 12, years * 12) - 1)
                + commercialLoan * commercialRate / 100.0 / 12 * Math.pow(1 + commercialRate / 100.0 / 12, years * 12) / (Math.pow(1 + commercialRate / 100.0 / 12, years * 12) - 1);
        // The total repaid is the monthly payment times n. With the example above, 888.49 × 12 ≈
        // 10661.86, so the difference shown is about 661.86.
        double totalRepayment = years * monthlyPayment * 12;
        // Computed against the sum of the gjj and commercial loans, which may be less than the total.
        double interestDiff = totalRepayment - (gjjLoan + commercialLoan);

        DecimalFormat df = new DecimalFormat("##0.00");
        totalAmountLabel.setText(getString(R.string.dollar_amount, df.format(totalAmount)));
        monthCountLabel.setText(getString(R.string.month, years * 12 + ""));
        monthlyPaymentLabel.setText(getString(R.string.dollar_amount, df.format(monthlyPayment)));
        interestDifferenceLabel.setText(getString(R.string.dollar_amount, df.format(interestDiff)));
        totalRepaymentLabel.setText(getString(R.string.dollar_amount, df.format(totalRepayment)));
    }
}
