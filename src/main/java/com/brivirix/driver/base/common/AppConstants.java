/*
 * Holds the app's fixed values: server addresses and a push key read from string resources, a
 * licence-plate pattern, activity request codes, and the names of preference files and their keys.
 * Every value comes from a static getter rather than a constant field.
 */
package com.brivirix.driver.base.common;

import com.brivirix.driver.App;
import com.brivirix.driver.R;

/**
 * The app's constants: server addresses (settings in res/values/settings.xml), request codes,
 * preference names and keys.
 */
public final class AppConstants {

    private AppConstants() {
    }

    public static final class PrefKeys {

        private PrefKeys() {
        }

        /**
         * Read from the string resources of the context App.AppState holds, on each call, so that
         * context must already be set.
         */
        public static String getBaseUrl() {
            return App.AppState.getAppContext().getString(R.string.base_url);
        }

        public static String getImageBaseUrl() {
            return App.AppState.getAppContext().getString(R.string.image_base_url);
        }

        public static String getPushKey() {
            return App.AppState.getAppContext().getString(R.string.push_api_key);
        }

        public static String getPlateRegex() {
            return "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-HJ-NP-Z0-9]{4,5}[A-HJ-NP-Z0-9挂学警]$";
        }

        /**
         * The request codes run 100 to 113 and are all distinct, so a result can be matched to its
         * request by code alone.
         */
        public static int getPermissionRequestCode() {
            return 100;
        }

        public static int getLoginRequestCode() {
            return 101;
        }

        public static int getSettingRequestCode() {
            return 102;
        }

        public static int getProfileRequestCode() {
            return 103;
        }

        public static int getCardRequestCode() {
            return 104;
        }

        public static int getOrderConfirmRequestCode() {
            return 105;
        }

        public static int getScanRequestCode() {
            return 106;
        }

        public static int getDrivingLicenseRequestCode() {
            return 107;
        }

        public static int getMessageRequestCode() {
            return 108;
        }

        public static int getPayPasswordRequestCode() {
            return 109;
        }

        public static int getWriteCommentRequestCode() {
            return 110;
        }

        public static int getCardTransferRequestCode() {
            return 111;
        }

        public static int getReceiverRequestCode() {
            return 112;
        }

        public static int getTransferRequestCode() {
            return 113;
        }

        /**
         * Preference file names and the keys stored in them come in pairs: username and password
         * under "login", account history under "account", search history under "search".
         */
        public static String getLoginPrefsName() {
            return "login";
        }

        public static String getUserPrefsName() {
            return "user";
        }

        public static String getUsernameKey() {
            return "username";
        }

        public static String getPasswordKey() {
            return "password";
        }

        public static String getAccountPrefsName() {
            return "account";
        }

        public static String getAccountHistoryKey() {
            return "accountHistory";
        }

        public static String getSearchPrefsName() {
            return "search";
        }

        public static String getSearchHistoryKey() {
            return "searchHistory";
        }
    }
}
