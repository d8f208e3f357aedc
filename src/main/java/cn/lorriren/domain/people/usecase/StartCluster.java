/*
 * Starts a clustering pass in the background. exec fetches faces from the repository and hands
 * them to CvStore.calculateCluster together with an empty list of new faces.
 */
package cn.lorriren.domain.people.usecase;

import cn.lorriren.domain.people.entity.Face;
import cn.lorriren.domain.people.model.CvStore;
import cn.lorriren.domain.people.repository.FaceRepository;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import pers.lyc.annotations.DebugLog;

public class StartCluster {

	private CvStore cvStore;
	private FaceRepository faceRepository;

	@Inject
	public StartCluster(CvStore cvStore, FaceRepository faceRepository) {

		this.cvStore = cvStore;
		this.faceRepository = faceRepository;
	}

	@DebugLog
	public void exec() {

		// exec returns at once and the lambda runs on an io thread. An exception from the
		// repository or the store is printed by the error handler rather than reaching the caller.
		Observable.just(0)
				.doOnNext(integer -> {

					List<Face> increaseFaceList = new ArrayList<>();
					List<Face> faceList = faceRepository.getFaces(100);

					// The empty list goes in as the first argument, so the pass sees only the
					// faces returned by getFaces(100).
					cvStore.calculateCluster(increaseFaceList, faceList);

				})
				.subscribeOn(Schedulers.io())
				.subscribe(i -> { }, Throwable::printStackTrace);
	}

}
