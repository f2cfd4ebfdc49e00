/*
 * Holds the latest camera list delivered on the default EventBus and exposes it to observers as
 * LiveData. The view model subscribes when it is constructed and unsubscribes in onCleared. Each
 * CameraListAvailableEvent that carries a list replaces the current value.
 */
package com.evtaren.app.trafficcam.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evtaren.app.trafficcam.event.CameraListAvailableEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CameraListViewModel extends AndroidViewModel {
    public final MutableLiveData<ArrayList<Camera>> input = new MutableLiveData<>();

    public CameraListViewModel(@NonNull Application application) {
        super(application);
        // Registering here is paired with unregistering in onCleared, so the bus drops its
        // reference once the view model is cleared.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCleared() {
        EventBus.getDefault().unregister(this);
        super.onCleared();
    }

    @Subscribe
    public void
    onEvent(CameraListAvailableEvent event) {
        // An event without a list is ignored, so observers keep the last list they received.
        if (event.cameras == null) {
            return;
        }
        // setValue must run on the main thread. With a plain @Subscribe, EventBus calls this on
        // the posting thread, so the event has to be posted from the main thread.
        input.setValue(event.cameras);
    }

    public LiveData<ArrayList<Camera>> getInput() {
        return input;
    }
}
