/*
 * Applies one AssetsEditReq by wrapping it in a single-item list and passing it to
 * AssetStore.editAssets on the EpSchedulers io scheduler, emitting that call's Boolean once per
 * subscription.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.entity.AssetsEditReq;
import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.utils.concurrent.EpSchedulers;

import io.reactivex.Observable;

import java.util.Collections;

import javax.inject.Inject;

public class EditAsset {
    private AssetStore mAssetStore;

    @Inject
    public EditAsset(AssetStore assetStore) {
        this.mAssetStore = assetStore;
    }

    public Observable<Boolean> edit(AssetsEditReq req) {
        // The seed value is discarded; it only starts the chain so the edit runs at subscription
        // time.
        return Observable.just("").map(x -> Collections.singletonList(req))
                .map(list -> mAssetStore.editAssets(list))
                .subscribeOn(EpSchedulers.io());
    }
}
