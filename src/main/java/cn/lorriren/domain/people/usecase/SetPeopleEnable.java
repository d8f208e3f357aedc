/*
 * Forwards an enable flag straight to CvStore.setEnable on the caller's thread.
 */
package cn.lorriren.domain.people.usecase;

import cn.lorriren.domain.people.model.CvStore;

import javax.inject.Inject;

public class SetPeopleEnable {

	private CvStore cvStore;

	@Inject
	public SetPeopleEnable(CvStore cvStore) {
		this.cvStore = cvStore;
	}
	public void set(boolean enable){
		cvStore.setEnable(enable);
	}

}
