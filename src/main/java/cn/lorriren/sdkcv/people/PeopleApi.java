/*
 * People operations for SDK callers: observe people, optionally filtered by a query, list assets
 * for an asset query, apply edit requests, and read faces synchronously as a plain list.
 */
package cn.lorriren.sdkcv.people;

import cn.lorriren.cv.domain.people.entity.Face;
import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.entity.AssetQuery;
import cn.lorriren.domain.people.entity.PeopleEditReq;
import cn.lorriren.domain.people.entity.PeopleEditResult;
import cn.lorriren.domain.people.entity.PeopleQuery;

import io.reactivex.Observable;

import java.util.List;

public interface PeopleApi {
    Observable<List<EpPeople>> getPeoples();

    Observable<List<EpPeople>> getPeoples(PeopleQuery query);

    Observable<List<AssetEntry>> getAssetsByPeople(AssetQuery query);

    PeopleEditResult editPeople(PeopleEditReq req);

    List<Face> getFaces();
}
