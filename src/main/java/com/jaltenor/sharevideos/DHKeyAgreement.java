package com.jaltenor.sharevideos;

import android.content.Context;

import com.jaltenor.sharevideos.Utils.AppPrefs;

/**
 * Stores where the catalog is read from: the content server's download URL and the catalog's file
 * name, both settings of the app (string resources). The two names it is given stand for hidden
 * values that this project does not hold; nothing is decoded from them.
 */
public class DHKeyAgreement {

    public static void CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(String key, String mode, Context context) {
        AppPrefs appPrefs = new AppPrefs(context);
        appPrefs.setDownloadURL(context.getString(R.string.download_url));
        appPrefs.setFileName(context.getString(R.string.catalog_file));
    }
}
