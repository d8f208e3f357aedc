/*
 * Calls that switch a placeholder between loading, finished, empty, offline, error, no-review and
 * no-search states.
 */
package com.ss.android.evvidex.view.loading;

public interface LoadStateInterface {

	public void showLoading();

	public void loadingFinished();

	public void showNoContent();

	public void showNoConnect();

	public void showError();
	
	public void showNoReview();

	public void showNoSearch();
}
