/*
 * Shared base for the device-type widget providers, built on HomeWidgetProvider. It keeps one
 * static SharedPreferences handle for every subclass, filled lazily from onUpdate or from the
 * "HomeWidgetPreferences" file, and sends both update and options-change callbacks to the
 * subclass's updateWidgets. Taps on a grid cell arrive as CLICK_ACTION broadcasts. onReceive picks
 * a command sender by comparing the concrete provider's simple class name; each sender reads the
 * cell's extras, fires an app URI as a background broadcast, refreshes the matching repository and
 * asks the grid to reload. All other broadcasts go to the library, and APPWIDGET_UPDATE also
 * reloads every grid of the concrete provider.
 */
package pro.fenmetro.widgets.base;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import es.antonborri.home_widget.HomeWidgetProvider;

import java.util.Locale;

import pro.fenmetro.R;
import pro.fenmetro.widgets.acUnit.ACUnitWidgetProvider;
import pro.fenmetro.widgets.blinds.BlindWidgetProvider;
import pro.fenmetro.widgets.dimmableSwitch.DimmableSwitchWidgetProvider;
import pro.fenmetro.widgets.fan.FanWidgetProvider;
import pro.fenmetro.widgets.garageDoor.GarageDoorWidgetProvider;
import pro.fenmetro.widgets.lights.LightWidgetProvider;
import pro.fenmetro.widgets.lock.LockWidgetProvider;
import pro.fenmetro.widgets.switches.SwitchWidgetProvider;
import pro.fenmetro.widgets.thermostat.ThermostatWidgetProvider;
import pro.fenmetro.widgets.tv.TVWidgetProvider;

import intents.BackgroundIntents;

import org.apache.commons.lang3.StringUtils;
import widgetdata.WidgetRepository;
import acunitdata.ACUnitRepository;
import blinddata.BlindRepository;
import dimmableswitchdata.DimmableSwitchRepository;
import fandata.FanRepository;
import garagedoordata.GarageDoorRepository;
import lightdata.LightRepository;
import app.storage.LockRepository;
import switchdata.SwitchRepository;
import thermostatdata.ThermostatRepository;
import tvdata.TVRepository;

/**
 * T is the concrete provider type returned by getSelf; its only use is deriving the name that
 * drives dispatch.
 */
public abstract class WidgetProviderBase<T> extends HomeWidgetProvider {
    /**
     * The field is static, so one handle is shared by all providers in the process. Whichever
     * callback runs first sets it, and later callbacks keep it.
     */
    protected static SharedPreferences sharedPreferences = null;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, SharedPreferences widgetData) {
        // The library passes its preferences here; they are kept only if no handle has been set
        // yet.
        if (sharedPreferences == null) {
            sharedPreferences = widgetData;
        }
        updateWidgets(context, appWidgetManager, appWidgetIds);
    }

    public abstract void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds);

    /**
     * Must return this; any other object would change the name used for dispatch.
     */
    protected abstract T getSelf();

    /**
     * Returns the simple class name, e.g. "ACUnitWidgetProvider". onReceive compares these names
     * ignoring case, so renaming a subclass drops it from dispatch without any error.
     */
    public String getProviderName() {
        return getSelf().getClass().getSimpleName();
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE);
        }
        // A resize re-renders only the affected widget, by wrapping its id in a one-element array.
        updateWidgets(context, appWidgetManager, new int[]{appWidgetId});
    }

    @Override
    public void onEnabled(Context context) {

    }

    @Override
    public void onDisabled(Context context) {

    }

    /**
     * Turns a power-toggle tap into a command. It reads the cell's extras: device id, widget id
     * (INVALID_APPWIDGET_ID if absent), desired state (false if absent) and repository name. The
     * command is a URI such as turn-on-off?deviceId=abc&powerState=true, sent as a background
     * broadcast. The named repository then refreshes that device and the tapped widget's grid
     * reloads. The sharedPreferences parameter shadows the static field.
     */
    public void sendPowerCommand(final Context context, final SharedPreferences sharedPreferences, final Intent intent, final AppWidgetManager appWidgetManager) {
        final String id = intent.getStringExtra("pro.fenmetro.widgets.EXTRA_ID");
        final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        final boolean changeToState = intent.getBooleanExtra("pro.fenmetro.widgets.switch.EXTRA_POWER_STATE", false);
        final String repositoryName = intent.getStringExtra("pro.fenmetro.widgets.data.REPOSITORY_NAME");

        // A null id is formatted as the text "null"; the boolean prints as true or false.
        final String uri = String.format("fenmetro://turn-on-off?deviceId=%s&powerState=%s", id, changeToState);
        final Uri powerUri = Uri.parse(uri);

        try {
            final PendingIntent powerIntent = BackgroundIntents.helper.getBroadcast(context, powerUri);
            // PendingIntent.send only hands the broadcast off, so the refresh below does not wait
            // for the command to complete.
            powerIntent.send();

            // A missing or unmatched name skips the refresh, but the grid is still told to reload.
            // Lock, blind and garage door names are not matched here.
            if (!StringUtils.isBlank(repositoryName)) {

                WidgetRepository<?> repository = null;
                if ("lights".equalsIgnoreCase(repositoryName)) {
                    repository = LightRepository.getInstance();
                } else if ("switches".equalsIgnoreCase(repositoryName)) {
                    repository = SwitchRepository.getInstance();
                } else if ("dimmableSwitches".equalsIgnoreCase(repositoryName)) {
                    repository = DimmableSwitchRepository.getInstance();
                } else if ("tv".equalsIgnoreCase(repositoryName)) {
                    repository = TVRepository.getInstance();
                } else if ("fan".equalsIgnoreCase(repositoryName)) {
                    repository = FanRepository.getInstance();
                } else if ("acUnit".equalsIgnoreCase(repositoryName)) {
                    repository = ACUnitRepository.getInstance();
                } else if ("thermostat".equalsIgnoreCase(repositoryName)) {
                    repository = ThermostatRepository.getInstance();
                }

                if (null != repository) {
                    repository.refresh(sharedPreferences, id, true);
                }
            }

            // Reloads only the grid of the widget the tap came from.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.gridview);
        } catch (Exception exception) {
            Log.e(getProviderName(), "Power command failed", exception);
        }
    }

    /**
     * Same flow as sendPowerCommand, but the desired lock state is a string passed unchanged into
     * set-lock-state, and only the name "lock" triggers a LockRepository refresh.
     */
    public void sendLockCommand(final Context context, final SharedPreferences sharedPreferences, final Intent intent, final AppWidgetManager appWidgetManager) {
        final String id = intent.getStringExtra("pro.fenmetro.widgets.EXTRA_ID");
        final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        final String changeToLockState = intent.getStringExtra("pro.fenmetro.widgets.lock.EXTRA_LOCK_STATE");
        final String repositoryName = intent.getStringExtra("pro.fenmetro.widgets.data.REPOSITORY_NAME");

        final String uri = String.format(Locale.getDefault(), "fenmetro://set-lock-state?deviceId=%s&lockState=%s", id, changeToLockState);
        final Uri lockUri = Uri.parse(uri);

        try {
            final PendingIntent lockIntent = BackgroundIntents.helper.getBroadcast(context, lockUri);
            lockIntent.send();

            if (!StringUtils.isBlank(repositoryName) && "lock".equalsIgnoreCase(repositoryName)) {
                LockRepository.getInstance().refresh(sharedPreferences, id, true);
            }

            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.gridview);
        } catch (Exception exception) {
            Log.e(getProviderName(), "Lock command failed", exception);
        }
    }

    /**
     * Garage door variant: the mode string goes into set-mode-value, and only the name
     * "garageDoor" refreshes GarageDoorRepository.
     */
    public void sendGarageDoorCommand(final Context context, final SharedPreferences sharedPreferences, final Intent intent, final AppWidgetManager appWidgetManager) {
        final String id = intent.getStringExtra("pro.fenmetro.widgets.EXTRA_ID");
        final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        final String setModeValue = intent.getStringExtra("pro.fenmetro.widgets.garageDoor.EXTRA_SET_MODE");
        final String repositoryName = intent.getStringExtra("pro.fenmetro.widgets.data.REPOSITORY_NAME");

        final String uri = String.format(Locale.getDefault(), "fenmetro://set-mode-value?deviceId=%s&modeValue=%s", id, setModeValue);
        final Uri modeUri = Uri.parse(uri);

        try {
            final PendingIntent setModeIntent = BackgroundIntents.helper.getBroadcast(context, modeUri);
            setModeIntent.send();

            if (!StringUtils.isBlank(repositoryName) && "garageDoor".equalsIgnoreCase(repositoryName)) {
                GarageDoorRepository.getInstance().refresh(sharedPreferences, id, true);
            }

            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.gridview);
        } catch (Exception exception) {
            Log.e(getProviderName(), "Garage door command failed", exception);
        }
    }

    /**
     * Blind variant: the range is an int extra that defaults to 0 when missing, so a value of 40
     * yields rangeValue=40. Only the name "blind" refreshes BlindRepository.
     */
    public void sendBlindRangeCommand(final Context context, final SharedPreferences sharedPreferences, final Intent intent, final AppWidgetManager appWidgetManager) {
        final String id = intent.getStringExtra("pro.fenmetro.widgets.EXTRA_ID");
        final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        final int setRangeValue = intent.getIntExtra("pro.fenmetro.widgets.blind.EXTRA_SET_RANGE_VALUE", 0);
        final String repositoryName = intent.getStringExtra("pro.fenmetro.widgets.data.REPOSITORY_NAME");

        final String uri = String.format(Locale.getDefault(), "fenmetro://set-range-value?deviceId=%s&rangeValue=%d", id, setRangeValue);
        final Uri rangeUri = Uri.parse(uri);

        try {
            final PendingIntent setRangeIntent = BackgroundIntents.helper.getBroadcast(context, rangeUri);
            setRangeIntent.send();

            if (!StringUtils.isBlank(repositoryName) && "blind".equalsIgnoreCase(repositoryName)) {
                BlindRepository.getInstance().refresh(sharedPreferences, id, true);
            }

            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.gridview);
        } catch (Exception exception) {
            Log.e(getProviderName(), "Blind range command failed", exception);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A click broadcast may come before any onUpdate has stored the preferences, so the field
        // is filled here from the same file.
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE);
        }

        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // getAction() is dereferenced directly, so every broadcast that reaches here must carry an
        // action.
        if (intent.getAction().equals("pro.fenmetro.widgets.CLICK_ACTION")) {
            // Seven providers share the power toggle, matched by simple class name; any provider
            // not named in these checks ignores clicks. ACUnitWidgetProvider overrides onReceive
            // and calls sendPowerCommand itself, so its entry here is not reached from that class.
            if (getProviderName().equalsIgnoreCase(SwitchWidgetProvider.class.getSimpleName())
                || getProviderName().equalsIgnoreCase(DimmableSwitchWidgetProvider.class.getSimpleName())
                || getProviderName().equalsIgnoreCase(FanWidgetProvider.class.getSimpleName())
                || getProviderName().equalsIgnoreCase(LightWidgetProvider.class.getSimpleName())
                || getProviderName().equalsIgnoreCase(TVWidgetProvider.class.getSimpleName())
                || getProviderName().equalsIgnoreCase(ACUnitWidgetProvider.class.getSimpleName())
                || getProviderName().equalsIgnoreCase(ThermostatWidgetProvider.class.getSimpleName())) {
                    sendPowerCommand(context, sharedPreferences, intent, appWidgetManager);
            } else if (getProviderName().equalsIgnoreCase(BlindWidgetProvider.class.getSimpleName())) {
                    sendBlindRangeCommand(context, sharedPreferences, intent, appWidgetManager);
            } else if (getProviderName().equalsIgnoreCase(GarageDoorWidgetProvider.class.getSimpleName())) {
                    sendGarageDoorCommand(context, sharedPreferences, intent, appWidgetManager);
            } else if (getProviderName().equalsIgnoreCase(LockWidgetProvider.class.getSimpleName())) {
                sendLockCommand(context, sharedPreferences, intent, appWidgetManager);
            }
        } else {
            // Every non-click broadcast goes to HomeWidgetProvider, which routes the standard
            // widget broadcasts to callbacks such as onUpdate and onAppWidgetOptionsChanged above.
            super.onReceive(context, intent);

            if (intent.getAction().equals("android.appwidget.action.APPWIDGET_UPDATE")) {
                // The array starts empty, so a provider not matched below, such as
                // TVWidgetProvider, notifies no widgets.
                int[] appWidgetIds = new int[0];
                if (getProviderName().equalsIgnoreCase(SwitchWidgetProvider.class.getSimpleName())) {
                    appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, SwitchWidgetProvider.class));
                } else if (getProviderName().equalsIgnoreCase(BlindWidgetProvider.class.getSimpleName())) {
                        appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, BlindWidgetProvider.class));
                } else if (getProviderName().equalsIgnoreCase(DimmableSwitchWidgetProvider.class.getSimpleName())) {
                        appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, DimmableSwitchWidgetProvider.class));
                } else if (getProviderName().equalsIgnoreCase(FanWidgetProvider.class.getSimpleName())) {
                        appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, FanWidgetProvider.class));
                } else if (getProviderName().equalsIgnoreCase(GarageDoorWidgetProvider.class.getSimpleName())) {
                        appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, GarageDoorWidgetProvider.class));
                } else if (getProviderName().equalsIgnoreCase(LightWidgetProvider.class.getSimpleName())) {
                        appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, LightWidgetProvider.class));
                } else if (getProviderName().equalsIgnoreCase(LockWidgetProvider.class.getSimpleName())) {
                    appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, LockWidgetProvider.class));
                } else if (getProviderName().equalsIgnoreCase(ACUnitWidgetProvider.class.getSimpleName())) {
                    appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ACUnitWidgetProvider.class));
                } else if (getProviderName().equalsIgnoreCase(ThermostatWidgetProvider.class.getSimpleName())) {
                    appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ThermostatWidgetProvider.class));
                }
                // Runs after super.onReceive has rebuilt the views, so each grid's factory reads
                // its repository again for the new layout.
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.gridview);
            }
        }
    }
}
