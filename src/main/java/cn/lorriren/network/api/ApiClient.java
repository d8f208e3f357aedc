/*
 * Describes each server endpoint as a ready-to-send ApiBean or SimpleHttpApiBean; no method here
 * performs I/O. Every method takes a new builder from the factory shared for this base URL, then
 * sets the method, path, query or body and builds. The shared instance targets a fixed base URL.
 * Extra instances can point elsewhere, and ones with an equal base URL reuse the same pooled
 * factory.
 */
package cn.lorriren.network.api;

import cn.lorriren.domain.core.entity.LatLong;
import cn.lorriren.moment.domain.entity.MomentConstants;
import cn.lorriren.network.BinaryBody;
import cn.lorriren.network.response.NAssetFacesResponse;
import cn.lorriren.network.response.NAssetTokenResponse;
import cn.lorriren.network.response.NAssetsResponse;
import cn.lorriren.network.response.NChangeResponse;
import cn.lorriren.network.response.NChunkInfoResponse;
import cn.lorriren.network.response.NDeleteAssetsResponse;
import cn.lorriren.network.response.NLocationsResponse;
import cn.lorriren.network.response.NMediaPostResponse;
import cn.lorriren.network.response.NMomentTemplatesResponse;
import cn.lorriren.network.response.NProfileResponse;
import cn.lorriren.network.response.NProfileTokenResponse;
import cn.lorriren.network.response.NRegionListResponse;
import cn.lorriren.network.response.NResponse;
import cn.lorriren.network.response.NSelfSyncResponse;
import cn.lorriren.network.response.NSettingsResponse;
import cn.lorriren.network.response.NSpiralTasksResponse;
import cn.lorriren.network.response.NTagsResponse;
import cn.lorriren.network.response.NValidateResponse;
import cn.lorriren.utils.property.PropertyProxy;

import java.util.Map;

public class ApiClient implements Api {
    private ApiBeanFactory beanFactory;
    /**
     * Created when the class loads, which also puts this base URL into the factory pool.
     */
    private static ApiClient sInstance = new ApiClient("https://openapi.gallery.example");
    public ApiClient(String baseUrl) {
        beanFactory = ApiBeanFactory.createIfNeed(baseUrl);
    }

    public static ApiClient getInstance() {
        return sInstance;
    }

    /**
     * The mobile number and password travel as form fields, which build turns into the request
     * body; the URL is just base plus "/auth".
     */
    public ApiBean<NProfileTokenResponse> loginByPassword(String mobile, String password) {
        return this.beanFactory
                .getBeanBuilder()
                .method(ApiBean.Method.POST)
                .path("/auth")
                .addFiled("mobile", mobile)
                .addFiled("password", password)
                .build(NProfileTokenResponse.class);
    }

    /**
     * With tag 5, next "abc" and count 20 the URL ends "/v1/tags/5/assets?next=abc&count=20"; a
     * null or empty next is left out.
     */
    public ApiBean<NAssetsResponse> getAssets(long tagId, String next, int count) {
        return this.beanFactory
                .getBeanBuilder()
                .method(ApiBean.Method.GET)
                .path(String.format("/v1/tags/%s/assets", String.valueOf(tagId)))
                .addQuery("next", next)
                .addQuery("count", count)
                .build(NAssetsResponse.class);
    }

    /**
     * The ids travel as repeated query pairs on a POST with no body, so ids 3 and 7 give
     * "?id=3&id=7". With no ids the URL has no query at all.
     */
    public ApiBean<NDeleteAssetsResponse> deleteAssets(long... ids) {
        return this.beanFactory
                .getBeanBuilder()
                .method(ApiBean.Method.POST)
                .path("/v1/asset/delete")
                .addQuery("id", ids)
                .build(NDeleteAssetsResponse.class);
    }

    public ApiBean<NTagsResponse> getTags() {
        return this.beanFactory
                .getBeanBuilder()
                .method(ApiBean.Method.GET)
                .path("/v1/tags")
                .build(NTagsResponse.class);
    }

    /**
     * Same next and count paging as getAssets, with the same skipping of a null or empty next.
     */
    public ApiBean<NSelfSyncResponse> syncSelf(String next, int count) {
        return this.beanFactory
                .getBeanBuilder()
                .method(ApiBean.Method.GET)
                .path("/v1/user/self/sync")
                .addQuery("next", next)
                .addQuery("count", count)
                .build(NSelfSyncResponse.class);
    }

    /**
     * Same path as syncSelf but POST. The string becomes a FORM-type body.
     */
    public ApiBean<NChangeResponse> pushChanges(String body) {
        return this.beanFactory
                .getBeanBuilder()
                .method(ApiBean.Method.POST)
                .path("/v1/user/self/sync")
                .body(body)
                .build(NChangeResponse.class);
    }

    /**
     * maxMediaId goes through the Object varargs overload, so 99 becomes "max_media_id=99".
     */
    public ApiBean<NValidateResponse> syncValidate(String mediaBloomMd5, long maxMediaId) {
        return this.beanFactory
                .getBeanBuilder()
                .method(ApiBean.Method.GET)
                .path("/v1/user/self/sync_validate")
                .addQuery("media_bloom_md5", mediaBloomMd5)
                .addQuery("max_media_id", maxMediaId)
                .build(NValidateResponse.class);
    }

    public ApiBean<NAssetFacesResponse> getFacesFeature(String body) {
        return this.beanFactory
                .getBeanBuilder()
                .method(ApiBean.Method.POST)
                .path("/v1/asset/faces")
                .body(body)
                .build(NAssetFacesResponse.class);
    }

    /**
     * The id is sent as a form field, not in the query, and this path sits outside the "/v1"
     * prefix.
     */
    public ApiBean<NAssetTokenResponse> getAssetToken(long mediaId) {
        return this.beanFactory
                .getBeanBuilder()
                .method(ApiBean.Method.POST)
                .path("/media/token")
                .addFiled("media_id", String.valueOf(mediaId))
                .build(NAssetTokenResponse.class);
    }

    @Override
    public SimpleHttpApiBean<NLocationsResponse> getLocations(Map<String, LatLong> locations) {
        // The locations map is serialized to JSON by the simple builder's body(Map) and carried as
        // a string body.
        return this.beanFactory
                .getSimpleHttpBeanBuilder()
                .method(ApiBean.Method.POST)
                .path("/v1/locations")
                .body(locations)
                .build(NLocationsResponse.class);
    }

    @Override
    public SimpleHttpApiBean<NMomentTemplatesResponse> getMomentTemplates(String version) {
        // The template path already holds "?category=moments", so the three parameters below are
        // joined with '&'. The argument goes out as config_set_name, while the version pair comes
        // from MomentConstants.SQL_TEMPLATE_VERSION.
        return this.beanFactory
                .getSimpleHttpBeanBuilder()
                .method(ApiBean.Method.GET)
                .path(MomentApi.URL_GET_MOMENT_TEMPLATE)
                .addQuery("source_from", PropertyProxy.getInstance().getSourceFrom())
                .addQuery("version", MomentConstants.SQL_TEMPLATE_VERSION)
                .addQuery("config_set_name", version)
                .build(NMomentTemplatesResponse.class);
    }

    @Override
    public ApiBean<NRegionListResponse> getRegionList(long peopleId) {
        return this.beanFactory
                .getBeanBuilder()
                .method(ApiBean.Method.GET)
                .path(String.format(PeopleApi.URL_GET_REGION_LIST,
                        String.valueOf(peopleId)))
                .build(NRegionListResponse.class);
    }

    @Override
    public ApiBean<NChunkInfoResponse> getChunk(String md5, long size, String mime) {
        return this.beanFactory
                .getBeanBuilder()
                .method(ApiBean.Method.GET)
                .path(BackupApi.URL_CHUNKED_GET)
                .addQuery("md5", md5)
                .addQuery("size", size)
                .addQuery("mime", mime)
                .build(NChunkInfoResponse.class);
    }

    @Override
    public ApiBean<NResponse> postChunk(String md5, long offset, long size, BinaryBody binaryBody) {
        // md5 "m", offset 0 and size 1024 give "/asset/upload?md5=m&offset=0&size=1024". The
        // binary chunk is the body, with the default FORM type.
        return this.beanFactory
                .getBeanBuilder()
                .method(ApiBean.Method.POST)
                .path(BackupApi.URL_CHUNKED_POST)
                .addQuery("md5", md5)
                .addQuery("offset", offset)
                .addQuery("size", size)
                .body(binaryBody)
                .build(NResponse.class);
    }

    @Override
    public ApiBean<NMediaPostResponse> completeMediaChunk(Map<String, BinaryBody> body) {
        return this.beanFactory
                .getBeanBuilder()
                .method(ApiBean.Method.POST)
                .path(BackupApi.URL_MEDIA_POST)
                .body(body, ApiBean.Body.MULTIPART)
                .build(NMediaPostResponse.class);
    }

    @Override
    public ApiBean<NProfileResponse> getProfile() {
        return this.beanFactory
                .getBeanBuilder()
                .method(ApiBean.Method.GET)
                .path(SelfApi.URL_GET_PROFILE)
                .build(NProfileResponse.class);
    }

    public ApiBean<NSettingsResponse> settings() {
        return this.beanFactory
                .getBeanBuilder()
                .method(ApiBean.Method.GET)
                .path("/v1/settings")
                .build(NSettingsResponse.class);
    }

    public ApiBean<NSpiralTasksResponse> getTasks() {
        // Both task methods use the SpiralApi paths; report sends its string as a FORM-type body.
        return this.beanFactory.getBeanBuilder()
                .method(ApiBean.Method.GET)
                .path(SpiralApi.URL_TASK)
                .build(NSpiralTasksResponse.class);
    }

    public ApiBean<NResponse> report(String body) {
        return this.beanFactory.getBeanBuilder()
                .method(ApiBean.Method.POST)
                .path(SpiralApi.URL_TASK_RESULT)
                .body(body)
                .build(NResponse.class);
    }
}
