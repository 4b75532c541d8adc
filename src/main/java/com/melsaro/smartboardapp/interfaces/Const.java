package com.melsaro.smartboardapp.interfaces;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public interface Const{

        String BOOL_SELECT_INFO = "BOOL_SELECT_INFO";

        String STRING_OKUL_ID = "STRING_OKUL_ID";
        String STRING_KURUM_ID = "STRING_KURUM_ID";
        String STRING_SINIF_ID = "SINIF_ID";
        String STRING_LAST_PASSWORD = "STRING_LAST_PASSWORD";

        String SET_STRING_USER_USERNAMES = "SET_STRING_USER_USERNAMES";
        String SET_STRING_USER_PASSWORDS = "SET_STRING_USER_PASSWORDS";

        /**
         * True means the board is open. MyLockService shows this flag as open or locked, and
         * LockControl checks it.
         */
        String BOOLEAN_IS_OPEN_LOCKED = "BOOLEAN_IS_OPEN_LOCKED";


        class URLS {

                public static String KURUM_LISTESI = "https://board-service.example/library/Service/Api/SmartBoard/getVCODE.asp";
                public static String OKUL_LISTESI = "https://board-service.example/library/Service/Api/SmartBoard/getSCHOOL.asp?VCODE=";

                public static String SINIF_LISTESI(String VCODE, String SCHOOL_ID) {
                        return "https://board-service.example/library/Service/Api/SmartBoard/getBOARD.asp?VCODE=" + VCODE + "&SCHOOL_ID=" + SCHOOL_ID;
                }

                public static String PERSONEL_LISTESI(String VCODE, String SCHOOL_ID) {
                        return "https://board-service.example/library/Service/Api/SmartBoard/getPERMISSION.asp?VCODE=" + VCODE + "&SCHOOL_ID=" + SCHOOL_ID;
                }

                /**
                 * DATE joins the date and the time with %20, an encoded space, which gives
                 * yyyy-MM-dd%20HH:mm:ss. STATU is appended through string concatenation, so it
                 * reads true, false or null.
                 */
                public static String KILIT_DURUMU(String VCODE, String SCHOOL_ID, String BARCODE, String BOARD, Boolean STATU) {
                        return "https://board-service.example/library/Service/Api/SmartBoard/setBoardOpen.asp?VCODE="+ VCODE +"&DATE="+getDate() + "%20" + getTime()+"&SCHOOL_ID="+SCHOOL_ID+"&BARCODE=" + BARCODE + "&BOARD=" + BOARD + "&STATU=" + STATU;
                }

                private static String getDate() {
                        // A new formatter is built on each call, so no SimpleDateFormat instance
                        // is shared between callers.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        Date date = new Date();
                        return simpleDateFormat.format(date);
                }

                private static String getTime() {
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                        Date netDate = new Date();
                        return sdf.format(netDate);
                }
        }

}
