/*
 * Use case that deletes moments by id, calling the repository once per id in list order.
 */
package cn.lorriren.moment.domain.usecase;

import cn.lorriren.moment.domain.repository.MomentRepository;

import java.util.List;

import javax.inject.Inject;

public class DeleteMoments {

    private MomentRepository momentRepository;

    @Inject
    public DeleteMoments(MomentRepository momentRepository) {
        this.momentRepository = momentRepository;
    }

    public void delete(List<String> ids) {
        // A null list is a no-op; duplicate ids are deleted repeatedly, and an exception from one
        // delete skips the ids after it.
        if(ids == null ) {
            return;
        }
        for(String id: ids) {
            momentRepository.delete(id);
        }
    }
}
