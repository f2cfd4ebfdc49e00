/*
 * Provides the favourites operations on the DAOs of DatabaseHelper.get(), so DatabaseHelper.init
 * must run first. Every database call catches the exception, logs it and falls back to a default:
 * 0, false, an empty list, null, or true for groupExists. Within a group, cameras keep their
 * position in the order column. Adding a camera appends it, and updateFavCamsInGroup renumbers the
 * whole group. The two multi-step changes, renaming a group and replacing its cameras, run inside
 * callBatchTasks.
 */
package com.evtaren.app.trafficcam.model;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavCameraManager {
    public static final String TAG = "FavCameraManager";


    // ================================================================
    // == start: cam

    /** Add fav cam to a group, creating the group first if it is new */
    public void addFavouriteCam(final String camId, final String group, final boolean favGroupIsNew) {
        FavGroup favGroup = new FavGroup(group);
        try {
            // The caller says whether the group is new. If the group is created when it already
            // exists, create throws because the name is the primary key, and the camera is then
            // never added.
            if (favGroupIsNew) {
                DatabaseHelper.get().getFavGroupDao().create(favGroup);
            }
            FavCamera favCam = new FavCamera(camId, group);
            Dao<FavCamera, Integer> favCamDao = DatabaseHelper.get().getFavCameraDao();
            // The count is taken before the insert, so the new camera goes to the end. For
            // example, a group with orders 0, 1 and 2 gives the new camera order 3. If the count
            // fails, it is 0.
            favCam.order = (int) getFavCamCountInGroup(new FavGroup(group));
            // Adding a camera that is already in the group breaks the "fav" unique index, so the
            // error is only logged.
            favCamDao.create(favCam);
        } catch (SQLException e) {
            Log.e(TAG, "error", e);
        }
    }

    public void deleteFavouriteCam(int favCamId) {
        try {
            // Deletes by the generated row id, not by camera id.
            DatabaseHelper.get().getFavCameraDao().deleteById(favCamId);
        } catch (SQLException e) {
            Log.e(TAG, "error", e);
        }
    }

    public void deleteFavouriteGroup(FavGroup group) {
        try {
            // The group's cameras are deleted before the group row, so no FavCamera is left
            // pointing at a removed group.
            DeleteBuilder<FavCamera, Integer> builder = DatabaseHelper.get().getFavCameraDao().deleteBuilder();
            builder.where().eq(FavCamera.COL_GROUP, group);
            builder.delete();
            DatabaseHelper.get().getFavGroupDao().delete(group);
        } catch (SQLException e) {
            Log.e(TAG, "error", e);
        }
    }

    public void deleteFavouriteCam(String camId, FavGroup group) {
        try {
            DeleteBuilder<FavCamera, Integer> builder = DatabaseHelper.get().getFavCameraDao().deleteBuilder();
            builder.where().eq(FavCamera.COL_CAM_ID, camId).and().eq(FavCamera.COL_GROUP, group);
            builder.delete();
        } catch (SQLException e) {
            Log.e(TAG, "error", e);
        }
    }

    public long getFavCamCountInGroup(FavGroup group) {
        try {
            QueryBuilder<FavCamera, Integer> builder = DatabaseHelper.get().getFavCameraDao().queryBuilder();
            // This ordering has no effect on the count.
            builder.orderBy(FavCamera.COL_ORDER, true);
            return builder.where().eq(FavCamera.COL_GROUP, group).countOf();
        } catch (SQLException e) {
            Log.e(TAG, "error", e);
        }
        return 0;
    }

    public boolean hasFav() {
        try {
            return DatabaseHelper.get().getFavCameraDao().countOf() > 0;
        } catch (SQLException e) {
            Log.e(TAG, "error", e);
            return false;
        }
    }

    public List<FavCamera> getFavCamsByCamId(final String camId) {
        try {
            QueryBuilder<FavCamera, Integer> builder = DatabaseHelper.get().getFavCameraDao().queryBuilder();
            // Rows come back sorted by group name in ascending order.
            builder.orderBy(FavCamera.COL_GROUP, true);
            return builder.where().eq(FavCamera.COL_CAM_ID, camId).query();
        } catch (SQLException e) {
            Log.e(TAG, "error", e);
            return Collections.emptyList();
        }
    }

    public List<FavCamera> getFavCamsInGroup(FavGroup group) {
        // A null group returns an empty list without running a query.
        if (group == null) {
            return Collections.emptyList();
        }
        try {
            QueryBuilder<FavCamera, Integer> builder = DatabaseHelper.get().getFavCameraDao().queryBuilder();
            builder.orderBy(FavCamera.COL_ORDER, true);
            return builder.where().eq(FavCamera.COL_GROUP, group).query();
        } catch (SQLException e) {
            Log.e(TAG, "error", e);
            return Collections.emptyList();
        }
    }

    /**
     * Returns null when no camera has this id or when the query fails.
     */
    public Camera getCamera(final String camId) {
        try {
            Dao<Camera, String> cameraDao = DatabaseHelper.get().getCameraDao();
            return cameraDao.queryForId(camId);
        } catch (SQLException e) {
            Log.e(TAG, "error", e);
            return null;
        }
    }

    public List<FavGroup> getFavGroupByCamId(final String camId) {
        List<FavCamera> favCams = getFavCamsByCamId(camId);
        List<FavGroup> favGroups = new ArrayList<>();
        for (final FavCamera favCam : favCams) {
            // Each group object here comes from a foreign column, so only its name is set.
            favGroups.add(favCam.group);
        }
        return favGroups;
    }

    public boolean isCamInFav(final String camId) {
        return getFavCamsByCamId(camId).size() > 0;
    }

    // == end: cam
    // ================================================================

    // ================================================================
    // == start: group

    public boolean groupExists(final FavGroup group) {
        try {
            return DatabaseHelper.get().getFavGroupDao().queryBuilder().where().eq(FavGroup.COL_NAME, group).countOf() > 0;
        } catch (SQLException e) {
            Log.e(TAG, "error.", e);
        }
        // A failed query reports that the group exists, so a caller that checks before creating
        // will not try to create it.
        return true;
    }

    public List<FavGroup> getAllFavGroups() {
        try {
            QueryBuilder<FavGroup, String> builder = DatabaseHelper.get().getFavGroupDao().queryBuilder();
            builder.orderBy(FavGroup.COL_NAME, true);
            return builder.query();
        } catch (SQLException e) {
            Log.e(TAG, "error", e);
        }
        return Collections.emptyList();
    }


    /**
     * Renames a group: creates the group under the new name, points the cameras
     * of the old group to it and then deletes the old group, all in one batch.
     */
    public void renameFavGroup(final FavGroup oldGroup, final String newGroupName) {
        try {
            final Dao<FavGroup, String> favGroupDao = DatabaseHelper.get().getFavGroupDao();
            final Dao<FavCamera, Integer> camDao = DatabaseHelper.get().getFavCameraDao();
            final FavGroup newFavGroup = new FavGroup(newGroupName);
            // The steps run as one callBatchTasks call. An exception from any step leaves the
            // callable, reaches the catch below, and is only logged.
            camDao.callBatchTasks(() -> {
                // create the new with new id
                favGroupDao.create(newFavGroup);   // fail if same name

                // points those in the older group to newFavGroup
                // respects the foreign key by updating the cams first then the group
                UpdateBuilder<FavCamera, Integer> builder = camDao.updateBuilder();
                builder.updateColumnValue(FavCamera.COL_GROUP, newFavGroup);
                builder.where().eq(FavCamera.COL_GROUP, oldGroup);
                // Only the group column changes, so each camera keeps its order value and the
                // group's order is preserved.
                builder.update();


                // now delete the older
                favGroupDao.delete(oldGroup);
                // The return value is required by the Callable and is ignored.
                return "";
            });

        } catch (Exception e) {
            Log.e(TAG, "error updating to database.", e);
        }
    }

    public void updateFavCamsInGroup(final FavGroup group, final List<FavCamera> favCameras) {
        try {
            final Dao<FavCamera, Integer> camDao = DatabaseHelper.get().getFavCameraDao();
            camDao.callBatchTasks(() -> {

                // remove the cams in that group
                DeleteBuilder<FavCamera, Integer> deleteBuilder = camDao.deleteBuilder();
                // Removes all of the group's rows by name before the given list is inserted again.
                deleteBuilder.where().eq(FavCamera.COL_GROUP, group.name);
                deleteBuilder.delete();

                // replace those cams in that group
                int order = 0;
                for (final FavCamera camera : favCameras) {
                    // Sets order on the caller's objects to their list index. For example, the
                    // list [B, A, C] stores B=0, A=1, C=2. Each create then inserts a new row with
                    // a newly generated id.
                    camera.order = order++;
                    camDao.create(camera);
                }
                return "";
            });

        } catch (Exception e) {
            Log.e(TAG, "error updating to database.", e);
        }
    }

    // == end: group
    // ================================================================
}
