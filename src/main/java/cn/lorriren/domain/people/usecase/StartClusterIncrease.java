/*
 * Runs an incremental clustering pass in the background. exec loads the repository's faces, splits
 * the first hundred into ten new and ninety existing faces, and subscribes to the stream that
 * CvStore.calculateCluster returns for them.
 */
package cn.lorriren.domain.people.usecase;

import cn.lorriren.domain.people.entity.Face;
import cn.lorriren.domain.people.model.CvStore;
import cn.lorriren.domain.people.repository.FaceRepository;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class StartClusterIncrease {

	private CvStore cvStore;
	private FaceRepository faceRepository;

	@Inject
	public StartClusterIncrease(CvStore cvStore, FaceRepository faceRepository) {

		this.cvStore = cvStore;
		this.faceRepository = faceRepository;
	}

	public void exec() {

		// subscribeOn starts the chain on an io thread and observeOn keeps map and flatMap there.
		// exec returns before any work runs, and every error only reaches printStackTrace.
		Observable.just(0)
				.observeOn(Schedulers.io())
				.map(integer -> faceRepository.getFaces())
				.flatMap(faceList -> {

					// Needs at least 100 faces, or subList throws and the stream errors. New faces
					// are indices 0 to 9; existing faces are 10 to 99.
					List<Face> increaseFaceList = faceList.subList(0, 10);
					// Both lists are subList views backed by faceList, so the returned list must
					// not change size while clustering reads them.
					List<Face> existFaceList = faceList.subList(10, 100);

					return cvStore.calculateCluster(increaseFaceList, existFaceList);
				})
				.subscribeOn(Schedulers.io())
				.subscribe(faceList -> { }, Throwable::printStackTrace);
	}

}
