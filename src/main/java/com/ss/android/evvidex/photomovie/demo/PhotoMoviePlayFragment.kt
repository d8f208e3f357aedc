/*
 * Shows a photo movie preview on a SurfaceView driven by a presenter, and plays a finished video
 * with an ExoPlayer in a PlayerView. The presenter is built with this fragment as its view, so it
 * calls back playVideo and stopPlayback, while the fragment forwards lifecycle start/stop and
 * template or material choices to it. The player and presenter are both created in
 * onActivityCreated, so every other member must run after it or the lateinit access throws. The
 * player is released in onDestroyView and the presenter is detached in onDetach.
 */
package com.ss.android.evvidex.photomovie.demo

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.SurfaceView
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.ss.android.evvidex.photomovie.R
import unnamed.PhotoMovieMakePresenter
import unnamed.PhotoMovieMaterial
import com.ss.android.evvidex.photomovie.domain.PhotoMovieTemplate
import unnamed.PhotoMovieView

class PhotoMoviePlayFragment:Fragment(), PhotoMovieView {

    private lateinit var photoMovieMakePresenter: PhotoMovieMakePresenter
    private lateinit var player: SimpleExoPlayer
    /**
     * Looked up on every access, and view!! throws if used before onCreateView or after the view
     * is destroyed.
     */
    private val playerView get() = view!!.findViewById<PlayerView>(R.id.playerView)
    private val surfaceView get() = view!!.findViewById<SurfaceView>(R.id.surfaceView)

    override fun playVideo(videoUrl: String) {
        val dataSourceFactory =
            DefaultDataSourceFactory(
                requireContext(),
                Util.getUserAgent(requireContext(), "yourApplicationName")
            )
        val videoSource = ExtractorMediaSource.Factory(dataSourceFactory)
            .createMediaSource(Uri.parse(videoUrl))
        // prepare loads the source, and playWhenReady makes playback start once enough is
        // buffered.
        player.prepare(videoSource)
        player.playWhenReady = true
        playerView.visibility = View.VISIBLE
    }

    override fun stopPlayback() {
        player.stop()
        // INVISIBLE keeps the player's layout space, so the surrounding layout does not shift.
        playerView.visibility = View.INVISIBLE
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_photomovie_play, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        player = ExoPlayerFactory.newSimpleInstance(requireContext(), DefaultTrackSelector())
        playerView.player = player
        photoMovieMakePresenter = PhotoMovieMakePresenter(this)
        // Puts this surface above other surface views in the window, such as the PlayerView's
        // video surface.
        surfaceView.setZOrderMediaOverlay(true)
        photoMovieMakePresenter.attachSurface(surfaceView)
    }

    override fun onDetach() {
        super.onDetach()
        photoMovieMakePresenter.detach()
    }

    fun applyTemplate(photoMovieTemplate: PhotoMovieTemplate) {
        photoMovieMakePresenter.setTemplate(photoMovieTemplate)
    }

    fun applyMaterial(photoMovieMaterial: PhotoMovieMaterial) {
        photoMovieMakePresenter.setMaterial(photoMovieMaterial)
    }

    override fun onStart() {
        super.onStart()
        photoMovieMakePresenter.start()
    }

    override fun onStop() {
        super.onStop()
        photoMovieMakePresenter.stop()
    }

    fun release() {
        photoMovieMakePresenter.release()
    }

    override fun onDestroyView() {
        // Guard needed because the view can be destroyed before onActivityCreated has assigned the
        // player.
        if (::player.isInitialized) {
            player.release()
        }
        super.onDestroyView()
    }
}
