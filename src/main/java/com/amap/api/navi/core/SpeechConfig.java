/*
 * Process-wide speech settings held in public static fields: a debug flag, two encoded strings, a
 * mode defaulting to 1, and an enabled flag with accessors.
 */
package com.amap.api.navi.core;

/**
 * <p>
 * 语音播报相关的静态配置
 * </p>
 *
 */
public final class SpeechConfig {
    public static boolean debug;
    public static String primaryEncoded = "YTFRBSW13N3dRNUI2R0N5TA==";
    public static String secondaryEncoded = "OY1h0UUt6MlFPenZUV1E3ZUZ3c29hS3VaQTBTUWpD";
    public static int mode = 1;
    public static boolean enabled;

    public static void setEnabled(boolean enable) {
        SpeechConfig.enabled = enable;
    }

    public static boolean isEnabled() {
        return SpeechConfig.enabled;
    }

}
