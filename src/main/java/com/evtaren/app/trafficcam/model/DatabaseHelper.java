/*
 * Opens the SQLite database "ontarioCam.db" at schema version 3 through ORMLite and creates the
 * Camera, FavCamera and FavGroup tables. On upgrade it drops tables and then recreates them. A
 * single static instance is set by init and read by get, and each DAO is fetched lazily and cached
 * until close.
 */
package com.evtaren.app.trafficcam.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper
		extends OrmLiteSqliteOpenHelper
{
	public static final String TAG = DatabaseHelper.class.getSimpleName();
	/**
	 * Stays null until init runs, so get called before init returns null.
	 */
	public static DatabaseHelper instance;

	public Dao<Camera, String> cameraDao;
	public Dao<FavCamera, Integer> favCameraDao;
	public Dao<FavGroup, String> favGroupDao;

	public DatabaseHelper(Context context)
	{
		// Raising this version number makes the framework call onUpgrade on an existing database
		// that has an older version.
		super(context, "ontarioCam.db", null, 3);
	}

	public static DatabaseHelper get() {
		return instance;
	}

	public static void init(Context context) {
		instance = new DatabaseHelper(context);
	}

	@Override
	public void close() {
		super.close();
		// The cached DAOs are cleared so that the next get*Dao call fetches them again.
		cameraDao = null;
		favCameraDao = null;
		favGroupDao = null;
	}

	@Override
	public void onCreate(SQLiteDatabase database,
						 ConnectionSource connectionSource)
	{
		Log.i(TAG, "onCreate");
		try
		{
			// Each table is created only if it is missing, so onUpgrade can reuse this method
			// after dropping some tables while FavGroup, which is never dropped, keeps its rows.
			TableUtils.createTableIfNotExists(connectionSource, Camera.class);
			TableUtils.createTableIfNotExists(connectionSource, FavCamera.class);
			TableUtils.createTableIfNotExists(connectionSource, FavGroup.class);
		}
		catch (SQLException e)
		{
			Log.e(TAG, "Can't create database", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
						  ConnectionSource connectionSource,
						  int oldVersion,
						  int newVersion)
	{
		try
		{
			Log.i(TAG, "onUpgrade");
			// The camera table is dropped on every upgrade, but FavCamera is dropped only from
			// versions up to 2. For example, 2→3 drops Camera and FavCamera, while 3→4 drops only
			// Camera.
			TableUtils.dropTable(connectionSource, Camera.class, true);
			if (oldVersion <= 2) {
				TableUtils.dropTable(connectionSource, FavCamera.class, true);
			}
			// after we drop the old databases, we create the new ones
			onCreate(database, connectionSource);
		}
		catch (java.sql.SQLException e)
		{
			Log.e(TAG, "Can't drop databases", e);
			throw new RuntimeException(e);
		}
	}

	public Dao<Camera, String> getCameraDao() throws SQLException {
		// The DAO is created on first use and reused after that. close resets it to null.
		if (cameraDao == null) {
			cameraDao = getDao(Camera.class);
		}
		return cameraDao;
	}

	public Dao<FavCamera, Integer> getFavCameraDao() throws SQLException {
		if (favCameraDao == null) {
			favCameraDao = getDao(FavCamera.class);
		}
		return favCameraDao;
	}

	public Dao<FavGroup, String> getFavGroupDao() throws SQLException {
		if (favGroupDao == null) {
			favGroupDao = getDao(FavGroup.class);
		}
		return favGroupDao;
	}
}
