/*
 * Use case that empties the moment store by forwarding a single deleteAll call to the injected
 * MomentRepository.
 */
package cn.lorriren.moment.domain.usecase;

import cn.lorriren.moment.domain.repository.MomentRepository;

import javax.inject.Inject;

public class DeleteAllMoments {

    private MomentRepository momentRepository;

    @Inject
    public DeleteAllMoments(MomentRepository momentRepository) {
        this.momentRepository = momentRepository;
    }

    public void deleteAll() {
        momentRepository.deleteAll();
    }
}
