/*
 * Fetches face features from the server for a batch of cloud asset ids and turns them into one
 * FaceResult per asset, keyed by the local asset id. Response entries whose local asset is not in
 * the AssetStore are left out. Requested ids that the response lacks are appended afterward with
 * empty face lists, so the result lists found assets in response order and then the missing ones
 * in request order.
 */
package cn.lorriren.network.repository

import cn.lorriren.cv.domain.people.entity.Face
import cn.lorriren.cv.domain.people.entity.FaceAttrInfo
import cn.lorriren.cv.domain.people.entity.FaceFeature
import cn.lorriren.cv.domain.people.entity.FaceResult
import cn.lorriren.cv.domain.people.repository.RemoteFaceRepository
import cn.lorriren.domain.core.model.AssetStore
import cn.lorriren.domain.core.repository.AssetRepository
import cn.lorriren.domain.people.entity.Region
import cn.lorriren.network.NetworkClientProxy
import cn.lorriren.network.api.Api
import cn.lorriren.network.api.ApiClient
import cn.lorriren.network.exception.ServerError
import cn.lorriren.utils.GsonAdapter
import cn.lorriren.utils.exception.EPError

import java.util.ArrayList
import java.util.HashMap

import javax.inject.Inject

class RemoteFaceRepositoryImpl @Inject constructor(val assetRepository: AssetRepository, val assetStore: AssetStore) : RemoteFaceRepository {
    private val api: Api = ApiClient.getInstance()

    @Throws(EPError::class)
    override fun getRemoteFace(ids: List<Long>): List<FaceResult> {
        // The body is a JSON object holding one id array; ids [3, 7] are sent as
        // {"asset_ids":[3,7]}.
        val postParams = HashMap<String, List<Long>>()
        postParams["asset_ids"] = ids
        val requestBody = GsonAdapter.toJson(postParams)
        val response = NetworkClientProxy.execute(api.getFacesFeature(requestBody))
        if (response.code != 0) {
            throw ServerError.fromResponse(response)
        }
        val result: MutableList<FaceResult> = ArrayList()
        val responseAssets: MutableList<Long> = ArrayList()
        val assetFaces = response.data
        for (asset in assetFaces.assets) {
            // The id is recorded before the local-existence check, so an asset skipped here is
            // also not re-added as an empty result by the second loop.
            responseAssets.add(asset.asset_id)
            val faceResult = FaceResult()
            val uid = assetRepository.getAssetIdByCloudId(asset.asset_id)
            // skip assets that are not present locally
            if (assetStore.getAsset(uid) == null) {
                continue
            }
            val fs: MutableList<Face> = ArrayList()
            for (jFace in asset.faces) {
                // Region.create receives the rectangle as left, right, top, bottom, not the usual
                // left, top, right, bottom order.
                val face = Face.createByCloud(
                        uid,
                        FaceFeature.create(jFace.feature),
                        Region.create(jFace.rect.left, jFace.rect.right, jFace.rect.top, jFace.rect.bottom),
                        FaceAttrInfo().also {
                            it.quality = jFace.quality
                            it.realFaceProb = jFace.real_face_prob
                        })
                fs.add(face)
            }
            faceResult.assetId = uid
            faceResult.faces = fs
            result.add(faceResult)
        }

        // requested assets missing from the response get an empty face list
        for (id in ids) {
            // If the request was [3, 7] and the response holds only 3, id 7 gets an empty
            // FaceResult whose assetId comes from its cloud id, without the AssetStore check
            // applied above.
            if (!responseAssets.contains(id)) {
                val faceResult = FaceResult()
                faceResult.assetId = assetRepository.getAssetIdByCloudId(id)
                faceResult.faces = ArrayList();
                result.add(faceResult)
            }
        }

        return result
    }

}
