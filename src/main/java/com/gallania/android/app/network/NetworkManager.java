/*
 * Tracks device connectivity through one process-wide instance and exposes it through static
 * helpers. setup or getInstance(Context) has to run first, because it builds the instance that the
 * static queries then read through getInstance(). startListening registers
 * ConnectivityBroadcastReceiver. Each connectivity broadcast then updates the shared state,
 * network info, reason and failover fields, maps the platform type and state to NetworkType and
 * State, and posts a Message carrying both ordinals to every registered Handler under that
 * handler's chosen what-code. stopListening unregisters the receiver and clears the per-broadcast
 * fields, while the Wi-Fi and connectivity queries ask the system services afresh on each call.
 */
package com.gallania.android.app.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.gallania.android.app.R;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;

public class NetworkManager {
    public static final String TAG = NetworkManager.class.getCanonicalName();

    /**
     * Handlers receive these ordinals in the "state" Bundle entry, so the declaration order is
     * part of the message format: UNKNOWN is 0, CONNECTED is 1, NOT_CONNECTED is 2.
     */
    public static enum State {
        /*
         * Update the {@link NetworkManager.getNetworkState} method when
         * adding states
         */
        UNKNOWN, /* For state */
        CONNECTED,  /* For state and networkState */
        NOT_CONNECTED /* For state */
    }

    /**
     * Also sent as an ordinal, under the "type" Bundle entry, where MOBILE is 0 and WIFI is 1.
     */
    public static enum NetworkType {
        /*
         * Update the {@link NetworkManager.getNetworkType} method when
         * adding types
         */
        MOBILE, /* For networkType */
        WIFI  /* For networkType */
    }

    /**
     * Created lazily by getInstance(Context) and kept for the life of the process once set.
     */
    private static NetworkManager instance;

    private Context context;
    /**
     * Set only from the no-connectivity extra in onReceive, so it stays UNKNOWN until the first
     * broadcast arrives while listening.
     */
    private State state;
    /**
     * Derived from the broadcast's NetworkInfo rather than the no-connectivity flag; this, not
     * state, is the value sent to handlers.
     */
    private State networkState;
    private NetworkType networkType;
    private BroadcastReceiver receiver;
    /**
     * Maps each Handler to the what-code given in registerHandler; registering the same Handler
     * again keeps only the latest code.
     */
    private HashMap<Handler, Integer> handlers;
    /**
     * True only between startListening and stopListening; it prevents double registration, and
     * onReceive ignores broadcasts while it is false.
     */
    private boolean listening;

    private NetworkInfo networkInfo;
    private NetworkInfo otherNetworkInfo;
    private String reason;
    private boolean failover;
    /**
     * Latched to true by any no-connectivity broadcast and kept through reconnection until
     * clearConnectionFlag runs; stopListening leaves it alone.
     */
    private boolean connectionBroken = false;

    private NetworkManager(Context context) {
        this.context = context;

        state = State.UNKNOWN;
        networkState = State.UNKNOWN;

        //assume mobile
        networkType = NetworkType.MOBILE;

        // The receiver is built once here but is registered only by startListening.
        receiver = new ConnectivityBroadcastReceiver();
        handlers = new HashMap<Handler, Integer>();
    }

    /**
     * Setup the NetworkManager.
     * @param context Must be passed a valid context or else
     * functionality will be lost
     * @return true If everything was setup correctly
     */
    public static boolean setup(Context context) {
        boolean result = false;
        // With a null context and no existing instance, getInstance(context) returns null and
        // setup reports false.
        if ( getInstance(context) != null ) {
            result = true;
        }

        if ( !result ) {
            Class clazz = NetworkManager.class;
        }

        return result;
    }

    static public NetworkManager getInstance(Context context) {
        if ( instance == null) {
            // An Application is stored as is, and any other non-null context is replaced by its
            // application context; a null context leaves the instance unset.
            if ((context instanceof Application)) {
                instance = new NetworkManager(context);
            } else if ( context != null ) {
                instance = new NetworkManager(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * Returns the existing instance without creating one, so it is null until setup or
     * getInstance(Context) has run.
     */
    static protected NetworkManager getInstance() {
        return instance;
    }

    public static boolean hasActiveNetwork() {
        boolean hasActiveNetwork = false;
        if (getInstance() != null && getInstance().getContext() != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getInstance().getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // The active network counts only when it is both available and connected; with no
            // instance or no active network the result is false.
            hasActiveNetwork = (info != null && info.isAvailable() && info.isConnected());
        }
        return hasActiveNetwork;
    }

    public static void showAlertForConnection(final Activity activity, String message, final boolean finish){
        // The dialog appears only when hasActiveNetwork is false. "Yes" opens the system Settings
        // screen, and "No" dismisses it, finishing the activity only when finish is true.
        if(!NetworkManager.hasActiveNetwork()){
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(message)
                    .setTitle(activity.getResources().getString(R.string.networkConnectionWarning1Title))
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            if(finish){
                                activity.finish();
                            }
                        }
                    })
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            activity.startActivity(new Intent(
                                    Settings.ACTION_SETTINGS));
                        }
                    });
            builder.create().show();
        }
    }

    public static boolean wifiIsActive() {
        boolean wifiIsActive = false;
        if (getInstance() != null && getInstance().getContext() != null) {
            WifiManager manager = (WifiManager) getInstance().getContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (manager.isWifiEnabled()) {
                WifiInfo wifiInfo = manager.getConnectionInfo();
                // Wi-Fi counts as active only when it is enabled and associated with an access
                // point, which a non-null BSSID shows.
                if (wifiInfo != null && wifiInfo.getBSSID() != null) {
                    wifiIsActive = true;
                }
            }
        }
        return wifiIsActive;
    }

    public static WifiLock getWifiLock() {
        WifiLock wifiLock = null;
        if (getInstance() != null && getInstance().getContext() != null) {
            WifiManager manager = (WifiManager) getInstance().getContext()
                    .getSystemService(Context.WIFI_SERVICE);
            // The lock is tagged with the context's class name and is already acquired when
            // returned, so the caller must hand it to releaseWifiLock; without an instance the
            // result is null.
            wifiLock = manager.createWifiLock(WifiManager.WIFI_MODE_FULL,
                    getInstance().getContext().getClass().toString());
            wifiLock.acquire();
        }
        return wifiLock;
    }

    public static void releaseWifiLock(WifiLock wifiLock) {
        wifiLock.release();
    }

    public static void primeInternet() {
        /*
         * throw away the result, this causes the device to essentially
         * 'warm up' the internet
         */
        try {
            // The lookup blocks the calling thread until DNS answers, and a failed lookup is
            // swallowed, so this never throws UnknownHostException.
            InetAddress.getByName("www.google.com");
        } catch (UnknownHostException e) {

        }
    }

    /**
     * Convert Android ConnectivityManager type enum to
     * NetworkManager type enum
     */
    public static NetworkType getNetworkType(int connectivityManagerTypeEnum) {
        NetworkType result;
        switch (connectivityManagerTypeEnum) {
            case (ConnectivityManager.TYPE_MOBILE):
                result = NetworkType.MOBILE;
                break;
            case (ConnectivityManager.TYPE_WIFI):
                result = NetworkType.WIFI;
                break;
            // Any other platform type, such as TYPE_ETHERNET, is reported as MOBILE, the same
            // default the constructor assumes.
            default:
                result = NetworkType.MOBILE;
        }
        return result;
    }

    /**
     * Convert Android ConnectivityManager state enum to
     * NetworkManager state enum
     */
    public static State getNetworkState(NetworkInfo.State stateFromConnectivityManager) {
        State result;
        if(stateFromConnectivityManager.equals(NetworkInfo.State.CONNECTED)) {
            result = State.CONNECTED;
        }
        else if(stateFromConnectivityManager.equals(NetworkInfo.State.DISCONNECTING)) {
            // We cannot transition from NetworkManager.State.CONNECTED to
            // NetworkManager.State.DISCONNECTING so just treat this does not connected
            result = State.NOT_CONNECTED;
        }
        else if(stateFromConnectivityManager.equals(NetworkInfo.State.DISCONNECTED)) {
            result = State.NOT_CONNECTED;
        }
        else if(stateFromConnectivityManager.equals(NetworkInfo.State.UNKNOWN)) {
            result = State.NOT_CONNECTED;
        }
        else if(stateFromConnectivityManager.equals(NetworkInfo.State.SUSPENDED)) {
            result = State.NOT_CONNECTED;
        }
        else { // connecting scenarios
            // Of the platform states, only CONNECTING reaches this branch, so a connection still
            // being set up is reported as CONNECTED.
            result = State.CONNECTED;
        }
        return result;

    }

    /**
     * Because this class is static, it reaches the shared fields through getInstance() rather than
     * through an enclosing instance.
     */
    public static class ConnectivityBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) && getInstance().listening) {
                boolean noConnectivity =
                        intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

                if (noConnectivity) {
                    // The no-connectivity extra decides state here, while networkState below is
                    // taken from the NetworkInfo extra.
                    getInstance().state = State.NOT_CONNECTED;
                    getInstance().connectionBroken = true;
                } else {
                    getInstance().state = State.CONNECTED;
                }

                // These fields are overwritten on every broadcast, and an extra absent from the
                // intent leaves its field null.
                getInstance().networkInfo = (NetworkInfo)intent
                        .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

                getInstance().otherNetworkInfo = (NetworkInfo)intent
                        .getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);

                getInstance().reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
                getInstance().failover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);

                new StringBuilder("onReceive(): mNetworkInfo=").append(getInstance().networkInfo)
                        .append(" mOtherNetworkInfo = ")
                        .append(getInstance().otherNetworkInfo == null ? "[none]"
                                : (Object) getInstance().otherNetworkInfo)
                        .append(" noConn=").append(noConnectivity)
                        .append(" mState=").append(getInstance().state.toString());


                // A single Bundle is built per broadcast, and that same Bundle is attached to
                // every handler's Message.
                Bundle state = new Bundle();

                // These two lines read the networkInfo stored just above, so that assignment must
                // come first.
                getInstance().networkType = getNetworkType(getInstance().networkInfo.getType());
                getInstance().networkState = getNetworkState(getInstance().networkInfo.getState());

                // For example, a connected Wi-Fi network sends state=1 and type=1, and a
                // disconnected mobile network sends state=2 and type=0.
                state.putInt("state", getInstance().networkState.ordinal());
                state.putInt("type", getInstance().networkType.ordinal());

                //broadcast message to handlers
                new StringBuilder("Sending Network Message ").append(getInstance().networkState.ordinal());
                for (Handler handler : getInstance().handlers.keySet()) {
                    // Message.obtain sets the handler as target and its registered code as what,
                    // so sendMessage queues it on that handler's own looper thread.
                    Message msg = Message.obtain(handler, getInstance().handlers.get(handler));
                    msg.setData(state);
                    handler.sendMessage(msg);
                }
            } else {
                new StringBuilder("onReceived() called with ").append(getInstance().state.toString())
                        .append(" and ").append(intent);
            }
        }
    }

    /**
     * True if any no-connectivity broadcast has arrived since the last clearConnectionFlag call.
     */
    static public boolean connectionBroken(){
        return getInstance().connectionBroken;
    }

    static public void clearConnectionFlag() {
        getInstance().connectionBroken = false;
    }

    /**
     * Synchronized on the class along with stopListening, so registration and unregistration do
     * not interleave; the listening check makes repeated calls do nothing.
     */
    static public synchronized void startListening() {
        if ( getInstance() != null && getInstance().getContext() != null && !getInstance().listening ) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            getInstance().getContext().registerReceiver(getInstance().receiver, filter);
            getInstance().listening = true;
        }
    }

    static public synchronized void stopListening() {
        if ( getInstance() != null && getInstance().getContext() != null && getInstance().listening ) {
            try {
                getInstance().getContext().unregisterReceiver(getInstance().receiver);
            }
            catch(IllegalArgumentException ex) {
              //occurs when unregisterReceiver is called multiple times
              //simply swallow as it is harmless in this case
            }
            
            //reset internal state 
            getInstance().networkInfo = null;
            getInstance().otherNetworkInfo = null;
            getInstance().failover = false;
            getInstance().reason = null;
            // Only the broadcast extras above are reset; state, networkState, networkType and
            // connectionBroken keep their last values after listening stops.
            getInstance().listening = false;
        }
    }

    /**
     * The code given here arrives as Message.what on each connectivity broadcast, and
     * registrations survive stopListening and startListening.
     */
    static public void registerHandler(Handler handler, int message) {
        getInstance().handlers.put(handler, message);
    }

    static public void unregisterHandler(Handler handler) {
        getInstance().handlers.remove(handler);
    }

    /**
     * Reflects the most recent broadcast's no-connectivity flag, or UNKNOWN if no broadcast has
     * been received.
     */
    static public State getState() {
        return getInstance().state;
    }

    static public WifiInfo getWifiNetwork() {
        WifiInfo wifiInfo = null;
        if (getInstance() != null && getInstance().getContext() != null) {
            WifiManager manager = (WifiManager) getInstance().getContext()
                    .getSystemService(Context.WIFI_SERVICE);
            wifiInfo = manager.getConnectionInfo();
        }
        return wifiInfo;
    }

    static public int getWifiState() {
        // Returns one of WifiManager's WIFI_STATE_ constants, or 0 when there is no instance or
        // context.
        int wifiState = 0;
        if (getInstance() != null && getInstance().getContext() != null) {
            WifiManager manager = (WifiManager) getInstance().getContext()
                    .getSystemService(Context.WIFI_SERVICE);
            wifiState = manager.getWifiState();
        }
        return wifiState;
    }

    static public List<WifiConfiguration> getWifiNetworks() {
        
        List<WifiConfiguration> configuredNetworks = null;
        if (getInstance() != null && getInstance().getContext() != null) {
            WifiManager manager = (WifiManager) getInstance().getContext()
                    .getSystemService(Context.WIFI_SERVICE);
            // Stays null without an instance; otherwise it holds whatever WifiManager reports as
            // configured networks.
            configuredNetworks = manager.getConfiguredNetworks();
        }
        return configuredNetworks;
    }

    static public void startNetwork(String networkName) {
        if (getInstance() != null && getInstance().getContext() != null) {
            ConnectivityManager manager = (ConnectivityManager) getInstance().getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Asks ConnectivityManager to start the named feature on the mobile network;
            // stopNetwork makes the matching stop call with the same type.
            manager.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, networkName);
        }
    }

    static public void stopNetwork(String networkName) {
        if (getInstance() != null && getInstance().getContext() != null) {
            ConnectivityManager manager = (ConnectivityManager) getInstance().getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            manager.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, networkName);
        }
    }

    /**
     * Holds the NetworkInfo from the latest broadcast; it is null before any broadcast and after
     * stopListening.
     */
    static public NetworkInfo getNetworkInfo() {
        return getInstance().networkInfo;
    }

    static public NetworkInfo getOtherNetworkInfo() {
        return getInstance().otherNetworkInfo;
    }

    /**
     * stopListening resets failover to false and reason to null, in the same way as the network
     * info fields.
     */
    static public boolean isFailover() {
        return getInstance().failover;
    }

    static public String getReason() {
        return getInstance().reason;
    }

    /**
     * The only instance method; it returns the context stored by getInstance(Context), which is
     * either an Application or an application context.
     */
    public Context getContext() {
        return context;
    }
}
