/*
 * Keeps the current camera feed in LiveData for the UI. requestInitialData starts a database load
 * and a web load, and each calls onCamListAvailable when it finishes. Both write into the same
 * LiveData, so observers can see the cached feed first and then the web feed, and the last value
 * posted is the one that stays.
 */
package com.evtaren.app.trafficcam.ontario.model;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evtaren.app.trafficcam.ontario.OntarioCamActivity;
import com.evtaren.app.trafficcam.ontario.provider.CamFeedConsumer;
import com.evtaren.app.trafficcam.ontario.provider.OntarioCamFeedDatabaseProvider;
import com.evtaren.app.trafficcam.ontario.provider.OntarioCamFeedWebProvider;

public class CamFeedViewModel extends AndroidViewModel implements CamFeedConsumer<OntarioCamFeed> {
	public final MutableLiveData<OntarioCamFeed> feedData;

    public CamFeedViewModel(Application application) {
        super(application);
        feedData = new MutableLiveData<OntarioCamFeed>();
        // Observers must handle a null feed until the first load arrives.
        feedData.setValue(null);
    }

    public void requestInitialData(final OntarioCamActivity activity) {
        new OntarioCamFeedDatabaseProvider(activity, this).subscribe();
        new OntarioCamFeedWebProvider(activity, this).subscribe();
    }

    @Override
    public void onCamListAvailable(final OntarioCamFeed camFeed) {
        // postValue may be called from any thread; the value is applied on the main thread later.
        feedData.postValue(camFeed);
    }

    public LiveData<OntarioCamFeed> liveData() {
        return feedData;
    }
}
