package com.dalrevex.lib.toolboxlibrary;

public class PaymentUtil {

    /**
     * 获取手续费
     *
     * @param validamt  有效交易金额
     * @param fixedcutr 手续费的费率
     */
    public static String getFee(String validamt, String fixedcutr) {
        if (StringUtils.isBlank(validamt)) {
            return "0.00";
        }
        // A blank rate means no fee.
        if (StringUtils.isBlank(fixedcutr))
            return "0.00";

        // The added 0.005 rounds half up, if formatPriceToString truncates: 100 × 0.006 = 0.6
        // gives 0.605, shown as "0.60". A non-numeric amount throws NumberFormatException.
        double value = Double.parseDouble(validamt) * Double.parseDouble(fixedcutr) + 0.005;
        String fmtStr = DataUtils.formatPriceToString(value, 2);
        return fmtStr;
    }

    /**
     * 获取手续费
     *
     * @param validamt  有效交易金额
     * @param fixedcutr 手续费的费率
     */
    public static String getFee(String validamt, double fixedcutr) {
        if (StringUtils.isBlank(validamt)) {
            return "0.00";
        }
        double value = Double.parseDouble(validamt) * fixedcutr + 0.005;
        String fmtStr = DataUtils.formatPriceToString(value, 2);
        return fmtStr;
    }

    /**
     * 获取实际交易金额
     *
     * @param realamt  实际交易金额，原始金额
     * @param disfixed 预制扣减金额
     */
    public static String getRealAmt(String realamt, String disfixed) {
        String real = "0.00";
        String dis = "0.00";
        if (!StringUtils.isBlank(realamt)) {
            real = realamt;
        }
        if (!StringUtils.isBlank(disfixed)) {
            dis = disfixed;
        }
        // The added 0.001 only absorbs double error such as 0.29999… before cutting to two places;
        // it is not half-up rounding. With blank inputs the amount is 0, e.g. 10.00 with a blank
        // deduction gives "10.00".
        double val = Double.parseDouble(real) - Double.parseDouble(dis) + 0.001;
        String fmtStr = DataUtils.formatPriceToString(val, 2);
        return fmtStr;
    }

    public static String getRealAmt(String realamt, double disfixed) {
        String real = "0.00";
        if (!StringUtils.isBlank(realamt)) {
            real = realamt;
        }
        // The result can be negative when the deduction exceeds the amount.
        double val = Double.parseDouble(real) - disfixed + 0.001;
        String fmtStr = DataUtils.formatPriceToString(val, 2);
        return fmtStr;
    }

}
