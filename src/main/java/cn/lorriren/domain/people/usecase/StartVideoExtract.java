/*
 * Extracts bitmaps for one asset entry: exec asks CvStore.createBitmapByPath for a stream of
 * BitmapInfo and gathers it into a single list.
 */
package cn.lorriren.domain.people.usecase;

import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.model.AssetEntryStore;
import cn.lorriren.domain.people.entity.BitmapInfo;
import cn.lorriren.domain.people.model.CvStore;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

public class StartVideoExtract {

	private CvStore cvStore;

    private AssetEntryStore assetEntryStore;

	@Inject
	public StartVideoExtract(CvStore cvStore, AssetEntryStore assetEntryStore) {

		this.cvStore = cvStore;
        this.assetEntryStore = assetEntryStore;
	}

	public Single<List<BitmapInfo>> exec(AssetEntry entry) throws IOException {

        // subscribeOn moves the extraction onto an io thread. toList emits only after the source
        // completes, and an error from the source fails the Single instead of yielding a partial
        // list.
        return cvStore.createBitmapByPath(entry)
                .subscribeOn(Schedulers.io())
                .toList();
    }

}
