/*
 * Downloads the camera list from the 511 API, parses it, replaces the database camera table with
 * it, and emits the feed. The download and the map step (parse plus persist) both run on IO; the
 * base subscribe then moves delivery to MAIN. An empty response becomes the shared EMPTY_CAM_FEED,
 * which is persisted like any other feed. Errors are only logged.
 */
package com.evtaren.app.trafficcam.ontario.provider;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.evtaren.app.rx.Single;
import com.evtaren.app.rx.function.Function;
import com.evtaren.app.rx.scheduler.Schedulers;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.DatabaseHelper;
import com.evtaren.app.trafficcam.ontario.OntarioCamActivity;
import com.evtaren.app.trafficcam.ontario.OntarioCamApplication;
import com.evtaren.app.trafficcam.ontario.OntarioCamUtil;
import com.evtaren.app.trafficcam.ontario.OntarioCamWebDownloadRx;
import com.evtaren.app.trafficcam.ontario.model.OntarioCamFeed;

import java.sql.SQLException;
import java.util.ArrayList;

public class OntarioCamFeedWebProvider extends AbstractCamFeedProvider {
	public static final String logTag = OntarioCamFeedWebProvider.class.getSimpleName();
    public static final long DEFAULT_TIMEOUT_SECONDS = 30;
	/**
	 * Read when createCamFeedSingle builds the chain, so reassigning it before subscribe changes
	 * how responses are parsed.
	 */
	public Function<String, OntarioCamFeed> parseResultFunc;

	public OntarioCamFeedWebProvider(final OntarioCamActivity camActivity, final CamFeedConsumer<OntarioCamFeed> consumer) {
        super(camActivity, consumer);
        parseResultFunc = this::parseFeed;
    }

    private OntarioCamFeed parseFeed(final String json) {
	    // A null or empty body maps to the shared EMPTY_CAM_FEED instead of being handed to Gson.
	    final OntarioCamFeed camFeed = (json == null || json.length() == 0) ? OntarioCamApplication.EMPTY_CAM_FEED : OntarioCamUtil.parseJson(json, OntarioCamFeed.class);
        // Runs inside map on IO, so the emitted feed has already been written to the table.
        persistCamFeed(camFeed);
        return camFeed;
    }

    @Override
    public Single<OntarioCamFeed> createCamFeedSingle() {
        // observeOn(IO) keeps the parse and database write of map off the main thread; the base
        // subscribe's observeOn(MAIN) then applies to delivery.
        return OntarioCamWebDownloadRx.toSingle(OntarioCamUtil.toApiUrl("https://511on.ca/api/v2/get/cameras"), null).subscribeOn(Schedulers.IO).observeOn(Schedulers.IO).map(parseResultFunc);
    }

    @Override
    public void handleOnError(final Throwable t) {
        Log.e(logTag, "error:", t);
    }


    @Override
    public void handleOnSuccess() {

    }

    /**
     * Clears the table through the given dao's connection source, then inserts each camera; the ""
     * result only satisfies the Callable type.
     */
    public static String replaceCameras(Dao<Camera, ?> cameraDao, OntarioCamFeed cameraFeed) throws SQLException {
        TableUtils.clearTable(cameraDao.getConnectionSource(), Camera.class);
        for (Camera cam : cameraFeed.cameras) {
            cameraDao.create(cam);
        }
        return "";
    }

    public void persistCamFeed(final OntarioCamFeed camFeed) {
        try {
            final Dao<Camera, ?> cameraDao = DatabaseHelper.get().getCameraDao();
            // Clear and inserts run as one batch; a failure is logged and the feed is still
            // emitted.
            cameraDao.callBatchTasks(() -> replaceCameras(cameraDao, camFeed));
        } catch (Exception ex) {
            Log.e(logTag, "error writing to database.", ex);
        }

        final ArrayList<Camera> cameras = camFeed.cameras;
        if (cameras != null) {
            cameras.size();
        }

    }

}
