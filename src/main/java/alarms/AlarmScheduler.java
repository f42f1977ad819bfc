/*
 * Schedules exact wake-up alarms that deliver a delay-met intent for a work spec, and cancels
 * them. setAlarm reuses the system id already stored for the work spec, cancelling its old alarm
 * before setting the new time. Otherwise it draws a fresh id from a counter in the preference
 * table and stores the work-spec-to-id mapping first. The id serves as the PendingIntent request
 * code, so cancelAlarm needs the same id and work spec to match.
 */
package alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.background.systemalarm.CommandHandler;

import app.work.Logger2;

import workmanager.WorkManagerImpl;

import model.Preference;
import model.PreferenceDao;
import model.PreferenceDaoImpl;
import model.SystemIdInfo;
import model.SystemIdInfoDao;

import utils.IdGenerator;

public final class AlarmScheduler {
    public static final String TAG = Logger2.tagWithPrefix("Alarms");

    public static void setAlarm(Context context, WorkManagerImpl workManager,
                                String workSpecId, long triggerAt) {
        WorkDatabase db = workManager.mWorkDatabase;
        SystemIdInfoDao dao = (SystemIdInfoDao) db.systemIdInfoDao();
        SystemIdInfo existing = dao.getSystemIdInfo(workSpecId);
        int alarmId;
        if (existing != null) {
            alarmId = existing.systemId;
            cancelAlarm(alarmId, context, workSpecId);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // FLAG_UPDATE_CURRENT reuses a PendingIntent that matches this request code and
            // intent, and refreshes its extras.
            PendingIntent pendingIntent = PendingIntent.getService(context, alarmId,
                    CommandHandler.createDelayMetIntent(context, workSpecId),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
            if (alarmManager != null) {
                // RTC_WAKEUP reads triggerAt as wall-clock milliseconds since the epoch and wakes
                // the device to fire.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
            }
            return;
        }

        // The class lock and the single transaction keep concurrent callers from reading the same
        // counter value.
        synchronized (IdGenerator.class) {
            db.beginTransaction();
            try {
                PreferenceDao preferenceDao = db.preferenceDao();
                Long currentId = ((PreferenceDaoImpl) preferenceDao).getLongValue("next_alarm_manager_id");
                int nextId = currentId != null ? currentId.intValue() : 0;
                // A missing counter yields id 0 and stores 1; a stored Integer.MAX_VALUE is handed
                // out and 0 is stored, so the counter wraps.
                int next = nextId == Integer.MAX_VALUE ? 0 : nextId + 1;
                preferenceDao = db.preferenceDao();
                Preference pref = new Preference("next_alarm_manager_id", next);
                ((PreferenceDaoImpl) preferenceDao).insertPreference(pref);
                db.setTransactionSuccessful();
                // the stored id is used now; its successor is kept for the next alarm
                alarmId = nextId;
            } finally {
                db.endTransaction();
            }
        }

        // Later calls for this work spec find this mapping and reuse the id.
        dao.insertSystemIdInfo(new SystemIdInfo(workSpecId, alarmId));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(context, alarmId,
                CommandHandler.createDelayMetIntent(context, workSpecId),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        if (alarmManager != null) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        }
    }

    public static void cancelAlarm(int alarmId, Context context, String workSpecId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_NO_CREATE makes getService return null when no matching PendingIntent exists, so
        // only a registered alarm is cancelled.
        PendingIntent pendingIntent = PendingIntent.getService(context, alarmId,
                CommandHandler.createDelayMetIntent(context, workSpecId),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE
        );
        if (pendingIntent != null && alarmManager != null) {
            Logger2 log = Logger2.get();
            String message = String.format(
                    "Cancelling existing alarm with (workSpecId, systemId) (%s, %s)",
                    workSpecId, alarmId
            );
            log.debug(TAG, message);
            alarmManager.cancel(pendingIntent);
        }
    }
}
