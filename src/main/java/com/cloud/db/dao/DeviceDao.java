/*
 * Keeps device rows in an ORMLite table, opened through DatabaseHelper for the database named at
 * construction, and offers inserts, deletes, queries filtered by devType, name, platform or serial
 * number, and a full sync. All instance methods are synchronized on the instance and catch
 * SQLException by printing it; on failure, queries return the empty list they start with, null, or
 * 0. updateAll matches incoming devices to stored rows by serial number and updates or inserts
 * each one. It then deletes stored devices missing from the input, together with their channels
 * and push records.
 */
package com.cloud.db.dao;

import android.content.Context;

import com.cloud.db.DatabaseHelper;
import com.cloud.db.entity.DeviceEntity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.mm.device.PushDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceDao {

    /**
     * Comes from DatabaseHelper.getHelper for the given context and database name, so each name
     * maps to its own database.
     */
    private DatabaseHelper helper;

    private Context context;
    private Dao<DeviceEntity, Integer> deviceDao;
    /**
     * Kept so updateAll can open a ChannelDao on the same database when it removes a device's
     * channels.
     */
    private String dbName;

    public DeviceDao(Context context, String name) {
        this.context = context;
        this.dbName = name;

        helper = DatabaseHelper.getHelper(context, name);

        try {
            deviceDao = helper.getDao(DeviceEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new DeviceDao on every call, so the synchronized methods only serialize calls made
     * on the same instance.
     */
    public static DeviceDao getInstance(Context context, String name) {
        return new DeviceDao(context, name);
    }

    public synchronized void add(DeviceEntity deviceEntity) {
        try {
            deviceDao.create(deviceEntity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each entity goes through add, so a failed insert is printed and the loop continues with the
     * next one. The lock is reentrant, so calling add while holding it is allowed.
     */
    public synchronized void addAll(List<DeviceEntity> deviceEntities) {
        for (DeviceEntity entity : deviceEntities) {
            add(entity);
        }
    }

    /**
     * Loads every row and then deletes that list, which clears the whole table, whatever the
     * devType.
     */
    public synchronized void deleteAll() {
        try {
            deviceDao.delete(deviceDao.queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public synchronized void deleteById(int id) {
        try {
            deviceDao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes exactly the rows getEasy4ip reports, those with devPlatform equal to 1.
     */
    public synchronized void deleteEasy4ip() {
        DeleteBuilder<DeviceEntity, Integer> builder = deviceDao.deleteBuilder();
        try {
            builder.where().eq("devPlatform", 1);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches devType 2, 3, 5, 6 or 7. getALLPreviewDeviceList uses the same set without 6.
     */
    public synchronized List<DeviceEntity> getALLDeviceList() {
        List<DeviceEntity> deviceEntities = new ArrayList<>();
        try {
            deviceEntities = deviceDao
                    .queryBuilder()
                    .where()
                    .in("devType",
                            2,
                            3,
                            5,
                            6,
                            7)
                    .query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceEntities;
    }

    public synchronized List<DeviceEntity> getALLPreviewDeviceList() {
        List<DeviceEntity> deviceEntities = new ArrayList<>();
        try {
            deviceEntities = deviceDao
                    .queryBuilder()
                    .where()
                    .in("devType",
                            2,
                            3,
                            5,
                            7)
                    .query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceEntities;
    }

    /**
     * The name is wrapped as %name%, so "cam" matches "Front cam 2". A null name becomes the
     * pattern "%null%", and any % or _ inside name also act as wildcards.
     */
    public synchronized List<DeviceEntity> getAllDeviceListLikeName(String name) {
        List<DeviceEntity> deviceEntities = new ArrayList<>();
        try {
            deviceEntities = deviceDao
                    .queryBuilder()
                    .where()
                    .in("devType",
                            2,
                            3,
                            5,
                            7,
                            6)
                    .and()
                    .like("devicename", '%' + name + '%')
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return deviceEntities;
    }

    /**
     * The caller supplies the devType values, for example getAllDeviceListWithNeed(5, 6) gives the
     * same rows as getDoorDeviceList.
     */
    public synchronized List<DeviceEntity> getAllDeviceListWithNeed(Object... objs) {
        List<DeviceEntity> deviceEntities = new ArrayList<>();
        try {
            deviceEntities = deviceDao
                    .queryBuilder()
                    .where()
                    .in("devType", objs)
                    .query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceEntities;
    }

    /**
     * Same as getAllDeviceListWithNeed, but also requires the column devcieIsShared, spelled as
     * the table defines it, to equal 0.
     */
    public synchronized List<DeviceEntity> getAllDeviceListWithNeedWithOutShared(Object... objs) {
        List<DeviceEntity> deviceEntities = new ArrayList<>();
        try {
            deviceEntities = deviceDao
                    .queryBuilder()
                    .where()
                    .eq("devcieIsShared", 0)
                    .and()
                    .in("devType", objs)
                    .query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceEntities;
    }

    /**
     * queryForId returns null when no row has that id; the result is also null after an
     * SQLException.
     */
    public synchronized DeviceEntity getDeviceById(int deviceId) {
        DeviceEntity entity = null;
        try {
            entity = deviceDao.queryForId(deviceId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * If several rows share the serial number, only the first one returned is used; no match or an
     * error gives null.
     */
    public synchronized DeviceEntity getDeviceBySN(String deviceSN) {
        List<DeviceEntity> list = null;
        try {
            list = deviceDao.queryForEq("sn", deviceSN);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return (list != null && list.size() > 0) ? list.get(0) : null;
    }

    public synchronized List<DeviceEntity> getDeviceList() {
        List<DeviceEntity> deviceEntities = new ArrayList<>();
        try {
            deviceEntities = deviceDao.queryBuilder().where().in("devType", 2, 3, 7).query();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceEntities;
    }

    /**
     * Narrower than getAllDeviceListLikeName: only devType 2 or 3 combined with the name pattern.
     */
    public synchronized List<DeviceEntity> getDeviceListLikeName(String name) {
        List<DeviceEntity> deviceEntities = new ArrayList<>();
        try {
            deviceEntities = deviceDao
                    .queryBuilder()
                    .where()
                    .in("devType", 2, 3)
                    .and()
                    .like("devicename", '%' + name + '%')
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return deviceEntities;
    }

    public synchronized List<DeviceEntity> getDoorDeviceList() {
        List<DeviceEntity> deviceEntities = new ArrayList<>();
        try {
            deviceEntities = deviceDao.queryBuilder().where().in("devType", 5, 6).query();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceEntities;
    }

    /**
     * Only devType 5 is searched, while getDoorDeviceList also includes 6.
     */
    public synchronized List<DeviceEntity> getDoorDeviceListLikeName(String name) {
        List<DeviceEntity> deviceEntities = new ArrayList<>();
        try {
            deviceEntities = deviceDao
                    .queryBuilder()
                    .where()
                    .in("devType",
                            5)
                    .and()
                    .like("devicename", '%' + name + '%')
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return deviceEntities;
    }

    /**
     * Collects the serial numbers of devPlatform 1 rows; it returns an empty list if there are
     * none or the query fails.
     */
    public synchronized List<String> getEasy4ip() {
        QueryBuilder<DeviceEntity, Integer> builder = deviceDao.queryBuilder();
        List<String> sns = new ArrayList<>();
        try {
            builder.where().eq("devPlatform", 1);
            List<DeviceEntity> queryForAll = builder.query();
            for (DeviceEntity entity : queryForAll) {
                sns.add(entity.getSN());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sns;
    }

    /**
     * Runs raw SQL against the CloudDevices table. With ids 3, 7 and 12 the single row holds "12"
     * and the result is 12. An empty table makes MAX return NULL, so values[0] is null and 0 is
     * returned.
     */
    public synchronized int getMaxId() {
        int id = 0;
        GenericRawResults<String[]> results = null;
        try {
            results = deviceDao.queryRaw("select MAX(id) from CloudDevices");
            Iterator<String[]> iterator = results.iterator();
            // MAX() yields a single row; only the first one is read
            if (iterator.hasNext()) {
                String[] values = iterator.next();
                if (values != null && values[0] != null && !values[0].equals("")) {
                    // Returning from inside try still runs the finally block, so results is closed
                    // on this path too.
                    return Integer.parseInt(values[0]);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (results != null) {
                try {
                    results.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return id;
    }

    /**
     * Inserts or updates every incoming device first, then reads the stored devices of devType 2,
     * 3, 5, 6 or 7. Any of those not found in devices, as judged by DeviceEntity.equals, is
     * deleted. Rows of other devType values are never removed here.
     */
    public synchronized void updateAll(List<DeviceEntity> devices) {
        for (DeviceEntity entity : devices) {
            DeviceEntity dbEntity = getDeviceBySN(entity.getSN());
            if (dbEntity == null) {
                add(entity);
            } else {
                // The incoming entity takes over the stored id so the id-based update hits the
                // existing row. It also keeps the stored cloudFreePwd instead of the incoming
                // value.
                entity.setId(dbEntity.getId());
                entity.setCloudFreePwd(dbEntity.getCloudFreePwd());
                updateDevice(entity);
            }
        }

        // Read after the writes, so devices inserted above are part of this list and are kept by
        // the contains check.
        List<DeviceEntity> tmp = getALLDeviceList();

        for (DeviceEntity entity : tmp) {
            if (!devices.contains(entity)) {
                deleteById(entity.getId());
                // The device's channels are removed by serial number in the same database, and its
                // push records by the deleted row's id.
                ChannelDao.getInstance(context, dbName).deleteBySn(entity.getSN());
                PushDao.getInstance().deleteByDevice(entity.getId());
            }
        }
    }

    public synchronized void updateDevice(DeviceEntity entity) {
        try {
            deviceDao.update(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs a full-row update identical to updateDevice, so every field of the entity is
     * written, not just the name.
     */
    public synchronized void updateDeviceName(DeviceEntity entity) {
        try {
            deviceDao.update(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
