/*
 * Reads cached cameras from the database and keeps only the available ones. If the table yields
 * none, it falls back to a bundled JSON asset, parsed through the same OntarioCamUtil.parseJson
 * path as the web feed. Errors are logged by handleOnError and never reach the consumer.
 */
package com.evtaren.app.trafficcam.ontario.provider;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.evtaren.app.commons.AssetsHelper;
import com.evtaren.app.rx.Single;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.DatabaseHelper;
import com.evtaren.app.trafficcam.ontario.OntarioCamActivity;
import com.evtaren.app.trafficcam.ontario.OntarioCamUtil;
import com.evtaren.app.trafficcam.ontario.model.OntarioCamFeed;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OntarioCamFeedDatabaseProvider extends AbstractCamFeedProvider {
	public static final String logTag = OntarioCamFeedDatabaseProvider.class.getSimpleName();

	public OntarioCamFeedDatabaseProvider(final OntarioCamActivity cameraActivity, final CamFeedConsumer<OntarioCamFeed> consumer) {
		super(cameraActivity, consumer);
	}

	@Override
	public Single<OntarioCamFeed> createCamFeedSingle() {
		return Single.fromCallable(this::queryFeedFromDatabase);
	}

	@Override
	public void handleOnSuccess() {
	}

	@Override
	public void handleOnError(Throwable t) {
		Log.e(logTag, "error:", t);
	}

	private OntarioCamFeed queryFeedFromDatabase() throws SQLException {
		final DatabaseHelper db = DatabaseHelper.get();
		final OntarioCamFeed camFeed;
		try {
			final Dao<Camera, ?> cameraDao = db.getCameraDao();
			// Filters on the available column and orders by location. That order is then replaced
			// by the Collections.sort below.
			final List<Camera> cams = cameraDao.queryBuilder().orderBy(Camera.LOCATION_COL, true).where().eq(Camera.AVAILABLE_COL, true).query();
			camFeed = new OntarioCamFeed();
			// A null or empty result triggers the asset fallback.
			if (cams != null && cams.size() > 0) {
				camFeed.cameras = new ArrayList<Camera>(cams);
				Collections.sort(camFeed.cameras);
			}
			else {
				// fall back to the bundled camera list
				final String strJson = AssetsHelper.assetToString(getActivity(), "ontarioCamInfo.json");
				if (strJson != null && strJson.length() != 0) {
					// This feed is not written to the database. Because it comes from camFromJson,
					// it may include cameras with Status "Disabled", which cameras() later filters
					// out.
					return OntarioCamUtil.parseJson(strJson, OntarioCamFeed.class);
				}
				else {
					// An empty or missing asset ends the Single with this error, which then
					// reaches handleOnError.
					throw new RuntimeException("No result from db");
				}
			}

		} catch (SQLException ex) {
			// Logs and rethrows so the Single fails. RuntimeExceptions, such as the one above,
			// bypass this catch.
			Log.e(logTag, "error reading from db. ");
			throw ex;
		}
		return camFeed;
	}

}
