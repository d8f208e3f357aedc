/*
 * Returns the face repository's list of faces as one synchronous call, made on the caller's thread
 * with no stream or scheduler.
 */
package cn.lorriren.domain.people.usecase;

import cn.lorriren.domain.people.entity.Face;
import cn.lorriren.domain.people.repository.FaceRepository;

import java.util.List;

import javax.inject.Inject;

public class GetFace {

	private FaceRepository faceRepository;

	@Inject
	public GetFace(FaceRepository faceRepository) {
		this.faceRepository = faceRepository;
	}

	public List<Face> get() {
		return faceRepository.getFaces();
	}

}
