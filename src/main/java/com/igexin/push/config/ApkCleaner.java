/*
 * Builds a fixed set of dash-separated string keys under the shared prefix "dim-2-", grouped into
 * two nested holder classes. Each key is computed once by string concatenation when its holder
 * class is initialized, so later changes to prefix or a stem don't alter keys already built.
 */
package com.igexin.push.config;

public final class ApkCleaner {

    /**
     * Shared root of every key below. Being non-final, it isn't a compile-time constant, so a
     * nested class reading it triggers this class's initialization first.
     */
    static String prefix = "dim-2-";

    public static final class LevelOneKeys {
        // 一级key 根据规则统一设置成dim-2-1-x-#
        static String key1 = prefix + "1-";
        /**
         * Yields "dim-2-1-1-1": the stem plus the two-part suffix.
         */
        static String key1_1 = key1 + "1-1";
        static String key1_2 = key1 + "1-2";
        static String key1_3 = key1 + "1-3";
        static String key1_4 = key1 + "1-4";

        static String key2_1 = key1 + "2-1";
        static String key2_2 = key1 + "2-2";
        static String key2_3 = key1 + "2-3";
        static String key2_4 = key1 + "2-4";

        static String key3_1 = key1 + "3-1";

        static String key4_1 = key1 + "4-1";

        static String key5_1 = key1 + "5-1";
        static String key6_1 = key1 + "6-1";
        static String key6_2 = key1 + "6-2";
        static String key6_3 = key1 + "6-3";
        static String key6_4 = key1 + "6-4";
        static String key7_1 = key1 + "7-1";
        static String key8_1 = key1 + "8-1";
        static String key9_1 = key1 + "9-1";
        /**
         * Two-digit group numbers just extend the string, e.g. "dim-2-1-10-1"; nothing pads or
         * sorts them.
         */
        static String key10_1 = key1 + "10-1";
        static String key11_1 = key1 + "11-1";
        static String key12_1 = key1 + "12-1";
        static String key13_1 = key1 + "13-1";

        static String key14_1 = key1 + "14-1";

        static String key15_1 = key1 + "15-1";

        static String key16_1 = key1 + "16-1";
        static String key16_2 = key1 + "16-2";

        static String key17_1 = key1 + "17-1";
        static String key17_2 = key1 + "17-2";
        static String key17_3 = key1 + "17-3";
        static String key17_4 = key1 + "17-4";

        static String key18_1 = key1 + "18-1";
        static String key18_2 = key1 + "18-2";
        static String key18_3 = key1 + "18-3";
        static String key18_4 = key1 + "18-4";
        static String key19_1 = key1 + "19-1";

        static String key20_1 = key1 + "20-1";

        static String key21_1 = key1 + "21-1";
        static String key21_2 = key1 + "21-2";
        static String key21_3 = key1 + "21-3";
        static String key21_4 = key1 + "21-4";
        static String key22_1 = key1 + "22-1";

    }

    public static final class LevelThreeKeys {
        // key 根据规则统一设置成dim-2-x-x-#
        static String key2 = prefix + "2-";
        static String key1_1 = key2 + "1-1";
        static String key2_1 = key2 + "2-1";
        /**
         * Yields "dim-2-2-3-1", distinct from key3_1_1 below despite the similar names.
         */
        static String key3_1 = key2 + "3-1";

        /**
         * Unlike the keys above, these are public and built straight from prefix rather than a
         * stem, giving "dim-2-3-1-1" for this one.
         */
        public static String key3_1_1 = prefix + "3-1-1";
        public static String key3_1_2 = prefix + "3-1-2";

        public static String key3_2_1 = prefix + "3-2-1";
        public static String key3_2_2 = prefix + "3-2-2";

        public static String key3_3_1 = prefix + "3-3-1";
        public static String key3_3_2 = prefix + "3-3-2";

        public static String key3_4_1 = prefix + "3-4-1";
        public static String key3_4_2 = prefix + "3-4-2";

        public static String key3_5_1 = prefix + "3-5-1";
        public static String key3_5_2 = prefix + "3-5-2";

        public static String key3_6_1 = prefix + "3-6-1";
        public static String key3_6_2 = prefix + "3-6-2";

        public static String key3_7_1 = prefix + "3-7-1";
        public static String key3_7_2 = prefix + "3-7-2";

        public static String key3_8_1 = prefix + "3-8-1";
        public static String key3_8_2 = prefix + "3-8-2";

        public static String key3_9_1 = prefix + "3-9-1";
        public static String key3_9_2 = prefix + "3-9-2";

        public static String key3_10_1 = prefix + "3-10-1";
        public static String key3_10_2 = prefix + "3-10-2";

        public static String key3_11_1 = prefix + "3-11-1";
        public static String key3_11_2 = prefix + "3-11-2";

        /**
         * Yields "dim-2-3-13-1". Like every field here it isn't final, so any code can reassign it
         * after initialization.
         */
        public static String key3_13_1 = prefix + "3-13-1";
        public static String key3_13_2 = prefix + "3-13-2";

    }


}
