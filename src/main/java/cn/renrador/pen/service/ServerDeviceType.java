/*
 * Maps the integer device type exchanged with the server to a constant by ordinal, and answers
 * family questions from two fixed sets.
 */
package cn.renrador.pen.service;

import java.util.EnumSet;

/**
 * 设备类型，数值即序号（TOUCH 为 0，未知数值也按 TOUCH）。
 * Elite Plus：checkDevice 所列的十二种，加上用 Elite Plus 尺寸的 T7P、T7P_NEW；
 * Elite：Elite Plus 各型，加上用 VALUE_ELITE_* 尺寸的一组；
 * 反向：文件中未点名反向型号，取 _NEW 改版（T7E_NEW、T7P_NEW）为反向。
 */
public enum ServerDeviceType {
    /**
     * Declaration order is the numeric value: T9A is 1, T7E is 23 and P1 is 45, so inserting or
     * moving a constant renumbers every later one.
     */
    TOUCH,
    T9A, T9A_EN, T9W, T9W_TY, T9E, J0_T9, T8A, T9B_YD, T9B_YD2, T8B, T8C, J0_A4_P,
    T8S, T9_J0, J0_A4, TEST,
    T7P, T7P_NEW,
    ELITE_XINYUAN, J0_A5, X8E_A5, X8,
    T7E, T7E_NEW, J7E, T7E_HFHH, P1_CX_M3, S1_DE, W7, C7,
    T7_TS, T7_LW, T7_CY, T7, T7_A, T7_HI, T7B_HF, J7B_HF, J7B, J7B_ZY,
    P7, S7_JD, S7_SD, S7_JD_M3, P1;

    private static final EnumSet<ServerDeviceType> ELITE_PLUS = EnumSet.of(
            J0_A4_P, T9A, T9A_EN, T9W, T9W_TY, T9E, J0_T9, T8A, T8B, T8C, T9B_YD, T9B_YD2,
            T7P, T7P_NEW);

    private static final EnumSet<ServerDeviceType> ELITE = EnumSet.of(
            T7E, T7E_NEW, J7E, T7E_HFHH, P1_CX_M3, S1_DE, W7, C7,
            T7_TS, T7_LW, T7_CY, T7, T7_A, T7_HI, T7B_HF, J7B_HF, J7B, J7B_ZY);

    public static ServerDeviceType toDeviceType(int value) {
        ServerDeviceType[] types = values();
        // Negative values, and 46 or more (46 is the count of constants), fall back to TOUCH.
        if (value < 0 || value >= types.length) {
            return TOUCH;
        }
        return types[value];
    }

    public boolean isElitePlus() {
        return ELITE_PLUS.contains(this);
    }

    public boolean isElite() {
        // Types in neither set, such as TOUCH, T8S or P1, are neither Elite nor Elite Plus.
        return isElitePlus() || ELITE.contains(this);
    }

    public boolean isReverse() {
        return this == T7E_NEW || this == T7P_NEW;
    }
}
