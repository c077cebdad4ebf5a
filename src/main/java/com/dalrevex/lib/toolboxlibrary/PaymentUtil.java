/*
 * Money helpers on decimal strings: getFee multiplies an amount by a rate, and getRealAmt
 * subtracts a deduction. Both pass the result to DataUtils.formatPriceToString with two places.
 * Blank inputs become 0.00 or zero, while non-numeric text makes Double.parseDouble throw
 * NumberFormatException.
 */
package com.dalrevex.lib.toolboxlibrary;

public class PaymentUtil {

    /**
     * 获取手续费
     *
     * @param validAmount 有效交易金额
     * @param feeRate     手续费的费率
     */
    public static String getFee(String validAmount, String feeRate) {
        if (StringUtils.isBlank(validAmount)) {
            return "0.00";
        }
        if (StringUtils.isBlank(feeRate))
            return "0.00";

        // Adds half a cent before formatting, so 123.45 × 0.006 = 0.7407 becomes 0.7457.
        double value = Double.parseDouble(validAmount) * Double.parseDouble(feeRate) + 0.005;
        return DataUtils.formatPriceToString(value, 2);
    }

    /**
     * 获取手续费
     *
     * @param validAmount 有效交易金额
     * @param feeRate     手续费的费率
     */
    public static String getFee(String validAmount, double feeRate) {
        if (StringUtils.isBlank(validAmount)) {
            return "0.00";
        }
        double value = Double.parseDouble(validAmount) * feeRate + 0.005;
        return DataUtils.formatPriceToString(value, 2);
    }

    /**
     * 获取实际交易金额
     *
     * @param realAmount 实际交易金额，原始金额
     * @param deduction  预制扣减金额
     */
    public static String getRealAmt(String realAmount, String deduction) {
        // A blank amount or deduction counts as zero, so a blank amount with deduction 5 gives
        // about -4.999 before formatting.
        String real = "0.00";
        String dis = "0.00";
        if (!StringUtils.isBlank(realAmount)) {
            real = realAmount;
        }
        if (!StringUtils.isBlank(deduction)) {
            dis = deduction;
        }
        // Adds a tenth of a cent before formatting, so 100 − 0.3 becomes about 99.701.
        double val = Double.parseDouble(real) - Double.parseDouble(dis) + 0.001;
        return DataUtils.formatPriceToString(val, 2);
    }

    public static String getRealAmt(String realAmount, double deduction) {
        String real = "0.00";
        if (!StringUtils.isBlank(realAmount)) {
            real = realAmount;
        }
        double val = Double.parseDouble(real) - deduction + 0.001;
        return DataUtils.formatPriceToString(val, 2);
    }

}
