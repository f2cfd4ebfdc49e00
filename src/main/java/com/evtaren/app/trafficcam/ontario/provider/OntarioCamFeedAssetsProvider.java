/*
 * Loads cameras from a CSV file bundled in the app assets and skips the header row. It then
 * replaces the whole camera table in the database with them in one batch before the feed is
 * emitted. It runs through AbstractCamFeedProvider.subscribe, so the parsing and the database
 * write happen on IO. Both hooks are empty, so a failure here reaches neither a log nor the
 * consumer.
 */
package com.evtaren.app.trafficcam.ontario.provider;

import android.util.Log;

import au.com.bytecode.opencsv.CSVReader;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.evtaren.app.rx.Single;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.DatabaseHelper;
import com.evtaren.app.trafficcam.ontario.OntarioCamActivity;
import com.evtaren.app.trafficcam.ontario.model.OntarioCamFeed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;

public class OntarioCamFeedAssetsProvider extends AbstractCamFeedProvider {
    public static final String logTag = OntarioCamFeedAssetsProvider.class.getSimpleName();
    public final String assetFileName = "ontarioCamInfo.csv";

    public OntarioCamFeedAssetsProvider(OntarioCamActivity activity, CamFeedConsumer<OntarioCamFeed> consumer) {
        super(activity, consumer);
    }

    @Override
    public Single<OntarioCamFeed> createCamFeedSingle() {
        return Single.fromCallable(this::loadFeedFromAssets);
    }

    @Override
    public void handleOnSuccess() {
    }

    @Override
    public void handleOnError(Throwable t) {
    }

    private OntarioCamFeed loadFeedFromAssets() throws IOException {
        OntarioCamFeed camFeed = new OntarioCamFeed();
        BufferedReader reader = null;

        try {
            // ins feeds both readers. The BufferedReader is used only for closing in finally,
            // which also closes ins, while CSVReader reads the stream with the platform default
            // charset.
            InputStream ins = getActivity().getAssets().open(assetFileName);
            reader = new BufferedReader(new InputStreamReader(ins, "UTF-8"));
            final CSVReader csvReader = new CSVReader(new InputStreamReader(ins));
            // The first row is discarded as a header; every later row goes to camFromCsv and must
            // have five columns.
            csvReader.readNext(); // header
            String[] row;
            while ((row = csvReader.readNext()) != null) {
                camFeed.addCamera(row);
            }
            // Runs before the feed is returned. Database errors are caught inside, so they never
            // stop the feed from being emitted.
            persistCamFeed(camFeed);

        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                Log.e(logTag, "error: ", e);
            }
        }
        return camFeed;
    }

    /**
     * Deletes every Camera row, then inserts the feed's cameras. The empty-string result is
     * unused; it only lets this method serve as the callBatchTasks Callable.
     */
    public static String replaceCameras(final OntarioCamFeed cameraFeed, final Dao<Camera, ?> cameraDao) throws SQLException {
        TableUtils.clearTable(DatabaseHelper.get().getCameraDao().getConnectionSource(), Camera.class);
        for (Camera cam : cameraFeed.cameras) {
            cameraDao.create(cam);
        }
        return "";
    }

    public final void persistCamFeed(final OntarioCamFeed camFeed) {
        if (camFeed == null)
            return;

        try {
            final Dao<Camera, ?> cameraDao = DatabaseHelper.get().getCameraDao();
            // The clear and all inserts run as one batch; any failure is logged and the parsed
            // feed is still returned.
            cameraDao.callBatchTasks(() -> replaceCameras(camFeed, cameraDao));
        } catch (Exception ex) {
            Log.e(logTag, "error writing to database.", ex);
        }

    }
}
