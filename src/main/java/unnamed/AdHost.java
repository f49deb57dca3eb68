package unnamed;

import android.app.Activity;

/**
 * <p>
 * This interface must be implemented by any UI such as Activity which wants
 * to display ad.
 *
 */
public interface AdHost {

    /**
     * Attach ad view.
     *
     * @param view ad view.
     */
    void attachView(AdRequest view);


    /**
     * Show loading screen indicating that ad is being loaded.
     */
    void showLoading();


    /**
     * Hide loading screen indicating that ad has been loaded.
     */
    void hideLoading();


    /**
     * Allow host to know that ad is successfully downloaded.
     */
    void onAdReady();


    /**
     * Return Activity.
     *
     * @return Activity.
     */
    Activity getActivity();


    /**
     * Allow host to know that ad is closed.
     */
    void onAdClosed();


    /**
     * Allow host to know that ad has failed to load.
     */
    void onAdFailed();


    /**
     * Allow host to know that ad is shown.
     */
    void onAdShown();


    /**
     * Allow host to know that ad is clicked.
     */
    void onAdClicked();


    /**
     * Allow host to know that ad is expanded.
     */
    void onAdExpanded();

}
