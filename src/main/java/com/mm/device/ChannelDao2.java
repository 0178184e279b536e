/*
 * Reads and writes the channels table row by row for each device (did), through one shared
 * instance. Each query and update here runs inside a lock on the DatabaseHelper2 singleton, which
 * is the same monitor its own synchronized methods use, so DAO work and reopening never
 * interleave. The lock is reentrant, so methods such as syncChannelNames can call other locked
 * methods inside it. Rows are split by previewno: the value -1 marks the entries that
 * countHiddenChannels, getPreviewChannels and getPreviewChannelNames select, and getNormalChannels
 * keeps any other value. The row-mapping readers catch and print exceptions and return null or the
 * rows read so far instead of throwing.
 */
package com.mm.device;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.cloud.nosaas.oem.OEMMoudle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChannelDao2 {
    /**
     * Created lazily by getInstance; the static synchronized on getInstance stops two threads from
     * building separate instances.
     */
    private static ChannelDao2 instance;

    public static synchronized ChannelDao2 getInstance() {
        if (ChannelDao2.instance == null) {
            ChannelDao2.instance = new ChannelDao2();
        }
        return ChannelDao2.instance;
    }

    /**
     * Counts the device's rows with previewno -1 by reading the single count(*) row, and returns 0
     * if the cursor yields no row. syncChannelNames uses this count as the number of rows that
     * already exist and can be renamed.
     */
    public int countHiddenChannels(final int did) {
        int count = 0;
        synchronized (DatabaseHelper2.getInstance()) {
            final Cursor rawQuery = DatabaseHelper2.getInstance().getDatabase().rawQuery("SELECT count(*) FROM channels WHERE did = ? and previewno = -1", new String[] { String.valueOf(did) });
            while (rawQuery.moveToNext()) {
                count = rawQuery.getInt(0);
            }
            rawQuery.close();
            return count;
        }
    }

    /**
     * Looks up one row by device id and channel number; if several rows share that pair, the loop
     * keeps the last one. Returns null when none matches, or when the query or a column read
     * throws, because the exception is printed and swallowed.
     */
    public Channel getChannel(final int did, final int num) {
        Channel channel = null;
        synchronized (DatabaseHelper2.getInstance()) {
            Cursor rawQuery = null;
            try {
                rawQuery = DatabaseHelper2.getInstance().getDatabase().rawQuery("SELECT * FROM channels where did = ? and num = ?", new String[] { String.valueOf(did), String.valueOf(num) });
                while (rawQuery.moveToNext()) {
                    channel = new Channel();
                    channel.setId(rawQuery.getInt(rawQuery.getColumnIndex("id")));
                    channel.setDeviceId(rawQuery.getInt(rawQuery.getColumnIndex("did")));
                    channel.setNum(rawQuery.getInt(rawQuery.getColumnIndex("num")));
                    channel.setFavorite(rawQuery.getInt(rawQuery.getColumnIndex("isfavorite")));
                    channel.setPlayNum(rawQuery.getInt(rawQuery.getColumnIndex("playNum")));
                    channel.setName(rawQuery.getString(rawQuery.getColumnIndex("name")));
                    channel.setPreviewNo(rawQuery.getInt(rawQuery.getColumnIndex("previewno")));
                    // isVTO is stored as an integer, and only exactly 1 maps to true.
                    // getChannelById and the list readers below map rows the same way.
                    channel.setVto(rawQuery.getInt(rawQuery.getColumnIndex("isVTO")) == 1);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            finally {
                // rawQuery stays null if rawQuery() itself threw, which is why the close is
                // guarded.
                if (rawQuery != null) {
                    rawQuery.close();
                }
            }
        }
        return channel;
    }

    /**
     * The channel with this row id (see getChannelById), or null.
     */
    public Channel getChannel(final int id) {
        return getChannelById(id);
    }

    /**
     * Writes the isVTO flag on the rows matching device and number. A missing row updates nothing,
     * and unlike the readers, exceptions from update reach the caller.
     */
    public void setVto(final int vto, final int did, final int num) {
        synchronized (DatabaseHelper2.getInstance()) {
            final ContentValues values = new ContentValues();
            values.put("isVTO", vto);
            DatabaseHelper2.getInstance().getDatabase().update("channels", values, "did = ? and num = ?", new String[] { String.valueOf(did), String.valueOf(num) });
        }
    }

    /**
     * Builds the names "<prefix> 01", "<prefix> 02" and so on, then inserts them at numbers 0 to
     * count-1 in one transaction through insertChannels. Example: prefix "CH" and count 3 give "CH
     * 01", "CH 02" and "CH 03" at nums 0, 1 and 2. A count of 0 inserts nothing, and a negative
     * count throws when the array is allocated.
     */
    public void createNamedChannels(final int did, final int count, final String prefix) {
        synchronized (DatabaseHelper2.getInstance()) {
            final String[] names = new String[count];
            for (int i = 0; i < count; ++i) {
                // Locale.US keeps the digits ASCII whatever the device locale; %02d pads to two
                // digits, so 9 prints as 09 and 100 prints as 100.
                names[i] = String.format(Locale.US, "%s %02d", prefix, i + 1);
            }
            this.insertChannels(did, names);
        }
    }

    /**
     * Inserts one row per name, with num equal to the array index, so names[0] gets num 0. All
     * rows share one transaction: if any insert throws, setTransactionSuccessful is skipped and
     * endTransaction rolls back every row, so no partial set is left.
     */
    public void insertChannels(final int did, final String[] names) {
        synchronized (DatabaseHelper2.getInstance()) {
            final int length = names.length;
            DatabaseHelper2.getInstance().getDatabase().beginTransaction();
            SQLiteStatement compileStatement = null;
            try {
                compileStatement = DatabaseHelper2.getInstance().getDatabase().compileStatement("INSERT INTO channels(did,num,name) VALUES(?,?,?)");
                for (int i = 0; i < length; ++i) {
                    // The one compiled statement is reused, and each pass rebinds all three
                    // parameters before executeInsert.
                    compileStatement.bindLong(1, did);
                    compileStatement.bindLong(2, i);
                    compileStatement.bindString(3, names[i]);
                    compileStatement.executeInsert();
                }
                DatabaseHelper2.getInstance().getDatabase().setTransactionSuccessful();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            finally {
                if (compileStatement != null) {
                    compileStatement.close();
                }
                // endTransaction runs in finally so the transaction is closed even after an
                // exception; it commits only if setTransactionSuccessful was reached.
                DatabaseHelper2.getInstance().getDatabase().endTransaction();
            }
        }
    }

    /**
     * When the device is offline, this removes its rows whose previewno is not -1 and inserts
     * nothing. When it is online, it inserts channelCount / splitSize preview rows, where
     * splitSize is 4 for up to 8 channels and 16 above that. Example: 8 channels give 2 rows (num
     * -1 and -2, names 0Channel-0 and 0Channel-1, previewNo 4); 32 channels give 2 rows with
     * previewNo 16; 10 channels give 10/16 = 0 rows, and 3 channels give 0.
     */
    public void createPreviewChannels(final DeviceInfo2 device, final int channelCount) {
        synchronized (DatabaseHelper2.getInstance()) {
            if (!device.isOnline()) {
                this.deleteNonPreviewChannels(device.getId());
            }
            else {
                int previewCount;
                int splitSize;
                if (channelCount <= 8) {
                    previewCount = channelCount / 4;
                    splitSize = 4;
                }
                else {
                    previewCount = channelCount / 16;
                    splitSize = 16;
                }
                // All preview rows go in one transaction, so a throw before
                // setTransactionSuccessful rolls back the rows already inserted.
                DatabaseHelper2.getInstance().getDatabase().beginTransaction();
                try {
                    final SQLiteStatement compileStatement = DatabaseHelper2.getInstance().getDatabase().compileStatement("INSERT INTO channels(did,num,name,previewNo) VALUES(?,?,?,?)");
                    // Preview rows get negative numbers and keep the split size in previewNo.
                    for (int j = 0; j < previewCount; ++j) {
                        compileStatement.bindLong(1, device.getId());
                        final SQLiteStatement statement = compileStatement;
                        final int numColumn = 2;
                        // Counting down from -1 keeps these numbers apart from the 0-based numbers
                        // that insertChannels and insertChannel assign.
                        final int previewNum = -(j + 1);
                        statement.bindLong(numColumn, previewNum);
                        compileStatement.bindString(3, "0Channel-" + j);
                        compileStatement.bindLong(4, splitSize);
                        compileStatement.executeInsert();
                    }
                    compileStatement.close();
                    DatabaseHelper2.getInstance().getDatabase().setTransactionSuccessful();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                finally {
                    DatabaseHelper2.getInstance().getDatabase().endTransaction();
                }
            }
        }
    }

    /**
     * Does nothing for a null name. An empty name is replaced by the OEM default channel name plus
     * num + 1, so num 4 becomes "<default> 05". Every row matching the device and number is
     * updated.
     */
    public void renameChannel(String name, final int did, final int num) {
        synchronized (DatabaseHelper2.getInstance()) {
            if (name != null) {
                if (TextUtils.isEmpty(name)) {
                    name = String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), num + 1);
                }
                final ContentValues values = new ContentValues();
                values.put("name", name);
                DatabaseHelper2.getInstance().getDatabase().update("channels", values, "did = ? and num = ?", new String[] { String.valueOf(did), String.valueOf(num) });
            }
        }
    }

    /**
     * Maps a row the same way as getChannel(did, num), but keyed on the primary key id, so at most
     * one row matches. Returns null when none does or when the read throws.
     */
    public Channel getChannelById(final int id) {
        Channel channel = null;
        synchronized (DatabaseHelper2.getInstance()) {
            Cursor rawQuery = null;
            try {
                rawQuery = DatabaseHelper2.getInstance().getDatabase().rawQuery("SELECT * FROM channels where id = ?", new String[] { String.valueOf(id) });
                while (rawQuery.moveToNext()) {
                    channel = new Channel();
                    channel.setId(rawQuery.getInt(rawQuery.getColumnIndex("id")));
                    channel.setDeviceId(rawQuery.getInt(rawQuery.getColumnIndex("did")));
                    channel.setNum(rawQuery.getInt(rawQuery.getColumnIndex("num")));
                    channel.setFavorite(rawQuery.getInt(rawQuery.getColumnIndex("isfavorite")));
                    channel.setPlayNum(rawQuery.getInt(rawQuery.getColumnIndex("playNum")));
                    channel.setName(rawQuery.getString(rawQuery.getColumnIndex("name")));
                    channel.setPreviewNo(rawQuery.getInt(rawQuery.getColumnIndex("previewno")));
                    channel.setVto(rawQuery.getInt(rawQuery.getColumnIndex("isVTO")) == 1);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            finally {
                if (rawQuery != null) {
                    rawQuery.close();
                }
            }
        }
        return channel;
    }

    /**
     * Deletes the device's rows whose num is at least fromNum. The negative preview numbers from
     * createPreviewChannels lie below any fromNum of 0 or more, so those rows survive.
     */
    public void deleteChannels(final int did, final int fromNum) {
        synchronized (DatabaseHelper2.getInstance()) {
            DatabaseHelper2.getInstance().getDatabase().delete("channels", "did=? and num >=?", new String[] { String.valueOf(did), String.valueOf(fromNum) });
        }
    }

    /**
     * Makes the device's rows follow names. Index i is renamed when i is below countHiddenChannels
     * and inserted otherwise; when the array is shorter than that count, rows from num
     * names.length upward are deleted first. The stored channel count then becomes names.length.
     * Example: a count of 6 with 4 names deletes num >= 4, renames 0 to 3 and stores 4; a count of
     * 2 with 4 names renames 0 and 1 and inserts 2 and 3. A null array changes nothing, and there
     * is no transaction, so steps done before an exception stay done.
     */
    public void syncChannelNames(final int did, final String[] names) {
        synchronized (DatabaseHelper2.getInstance()) {
            if (names != null) {
                try {
                    final int length = names.length;
                    final int countHiddenChannels = this.countHiddenChannels(did);
                    if (length < countHiddenChannels) {
                        this.deleteChannels(did, length);
                    }
                    for (int i = 0; i < length; ++i) {
                        if (i < countHiddenChannels) {
                            // A null names[i] leaves that row unchanged here, while insertChannel
                            // gives a null entry the default name.
                            this.renameChannel(names[i], did, i);
                        }
                        else {
                            this.insertChannel(names[i], did, i);
                        }
                    }
                    // Reached only if every rename and insert above returned without throwing.
                    DeviceDao2.getInstance().updateChannelCount(did, names.length);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Inserts one row with device, number and name. A null name becomes the default name plus num
     * + 1, so num 0 gives "<default> 01". An empty string is stored as it is, unlike in
     * renameChannel, and the other columns take their table defaults.
     */
    public void insertChannel(String name, final int did, final int num) {
        synchronized (DatabaseHelper2.getInstance()) {
            if (name == null) {
                name = String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), num + 1);
            }
            final ContentValues values = new ContentValues();
            values.put("did", did);
            values.put("num", num);
            values.put("name", name);
            // SQLiteDatabase.insert consults the empty nullColumnHack only when values is empty,
            // which never happens here because three columns are always put.
            DatabaseHelper2.getInstance().getDatabase().insert("channels", "", values);
        }
    }

    /**
     * Removes every row of the device, preview rows included.
     */
    public void deleteDeviceChannels(final int did) {
        synchronized (DatabaseHelper2.getInstance()) {
            DatabaseHelper2.getInstance().getDatabase().delete("channels", "did=?", new String[] { String.valueOf(did) });
        }
    }

    /**
     * In SQL, NULL != -1 is unknown rather than true, so rows whose previewno is NULL are kept
     * along with the -1 rows.
     */
    public void deleteNonPreviewChannels(final int did) {
        synchronized (DatabaseHelper2.getInstance()) {
            DatabaseHelper2.getInstance().getDatabase().delete("channels", "did=? and previewno != -1", new String[] { String.valueOf(did) });
        }
    }

    /**
     * Returns every row of the device in cursor order, mapped like getChannel. It never returns
     * null: nothing matching gives an empty list, and an exception gives the rows read before it.
     */
    public List<Channel> getAllChannels(final int did) {
        synchronized (DatabaseHelper2.getInstance()) {
            final ArrayList<Channel> channels = new ArrayList<Channel>();
            Cursor rawQuery = null;
            try {
                rawQuery = DatabaseHelper2.getInstance().getDatabase().rawQuery("SELECT * FROM channels WHERE did = ?", new String[] { String.valueOf(did) });
                while (rawQuery.moveToNext()) {
                    final Channel channel = new Channel();
                    channel.setId(rawQuery.getInt(rawQuery.getColumnIndex("id")));
                    channel.setDeviceId(rawQuery.getInt(rawQuery.getColumnIndex("did")));
                    channel.setNum(rawQuery.getInt(rawQuery.getColumnIndex("num")));
                    channel.setFavorite(rawQuery.getInt(rawQuery.getColumnIndex("isfavorite")));
                    channel.setPlayNum(rawQuery.getInt(rawQuery.getColumnIndex("playNum")));
                    channel.setName(rawQuery.getString(rawQuery.getColumnIndex("name")));
                    channel.setPreviewNo(rawQuery.getInt(rawQuery.getColumnIndex("previewno")));
                    channel.setVto(rawQuery.getInt(rawQuery.getColumnIndex("isVTO")) == 1);
                    channels.add(channel);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            finally {
                if (rawQuery != null) {
                    rawQuery.close();
                }
            }
            return channels;
        }
    }

    /**
     * Runs the same query as getAllChannels and then keeps, in Java, only the rows whose previewNo
     * is not -1.
     */
    public List<Channel> getNormalChannels(final int did) {
        synchronized (DatabaseHelper2.getInstance()) {
            final ArrayList<Channel> list = new ArrayList<Channel>();
            Cursor rawQuery = null;
            try {
                rawQuery = DatabaseHelper2.getInstance().getDatabase().rawQuery("SELECT * FROM channels WHERE did = ?", new String[] { String.valueOf(did) });
                while (rawQuery.moveToNext()) {
                    final Channel channel = new Channel();
                    channel.setId(rawQuery.getInt(rawQuery.getColumnIndex("id")));
                    channel.setDeviceId(rawQuery.getInt(rawQuery.getColumnIndex("did")));
                    channel.setNum(rawQuery.getInt(rawQuery.getColumnIndex("num")));
                    channel.setFavorite(rawQuery.getInt(rawQuery.getColumnIndex("isfavorite")));
                    channel.setPlayNum(rawQuery.getInt(rawQuery.getColumnIndex("playNum")));
                    channel.setName(rawQuery.getString(rawQuery.getColumnIndex("name")));
                    channel.setPreviewNo(rawQuery.getInt(rawQuery.getColumnIndex("previewno")));
                    channel.setVto(rawQuery.getInt(rawQuery.getColumnIndex("isVTO")) == 1);
                    if (channel.getPreviewNo() != -1) {
                        list.add(channel);
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            finally {
                if (rawQuery != null) {
                    rawQuery.close();
                }
            }
            return list;
        }
    }

    /**
     * Keeps only the rows with previewNo -1, so together with getNormalChannels the two lists
     * cover what getAllChannels returns.
     */
    public List<Channel> getPreviewChannels(final int did) {
        synchronized (DatabaseHelper2.getInstance()) {
            final ArrayList<Channel> channels = new ArrayList<Channel>();
            Cursor rawQuery = null;
            try {
                rawQuery = DatabaseHelper2.getInstance().getDatabase().rawQuery("SELECT * FROM channels WHERE did = ?", new String[] { String.valueOf(did) });
                while (rawQuery.moveToNext()) {
                    final Channel channel = new Channel();
                    channel.setId(rawQuery.getInt(rawQuery.getColumnIndex("id")));
                    channel.setDeviceId(rawQuery.getInt(rawQuery.getColumnIndex("did")));
                    channel.setNum(rawQuery.getInt(rawQuery.getColumnIndex("num")));
                    channel.setFavorite(rawQuery.getInt(rawQuery.getColumnIndex("isfavorite")));
                    channel.setPlayNum(rawQuery.getInt(rawQuery.getColumnIndex("playNum")));
                    channel.setName(rawQuery.getString(rawQuery.getColumnIndex("name")));
                    channel.setPreviewNo(rawQuery.getInt(rawQuery.getColumnIndex("previewno")));
                    channel.setVto(rawQuery.getInt(rawQuery.getColumnIndex("isVTO")) == 1);
                    if (channel.getPreviewNo() == -1) {
                        channels.add(channel);
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            finally {
                if (rawQuery != null) {
                    rawQuery.close();
                }
            }
            return channels;
        }
    }

    /**
     * Selects the same rows as getPreviewChannels, but filters in SQL and returns only the names,
     * in cursor order.
     */
    public List<String> getPreviewChannelNames(final int did) {
        synchronized (DatabaseHelper2.getInstance()) {
            final ArrayList<String> names = new ArrayList<String>();
            Cursor rawQuery = null;
            try {
                rawQuery = DatabaseHelper2.getInstance().getDatabase().rawQuery("SELECT * FROM channels WHERE did = ? and previewno = -1", new String[] { String.valueOf(did) });
                while (rawQuery.moveToNext()) {
                    names.add(rawQuery.getString(rawQuery.getColumnIndex("name")));
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            finally {
                if (rawQuery != null) {
                    rawQuery.close();
                }
            }
            return names;
        }
    }

    /**
     * Finds the device that owns channelId through DeviceDao2 and returns its getNormalChannels
     * list. An unknown id yields an empty list, never null. This method takes no lock itself;
     * getNormalChannels takes it for the query.
     */
    public List<Channel> getChannelsForDevice(final int channelId) {
        List<Channel> list = new ArrayList<Channel>();
        final DeviceInfo2 deviceByChannelId = DeviceDao2.getInstance().getDeviceByChannelId(channelId);
        if (deviceByChannelId != null) {
            final DeviceInfo2 device = deviceByChannelId;
            list = this.getNormalChannels(device.getId());
        }
        return list;
    }

    /** Adds channels named names[i] at num i (see insertChannels). */
    public void addChannels(final int did, final String[] names) {
        this.insertChannels(did, names);
    }

    /** Every row of the device, camera channels and split preview entries alike. */
    public List<Channel> getChannels(final int did) {
        return this.getAllChannels(did);
    }

    /**
     * Returns the same list as getAllChannels(did).
     */
    public List<Channel> getChannelsByDeviceId(final int did) {
        return this.getAllChannels(did);
    }

    public List<Channel> getChannelListByDeviceId(final int did) {
        return this.getAllChannels(did);
    }

    /** The channel id's device's other channels (see getChannelsForDevice). */
    public List<Channel> getLinkedChannels(final int channelId) {
        return this.getChannelsForDevice(channelId);
    }

    /**
     * Same as deleteDeviceChannels: removes all of the device's rows, preview rows included.
     */
    public void deleteByDeviceId(final int did) {
        this.deleteDeviceChannels(did);
    }
}
