/*
 * Template for loading an OntarioCamFeed. Subclasses supply the Single and the success and error
 * hooks; subscribe runs the Single on IO and observes on MAIN. There, deliverFeed calls
 * handleOnSuccess and then passes the feed to the consumer, while errors go only to handleOnError.
 * The consumer is held as a raw type, so any CamFeedConsumer is accepted.
 */
package com.evtaren.app.trafficcam.ontario.provider;

import com.evtaren.app.rx.Disposable;
import com.evtaren.app.rx.Single;
import com.evtaren.app.rx.function.Consumer;
import com.evtaren.app.rx.scheduler.Schedulers;
import com.evtaren.app.trafficcam.ontario.OntarioCamActivity;
import com.evtaren.app.trafficcam.ontario.model.OntarioCamFeed;

public abstract class AbstractCamFeedProvider {
    public final OntarioCamActivity activity;
    @SuppressWarnings("rawtypes")
    public final CamFeedConsumer consumer;
    public AbstractCamFeedProvider(OntarioCamActivity activity, @SuppressWarnings("rawtypes") CamFeedConsumer consumer) {
        this.activity = activity;
        this.consumer = consumer;
    }

    public abstract Single<OntarioCamFeed> createCamFeedSingle();

    public abstract void handleOnError(final Throwable t);

    public abstract void handleOnSuccess();

    /**
     * The success hook runs before the consumer sees the feed.
     */
    private void deliverFeed(final OntarioCamFeed feed) {
        handleOnSuccess();
        consumer.onCamListAvailable(feed);
    }

    public Disposable subscribe() {
        final Consumer<OntarioCamFeed> feedConsumer = this::deliverFeed;
        return createCamFeedSingle().subscribeOn(Schedulers.IO).observeOn(Schedulers.MAIN).subscribe(feedConsumer, this::handleOnError);
    }

    public OntarioCamActivity getActivity() { return activity; }
}
