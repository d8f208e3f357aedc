package com.ss.android.evvidex.base;

/**
 * This interface must be implemented for activities that contain this
 * fragment to allow an interaction in this fragment to be communicated
 * to the activity and potentially other fragments contained in that
 * activity.
 */
public interface BackHandledInterface {

    void setSelectedFragment(BackHandledFragment backHandledFragment);
}
