/*
 * Wraps a marking step in an Observable: mark emits the single Boolean that realMark returns.
 */
package cn.lorriren.domain.people.usecase;

import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.domain.people.entity.People;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class MarkPeople {

	private AssetStore mAssetStore;

	@Inject
	public MarkPeople(AssetStore assetStore) {
		mAssetStore = assetStore;
	}

	public Observable<Boolean> mark(List<People> peopleList) {

		// subscribeOn runs realMark on an io thread; the seed string only triggers the one map.
		return Observable.just("")
				.map(str -> realMark())
				.subscribeOn(Schedulers.io());
	}

	private boolean realMark() {
		return false;
	}

}
