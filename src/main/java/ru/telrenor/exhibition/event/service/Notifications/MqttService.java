/*
 * Keeps a background MQTT subscription to a per-user topic and turns the messages that arrive into
 * Android notifications or app broadcasts. Start intents and a repeating alarm call start(), which
 * schedules restarts, connects on a HandlerThread and registers a connectivity receiver.
 * Keep-alive alarms publish a small message, and on failure either reconnect or restart through
 * stop(true). mClient, mStarted and mDeviceUUID are shared by the main thread, the handler thread
 * and the client's callback thread. Payloads are gunzipped, then either broadcast to a running
 * notifications service or stored and shown through handleNotifications and the static
 * notification helpers.
 */
package ru.telrenor.exhibition.event.service.Notifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.IOUtils;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;
import org.json.JSONArray;
import org.json.JSONObject;

import ru.telrenor.exhibition.event.application.EventApplication;
import ru.telrenor.exhibition.event.application.EventApplicationHelper;
import ru.telrenor.exhibition.event.service.ApiHttpClient;
import ru.telrenor.exhibition.event.ui.landing.LandingActivity;
import ru.telrenor.exhibition.event.ui.login.LoginActivity;
import ru.telrenor.exhibition.event.ui.slidingmenu.menu.SlidingMenuActivity;
import ru.telrenor.exhibition.event.utils.DbHelper;
import ru.telrenor.exhibition.event.utils.ExeptionsHandler;
import ru.telrenor.mea.eldorado2018.R;

/**
 * Implements MqttCallback so that the client reports lost connections and arriving messages back
 * here once setCallback has run in connect.
 */
public class MqttService extends Service implements MqttCallback {
        public static final int MQTT_QOS_2 = 2;
        public static final int MQTT_QOS_0 = 0;
        private static final boolean MQTT_CLEAN_SESSION = true;
    /**
     * Integer.getInteger reads the "mqtt.port" system property once, at class load, and falls back
     * to 1883 when it is absent or not a number.
     */
    private static final int MQTT_PORT = Integer.getInteger("mqtt.port", 1883);
    /**
     * Holds both the topic subscribed in connect and the topic that messageArrived accepts; it is
     * written on the handler thread.
     */
    String mDeviceUUID;
    private static final String MQTT_THREAD_NAME = "MqttService[MqttService]";
    /**
     * The host is read from a system property once, at class load, and connect formats it into the
     * broker URL together with MQTT_PORT.
     */
    private static final String MQTT_BROKER = System.getProperty("mqtt.broker", "203.0.113.10");
    private static final String MQTT_URL_FORMAT = "tcp://%s:%d";
    /**
     * Formats ANDROID_ID into the MQTT client ID, which also names the keep-alive topic.
     */
    private static final String DEVICE_ID_FORMAT = "eld_%s";
    private static final int MQTT_KEEP_ALIVE_QOS = MQTT_QOS_0;
    private static final String MQTT_KEEP_ALIVE_TOPIC_FORAMT = "/users/%s/keepalive";
        public static final int MQTT_QOS_1 = 1;

    /**
     * Two minutes in milliseconds, used as the first delay and the repeat interval of both the
     * keep-alive alarm and the restart alarm.
     */
    private static final int MQTT_KEEP_ALIVE = 120000;
    /**
     * The keep-alive payload is this single byte; only its arrival matters.
     */
    private static final byte[] MQTT_KEEP_ALIVE_MESSAGE = {0};
    public static final String DEBUG_TAG = "MqttService";
    private static final String ACTION_START = DEBUG_TAG + ".START";
    private static final String ACTION_STOP = DEBUG_TAG + ".STOP";
    private static final String ACTION_KEEPALIVE = DEBUG_TAG + ".KEEPALIVE";
    private static final String ACTION_RECONNECT = DEBUG_TAG + ".RECONNECT";
    /**
     * Static, so the last seen Wi-Fi and mobile states outlive any one receiver call. They start
     * false, so the first broadcast that shows a connected network counts as a change.
     */
    private static boolean hasWifi = false;
    private static boolean hasMmobile = false;
    private String mDeviceId;
    private Handler mConnHandler;
    private MqttConnectOptions mOpts;
    private MemoryPersistence mMemStore;
    private MqttDefaultFilePersistence mDataStore;
    private MqttClient mClient;
    private AlarmManager mAlarmManager;
    private ConnectivityManager mConnectivityManager;
    /**
     * Set true only on the handler thread after a connect attempt, and set false only by the
     * cleanup runnable in stop; start and stop both check it.
     */
    private boolean mStarted = false;
    private MqttTopic mKeepAliveTopic;


    /**
     * Wraps the START action in an intent and delivers it with startService, so a service that
     * receives it handles it in onStartCommand.
     */
    public static void actionStart(Context context) {
        Intent i = new Intent(context, ru.telrenor.mea.eldorado2018.service.MqttService.class);
        i.setAction(ACTION_START);
        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startService(i);
    }

    /**
     * Delivers the STOP action the same way; onStartCommand turns it into stop(false), which also
     * cancels the restart alarm.
     */
    public static void actionStop(Context context) {
        Intent i = new Intent(context, ru.telrenor.mea.eldorado2018.service.MqttService.class);
        i.setAction(ACTION_STOP);
        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startService(i);
    }

    /**
     * Delivers the KEEPALIVE action, which onStartCommand routes to keepAlive.
     */
    public static void actionKeepalive(Context context) {
        Intent i = new Intent(context, ru.telrenor.mea.eldorado2018.service.MqttService.class);
        i.setAction(ACTION_KEEPALIVE);
        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startService(i);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // get a unique identifier for this device, used as the
        // client ID identifying the this device to the server.
        final String androidId = Settings.Secure.getString(
                getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // For example, an ANDROID_ID of "abc" gives the client ID "eld_abc".
        mDeviceId = String.format(DEVICE_ID_FORMAT, androidId);
        Log.d("SBE/Mqtt","DeviceId:"+mDeviceId);


        // create a handler in a background thread
        // IMPORTANT: Use a separate thread, opposed to the applications
        //            main thread, since the MqttClient connect method
        //            WILL block until the connection times out.
        //            according to the documentation, this timeout is 30sec,
        //            and this would block any UI interaction from the user.
        HandlerThread thread = new HandlerThread(MQTT_THREAD_NAME);
        thread.start();
        // Every connect and disconnect runnable is posted to this one looper, so they run one
        // after another in the order they were posted.
        mConnHandler = new Handler(thread.getLooper());

        // create a file store for holding state, falling back to a
        // memory store if the file store can't be created
        try {
            // Persistence is kept in the cache directory. When this throws, mMemStore is used
            // instead, and connect picks whichever store is non-null.
            mDataStore = new MqttDefaultFilePersistence(getCacheDir().getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            mDataStore = null;
            mMemStore = new MemoryPersistence();
        }


        // define the connection options
        // set it to NOT use a clean session, so when the client
        // does a reconnect (connect with cleansession=false)
        // the old state can be recovered.
        mOpts = new MqttConnectOptions();
        mOpts.setCleanSession(false);
        // Pins the protocol to MQTT 3.1 rather than letting the client negotiate a version.
        mOpts.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1);

        mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // When the system recreates a START_STICKY service, it passes a null intent; that case is
        // treated as a start.
        String action = (intent == null) ? ACTION_START : intent.getAction();

        Log.i(DEBUG_TAG, "Received action of " + action);
        // An intent with no action also falls back to a start, so nothing below compares against
        // null.
        if (action == null) {
            Log.i(DEBUG_TAG, "Starting service with no action\n Probably from a crash");
            action = ACTION_START;
        }
        if (action.equals(ACTION_START)) {
            Log.i(DEBUG_TAG, "Received ACTION_START");
            start();
        } else if (action.equals(ACTION_STOP)) {
            stop(false);
        } else if (action.equals(ACTION_KEEPALIVE)) {
            keepAlive();
        } else if (action.equals(ACTION_RECONNECT)) {
            // A reconnect is only tried with an active network; without one, the connectivity
            // receiver reconnects later.
            if (isNetworkAvailable()) {
                reconnectIfNecessary();
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, and the null
        // intent that follows leads back to start().
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * mStarted is set only after the posted connect has run, so this guard blocks only starts that
     * come after a connect attempt has finished.
     */
    private synchronized void start() {
        if (mStarted) {
            Log.i(DEBUG_TAG, "Attempt to start while already started");
            return;
        }
            // This check only logs; the start continues either way.
            if(!EventApplicationHelper.isServiceRunning(ru.telrenor.mea.eldorado2018.service.NotificationsService.class)){
                Log.i(DEBUG_TAG,"NotificationsService not running");
            }
        // Schedules the START alarm every interval, so the service is started again if it is
        // killed; while mStarted is true, those later starts return at the guard.
        repeatingRestart();

        // Old keep-alives are cancelled before connecting, and the connect runnable schedules
        // fresh ones once it has run.
        if (hasScheduledKeepAlives()) {
            stopKeepAlives();
        }

        // Establish an MQTT connection
        connect();

        // Register a connectivity listener
        registerReceiver(mConnectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * With restart true, the connection is torn down and start() runs again on the handler thread.
     * With false, the restart alarm is cancelled as well.
     */
    private synchronized void stop(boolean restart) {
        // Nothing to stop if the service was never started
        if (!mStarted) {
            Log.i(DEBUG_TAG, "Attemtpign to stop connection that isn't running");
            return;
        }

        // A stop for good also cancels the repeating restart, or its alarm starts the service again
        if (!restart) {
            // This intent has the same component, action and request code as the one in
            // repeatingRestart. Intent flags do not count in that match, so the cancel hits that
            // alarm.
            Intent i = new Intent(this, ru.telrenor.mea.eldorado2018.service.MqttService.class).setAction(ACTION_START);
            mAlarmManager.cancel(PendingIntent.getService(this, 0, i, 0));
        }

        // Destroy the MQTT connection if there is one
        if (mClient != null) {
            // Teardown is posted behind any pending connect on the handler thread, so it never
            // races a connect that is still blocking there.
            mConnHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mClient.disconnect();
                    } catch (MqttException ex) {
                        ex.printStackTrace();
                    }
                    closeClient();
                    mClient = null;
                    mStarted = false;
                    stopKeepAlives();
                    // Restarting after cleanup reschedules the restart alarm, connects anew and
                    // registers the receiver again, which was unregistered below.
                    if (restart) start();
                }
            });
        }

        // Unregister the connectivity listener
        try {
            // Runs at once on the calling thread, before the posted teardown. unregisterReceiver
            // throws IllegalArgumentException for a receiver that is not registered, and that
            // exception goes to the handler.
            unregisterReceiver(mConnectivityReceiver);
        } catch (Exception e) {
            ExeptionsHandler.getInstatce().handleException(this,e);
        }
    }

    /**
     * Connect to the MQTT server
     */
    private synchronized void connect() {
        // Locale.US keeps the port digits ASCII; port 1883 gives a URL ending in ":1883".
        final String url = String.format(Locale.US, MQTT_URL_FORMAT, MQTT_BROKER, MQTT_PORT);

        Log.i(DEBUG_TAG, "Connecting with URL: " + url);
        // The client this one replaces is closed
        closeClient();
        try {
            // Uses the file store made in onCreate, or the memory store when creating the file
            // store failed.
            if (mDataStore != null) {
                Log.i(DEBUG_TAG, "Connecting with DataStore");
                mClient = new MqttClient(url, mDeviceId, mDataStore);
            } else {
                Log.i(DEBUG_TAG, "Connecting with MemStore");
                mClient = new MqttClient(url, mDeviceId, mMemStore);
            }
        } catch (MqttException e) {
            // something went wrong!
            e.printStackTrace();
        }

        if (mClient != null) {
            mConnHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // This call blocks until the connection is made or times out, which is why
                        // it runs on the handler thread and not the main thread.
                        mClient.connect(mOpts);
                        // The topic comes from the login screen's device identifier.
                        // messageArrived compares incoming topics against the same field.
                        mDeviceUUID =LoginActivity.uuid(getApplicationContext());
                        Log.i(DEBUG_TAG, "TOPICUUID:" + mDeviceUUID);
                        mClient.subscribe(mDeviceUUID, MQTT_QOS_1);

                        mClient.setCallback(MqttService.this);
                        mStarted = true; // Service is now connected

                        Log.i(DEBUG_TAG, "Successfully connected and subscribed starting keep alives");

                        // start keep alives
                        startKeepAlives();
                    } catch (MqttException e) {
                        // something went wrong!
                        e.printStackTrace();
                        // Even when the connect fails, this path subscribes, marks the service
                        // started and schedules keep-alives. The next keep-alive then finds
                        // isConnected false and calls stop(true), which turns the failed connect
                        // into a full restart.
                        mDeviceUUID = LoginActivity.uuid(getApplicationContext());
                        Log.i(DEBUG_TAG, "TOPICUUID:" + mDeviceUUID);
                        try {
                            mClient.subscribe(mDeviceUUID, MQTT_QOS_1);
                        } catch (MqttException e1) {
                            e1.printStackTrace();
                        }
                        mClient.setCallback(MqttService.this);
                        mStarted = true;


                        // start keep alives
                        startKeepAlives();
                    }
                }

            });
        }
    }


    /**
     * Closes the current client, if any, releasing its threads and store
     */
    private void closeClient() {
        // Closing frees the client's threads and store, but mClient keeps its reference, so
        // callers set it to null themselves.
        try {
            if (mClient != null) mClient.close();
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules keep alives via a PendingIntent
     * in the Alarm Manager
     */
    private void startKeepAlives() {
        Intent i = new Intent();
        i.setClass(this, ru.telrenor.mea.eldorado2018.service.MqttService.class);
        i.setAction(ACTION_KEEPALIVE);
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        // RTC_WAKEUP wakes the device. The first keep-alive fires one interval from now and
        // repeats after that, and stopKeepAlives and hasScheduledKeepAlives find this alarm by its
        // KEEPALIVE action and request code 0.
        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                + MQTT_KEEP_ALIVE, MQTT_KEEP_ALIVE, pi);
    }

    private void repeatingRestart() {
        final Intent i = new Intent();
        i.setClass(this, ru.telrenor.mea.eldorado2018.service.MqttService.class);
        i.setAction(ACTION_START);
        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        // Rounds the current time down to a whole minute and adds the interval. For example,
        // 1,000,090,000 ms becomes 1,000,080,000 and then 1,000,200,000.
        long start =System.currentTimeMillis() / 60000 * 60000 + MQTT_KEEP_ALIVE;
        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                start, MQTT_KEEP_ALIVE, pi);
    }

    /**
     * Cancels the Pending Intent
     * in the alarm manager
     */
    private void stopKeepAlives() {
        // Must build the same intent as startKeepAlives, or the cancel would match no alarm.
        Intent i = new Intent();
        i.setClass(this, ru.telrenor.mea.eldorado2018.service.MqttService.class);
        i.setAction(ACTION_KEEPALIVE);
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        mAlarmManager.cancel(pi);
    }

    /**
     * Sends a keep alive; on a dropped connection tries to reconnect,
     * on other failures restarts the connection.
     */
    private synchronized void keepAlive() {
        // A successful send returns at once. A dropped link tries a reconnect, and any other
        // client failure, or not being connected at all, restarts through stop(true).
        if (isConnected()) {
            try {
                sendKeepAlive();
                return;
            } catch (MqttConnectivityException ex) { // Covers the case of dropped out
                ex.printStackTrace();
                reconnectIfNecessary();
            } catch (MqttPersistenceException ex) {
                ex.printStackTrace();
                stop(true);
            } catch (MqttException ex) {
                ex.printStackTrace();
                stop(true);
            }
        } else {
            stop(true);
        }
    }


    /**
     * If we aren't connected, make sure we are NOW.
     */
    private synchronized void reconnectIfNecessary() {
        // mClient is set to null by connectionLost and by stop's teardown, and that teardown also
        // clears mStarted, so after a stop this does nothing.
        if (mStarted && mClient == null) {
            connect();
        }
    }

    // Check for internet connection availability
    private boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when there is no default network, and that case counts
        // as no network.
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();

        if (info == null) {
            return false;
        }
        return info.isConnected();
    }


    /**
     * Verify that the connection to the broker still valid
     */
    private boolean isConnected() {
        // Confimr it really is connected
        if (mStarted && mClient != null && !mClient.isConnected()) {
            // This only logs the case where mStarted is true but the client reports that it is not
            // connected.
            Log.i(DEBUG_TAG, "Mismatch between what we think is connected and what is connected");
        }

        // True only when the service is started, a client exists and the client itself reports a
        // live connection.
        if (mClient != null && (mStarted && mClient.isConnected())) {
            return true;
        }
        return false;
    }


    /**
     * Sends a Keep Alive message to the broker
     */
    private synchronized MqttDeliveryToken sendKeepAlive()
            throws MqttConnectivityException,
            MqttPersistenceException,
            MqttException {

        // Re-checked here because keepAlive is not the only way to reach this method.
        if (!isConnected())
            throw new MqttConnectivityException();

        // publish to a keep-alive topic
        mKeepAliveTopic = mClient.getTopic(String.format(Locale.US, MQTT_KEEP_ALIVE_TOPIC_FORAMT, mDeviceId));
        Log.i(DEBUG_TAG, "Sending Keepalive to " + MQTT_BROKER);

        final MqttMessage message = new MqttMessage(MQTT_KEEP_ALIVE_MESSAGE);
        message.setQos(MQTT_KEEP_ALIVE_QOS);

        // At QoS 0 the broker sends no acknowledgement, and keepAlive ignores the returned token.
        return mKeepAliveTopic.publish(message);
    }

    /**
     * Query's the AlarmManager to check if there is
     * a keep alive currently scheduled
     */
    private synchronized boolean hasScheduledKeepAlives() {
        Intent i = new Intent();
        i.setClass(this, ru.telrenor.mea.eldorado2018.service.MqttService.class);
        i.setAction(ACTION_KEEPALIVE);
        // FLAG_NO_CREATE returns null instead of creating a PendingIntent, so this reports whether
        // a matching keep-alive PendingIntent still exists.
        PendingIntent pi = PendingIntent.getService(this, 0, i,
                PendingIntent.FLAG_NO_CREATE);
        return pi != null;
    }

    /**
     * Called in response to a change in network connection - after losing a
     * connection to the server, this allows us to wait until we have a usable
     * data connection again
     */
    private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.i(DEBUG_TAG, "Connectivity Changed...");
            // Get all the current connectivity status, mobile, wifi ...
            NetworkInfo[] info_list = mConnectivityManager.getAllNetworkInfo();

            // A change means a mobile or Wi-Fi network whose connected state differs from the
            // stored static flag; other network types are ignored.
            boolean hasChanged = false;
            for (int i = 0; i < info_list.length; i++) {

                // Networks are told apart by type name, compared without regard to case.
                if (info_list[i].getTypeName().equalsIgnoreCase("MOBILE")) {
                    if (info_list[i].isConnected() != hasMmobile) {
                        hasChanged = true;
                        hasMmobile = info_list[i].isConnected();
                    }
                    Log.d(DEBUG_TAG, info_list[i].getTypeName() +
                            " is " + info_list[i].isConnected());
                } else if (info_list[i].getTypeName().equalsIgnoreCase("WIFI")) {
                    if (info_list[i].isConnected() != hasWifi) {
                        hasChanged = true;
                        hasWifi = info_list[i].isConnected();
                    }
                    Log.d(DEBUG_TAG, info_list[i].getTypeName() +
                            " is " + info_list[i].isConnected());
                }
            }

            // Connectivity counts as present if either flag is set, so losing Wi-Fi while mobile
            // stays up still leaves it true.
            boolean hasConnectivity = hasMmobile || hasWifi;

            // Connect when connectivity came back, disconnect when it is gone
            Log.v(DEBUG_TAG, "hasConn: " + hasConnectivity + " hasChange: " + hasChanged + " - " + (mClient == null || !mClient.isConnected()));
            // For example, Wi-Fi going from false to true sets both flags and posts a connect
            // check. Losing all networks instead reaches the disconnect branch.
            if (hasConnectivity && hasChanged) {
                // Checked on the connection thread, after a connect still pending there
                mConnHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Tested on the handler thread, after any connect already queued there has
                        // finished, so a connect still in flight is not duplicated.
                        if (mClient == null || !mClient.isConnected()) {
                            connect();
                        }
                    }
                });

            } else if (!hasConnectivity && mClient != null && mClient.isConnected()) {
                // This disconnect runs on the main thread and leaves mClient and mStarted
                // unchanged, so the next connectivity change finds the client disconnected and
                // reconnects it.
                Log.d(DEBUG_TAG, "doDisconnect()");
                try {
                    mClient.disconnect();
                } catch (MqttException ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    @Override
    public void connectionLost(Throwable cause) {
        // Keep-alives are cancelled and the client is dropped first, so reconnectIfNecessary sees
        // mClient as null and builds a new one. With no network, the connectivity receiver
        // reconnects later.
        stopKeepAlives();
        closeClient();
        mClient = null;
        if (isNetworkAvailable()) {
            reconnectIfNecessary();
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        Log.i(DEBUG_TAG,
                "  Topic:\t" + topic +
                        "  Message:\t" + new String(message.getPayload()) +
                        "  QoS:\t" + message.getQos());

        // Only messages on the device's own topic are handled; anything else is just logged.
        if (topic.equals(mDeviceUUID)) {
            Intent intent = new Intent();
            intent.setAction("ru.telrenor.mea.mqtt.message.eldorado2018");
            intent.addCategory("ru.telrenor.mea.mqtt.eldorado2018");
            // gunzip falls back to the raw bytes when the payload is not gzip data.
            String data = gunzip(message.getPayload());
            intent.putExtra("data",data);
            // When the notifications service is running, it receives the text as a broadcast.
            // Otherwise the notifications are stored and shown here, and any failure is logged.
            if(!EventApplicationHelper.isServiceRunning(ru.telrenor.mea.eldorado2018.service.NotificationsService.class)){
                try {
                    // Wraps the text as an HTTP 200 response so that its parsed data can be read
                    // as a JSON object.
                    ApiHttpClient.ApiResponse response = new ApiHttpClient.ApiResponse(HttpURLConnection.HTTP_OK,data);
                    DbHelper.storeNotificationsAsMessages(getApplicationContext(), response.data.optJSONArray("data"));
                handleNotifications(response);
                } catch (Exception e) {
                    Log.e("SBE/Mqtt", e.getMessage(), e);

                }
            }else{
                sendBroadcast(intent);
            }
        }
    }

    /**
     * Turns each element of the "data" array into a Bundle and passes it on by alert type. For
     * example, {"mode":"m","title":"T","push_id":5,"data":{"id":7}} gives id=7 as a string and as
     * a long, mode="m", maintitle="T" and push_id=5. Exceptions propagate to messageArrived's
     * catch.
     */
    void handleNotifications(ApiHttpClient.ApiResponse response) {
        JSONArray array = response.data.optJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            Bundle bundle = new Bundle();
            JSONObject data = array.optJSONObject(i).optJSONObject("data");
            // A missing inner object yields an empty iterator, so only the fixed keys below are
            // added.
            Iterator<String> keys = data == null ? new JSONObject().keys() : data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                bundle.putString(key, data.optString(key));
            }
            String mode = array.optJSONObject(i).optString("mode");
            bundle.putString("mode", mode);
            bundle.putString("maintitle", array.optJSONObject(i).optString("title"));
            // optLong returns 0 when the key is missing or not a number.
            long push_id = array.optJSONObject(i).optLong("push_id");
            bundle.putLong("push_id", push_id);

            JSONObject jsData = array.optJSONObject(i).optJSONObject("data");
            if (jsData != null) {
                // The long "id" put here replaces the string "id" copied by the key loop above.
                bundle.putLong("id", (jsData.optLong("id")));
            } else {
                bundle.putLong("id", 0L);
            }
            int messageId = NotificationsService.generateMessageId();
            NotificationsService.AlertType alert_type = NotificationsService.getAlertType(bundle);
            notifyForAlertType(alert_type, messageId, mode, bundle);
        }
    }


    /**
     * Each listed alert type goes to sendNotifications; any type not listed produces no
     * notification.
     */
    private void notifyForAlertType(NotificationsService.AlertType alert_type, int message_id, String mode, Bundle bundle) {
        switch (alert_type) {
            case report_changed:
            case report_question:
            case question_available:
            case content_available:
            case options:
            case poll_disabled:
            case vote_allowed:
            case poll_available:
            case chat_new:
            case chat_added:
            case chat_message:
            case announce:
            case news_available:
                MqttService.sendNotifications(this, message_id, mode, bundle);
                break;
        }
    }


    /**
     * A checked exception with no message that sendKeepAlive throws when the client is not
     * connected.
     */
    private class MqttConnectivityException extends Exception {
        private static final long serialVersionUID = -7385866796799469420L;

    }


    /**
     * Gzip to string
     **/
    private String gunzip(final byte[] gzipData) {
        String result = null;
        try {
            // GZIPInputStream throws on input without a gzip header, so the catch decodes plain
            // payloads with the default charset. IOUtils.toString also uses the default charset.
            final InputStream is = new GZIPInputStream(new ByteArrayInputStream(gzipData));
            result = IOUtils.toString(is);
            is.close();
        } catch (final Exception ex) {
            ex.printStackTrace();
            result = new String(gzipData);
        }

        return result;
    }


    /**
     * The title falls back to maintitle. A "silent" mode suppresses the notification unless the
     * alert type is chat_message.
     */
    public static void sendNotification(Context context, int message_id, Bundle bundle) {
        String text = bundle.getString("title", "");
        if ("".equals(text)) text = bundle.getString("maintitle", "");
        bundle.getString("user");
        NotificationsService.AlertType alertType = NotificationsService.getAlertType(bundle);
        Log.d("SBE/sendNotificaiton", "Extras:" + bundle+":"+text);
        if ("silent".equals(bundle.getString("mode", ""))
                && !NotificationsService.AlertType.chat_message.equals(alertType)) {
            // do nothing
        } else {
            if (text != null) {
                // Prepare intent which is triggered if the
                // notification is selected
                Intent intent = createIntent(context, message_id, true, "broadcast_type_notification", bundle);
                Intent intentCancel = createIntent(context, message_id, false, "broadcast_type_notification", null);
                // Both intents target the same receiver with the same action, so the request code
                // offsets (message 10 uses 11 and 12) keep the content and delete PendingIntents
                // distinct.
                PendingIntent contentIntent = PendingIntent.getBroadcast(context, message_id + 1, intent, 0);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, message_id + 2, intentCancel, 0);

                // setPriority is called twice; the builder keeps the later value, PRIORITY_MAX.
                // The channel ID matches the channel created below on Android O and later.
                Notification notification = new NotificationCompat.Builder(context, "eldorado_notifications")
                        .setSmallIcon(R.drawable.ic_tray_notification)
                        .setContentTitle(context.getString(R.string.message_conference))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(text))
                        .setContentText(text)
                        .setContentIntent(contentIntent)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setDeleteIntent(pendingIntent)
                        .build();
                // Auto-cancel removes the notification once the user taps it.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // Each call gets a new ID from the low 32 bits of the current time, so
                // notifications stack up instead of replacing each other.
                int notId = (int) System.currentTimeMillis();
                /*
                 * Send the notification
                 */

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    CharSequence name = "eldorado_notifications";
                    String description = "SilaPervyh";
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    // Creating a channel that already exists with the same ID does not add a
                    // second channel, so this can run on every notification.
                    NotificationChannel mChannel = new NotificationChannel("eldorado_notifications", name, importance);

                    mChannel.setDescription(description);
                    //Let's show our dots near app icon with a Notification
                    mChannel.setShowBadge(true);
                    //Set visibility on locked screen to our notification
                    mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(mChannel);
                        notificationManager.notify(notId, notification);
                    }
                } else {
                    //Do that as usual
                    NotificationManager mNotifyMgr =
                            (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
                    if (mNotifyMgr != null) {
                        mNotifyMgr.notify(notId, notification);
                    }
                }
            }
        }
    }

    /**
     * The boxed parameters let callers pass null to leave out an extra; the delete intent in
     * sendNotification passes no bundle.
     */
    private static Intent createIntent(Context context, Integer message_id, Boolean first,
                                       String broadcastType, Bundle bundle) {
        Intent intent = new Intent(context, ru.telrenor.mea.eldorado2018.service.MessageBroadcastReceiver.class);
        intent.setAction("NotificationReceiverIntent");
        if (message_id != null) intent.putExtra("message_id", message_id);
        if (first != null) intent.putExtra("start_activity", first);
        if (broadcastType != null) intent.putExtra("broadcast_type", broadcastType);
        if (bundle != null) intent.putExtras(bundle);
        return intent;
    }


    public static void sendNotifications(Context context, int message_id, String mode, Bundle bundle) {
        try {
            // mode comes from optString, which returns an empty string rather than null when the
            // key is missing. The "service" mode posts nothing.
            if (!mode.equals("service")) {
                Activity act = EventApplication.getInstance().getCurrentActivity();
                Log.d("SBE/BroadCast/Notice", "Act:" + act+":"+( (act instanceof LandingActivity) || (act instanceof SlidingMenuActivity)));
                // With one of these two activities in front, the activity is also sent a broadcast
                // before the notification; both branches post the notification.
                if ((act instanceof LandingActivity) || (act instanceof SlidingMenuActivity)) {
                    sendBroadcast(context, message_id, bundle);
                    if (act instanceof LandingActivity){
                        ((LandingActivity) act).refreshMenuItems();
                    }
                    sendNotification(context, message_id, bundle);
                } else {
                    sendNotification(context, message_id, bundle);
                }
            }
        } catch (Exception e) {
            Log.e("SBE/sendNotifications", e.getMessage(), e);

        }
    }

    /**
     * Sends the message's bundle to the receiver tagged as an activity broadcast, with
     * start_activity set to true.
     */
    public static void sendBroadcast(Context context, int message_id, Bundle bundle) {
        Intent intent = createIntent(context, message_id, true, "broadcast_type_activity", bundle);
        context.sendBroadcast(intent);
    }



}
