/*
 * Splits three amount strings into integer and decimal parts for display. splitAllAmounts formats
 * each of amountText, incomeText and expenseText to two fixed decimals and stores the pieces in
 * the matching Int and Decimal fields.
 */
package app.model;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 账单金额分割工具
 */
public class AmountSplitter {
    /**
     * These texts are the inputs and must be set before splitAllAmounts, which overwrites all six
     * part fields.
     */
    public String title;
    public String amountText;
    public String expenseText;
    public String incomeText;

    public String category;

    public String amountInt;
    public String amountDecimal;
    public String expenseInt;
    public String expenseDecimal;
    public String incomeInt;
    public String incomeDecimal;

    /**
     * Empty text gives "0" and ".00"; text that does not parse is kept whole as the integer part,
     * with an empty decimal part.
     */
    private void splitAmount(DecimalFormat format) {
        if (TextUtils.isEmpty(amountText)) {
            amountInt = "0";
            amountDecimal = ".00";
        } else {
            try {
                String formatted = format.format(Double.parseDouble(amountText));
                int idx = formatted.indexOf(".");
                amountInt = formatted.substring(0, idx);
                // The decimal part keeps its dot, e.g. "1234.5" formats to "1234.50" and splits
                // into "1234" and ".50", while "-3" gives "-3" and ".00".
                amountDecimal = formatted.substring(idx);
            } catch (Exception e) {
                amountInt = amountText;
                amountDecimal = "";
            }
        }
    }

    private void splitIncome(DecimalFormat format) {
        if (TextUtils.isEmpty(incomeText)) {
            incomeInt = "0";
            incomeDecimal = ".00";
        } else {
            try {
                String formatted = format.format(Double.parseDouble(incomeText));
                int idx = formatted.indexOf(".");
                incomeInt = formatted.substring(0, idx);
                incomeDecimal = formatted.substring(idx);
            } catch (Exception e) {
                incomeInt = incomeText;
                incomeDecimal = "";
            }
        }
    }

    private void splitExpense(DecimalFormat format) {
        if (TextUtils.isEmpty(expenseText)) {
            expenseInt = "0";
            expenseDecimal = ".00";
        } else {
            try {
                String formatted = format.format(Double.parseDouble(expenseText));
                int idx = formatted.indexOf(".");
                expenseInt = formatted.substring(0, idx);
                expenseDecimal = formatted.substring(idx);
            } catch (Exception e) {
                expenseInt = expenseText;
                expenseDecimal = "";
            }
        }
    }

    public void splitAllAmounts() {
        // Locale.US symbols guarantee '.' as the separator that the split methods search for. The
        // pattern has no grouping, so a large value comes out as "1234567.00" with no commas.
        DecimalFormat format = new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.US));
        splitAmount(format);
        splitIncome(format);
        splitExpense(format);
    }
}
