/*
 * Reads, writes and deletes rows of the messages table, turning each row into a MessageRecord and
 * back. The class is a lazily created singleton. Each data method holds the DatabaseHelper2
 * instance's monitor while it uses that helper's database, so these calls run one at a time with
 * any other code that locks the same object. Read methods print failures and return what they have
 * built so far: a blank record, an empty or partial list, or a count of zero.
 */
package com.mm.device;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AlarmMessageDao {
    private static AlarmMessageDao instance;

    /**
     * Synchronized so that two threads making the first call at once cannot create two instances.
     */
    public static synchronized AlarmMessageDao getInstance()
    {
        if (instance == null) {
            instance = new AlarmMessageDao();
        }
        return instance;
    }

    public void deleteAllMessages()
    {
        synchronized (DatabaseHelper2.getInstance()) {
            // The empty condition and the empty argument array remove every row of messages.
            DatabaseHelper2.getInstance().getDatabase().delete("messages", "", new String[0]);
        }
    }

    public MessageRecord getMessageById(int id)
    {
        synchronized (DatabaseHelper2.getInstance()) {
            // The record is created before the query, so when no row matches or the query throws,
            // a blank MessageRecord is returned instead of null, and callers cannot test for null
            // to detect a missing id.
            MessageRecord message = new MessageRecord();
            Cursor cursor = null;
            try {
                cursor = DatabaseHelper2.getInstance().getDatabase().rawQuery("select * from messages where id = ?", new String[]{"" + id});
                // If several rows matched, each pass would overwrite the same record, so the
                // fields of the last row would win.
                while (cursor.moveToNext()) {
                    message.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    message.setDeviceSN(cursor.getString(cursor.getColumnIndex("sn")));
                    message.setDeviceName(cursor.getString(cursor.getColumnIndex("devicename")));
                    message.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    message.setChannelNum(cursor.getInt(cursor.getColumnIndex("channelnum")));
                    message.setAlarmType(cursor.getString(cursor.getColumnIndex("alarmtype")));
                    message.setAlarmTime(cursor.getString(cursor.getColumnIndex("alarmtime")));
                    message.setChecked(cursor.getInt(cursor.getColumnIndex("checked")) != 0);
                    message.setAlarmEnable(cursor.getInt(cursor.getColumnIndex("alarmenable")) != 0);
                    // The means, areano and zoneno columns feed extraInfo, statusCode and
                    // priority; insertMessage writes them back to the same columns.
                    message.setExtraInfo(cursor.getString(cursor.getColumnIndex("means")));
                    message.setStatusCode(cursor.getInt(cursor.getColumnIndex("areano")));
                    message.setPriority(cursor.getInt(cursor.getColumnIndex("zoneno")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the cursor even after an exception, which the catch
                // above has already printed and swallowed.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return message;
        }
    }

    public int getMessageCount()
    {
        synchronized (DatabaseHelper2.getInstance()) {
            int count = 0;
            Cursor cursor = null;
            try {
                cursor = DatabaseHelper2.getInstance().getDatabase().rawQuery("SELECT COUNT(*) FROM messages", null);
                // COUNT(*) returns a single row holding the total; count stays 0 when the query
                // throws.
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return count;
        }
    }

    public List<MessageRecord> getMessagesBySn(String sn)
    {
        synchronized (DatabaseHelper2.getInstance()) {
            List<MessageRecord> messages = new ArrayList<>();
            Cursor cursor = null;
            try {
                // Rows come ordered by id, highest first; an sn with no rows gives an empty list,
                // and an exception part way through returns the records read so far.
                cursor = DatabaseHelper2.getInstance().getDatabase().rawQuery("SELECT * FROM messages WHERE sn = ? ORDER BY id DESC", new String[]{sn});
                while (cursor.moveToNext()) {
                    // Unlike getMessageById, a new record is made for each row, so the list
                    // entries are independent objects.
                    MessageRecord message = new MessageRecord();
                    message.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    message.setDeviceSN(cursor.getString(cursor.getColumnIndex("sn")));
                    message.setDeviceName(cursor.getString(cursor.getColumnIndex("devicename")));
                    message.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    message.setChannelNum(cursor.getInt(cursor.getColumnIndex("channelnum")));
                    message.setAlarmType(cursor.getString(cursor.getColumnIndex("alarmtype")));
                    message.setAlarmTime(cursor.getString(cursor.getColumnIndex("alarmtime")));
                    message.setChecked(cursor.getInt(cursor.getColumnIndex("checked")) != 0);
                    message.setAlarmEnable(cursor.getInt(cursor.getColumnIndex("alarmenable")) != 0);
                    message.setExtraInfo(cursor.getString(cursor.getColumnIndex("means")));
                    message.setStatusCode(cursor.getInt(cursor.getColumnIndex("areano")));
                    message.setPriority(cursor.getInt(cursor.getColumnIndex("zoneno")));
                    messages.add(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return messages;
        }
    }

    public int getMessageCountBySn(String sn)
    {
        synchronized (DatabaseHelper2.getInstance()) {
            int count = 0;
            Cursor cursor = null;
            try {
                // Works like getMessageCount but counts only rows of one sn; gives 0 when nothing
                // matches or the query fails.
                String sql = "SELECT COUNT(*) FROM messages where sn = ?";
                cursor = DatabaseHelper2.getInstance().getDatabase().rawQuery(sql, new String[]{sn});
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return count;
        }
    }

    public void insertMessage(MessageRecord message)
    {
        synchronized (DatabaseHelper2.getInstance()) {
            // The columns mirror the read methods; id is not put, so the record's own id is never
            // written here.
            ContentValues values = new ContentValues();
            values.put("sn", message.getDeviceSN());
            values.put("devicename", message.getDeviceName());
            values.put("uid", message.getUid());
            values.put("channelnum", Integer.valueOf(message.getChannelNum()));
            values.put("alarmtype", message.getAlarmType());
            values.put("alarmtime", message.getAlarmTime());
            // Flags go in as 1 or 0, which the read methods' non-zero test turns back into the
            // same booleans.
            values.put("checked", Integer.valueOf(message.isChecked() ? 1 : 0));
            values.put("alarmenable", Integer.valueOf(message.isAlarmEnable() ? 1 : 0));
            values.put("means", message.getExtraInfo());
            values.put("areano", Integer.valueOf(message.getStatusCode()));
            values.put("zoneno", Integer.valueOf(message.getPriority()));
            // insert returns the new row id, or -1 when the insert fails; the value is only
            // logged, so the caller never learns of a failure.
            long rowId = DatabaseHelper2.getInstance().getDatabase().insert("messages", "", values);
            Log.i("info", "ll=" + rowId);
        }
    }

    public void deleteMessageByChannel(String sn, int channelNum)
    {
        synchronized (DatabaseHelper2.getInstance()) {
            // Removes only rows that match both the sn and the channel number, which is bound as a
            // string.
            DatabaseHelper2.getInstance().getDatabase().delete("messages", "sn=? and channelnum =?", new String[]{sn, String.valueOf(channelNum)});
        }
    }

    public void deleteMessagesBySn(String sn)
    {
        synchronized (DatabaseHelper2.getInstance()) {
            DatabaseHelper2.getInstance().getDatabase().delete("messages", "sn = ?", new String[]{sn});
        }
    }

    public void deleteMessageById(int id)
    {
        synchronized (DatabaseHelper2.getInstance()) {
            // SQLite column names are case-insensitive, so ID here matches the id column used by
            // the other methods.
            DatabaseHelper2.getInstance().getDatabase().delete("messages", "ID = ?", new String[]{String.valueOf(id)});
        }
    }

    public void deleteOldest()
    {
        synchronized (DatabaseHelper2.getInstance()) {
            // Removes the row with the smallest ID; on an empty table min(ID) is NULL, the
            // comparison matches nothing, and no row is deleted.
            DatabaseHelper2.getInstance().getDatabase().execSQL("DELETE FROM messages WHERE ID = (select min(ID) from messages)");
        }
    }

    public void updateChecked(MessageRecord message)
    {
        synchronized (DatabaseHelper2.getInstance()) {
            ContentValues values = new ContentValues();
            // Unlike insertMessage, a Boolean is put here; Android binds it as 1 or 0, so the
            // stored value still reads back through the non-zero test.
            values.put("checked", Boolean.valueOf(message.isChecked()));
            // Only the checked column of the row with the record's id changes; an id with no row
            // updates nothing.
            DatabaseHelper2.getInstance().getDatabase().update("messages", values, "id=?", new String[]{String.valueOf(message.getId())});
        }
    }
}
