/*
 * Fetches the moment templates from the remote API and turns them into a MomentTemplates value
 * holding a maximum count, a list of SQL strings from pre_sqls and the converted SqlTemplate list.
 * requestMomentTemplates lets an EPError from HttpHelper reach the caller. A null response, or one
 * with null data, becomes a count of 0 with two empty lists through parseTemplatesResponse.
 */
package cn.lorriren.repository;

import cn.lorriren.moment.domain.entity.MomentTemplates;
import cn.lorriren.moment.domain.entity.SqlTemplate;
import cn.lorriren.moment.domain.repository.TemplateRepository;
import cn.lorriren.network.api.Api;
import cn.lorriren.network.api.ApiClient;
import cn.lorriren.network.data.NSqlTemplate;
import cn.lorriren.network.response.NMomentTemplatesResponse;
import cn.lorriren.network.simple.HttpHelper;
import cn.lorriren.utils.ListUtils;
import cn.lorriren.utils.exception.EPError;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TemplateRepositoryImpl implements TemplateRepository {

    private Api api = new ApiClient("https://api.gallery.example");

    @Inject public TemplateRepositoryImpl() {

    }

    @Override public MomentTemplates requestMomentTemplates(int sinceVersion, String ftsLang)
            throws EPError {
        return parseTemplatesResponse(HttpHelper.request(api.getMomentTemplates()));
    }

    private MomentTemplates parseTemplatesResponse(
            NMomentTemplatesResponse nMomentTemplatesResponse) {
        // These defaults are what a null response or a response with null data produces.
        int maxCount = 0;
        List<SqlTemplate> templates = new ArrayList<>();
        List<String> preSqls = new ArrayList<>();
        if (nMomentTemplatesResponse != null && nMomentTemplatesResponse.data != null) {
            maxCount = nMomentTemplatesResponse.data.max_count;
            preSqls.addAll(nMomentTemplatesResponse.data.pre_sqls);
            List<NSqlTemplate> nTemplates = nMomentTemplatesResponse.data.templates;
            // Only a non-empty template list is converted, each NSqlTemplate mapped in order
            // through its own toSqlTemplate; max_count and pre_sqls are taken either way.
            if (!ListUtils.isEmpty(nTemplates)) {
                for (NSqlTemplate nsqlTemplate : nTemplates) {
                    templates.add(nsqlTemplate.toSqlTemplate());
                }
            }
        }
        return new MomentTemplates(maxCount, preSqls, templates);
    }
}
