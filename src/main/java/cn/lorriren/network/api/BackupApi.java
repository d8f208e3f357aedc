/*
 * Declares chunked upload: look up a file's upload state by md5, size and type, post chunks at
 * byte offsets, then finish with a multipart request.
 */
package cn.lorriren.network.api;

import cn.lorriren.network.BinaryBody;
import cn.lorriren.network.response.NChunkInfoResponse;
import cn.lorriren.network.response.NMediaPostResponse;
import cn.lorriren.network.response.NResponse;

import java.util.Map;

public interface BackupApi {

    /**
     * Has no leading slash, unlike the others; the builder's path call adds it.
     */
    String URL_MEDIA_POST = "v2/asset";
    String URL_CHUNKED_GET = "/asset/upload";
    String URL_CHUNKED_POST = "/asset/upload";

    ApiBean<NChunkInfoResponse> getChunk(String md5, long size, String mime);

    ApiBean<NResponse> postChunk(String md5, long offset, long size, BinaryBody binaryBody);

    ApiBean<NMediaPostResponse> completeMediaChunk(Map<String, BinaryBody> body);
}
