/*
 * Listens for connectivity broadcasts and, whenever an active network is available, logs its
 * transport and reports a short network label to VideoCallActivity.setPara. The label comes from
 * getNetworkType, which queries the ConnectivityManager again. For mobile data it asks the
 * TelephonyManager for the radio type and folds it into 2G, 3G or 4G. A broadcast with no active
 * network, or with an unavailable one, leads to no report.
 */
package ihi.renbevel.com.ihi;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import static android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT;
import static android.telephony.TelephonyManager.NETWORK_TYPE_CDMA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EDGE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B;
import static android.telephony.TelephonyManager.NETWORK_TYPE_GPRS;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_IDEN;
import static android.telephony.TelephonyManager.NETWORK_TYPE_LTE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_UMTS;

public class NetworkReceiver extends BroadcastReceiver {

    private final String TAG = "NetworkReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

          // Only the connectivity-change action is handled; any other action has no effect.
          if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
              ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
              NetworkInfo netInfo = cm.getActiveNetworkInfo();
              // A null or unavailable active network means nothing is logged and setPara is not
              // called.
              if (netInfo != null && netInfo.isAvailable()) {
                  onNetworkChange(netInfo.getType());
                  // The label comes from a fresh active-network query inside getNetworkType rather
                  // than from netInfo.
                  String netType = getNetworkType(context);
                  Log.d(TAG, "getNetworkType: "+netType);
                  VideoCallActivity.setPara(netType);
              }
        }
    }

    /**
     * Only logs: Wi-Fi, mobile and Ethernet each get their own message, and any other type code is
     * logged as none.
     */
    public void onNetworkChange(int type){
        if(type == ConnectivityManager.TYPE_WIFI){
            Log.d(TAG, "onNetworkChange: wifi");
        }else if(type == ConnectivityManager.TYPE_MOBILE){
            Log.d(TAG, "onNetworkChange: mobile");
        }else if(type == ConnectivityManager.TYPE_ETHERNET){
            Log.d(TAG, "onNetworkChange: ethernet");
        }else{
            Log.d(TAG, "onNetworkChange: none");
        }
    }

    /**
     * Returns WiFi for Wi-Fi; for mobile, a generation label or subtype name, or no permission
     * when READ_PHONE_STATE is missing. No network or any other transport, such as Ethernet,
     * leaves the initial UnKnown.
     */
    public String getNetworkType(Context context){
        String netType = "UnKnown";
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WiFi";
        } else if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Read before the switch because its default branch falls back to this subtype name.
            String typeName = netInfo.getSubtypeName();

            // TelephonyManager.getNetworkType needs READ_PHONE_STATE, so without it the method
            // stops here with a fixed label instead of a generation.
            if (ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // TODO: Consider calling
                //    ActivityCompat#requestPermissions
                // here to request the missing permissions, and then overriding
                //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
                //                                          int[] grantResults)
                // to handle the case where the user grants the permission. See the documentation
                // for ActivityCompat#requestPermissions for more details.
                return "no permission";
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int anInt = telephonyManager.getNetworkType();
            // Maps the telephony network type constant to a generation label; for example
            // NETWORK_TYPE_HSPAP falls through into the 3G group and yields 3G.
            switch (anInt) {
                case NETWORK_TYPE_GPRS:
                case NETWORK_TYPE_EDGE:
                case NETWORK_TYPE_CDMA:
                case NETWORK_TYPE_1xRTT:
                case NETWORK_TYPE_IDEN:
                    netType = "2G";
                    break;
                case NETWORK_TYPE_UMTS:
                case NETWORK_TYPE_EVDO_0:
                case NETWORK_TYPE_EVDO_A:
                case NETWORK_TYPE_HSDPA:
                case NETWORK_TYPE_HSUPA:
                case NETWORK_TYPE_HSPA:
                case NETWORK_TYPE_EVDO_B:
                case NETWORK_TYPE_EHRPD:
                case NETWORK_TYPE_HSPAP:
                    netType = "3G";
                    break;
                case NETWORK_TYPE_LTE:
                    netType = "4G";
                    break;
                default:
                    // Types not listed above are judged by the NetworkInfo subtype name, compared
                    // ignoring case: TD-SCDMA, WCDMA and CDMA2000 count as 3G, and any other name
                    // is returned unchanged.
                    if (typeName.equalsIgnoreCase("TD-SCDMA") || typeName.equalsIgnoreCase("WCDMA")
                            || typeName.equalsIgnoreCase("CDMA2000")) {
                        netType = "3G";
                    } else {
                        netType = typeName;
                    }
                    break;
            }
        }
        return netType;
    }
}
